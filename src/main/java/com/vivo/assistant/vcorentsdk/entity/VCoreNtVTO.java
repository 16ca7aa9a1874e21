/*
 * Describes one notification request: identity and action, priority, background, timeout, display
 * locations as VCoreNtLocation bit flags, gesture and sound switches, several PendingIntents, a
 * content template, capsule and lock-screen parts, and an extra Bundle. Callers fill a Builder and
 * call build, which copies the builder's fields into a new object. The object crosses process
 * boundaries through writeToParcel and the Parcel constructor, which must handle every field in
 * the same order after the BaseDTO part. The extra Bundle also carries an optional binder that
 * getITransferCallback turns back into an ITransferCallback.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.transfer.ITransferCallback;

public final class VCoreNtVTO extends BaseDTO {
    /**
     * The Builder never sets this, so every built object reports 2; a parceled object reports
     * whatever the sender wrote.
     */
    private int dataVersion = 2;
    private String id;
    private String businessKey;
    /**
     * These -1 defaults survive only where a field is never assigned; both constructors overwrite
     * action and priority.
     */
    private int action = -1;
    private int priority = -1;
    private int bgColor = Color.WHITE;
    private Bitmap bgBitmap;
    private long timeout;
    /**
     * Bitwise OR of VCoreNtLocation flags; 0 equals INVALID.
     */
    private int locations = VCoreNtLocation.INVALID;
    private boolean supportScrollRemove = true;
    private boolean supportClickDisappear = false;
    private boolean isShowSound = true;
    private PendingIntent clickResp;
    private PendingIntent timeoutPendingIntent;
    private PendingIntent deletePendingIntent;
    private ContentTemp contentTemp;
    private int tempType;
    private CapsuleElement capsule;
    private NewLockScreen newLockScreen;
    /**
     * Sent along with the other fields through writeBundle, and also holds the callback binder
     * under the key "ITransferCallback".
     */
    private Bundle extendBundle;
    private int userId;
    private PendingIntent errorPendingIntent;

    public static final Parcelable.Creator<VCoreNtVTO> CREATOR = new Parcelable.Creator<VCoreNtVTO>() {
        @Override
        public VCoreNtVTO createFromParcel(Parcel source) {
            return new VCoreNtVTO(source);
        }

        @Override
        public VCoreNtVTO[] newArray(int size) {
            return new VCoreNtVTO[size];
        }
    };

    /**
     * Lets BaseDTO read its own fields first, matching the super.writeToParcel call that starts
     * writeToParcel. The rest follows the write order field by field, with booleans read as 1/0
     * bytes and the Bundle read with readBundle.
     */
    protected VCoreNtVTO(Parcel in) {
        super(in);
        this.dataVersion = in.readInt();
        this.id = in.readString();
        this.businessKey = in.readString();
        this.action = in.readInt();
        this.priority = in.readInt();
        this.bgColor = in.readInt();
        this.bgBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.timeout = in.readLong();
        this.locations = in.readInt();
        this.supportScrollRemove = in.readByte() != 0;
        this.supportClickDisappear = in.readByte() != 0;
        this.isShowSound = in.readByte() != 0;
        this.clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
        this.timeoutPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.deletePendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.contentTemp = in.readParcelable(ContentTemp.class.getClassLoader());
        this.tempType = in.readInt();
        this.capsule = in.readParcelable(CapsuleElement.class.getClassLoader());
        this.newLockScreen = in.readParcelable(NewLockScreen.class.getClassLoader());
        this.extendBundle = in.readBundle();
        this.userId = in.readInt();
        this.errorPendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public int getDataVersion() {
        return this.dataVersion;
    }

    public String getId() {
        return id;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public int getAction() {
        return action;
    }

    public int getPriority() {
        return priority;
    }

    public int getBgColor() {
        return bgColor;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getLocations() {
        return locations;
    }

    public boolean isSupportScrollRemove() {
        return supportScrollRemove;
    }

    public boolean isSupportClickDisappear() {
        return this.supportClickDisappear;
    }

    public boolean isShowSound() {
        return isShowSound;
    }

    public PendingIntent getClickResp() {
        return clickResp;
    }

    public PendingIntent getTimeoutPendingIntent() {
        return timeoutPendingIntent;
    }

    public PendingIntent getDeletePendingIntent() {
        return deletePendingIntent;
    }

    public Bundle getExtendBundle() {
        return extendBundle;
    }

    public int getUserId() {
        return userId;
    }

    public PendingIntent getErrorPendingIntent() {
        return errorPendingIntent;
    }

    public ContentTemp getContentTemp() {
        return contentTemp;
    }

    public int getTempType() {
        return tempType;
    }

    public CapsuleElement getCapsule() {
        return capsule;
    }

    public NewLockScreen getNewLockScreen() {
        return newLockScreen;
    }

    /**
     * Shared fallback used when the bundle holds no callback binder; an AIDL-generated Default
     * implementation returns default values from each method, so calls on it have no effect.
     */
    private static final ITransferCallback iTransferCallback = new ITransferCallback.Default();

    /**
     * Looks up the binder stored by setITransferCallback and wraps it with Stub.asInterface, which
     * yields null for a null binder. In that case the shared Default instance is returned, so the
     * result is never null.
     */
    public ITransferCallback getITransferCallback() {
        ITransferCallback iTransferCallback = ITransferCallback.Stub.asInterface(extendBundle.getBinder("ITransferCallback"));
        if (iTransferCallback == null) {
            iTransferCallback = VCoreNtVTO.iTransferCallback;
        }
        return iTransferCallback;
    }

    /**
     * A null callback is ignored, leaving any earlier binder in place. The binder goes into
     * extendBundle, so writeToParcel carries it to the receiver.
     */
    public void setITransferCallback(ITransferCallback.Stub callback) {
        if (callback != null) {
            extendBundle.putBinder("ITransferCallback", callback);
        }
    }

    /**
     * Copies each builder field except dataVersion, which keeps its initializer value 2, and calls
     * the BaseDTO constructor with null instead of a Parcel.
     */
    public VCoreNtVTO(Builder builder) {
        super(null);
        this.id = builder.id;
        this.businessKey = builder.businessKey;
        this.action = builder.action;
        this.priority = builder.priority;
        this.bgColor = builder.bgColor;
        this.bgBitmap = builder.bgBitmap;
        this.timeout = builder.timeout;
        this.locations = builder.locations;
        this.supportScrollRemove = builder.supportScrollRemove;
        this.supportClickDisappear = builder.supportClickDisappear;
        this.isShowSound = builder.isShowSound;
        this.clickResp = builder.clickResp;
        this.timeoutPendingIntent = builder.timeoutPendingIntent;
        this.deletePendingIntent = builder.deletePendingIntent;
        this.contentTemp = builder.contentTemp;
        this.tempType = builder.tempType;
        this.capsule = builder.capsule;
        this.newLockScreen = builder.newLockScreen;
        // Only the reference is assigned, so the built object and the builder share one Bundle,
        // and a callback added later through setITransferCallback also lands in the builder's
        // bundle.
        this.extendBundle = builder.extendBundle;
        this.userId = builder.userId;
        this.errorPendingIntent = builder.errorPendingIntent;
    }

    /**
     * Writes BaseDTO's fields first, then this class's fields in the exact order the Parcel
     * constructor reads them; a new field has to be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dataVersion);
        dest.writeString(this.id);
        dest.writeString(this.businessKey);
        dest.writeInt(this.action);
        dest.writeInt(this.priority);
        dest.writeInt(this.bgColor);
        dest.writeParcelable(this.bgBitmap, flags);
        dest.writeLong(this.timeout);
        dest.writeInt(this.locations);
        // Each boolean is written as one byte, 1 for true and 0 for false, which the reader maps
        // back with != 0.
        dest.writeByte((byte) (this.supportScrollRemove ? 1 : 0));
        dest.writeByte((byte) (this.supportClickDisappear ? 1 : 0));
        dest.writeByte((byte) (this.isShowSound ? 1 : 0));
        dest.writeParcelable(this.clickResp, flags);
        dest.writeParcelable(this.timeoutPendingIntent, flags);
        dest.writeParcelable(this.deletePendingIntent, flags);
        dest.writeParcelable(this.contentTemp, flags);
        dest.writeInt(this.tempType);
        dest.writeParcelable(this.capsule, flags);
        dest.writeParcelable(this.newLockScreen, flags);
        dest.writeBundle(this.extendBundle);
        dest.writeInt(this.userId);
        dest.writeParcelable(this.errorPendingIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reports only identity, action, priority, timeout, locations, the click and error intents,
     * the template, its type and the user id; colors, bitmap, switches, the other intents,
     * capsule, lock-screen part and bundle are left out.
     */
    @Override
    public String toString() {
        return "VCoreNtVTO{" +
                "id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", action=" + action +
                ", priority=" + priority +
                ", timeout=" + timeout +
                ", locations=" + locations +
                ", clickResp=" + clickResp +
                ", contentTemp=" + contentTemp +
                ", tempType=" + tempType +
                ", userId=" + userId +
                ", errorPendingIntent=" + errorPendingIntent +
                '}';
    }

    /**
     * Collects values for a VCoreNtVTO. Both constructors require id, businessKey and action;
     * every other field comes from chained setters that return this.
     */
    public static class Builder {
        private String id;
        private String businessKey;
        private int action;
        /**
         * Starts at 0 here rather than the -1 used by the VTO, so a built object has priority 0
         * unless the long constructor or setPriority supplies a value.
         */
        private int priority;
        private int bgColor = Color.WHITE;
        private Bitmap bgBitmap;
        private long timeout;
        private int locations;
        private boolean supportScrollRemove = true;
        private boolean supportClickDisappear = false;
        private boolean isShowSound = true;
        private PendingIntent clickResp;
        private PendingIntent timeoutPendingIntent;
        private PendingIntent deletePendingIntent;
        private PendingIntent errorPendingIntent;
        private ContentTemp contentTemp;
        private int tempType;
        private CapsuleElement capsule;
        private NewLockScreen newLockScreen;
        /**
         * Each builder gets its own fresh Bundle, so the callback accessors have a bundle to work
         * with unless setExtendBundle replaces it.
         */
        private Bundle extendBundle = new Bundle();
        private int userId;

        /**
         * Sets the ten most-used fields at once; the rest keep the builder defaults, such as a
         * white background, scroll-remove on, click-disappear off and sound on.
         */
        public Builder(String id, String businessKey, int action, int priority, long timeout, int locations, PendingIntent clickResp, ContentTemp contentTemp, int tempType, CapsuleElement capsule) {
            this.id = id;
            this.businessKey = businessKey;
            this.action = action;
            this.priority = priority;
            this.timeout = timeout;
            this.locations = locations;
            this.clickResp = clickResp;
            this.contentTemp = contentTemp;
            this.tempType = tempType;
            this.capsule = capsule;
        }

        /**
         * Minimal form: priority, timeout, locations and tempType stay 0, and the PendingIntents,
         * template and capsule stay null until set.
         */
        public Builder(String id, String businessKey, int action) {
            this.id = id;
            this.businessKey = businessKey;
            this.action = action;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder disabledTimeout() {
            // The int offset is added to a long, so the sum is computed in long arithmetic; the
            // deadline becomes the current time plus that fixed offset, the same as
            // CapsuleElement.disabledTimeout.
            return setTimeout(System.currentTimeMillis() + 1471228928);
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setLocations(int locations) {
            this.locations = locations;
            return this;
        }

        public Builder setClickResp(PendingIntent clickResp) {
            this.clickResp = clickResp;
            return this;
        }

        public Builder setContentTemp(ContentTemp contentTemp) {
            this.contentTemp = contentTemp;
            return this;
        }

        public Builder setTempType(int tempType) {
            this.tempType = tempType;
            return this;
        }

        public Builder setCapsule(CapsuleElement capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setBgBitmap(Bitmap bgBitmap) {
            this.bgBitmap = bgBitmap;
            return this;
        }

        public Builder setSupportScrollRemove(boolean supportScrollRemove) {
            this.supportScrollRemove = supportScrollRemove;
            return this;
        }

        public Builder setSupportClickDisappear(boolean supportClickDisappear) {
            this.supportClickDisappear = supportClickDisappear;
            return this;
        }

        public Builder setShowSound(boolean showSound) {
            this.isShowSound = showSound;
            return this;
        }

        public Builder setTimeoutPendingIntent(PendingIntent timeoutPendingIntent) {
            this.timeoutPendingIntent = timeoutPendingIntent;
            return this;
        }

        public Builder setDeletePendingIntent(PendingIntent deletePendingIntent) {
            this.deletePendingIntent = deletePendingIntent;
            return this;
        }

        public Builder setNewLockScreen(NewLockScreen newLockScreen) {
            this.newLockScreen = newLockScreen;
            return this;
        }

        /**
         * Replaces the builder's default Bundle, so anything already put into that Bundle is
         * dropped.
         */
        public Builder setExtendBundle(Bundle extendBundle) {
            this.extendBundle = extendBundle;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setErrorPendingIntent(PendingIntent errorPendingIntent) {
            this.errorPendingIntent = errorPendingIntent;
            return this;
        }

        /**
         * Each call creates a new VCoreNtVTO, but all of them share this builder's Bundle
         * instance.
         */
        public VCoreNtVTO build() {
            return new VCoreNtVTO(this);
        }
    }

}
