/*
 * Carries one event as an action code, a schema string, a nested ParamBean and a timestamp, and
 * moves it between components as a Parcel. In each class, writeToParcel and the Parcel constructor
 * must use the same field order. ParamBean is written as a nested Parcelable and read back through
 * its own CREATOR. toString on both classes prints every field.
 */
package com.vivo.launchercopilot.data.superx;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述：action和schema标注发生的事件
 */
public class SuperXEventBean implements Parcelable {

    private int action;
    private String schema;
    private ParamBean param;
    /**
     * Event-level time, separate from ParamBean.timestamp; the two are parcelled independently.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "SuperXEventBean{" +
                "action=" + action +
                ", schema='" + schema + '\'' +
                ", param=" + param +
                ", timestamp=" + timestamp +
                '}';
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes action, schema, param, then timestamp, which must match the Parcel constructor
        // below; any mismatch shifts every later read.
        dest.writeInt(action);
        dest.writeString(schema);
        // writeParcelable accepts a null param and the matching readParcelable then yields null,
        // so an event without params round-trips.
        dest.writeParcelable(param, flags);
        dest.writeLong(timestamp);
    }

    /**
     * Payload of an event: an id, a business key, a data string, an extra string, its own
     * timestamp and a list of strings in deleteIds.
     */
    public static class ParamBean implements Parcelable {

        private String id;
        private String businessKey;
        private String data;
        private String extra;
        private long timestamp;
        private List<String> deleteIds;

        @Override
        public String toString() {
            return "ParamBean{" +
                    "id='" + id + '\'' +
                    ", businessKey='" + businessKey + '\'' +
                    ", data='" + data + '\'' +
                    ", extra='" + extra + '\'' +
                    ", timestamp=" + timestamp +
                    ", deleteIds=" + deleteIds +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBusinessKey() {
            return businessKey;
        }

        public void setBusinessKey(String businessKey) {
            this.businessKey = businessKey;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public List<String> getDeleteIds() {
            return deleteIds;
        }

        public void setDeleteIds(List<String> deleteIds) {
            this.deleteIds = deleteIds;
        }

        public ParamBean() {
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(businessKey);
            dest.writeString(data);
            dest.writeString(extra);
            dest.writeLong(timestamp);
            // writeStringList marks a null list specially, and createStringArrayList in the
            // constructor returns null for that marker, so null and empty lists stay distinct
            // after parcelling.
            dest.writeStringList(deleteIds);
        }

        /**
         * Reads in the order writeToParcel writes: id, businessKey, data, extra, timestamp,
         * deleteIds; deleteIds comes back as a new ArrayList.
         */
        protected ParamBean(Parcel in) {
            id = in.readString();
            businessKey = in.readString();
            data = in.readString();
            extra = in.readString();
            timestamp = in.readLong();
            deleteIds = in.createStringArrayList();
        }

        public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
            @Override
            public ParamBean createFromParcel(Parcel in) {
                return new ParamBean(in);
            }

            @Override
            public ParamBean[] newArray(int size) {
                return new ParamBean[size];
            }
        };
    }

    /**
     * The public no-arg constructor leaves action and timestamp at 0 and the references null until
     * the setters fill them.
     */
    public SuperXEventBean() {

    }

    /**
     * Mirrors writeToParcel: action, schema, param, timestamp.
     */
    protected SuperXEventBean(Parcel in) {
        action = in.readInt();
        schema = in.readString();
        // ParamBean's class loader lets readParcelable find ParamBean.CREATOR for the nested
        // object.
        param = in.readParcelable(ParamBean.class.getClassLoader());
        timestamp = in.readLong();
    }

    public static final Creator<SuperXEventBean> CREATOR = new Creator<SuperXEventBean>() {
        @Override
        public SuperXEventBean createFromParcel(Parcel in) {
            return new SuperXEventBean(in);
        }

        @Override
        public SuperXEventBean[] newArray(int size) {
            return new SuperXEventBean[size];
        }
    };

}
