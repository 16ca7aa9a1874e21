/*
 * Holds the two halves of a waited-for feedback exchange for one widget: the launcher's data id
 * with its add, delete and recommend lists, and the AIE side's LauncherCopilotInfo. The two
 * setters may be called in either order. Whichever call finds the other half already present calls
 * updateShowingList, which marks the record completed. The widget id is overwritten by each
 * setter, so the last call decides it.
 */
package com.vivo.launchercopilot.data.datastructure;

import java.util.ArrayList;

/**
 * aie 约定反馈等待后的数据缓存
 *
 */
public class CopilotAndLauncherWaitInfo {
    ArrayList<String> mAddList;
    ArrayList<String> mDeleteList;
    ArrayList<String> mRecommendList;
    private int mWidgetId;
    private LauncherCopilotInfo mLauncherCopilotInfo;
    private String mDataId;
    private boolean mIsCompleted = false;


    /**
     * set 桌面反馈；
     * @param dataId
     * @param widgetId
     * @param addList
     * @param deleteList
     * @param recommendList
     */
    public void setLauncherFeedbackInfo(String dataId, int widgetId, ArrayList<String> addList , ArrayList<String> deleteList , ArrayList<String> recommendList) {
        setDataId(dataId);
        setWidgetId(widgetId);
        setAddList(addList);
        setDeleteList(deleteList);
        setRecommendList(recommendList);

        // The AIE half is the only condition checked here; if it has not arrived yet, completion
        // is left to setAIEFeedbackInfo.
        if (getLauncherCopilotInfo() != null) {
            //此时刷新数据；
            updateShowingList();
        }
    }

    /***
     * set AIE 反馈信息；
     * @param info
     * @param widgetId
     */
    public void setAIEFeedbackInfo( LauncherCopilotInfo info , int widgetId) {
        setWidgetId(widgetId);
        setLauncherCopilotInfo(info);

        // Only the add and delete lists are checked, so a null recommend list does not hold back
        // completion. If either launcher list is still null, the record stays incomplete until
        // setLauncherFeedbackInfo runs.
        if (getAddList() != null && getDeleteList() != null) {
            updateShowingList();
        }
    }


    public LauncherCopilotInfo getLauncherCopilotInfo() {
        return mLauncherCopilotInfo;
    }

    /**
     * 刷新卡槽数据；
     */
    public void updateShowingList() {
        // Completion is only a flag here, and neither setter clears it; only setCompleted(false)
        // does.
        setCompleted(true);
    }

    public void setLauncherCopilotInfo(LauncherCopilotInfo LauncherCopilotInfo) {
        this.mLauncherCopilotInfo = LauncherCopilotInfo;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }


    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        this.mWidgetId = widgetId;
    }

    public ArrayList<String> getAddList() {
        return mAddList;
    }

    public void setAddList(ArrayList<String> addList) {
        this.mAddList = addList;
    }

    public ArrayList<String> getDeleteList() {
        return mDeleteList;
    }

    public void setDeleteList(ArrayList<String> deleteList) {
        this.mDeleteList = deleteList;
    }


    public ArrayList<String> getRecommendList() {
        return mRecommendList;
    }

    public void setRecommendList(ArrayList<String> recommendList) {
        this.mRecommendList = recommendList;
    }

    public boolean isCompleted() {
        return mIsCompleted;
    }

    public void setCompleted(boolean completed) {
        mIsCompleted = completed;
    }
}
