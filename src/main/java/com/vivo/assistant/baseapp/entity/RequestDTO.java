/*
 * Generic request payload, built through Builder and sent between processes as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order. data is preceded by an
 * int tag that tells the reader whether a String or a Parcelable follows. serviceId starts at -404
 * from the Builder, and VClient may later fill it, along with requestPkg, requestId and schema,
 * when they are empty.
 */
package com.vivo.assistant.baseapp.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 委托消息的请求DTO
 */

public class RequestDTO<DTO> extends BaseDTO {

	/**
	 * Tag values written before data; a String and a null both use WRITE_DATA_JSON.
	 */
	private static final int WRITE_DATA_JSON = 0;
	private static final int WRITE_DATA_PARCELABLE = 1;

	private int serviceId;
	private String action;
	/**
	 * 请求者包名
	 */
	private String requestPkg;
	/**
	 * 请求者标志,标识一次请求
	 */
	private String requestId;
	/**
	 * 请求间隔
	 */
	private long requestInterval;
	private String schema;
	private DTO data;
	private long requestTime;
	/**
	 * 扩展信息，可根据需要解析
	 */
	private String extra;

	/**
	 * requestId is not copied because Builder has no such field, so it stays null until
	 * setRequestId is called or VClient assigns one.
	 */
	public RequestDTO(Builder<DTO> builder) {
		// BaseDTO ignores its Parcel, so null is passed.
		super(null);
		this.serviceId = builder.serviceId;
		this.action = builder.action;
		this.requestPkg = builder.requestPkg;
		this.requestInterval = builder.requestInterval;
		this.schema = builder.schema;
		this.data = builder.data;
		this.requestTime = builder.requestTime;
		this.extra = builder.extra;
	}

	protected RequestDTO(Parcel in) {
		super(in);
		serviceId = in.readInt();
		action = in.readString();
		requestPkg = in.readString();
		requestId = in.readString();
		requestInterval = in.readLong();
		schema = in.readString();
		// Any tag other than WRITE_DATA_JSON is read as a Parcelable.
		int writeWay = in.readInt();
		if (writeWay == WRITE_DATA_JSON) {
			// An unchecked cast under erasure; nothing verifies that DTO is String here.
			data = (DTO) in.readString();
		} else {
			// Uses RequestDTO's class loader to resolve the class of the Parcelable that was
			// written.
			data = in.readParcelable(RequestDTO.class.getClassLoader());
		}
		requestTime = in.readLong();
		extra = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(serviceId);
		dest.writeString(action);
		dest.writeString(requestPkg);
		dest.writeString(requestId);
		dest.writeLong(requestInterval);
		dest.writeString(schema);
		// A null data is written as a null String under the JSON tag, so it reads back as null.
		if (data instanceof String) {
			dest.writeInt(WRITE_DATA_JSON);
			dest.writeString((String) data);
		} else if (data instanceof Parcelable) {
			dest.writeInt(WRITE_DATA_PARCELABLE);
			dest.writeParcelable((Parcelable) data, flags);
		} else if (data == null) {
			dest.writeInt(WRITE_DATA_JSON);
			dest.writeString(null);
		}
		// Must stay after data, in the position the reading constructor expects.
		dest.writeLong(requestTime);
		dest.writeString(extra);
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getAction() {
		return action;
	}

	public String getRequestPkg() {
		return requestPkg;
	}

	public void setRequestPkg(String requestPkg) {
		this.requestPkg = requestPkg;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public long getRequestInterval() {
		return requestInterval;
	}

	public String getSchema() {
		return schema;
	}

	public DTO getData() {
		return data;
	}

	public void setData(DTO data) {
		this.data = data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setRequestInterval(long requestInterval) {
		this.requestInterval = requestInterval;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * data is left out of the text.
	 */
	@Override
	public String toString() {
		return "RequestDTO{" +
				"serviceId=" + serviceId +
				", action='" + action + '\'' +
				", requestPkg='" + requestPkg + '\'' +
				", requestId='" + requestId + '\'' +
				", requestInterval=" + requestInterval +
				", schema='" + schema + '\'' +
				", requestTime='" + requestTime + '\'' +
				", extra='" + extra + '\'' +
				'}';
	}

	/**
	 * Each setter returns this for chaining. build() copies the current values into a new
	 * RequestDTO, so later changes to the Builder do not reach requests already built.
	 */
	public static class Builder<DTO> {
		// -404 表示未设置 serviceId
		private int serviceId = -404;
		private String action;
		private String requestPkg;
		private long requestInterval;
		private String schema;
		private DTO data;
		private long requestTime;
		private String extra;

		public Builder() {
		}

		public Builder<DTO> setServiceId(int serviceId) {
			this.serviceId = serviceId;
			return this;
		}

		public Builder<DTO> setAction(String action) {
			this.action = action;
			return this;
		}

		public Builder<DTO> setRequestPkg(String requestPkg) {
			this.requestPkg = requestPkg;
			return this;
		}

		public Builder<DTO> setRequestInterval(long requestInterval) {
			this.requestInterval = requestInterval;
			return this;
		}

		public Builder<DTO> setSchema(String schema) {
			this.schema = schema;
			return this;
		}

		public Builder<DTO> setData(DTO data) {
			this.data = data;
			return this;
		}

		public Builder<DTO> setRequestTime(long requestTime) {
			this.requestTime = requestTime;
			return this;
		}

		public Builder<DTO> setExtra(String extra) {
			this.extra = extra;
			return this;
		}

		public RequestDTO<DTO> build() {
			return new RequestDTO<>(this);
		}
	}

	/**
	 * Raw type, so createFromParcel returns an untyped RequestDTO.
	 */
	public static final Creator<RequestDTO> CREATOR = new Creator<RequestDTO>() {
		@Override
		public RequestDTO createFromParcel(Parcel source) {
			return new RequestDTO(source);
		}

		@Override
		public RequestDTO[] newArray(int size) {
			return new RequestDTO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * For example, package a.b gives "a.b_" followed by the 36-character UUID string.
	 */
	public static String randomId(Context context) {
		String uuid = UUID.randomUUID().toString();
		return context.getPackageName() + "_" + uuid;
	}

}
