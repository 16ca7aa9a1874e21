/*
 * Generic response payload carrying a result code and message, built through Builder and parcelled
 * between processes. data and extra are each written after an int tag, which lets the Parcel
 * constructor choose between reading a String and a Parcelable. For that reason, writeToParcel and
 * the reading constructor must keep an identical order. serviceId defaults to -404 from the
 * Builder.
 */
package com.vivo.assistant.baseapp.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 委托消息的响应DTO。
 */

public class ResponseDTO<DTO, E> extends BaseDTO {

	/**
	 * Tag values; a String and a null share WRITE_DATA_JSON.
	 */
	private static final int WRITE_DATA_JSON = 0;
	private static final int WRITE_DATA_PARCELABLE = 1;

	private int code;
	private String msg;
	private int serviceId;
	private String action;
	/**
	 * requestId,标识一次请求
	 */
	private String responseId;
	private String responsePkg;
	private String schema;
	/**
	 * 响应体数据包
	 */
	private DTO data;
	/**
	 * 扩展信息，可根据需要解析
	 */
	private E extra;
	private long responseTime;

	/**
	 * Copies every Builder field, including responseId, so nothing is left for a sender to fill,
	 * unlike requestId in RequestDTO.
	 */
	public ResponseDTO(Builder<DTO, E> builder) {
		super(null);
		this.serviceId = builder.serviceId;
		this.code = builder.code;
		this.msg = builder.msg;
		this.action = builder.action;
		this.responseId = builder.responseId;
		this.responsePkg = builder.responsePkg;
		this.schema = builder.schema;
		this.data = builder.data;
		this.extra = builder.extra;
		this.responseTime = builder.responseTime;
	}

	protected ResponseDTO(Parcel in) {
		super(in);
		// Read order mirrors writeToParcel exactly: code, msg, serviceId, action, responseId,
		// responsePkg, schema, tagged data, tagged extra, then responseTime. Any change must be
		// made on both sides.
		code = in.readInt();
		msg = in.readString();
		serviceId = in.readInt();
		action = in.readString();
		responseId = in.readString();
		responsePkg = in.readString();
		schema = in.readString();
		int writeWay = in.readInt();
		if (writeWay == WRITE_DATA_JSON) {
			// An unchecked cast to DTO; the declared type is not verified.
			data = (DTO) in.readString();
		} else {
			data = in.readParcelable(ResponseDTO.class.getClassLoader());
		}
		// Reuses writeWay for the second tag, the one written before extra.
		writeWay = in.readInt();
		if (writeWay == WRITE_DATA_JSON) {
			// An unchecked cast to E; nothing verifies the declared type.
			extra = (E) in.readString();
		} else {
			extra = in.readParcelable(ResponseDTO.class.getClassLoader());
		}
		responseTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(msg);
		dest.writeInt(serviceId);
		dest.writeString(action);
		dest.writeString(responseId);
		dest.writeString(responsePkg);
		dest.writeString(schema);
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
		// extra is generic here, unlike RequestDTO's String extra, so it needs its own tag and the
		// same three-way branch as data.
		if (extra instanceof String) {
			dest.writeInt(WRITE_DATA_JSON);
			dest.writeString((String) extra);
		} else if (extra instanceof Parcelable) {
			dest.writeInt(WRITE_DATA_PARCELABLE);
			dest.writeParcelable((Parcelable) extra, flags);
		} else if (extra == null) {
			dest.writeInt(WRITE_DATA_JSON);
			dest.writeString(null);
		}
		// Written last, matching the last read in the constructor.
		dest.writeLong(responseTime);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public String getResponseId() {
		return responseId;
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

	public E getExtra() {
		return extra;
	}

	public void setExtra(E extra) {
		this.extra = extra;
	}

	public String getResponsePkg() {
		return responsePkg;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	/**
	 * Same format as RequestDTO.randomId: package name, underscore, then a random UUID.
	 */
	public static String randomId(Context context) {
		String uuid = UUID.randomUUID().toString();
		return context.getPackageName() + "_" + uuid;
	}

	@Override
	public String toString() {
		// data is left out, while extra prints through its own toString.
		return "ResponseDTO{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", serviceId=" + serviceId +
				", action='" + action + '\'' +
				", responseId='" + responseId + '\'' +
				", responsePkg='" + responsePkg + '\'' +
				", schema='" + schema + '\'' +
				", extra=" + extra +
				", responseTime=" + responseTime +
				'}';
	}

	/**
	 * Every field defaults to 0 or null except serviceId, so a response built without setCode
	 * carries code 0.
	 */
	public static class Builder<DTO, E> {
		// -404 表示未设置 serviceId
		private int serviceId = -404;
		private int code;
		private String msg;
		private String action;
		private String responseId;
		private String responsePkg;
		private String schema;
		private DTO data;
		private E extra;
		private long responseTime;

		public Builder() {
		}

		public Builder<DTO, E> setServiceId(int serviceId) {
			this.serviceId = serviceId;
			return this;
		}

		public Builder<DTO, E> setCode(int code) {
			this.code = code;
			return this;
		}

		public Builder<DTO, E> setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public Builder<DTO, E> setResponseId(String responseId) {
			this.responseId = responseId;
			return this;
		}

		public Builder<DTO, E> setResponsePkg(String responsePkg) {
			this.responsePkg = responsePkg;
			return this;
		}

		public Builder<DTO, E> setAction(String action) {
			this.action = action;
			return this;
		}

		public Builder<DTO, E> setSchema(String schema) {
			this.schema = schema;
			return this;
		}

		public Builder<DTO, E> setData(DTO data) {
			this.data = data;
			return this;
		}

		public Builder<DTO, E> setExtra(E extra) {
			this.extra = extra;
			return this;
		}

		public Builder<DTO, E> setResponseTime(long responseTime) {
			this.responseTime = responseTime;
			return this;
		}

		public ResponseDTO<DTO, E> build() {
			return new ResponseDTO<>(this);
		}
	}

	/**
	 * Raw type, so createFromParcel returns an untyped ResponseDTO.
	 */
	public static final Creator<ResponseDTO> CREATOR = new Creator<ResponseDTO>() {
		@Override
		public ResponseDTO createFromParcel(Parcel source) {
			return new ResponseDTO(source);
		}

		@Override
		public ResponseDTO[] newArray(int size) {
			return new ResponseDTO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}


}
