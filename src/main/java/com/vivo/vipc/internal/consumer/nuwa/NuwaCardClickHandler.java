/*
 * Handles clicks on Nuwa cards. It climbs from the clicked view through its parents to the nearest
 * NuwaTag, then sends a click event carrying the view id and card content through LiveDataMananger
 * to that tag's package, schema and cmd. A click with no tag anywhere above it is only logged as a
 * warning.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.vivo.nuwaengine.resolve.OnCardContentChangeListener;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 卡片被点击时，按卡片容器上的{@link NuwaTag}把点击事件发回生产者（其LiveDataProducer的NuwaViewListener）。
 */
public class NuwaCardClickHandler implements OnCardContentChangeListener {
    private static final String TAG = "NuwaCardClickHandler";
    /**
     * Event name for clicks; NuwaView sends exposure under a different name.
     */
    static final String EVENT_CLICK = "___NUWA_VIEW_ON_CLICK";

    private final Context mContext;

    public NuwaCardClickHandler(Context context) {
        // Keeps the application context when there is one, so the handler does not hold on to the
        // passed context, such as an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onCardClick(View cardView, String viewId, String content) {
        NuwaTag tag = findTag(cardView);
        if (tag == null) {
            LogUtils.w(TAG, "onCardClick: no NuwaTag for view " + viewId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("viewId", viewId);
        // The clicked content takes precedence; when it is null, the content stored on the tag is
        // sent instead.
        values.put("nuwaJsonContent", content != null ? content : tag.nuwaJsonContent);
        boolean sent = LiveDataMananger.getInstance().sendEvent(mContext, tag.pkgName, tag.schema, tag.cmd,
                EVENT_CLICK, values);
        LogUtils.d(TAG, "onCardClick: " + tag + ", viewId=" + viewId + ", sent=" + sent);
    }

    /**
     * The nearest tag wins: if both the clicked view and its container carry one, the clicked
     * view's tag is used. The search stops at a null view or at a parent that is not a View, such
     * as the root's ViewRootImpl.
     */
    private static NuwaTag findTag(View view) {
        if (view == null) {
            return null;
        }
        if (view.getTag() instanceof NuwaTag) {
            return (NuwaTag) view.getTag();
        }
        ViewParent parent = view.getParent();
        return parent instanceof View ? findTag((View) parent) : null;
    }
}
