/*
 * Base for scene cards that can be passed in a Parcel, holding the id, timestamp, business key,
 * report parameters and parsed content descriptions shared by the card types. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order. Subclasses call
 * super(in) and super.writeToParcel before handling their own fields, so the base fields always
 * come first. initContentDescriptions fills contentDescriptions from a data bean's JSON extra, and
 * isSameTo lets each subclass decide when a refreshed card counts as unchanged.
 */
package com.vivo.launchercopilot.data.superx.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.vivo.launchercopilot.data.superx.BaseSuperXDataBean;
import com.vivo.launchercopilot.utils.Logit;

public class BaseScenesItemInfo implements Parcelable {
    protected String itemId;
    protected long timeStamp;
    /**
     * Defaults to "unknown" and has no setter, so it only changes through the Parcel constructor,
     * which overwrites it with the value read, null included.
     */
    protected String businessKey = "unknown";
    protected String reportParamsSceneCode;
    protected String reportParamsStatus;
    protected SuperXContentDescriptions contentDescriptions;
    /**
     * Left out of the Parcel layout, so a copy rebuilt through CREATOR has serverInfo null.
     */
    protected String serverInfo;

    protected BaseScenesItemInfo(Parcel in) {
        itemId = in.readString();
        timeStamp = in.readLong();
        businessKey = in.readString();
        reportParamsSceneCode = in.readString();
        reportParamsStatus = in.readString();
        // Uses the typed two-argument readParcelable overload, which requires Android 13 (API 33)
        // or later.
        contentDescriptions = in.readParcelable(SuperXContentDescriptions.class.getClassLoader(), SuperXContentDescriptions.class);
    }

    public BaseScenesItemInfo() {

    }

    /**
     * 判断数据是否与传入的数据相同
     *
     * @param newData 新数据
     * @return 相同返回true,否则返回false
     */
    public boolean isSameTo(BaseScenesItemInfo newData) {
        // This class does not override equals, so this default compares identity: only the same
        // instance counts as the same.
        return this.equals(newData);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }


    public String getBusinessKey() {
        return businessKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags) {
        dest.writeString(itemId);
        dest.writeLong(timeStamp);
        dest.writeString(businessKey);
        dest.writeString(reportParamsSceneCode);
        dest.writeString(reportParamsStatus);
        dest.writeParcelable(contentDescriptions,flags);
    }

    public String getReportParamsSceneCode() {
        return reportParamsSceneCode;
    }

    public String getReportParamsStatus() {
        return reportParamsStatus;
    }

    public static final Creator<BaseScenesItemInfo> CREATOR = new Creator<BaseScenesItemInfo>() {
        @Override
        public BaseScenesItemInfo createFromParcel(Parcel in) {
            return new BaseScenesItemInfo(in);
        }

        @Override
        public BaseScenesItemInfo[] newArray(int size) {
            return new BaseScenesItemInfo[size];
        }
    };

    public SuperXContentDescriptions getContentDescriptions() {
        return contentDescriptions;
    }

    public void setContentDescriptions(SuperXContentDescriptions contentDescriptions) {
        this.contentDescriptions = contentDescriptions;
    }

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    /**
     * Parses twice: first the extra JSON into SuperXExtraData, then its content-description value
     * into SuperXContentDescriptions. A null extra leaves contentDescriptions untouched. Any parse
     * Exception or Error is logged and swallowed, keeping the previous value. The argument must be
     * non-null, since the log call reads it before the try.
     */
    public void initContentDescriptions(BaseSuperXDataBean baseSuperXDataBean) {
        Logit.d("BaseScenesItemInfo", "Extra = " + baseSuperXDataBean.getExtra());
        try {
            if (baseSuperXDataBean.getExtra() != null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                SuperXExtraData superXExtraData = gsonBuilder.create().fromJson(baseSuperXDataBean.getExtra(), SuperXExtraData.class);
                if (superXExtraData != null) {
                    contentDescriptions = gsonBuilder.create().fromJson(superXExtraData.getContentDescriptions(), SuperXContentDescriptions.class);
                }
            }
        } catch (Exception | Error error) {
            Logit.e("BaseScenesItemInfo", "Error = " + error.toString());
        }

    }

    @Override
    public String toString() {
        return "BaseScenesItemInfo{" +
                "itemId='" + itemId + '\'' +
                ", timeStamp=" + timeStamp +
                ", businessKey='" + businessKey + '\'' +
                ", reportParamsSceneCode='" + reportParamsSceneCode + '\'' +
                ", reportParamsStatus='" + reportParamsStatus + '\'' +
                ", contentDescriptions='" + contentDescriptions + '\'' +
                '}';
    }

    public static BaseScenesItemInfo createDebugItemInfo() {
        return null;
    }
}
