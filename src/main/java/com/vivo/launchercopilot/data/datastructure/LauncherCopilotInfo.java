/*
 * Carries everything about one widget card and moves it across process boundaries as an Android
 * Parcelable: its id, screen, priority, state code, list of suggested items, two command objects,
 * origin data, card detail and a uuid. writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order, and CREATOR connects the two. copyFrom merges only the
 * screen id and priority from another record with the same widget id.
 */
package com.vivo.launchercopilot.data.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.parcelableitem.CommandInfo;
import com.vivo.launchercopilot.parcelableitem.OriginInfo;
import com.vivo.launchercopilot.parcelableitem.SuggestItemInfo;
import com.vivo.launchercopilot.utils.JsonUtil;

import java.util.ArrayList;

/**
 * 一个卡片的所有信息
 * 可序列化
 */
public class LauncherCopilotInfo implements Parcelable {
    private int mWidgetId;

    public int getWidgetId(){
        return mWidgetId;
    }

    private long mScreenId;
    private int mPriority;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createTypedArrayList returns, which is null when a null list was written.
     */
    private ArrayList<SuggestItemInfo> mShowingList = new ArrayList<SuggestItemInfo>();


    /**
     * 唯一标识码
     */
    private String mUuid = "";

    public LauncherCopilotInfo() {
    }

    public LauncherCopilotInfo(int widgetId) {
        mWidgetId = widgetId;
    }

    /**
     * Field initializers, such as the empty uuid and the empty showing list, run before this body
     * wherever they are declared, and are then overwritten by the values read. The read order
     * (int, long, int, int, list, three parcelables, card detail, string) must mirror
     * writeToParcel exactly; swapping any two reads shifts every later field.
     */
    protected LauncherCopilotInfo(Parcel in) {
        mWidgetId = in.readInt();
        mScreenId = in.readLong();
        mPriority = in.readInt();
        mStateCode = in.readInt();
        mShowingList = in.createTypedArrayList(SuggestItemInfo.CREATOR);
        mDisplayCommand = in.readParcelable(CommandInfo.class.getClassLoader(), CommandInfo.class);
        mDuelCommand = in.readParcelable(CommandInfo.class.getClassLoader(), CommandInfo.class);
        mSuperXAllInfo = in.readParcelable(OriginInfo.class.getClassLoader(), OriginInfo.class);
        mCardDetailInfo = in.readParcelable(BaseScenesItemInfo.class.getClassLoader(),BaseScenesItemInfo.class);
        mUuid = in.readString();
    }

    /**
     * 源文件
     */
    private OriginInfo mSuperXAllInfo;

    /**
     * 状态码
     */
    private int mStateCode;

    /**
     * DisPlayCommand：Display
     */
    private CommandInfo mDisplayCommand;

    /**
     * DisPlayCommand:ShowCard
     */
    private CommandInfo mDuelCommand;

    private BaseScenesItemInfo mCardDetailInfo;

    /**
     * 复制另外一个Info的部分信息
     *
     * @param aData
     * 说明：
     * 1、只复制非实时信息；
     * 2、必须widgetId 对齐；
     */
    public void copyFrom(LauncherCopilotInfo aData) {
        // A mismatched widget id makes the call a silent no-op. For example, if this id is 5 and
        // aData's id is 7, the screen id and priority stay unchanged.
        if (aData.getWidgetId() != mWidgetId){
            return;
        }
        // State code, showing list, commands, origin info, card detail and uuid are not copied;
        // only these two values carry over.
        mScreenId = aData.getScreenId();
        mPriority = aData.getPriority();
    }

    public long getScreenId() {
        return mScreenId;
    }

    public void setScreenId(long screenId) {
        this.mScreenId = screenId;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getStateCode() {
        return mStateCode;
    }

    public void setStateCode(int stateCode) {
        this.mStateCode = stateCode;
    }

    public ArrayList<SuggestItemInfo> getShowingList() {
        return mShowingList;
    }

    public void setShowingList(ArrayList<SuggestItemInfo> showingList) {
        this.mShowingList = showingList;
    }

    public CommandInfo getDisplayCommand() {
        return mDisplayCommand;
    }

    public void setDisplayCommand(CommandInfo mCommandInfo) {
        this.mDisplayCommand = mCommandInfo;
    }

    public OriginInfo getSuperXAllInfo() {
        return mSuperXAllInfo;
    }

    public void setSuperXAllInfo(OriginInfo mAllOriginInfoData) {
        this.mSuperXAllInfo = mAllOriginInfoData;
    }

    public CommandInfo getDuelCommand() {
        return mDuelCommand;
    }

    public void setDuelCommand(CommandInfo mDuelCommand) {
        this.mDuelCommand = mDuelCommand;
    }

    public BaseScenesItemInfo getCardDetailInfo() {
        return mCardDetailInfo;
    }

    public void setCardDetailInfo(BaseScenesItemInfo mCardDetailInfo) {
        this.mCardDetailInfo = mCardDetailInfo;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String UUID) {
        this.mUuid = UUID;
    }

    /**
     * Always reports a fixed 2*2 size, whatever the fields hold.
     */
    public String getSize() {
        return "2*2";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("widgetId = ").append(mWidgetId).append(", ");
        sb.append("mScreenId = ").append(mScreenId).append(", ");
        sb.append("mPriority = ").append(mPriority).append(", ");
        sb.append("mStateCode = ").append(mStateCode).append(", ");
        // Only the first suggested item is printed, or "empty" when the list has no entries.
        sb.append("mShowingList[0] = ").append(mShowingList.size() > 0 ? mShowingList.get(0) : "empty").append(", ");
        sb.append("mDisplayCommand = ").append(mDisplayCommand).append(", ");
        sb.append("mDuelCommand = ").append(mDuelCommand).append(", ");
        // The origin info is rendered as JSON through JsonUtil instead of through its own
        // toString.
        sb.append("mSuperXInfo = ").append(JsonUtil.bean2Json(mSuperXAllInfo)).append(", ");
        sb.append("mUUID = ").append(mUuid);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mWidgetId);
        parcel.writeLong(mScreenId);
        parcel.writeInt(mPriority);
        parcel.writeInt(mStateCode);
        // writeTypedList writes each item through its own writeToParcel without class names, which
        // is why the reader must supply SuggestItemInfo.CREATOR.
        parcel.writeTypedList(mShowingList);
        parcel.writeParcelable(mDisplayCommand, flags);
        parcel.writeParcelable(mDuelCommand, flags);
        parcel.writeParcelable(mSuperXAllInfo, flags);
        parcel.writeParcelable(mCardDetailInfo, flags);
        // The uuid is written last, so it must also be read last.
        parcel.writeString(mUuid);
    }

    public static final Creator<LauncherCopilotInfo> CREATOR = new Creator<LauncherCopilotInfo>() {
        @Override
        public LauncherCopilotInfo createFromParcel(Parcel in) {
            return new LauncherCopilotInfo(in);
        }

        @Override
        public LauncherCopilotInfo[] newArray(int size) {
            return new LauncherCopilotInfo[size];
        }
    };
}
