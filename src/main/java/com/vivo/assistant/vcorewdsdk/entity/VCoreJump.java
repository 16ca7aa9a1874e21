/*
 * Carries a user id, a path and a click-report string as a Parcelable. writeToParcel writes the
 * three strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back.
 */
package com.vivo.assistant.vcorewdsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VCoreJump implements Parcelable {

    private String userId;
    private String path;
    private String clickReport;

    public VCoreJump() {
    }

    public VCoreJump(String userId, String path, String clickReport) {
        this.userId = userId;
        this.path = path;
        this.clickReport = clickReport;
    }

    /**
     * Must read userId, path and clickReport in exactly the order writeToParcel writes them.
     * Reordering or adding a field on one side only would shift every later value.
     */
    protected VCoreJump(Parcel in) {
        userId = in.readString();
        path = in.readString();
        clickReport = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getClickReport() {
        return clickReport;
    }

    public void setClickReport(String clickReport) {
        this.clickReport = clickReport;
    }

    /**
     * The Parcelable contract requires this static CREATOR field; the framework uses it to rebuild
     * single instances and typed arrays.
     */
    public static final Creator<VCoreJump> CREATOR = new Creator<VCoreJump>() {
        @Override
        public VCoreJump createFromParcel(Parcel in) {
            return new VCoreJump(in);
        }

        @Override
        public VCoreJump[] newArray(int size) {
            return new VCoreJump[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.path);
        dest.writeString(this.clickReport);
    }
}
