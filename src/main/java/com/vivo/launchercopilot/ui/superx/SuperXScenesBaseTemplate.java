/*
 * Base for scene cards: after inflation it finds the card's content view and backup preview image,
 * and leaves onDataChanged to subclasses. A tap first sends a feedback bundle carrying the widget
 * ID set by the root view. It then posts an ACTION_VIEW intent for the subclass's getSkipUrl onto
 * a worker thread. getSceneBitmap renders the content view to a bitmap through SuperXPreviewHelper
 * for the root's cross-fade.
 */
package com.vivo.launchercopilot.ui.superx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.KeepWidgetAliveManager;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.SuperXPreviewHelper;

/**
 * 实现 1.数据刷新 2.点击事件
 */
@RemoteViews.RemoteView
public abstract class SuperXScenesBaseTemplate extends FrameLayout implements View.OnClickListener,
        IDataChange {
    private final static String TAG = "SuperXScenesBaseTemplate";
    protected Context mContext;
    //view初始化完成
    protected boolean isFinishInflate = false;
    //view初始化完成设置过数据
    protected boolean mIsInit = false;
    protected ImageView mPreviewBakIv;
    protected View mScenesContentView;
    protected SuperXPreviewHelper mSuperXPreviewHelper = new SuperXPreviewHelper();
    /**
     * Stays -1 until setWidgetID is called; it is sent as widget_id in click feedback.
     */
    int mWidgetID = -1;
    public SuperXScenesBaseTemplate(Context context) {
        super(context);
        init(context);
    }

    public SuperXScenesBaseTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperXScenesBaseTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SuperXScenesBaseTemplate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup yields null when the layout lacks that ID; the root view checks both
        // getters for null.
        mPreviewBakIv = findViewById(R.id.scenes_content_preview_bak);
        mScenesContentView = findViewById(R.id.scenes_card_content_layout);
        // The whole card is the click target.
        setOnClickListener(this);
    }

    public void setWidgetID(int id){
        mWidgetID = id;
    }


    /**
     * Static, so it needs no card instance. The context and URL are checked inside the posted
     * task, and an empty URL only logs. NEW_TASK lets a non-Activity context start the activity.
     */
    public static void skipToScene(Context context, String url) {
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (context != null && !TextUtils.isEmpty(url)) {
                    Uri parse = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(parse);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Logit.d(TAG, "skipToScene: start activity");
                    CopilotUtils.startActivitySafety(context, intent);
                } else {
                    Logit.d(TAG, "context " + context + ",url " + url);
                }
            }
        });
    }

    /**
     * 获取完整的链接路径
     */
    protected String getSkipUrl() {
        // With this empty default, a tap only logs in skipToScene; subclasses return the full
        // link.
        return "";
    }

    /**
     * Every tap sends feedback first and then posts the navigation.
     */
    @Override
    public void onClick(View v) {
        // 点击以后跳转到具体的卡片界面
        Bundle extraDataFeedBack = new Bundle();
        //需要传如下数据
        extraDataFeedBack.putInt("widget_id",mWidgetID);
        extraDataFeedBack.putString("source","superx");
        extraDataFeedBack.putString("description","");
        KeepWidgetAliveManager.getInstance(getContext()).onWidgetClickFeedBack(extraDataFeedBack);
        skipToScene(mContext,getSkipUrl());
    }

    /**
     * Returns null when the content view is missing or not yet measured, or when rendering throws;
     * the exception is logged, not rethrown.
     */
    public Bitmap getSceneBitmap(){
        Bitmap sceneBitmapTemp = null;
        try {
            if (mScenesContentView != null && mScenesContentView.getHeight() > 0 && mScenesContentView.getWidth() > 0) {
                //得到原来的场景截图，并显示出来
                sceneBitmapTemp = mSuperXPreviewHelper.createPreviewBak(mScenesContentView);
            }
        }catch (Exception e){
            Logit.e(TAG, "Exception: ", e);
        }
        return sceneBitmapTemp;
    }
    public ImageView getPreviewBakIv(){
        return mPreviewBakIv;
    }
    public View getScenesContentView(){
        return mScenesContentView;
    }
}
