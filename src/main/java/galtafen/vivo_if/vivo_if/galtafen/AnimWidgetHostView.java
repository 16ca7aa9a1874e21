/*
 * Hosts an app widget and, after each accepted RemoteViews update, walks its view tree to find
 * animated children, then fans motion, state, color and widget-id messages out to them. Children
 * implementing IVivoWidgetBase are kept in animViews and called directly; children recognized only
 * by BBKAnimWidgetBaseReflect are kept in oldAnimViews and driven by reflection. The frozen flag
 * makes drawing, layout, invalidation and updates return early. An old-to-new widget id Bundle set
 * beforehand is delivered during the next rebuild of the lists and then dropped.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.vivo_new.BBKAnimWidgetBaseReflect;

import java.util.ArrayList;
import java.util.List;

public final class AnimWidgetHostView extends AppWidgetHostView {
    /**
     * Keys read from oldNewWidgetIdMap and written into the Bundle forwarded to each animated
     * child.
     */
    public static final String OLD_WIDGET_ID = "old_widget_id";
    public static final String NEW_WIDGET_ID = "new_widget_id";
    public static final String SCENE = "scene";
    public static final String TAG = "VivoAppWidgetHostView";

    /**
     * Passed to every IVivoWidgetBase child through updateWidgetId on each rebuild of the lists.
     */
    public int widgetId;
    /**
     * Rebuilt from scratch by initAnimViews after each successful update; only these children
     * receive dispatchWidgetState and onWidgetColorChange.
     */
    public ArrayList<IVivoWidgetBase> animViews = new ArrayList<>();
    public ArrayList<View> oldAnimViews =new ArrayList<>();
    public static final int MOTION_WINDOW_RESUME = 4;
    /**
     * Set when setAnimWidgetActive handles MOTION_INIT with at least one animated child; this
     * class never clears it.
     */
    public boolean animInitialized = false;
    /**
     * While true, draw, requestLayout, onDescendantInvalidated and updateAppWidget all return
     * without calling the superclass.
     */
    public boolean frozen = false;
    /**
     * Lets updateAppWidget absorb the very first null RemoteViews; any update call sets it.
     */
    public boolean initialized = false;
    /**
     * One-shot flag: while set, a null RemoteViews arriving after initialization is ignored and
     * the flag is cleared.
     */
    public boolean providedChanged = false;
    public Bundle oldNewWidgetIdMap = null;
    public ViewGroup.OnHierarchyChangeListener hierarchyListener = new HierarchyListener(this);

    public AnimWidgetHostView(Context context, int widgetId, AppWidgetProviderInfo appWidgetProviderInfo) {
        super(context);
        // With clipping off, children can draw outside their own bounds and over the padding.
        setClipChildren(false);
        setClipToPadding(false);
        setOnHierarchyChangeListener(hierarchyListener);
        this.widgetId = widgetId;
    }

    /**
     * Depth-first, children before the view itself, sends each animated view an activation with
     * MOTION_INIT and direction -1: state 10 with a Bundle for IVivoWidgetBase, or reflective
     * onActive for recognized views. It neither checks the keyguard nor sets animInitialized.
     */
    private void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setAnimViewsInit(viewGroup.getChildAt(i));
            }
        }

        if (view instanceof IVivoWidgetBase) {
            Bundle bundle = new Bundle();
            bundle.putInt("direction", -1);
            bundle.putInt("motion", BBKAnimWidgetBaseReflect.MOTION_INIT);
            ((IVivoWidgetBase)view).onWidgetStateChange(10, bundle);
        } else if(BBKAnimWidgetBaseReflect.getInstance().isBBKAnimWidgetBase(view)){
            BBKAnimWidgetBaseReflect.getInstance().onActive(view, BBKAnimWidgetBaseReflect.MOTION_INIT, -1);
        }

    };

    /**
     * Sends state 4 with both ids copied from oldNewWidgetIdMap, so it needs that map to be
     * non-null, which initAnimViews checks before calling it.
     */
    private void setOldNewWidgetMap(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setAnimViewsInit(viewGroup.getChildAt(i));
            }
        }

        if (view instanceof IVivoWidgetBase) {
            Bundle bundle = new Bundle();
            bundle.putInt(OLD_WIDGET_ID, oldNewWidgetIdMap.getInt(OLD_WIDGET_ID));
            bundle.putInt(NEW_WIDGET_ID, oldNewWidgetIdMap.getInt(NEW_WIDGET_ID));
            VivoLog.d(TAG, "setOldNewWidgetMap IVivoWidgetBase old widget id " + oldNewWidgetIdMap.getInt(OLD_WIDGET_ID) + " new Widget id " + oldNewWidgetIdMap.getInt(NEW_WIDGET_ID));
            ((IVivoWidgetBase)view).onWidgetStateChange(4, bundle);
        } else if(BBKAnimWidgetBaseReflect.getInstance().isBBKAnimWidgetBase(view)){
            Bundle bundle = new Bundle();
            bundle.putInt(OLD_WIDGET_ID, oldNewWidgetIdMap.getInt(OLD_WIDGET_ID));
            bundle.putInt(NEW_WIDGET_ID, oldNewWidgetIdMap.getInt(NEW_WIDGET_ID));
            BBKAnimWidgetBaseReflect.getInstance().onCommandLauncherToWidget(view, 4, bundle);
        }
    };

    /**
     * 初始化动效List
     */
    private void initAnimViews(){
        // Clearing both lists first means views removed by the new RemoteViews are no longer
        // driven.
        animViews.clear();
        oldAnimViews.clear();
        collectAnimViews(this, animViews,oldAnimViews);

        for (IVivoWidgetBase animView : animViews) {
            animView.updateWidgetId(widgetId);
            VivoLog.d(TAG, "widget id onChildViewAdded mOldNewWidgetIdMap " + oldNewWidgetIdMap);
            if (oldNewWidgetIdMap != null && animView instanceof View) {
                setOldNewWidgetMap((View) animView);
            }
        }

        for (View oldAnimView : oldAnimViews) {
            if (oldNewWidgetIdMap != null) {
                setOldNewWidgetMap(oldAnimView);
            }
        }

         // Nulling the map makes the remap a one-time message; a later update resends it only if
         // setOldNewWidgetIdMap is called again.
         oldNewWidgetIdMap = null;
        VivoLog.d(TAG, "initAnimViews: " + getAppWidgetInfo() + ";widgetId = "+getAppWidgetId()+";anim view size " + animViews.size()+";old anim view size " + oldAnimViews.size());
    }

    /**
     * 收集所有动效View
     */
    private void collectAnimViews(View view, List<IVivoWidgetBase> animViews,List<View> oldAnimViews) {
        // Post-order walk: descendants are added before their parent. A view goes into at most one
        // list, and IVivoWidgetBase is tested before the reflective check.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectAnimViews(viewGroup.getChildAt(i), animViews,oldAnimViews);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            animViews.add((IVivoWidgetBase)view);
        } else if(BBKAnimWidgetBaseReflect.getInstance().isBBKAnimWidgetBase(view)){
            oldAnimViews.add( view);
        }
        Log.d(TAG, "getAnimViews " + animViews.size() + "; " + oldAnimViews.size() + "; "  + view);
    }

    public static void applyAnimViewsInit(AnimWidgetHostView hostView, View view) {
        hostView.setAnimViewsInit(view);
    }

    public static boolean isAnimInitialized(AnimWidgetHostView hostView) {
        return hostView.animInitialized;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // 不向子视图分发窗口焦点变化
    }

    @Override
    public void draw(Canvas canvas) {
        VivoLog.d(TAG, "frozen draw:  " + frozen);
        // Returning before super.draw means neither this view nor its children paint while frozen.
        if (frozen) {
            return;
        }
        super.draw(canvas);
    }

    /**
     * Returns one string per animated child that supplies non-null data, IVivoWidgetBase children
     * first, then reflective ones; empty when none do.
     */
    public List<String> getDeepShortcutData() {
        List<String> deepShortcutData = new ArrayList<>();
        VivoLog.d(TAG, "getDeepShortcutData mAnimViews "+ animViews.size() + ";mOldAnimWidgets " + oldAnimViews.size());
        if (animViews != null) {
            for (IVivoWidgetBase animView : animViews) {
                    String shortcutInfo = animView.getWidgetDeepShortcutsData();
                    if (shortcutInfo != null) {
                        deepShortcutData.add(shortcutInfo);
                    }
            }
        }

        if (oldAnimViews != null) {
            for (View oldAnimView : oldAnimViews) {
                String shortcutInfo = BBKAnimWidgetBaseReflect.getInstance().getDeepShortcutsData(oldAnimView);
                if (shortcutInfo != null) {
                    deepShortcutData.add(shortcutInfo);
                }
            }
        }

        return deepShortcutData;
    }

    @Override
    public View getDefaultView() {
        VivoLog.e(TAG, "getDefaultView " + getAppWidgetInfo());
        return super.getDefaultView();
    }

    @Override
    public View getErrorView() {
        VivoLog.e(TAG, "getErrorView " + getAppWidgetInfo());
        return super.getErrorView();
    }

    public Bundle getOldNewWidgetIdMap() {
        return oldNewWidgetIdMap;
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        if (frozen) {
            return;
        }
        super.onDescendantInvalidated(child, target);
    }

    @Override
    public void requestLayout() {
        // Layout requests made while frozen are dropped, not queued, so nothing is laid out again
        // until something requests it after unfreezing.
        if (frozen) {
            return;
        }
        super.requestLayout();
    }

    /**
     * Call before the update whose rebuild should deliver the remap; initAnimViews consumes and
     * clears it.
     */
    public void setOldNewWidgetIdMap(Bundle oldNewWidgetIdMap) {
        this.oldNewWidgetIdMap = oldNewWidgetIdMap;
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        Log.d(TAG, "updateAppWidget, remoteViews " + remoteViews+";frozen "+frozen+";init "+initialized+";provided changed "+providedChanged);
        // Null updates are filtered in order: the first ever is absorbed to mark initialization,
        // then one arriving after setProvidedChanged(true) is absorbed and clears that flag.
        // Example: a new view gets null twice with providedChanged false; the first returns early,
        // the second reaches super.updateAppWidget.
        if(remoteViews == null) {
            if(!initialized) {
                initialized = true;
                return;
            }
            if(providedChanged) {
                providedChanged = false;
                return;
            }
        }
        // Any update that gets this far counts as initialization, even one then dropped for being
        // frozen.
        initialized = true;
        if(frozen) {
            return;
        }
        // If super.updateAppWidget throws, initAnimViews is skipped and the previous lists stay in
        // place; the exception is only logged.
        try {
            super.updateAppWidget(remoteViews);
            initAnimViews();
        } catch (Exception e) {
            VivoLog.e(TAG, "updateAppWidget exception : " + e);
        }
    }

    public void markAnimInitialized() {
        animInitialized = true;
    }

    /**
     * This class never calls these animation hooks and leaves their bodies empty.
     */
    public void onAnimPrepare() {

    }

    /**
     * Only IVivoWidgetBase children receive the state; views in oldAnimViews do not.
     */
    public void dispatchWidgetState(int state,Bundle bundle) {

        if (animViews != null) {
            for (IVivoWidgetBase animView : animViews) {
                animView.onWidgetStateChange(state,bundle);
            }
        }
    }

    public void onWidgetColorChange(String color, Bundle bundle) {
        VivoLog.d(TAG, "onWidgetColorChange mAnimViews "+ animViews.size());
        if (animViews != null) {
            for (IVivoWidgetBase animView : animViews) {
                    // One Bundle is created only if none was passed and is shared by all children;
                    // a caller's Bundle gains color_suggested in place, and each child gets state
                    // 30.
                    if(bundle==null){
                        bundle=new Bundle();
                    }
                    bundle.putString("color_suggested",color);
                    animView.onWidgetStateChange(30, bundle);
            }
        }
    }

    public void enableFrozen(boolean frozen) {
        VivoLog.d(TAG, "enableFrozen " + frozen+";old frozen state " + this.frozen);
        // Invalidation happens only on a real frozen-to-unfrozen transition; freezing, or
        // unfreezing an unfrozen view, does not redraw.
        boolean change = frozen != this.frozen;
        this.frozen = frozen;
        if(!frozen && change) {
            invalidate();
        }
    }

    public void setAnimWidgetActive(boolean active, int motion, int direction) {
        VivoLog.d(TAG, "setAnimWidgetActive:" + active + " ,motion=" + BBKAnimWidgetBaseReflect.getInstance().nameOf(motion) + " ,direction=" + direction+" ,widget is "+getAppWidgetInfo());
        if (!checkMotionAllowed(active, motion)) {
            VivoLog.d(TAG, "disallow");
            return;
        }
        if (animViews.size() > 0 || oldAnimViews.size() > 0) {
            // Reflective views take motion and direction on activation, but onInactive receives
            // only the motion.
            for (View oldAnimWidget : oldAnimViews) {
                if (active) {
                    BBKAnimWidgetBaseReflect.getInstance().onActive(oldAnimWidget, motion, direction);
                }else {
                    BBKAnimWidgetBaseReflect.getInstance().onInactive(oldAnimWidget, motion);
                }
            }

            // One Bundle with direction and motion is shared by every IVivoWidgetBase child;
            // activation sends state 10, deactivation 11.
            Bundle bundle = new Bundle();
            bundle.putInt("direction", direction);
            bundle.putInt("motion", motion);
            for (IVivoWidgetBase animView : animViews) {
                animView.onWidgetStateChange(active ? 10 : 11, bundle);
            }
            // Set for MOTION_INIT whether active or not, but only when at least one animated child
            // exists.
            if (motion == BBKAnimWidgetBaseReflect.MOTION_INIT) {
                markAnimInitialized();
            }
        } else {
            VivoLog.d(TAG, "setAnimWidgetActive anim size = 0, so return");
        }
    }

    /**
     * Deactivation and MOTION_INIT always pass; MOTION_WINDOW_RESUME fails only while SdkManager
     * reports the keyguard locked; other motions pass. Example: active true, motion 4, keyguard
     * locked returns false.
     */
    public boolean checkMotionAllowed(boolean active, int motion) {
        if (!active) {
            return true;
        }
        if (motion == BBKAnimWidgetBaseReflect.MOTION_INIT) {
            return true;
        }
        if (motion == MOTION_WINDOW_RESUME) {
            if (SdkManager.getInstance().getKeyguardManager().isKeyguardLocked()) {
                VivoLog.i(TAG, "motion_window_resume, keyGuard locked, disallow");
                return false;
            }
        }
        return true;
    }

    public void onAnimStart() {
    }

    public void onAnimEnd() {
    }

    /**
     * Arms the one-time skip of the next null RemoteViews in updateAppWidget.
     */
    public void setProvidedChanged(boolean providedChanged) {
        this.providedChanged = providedChanged;
    }

    public void onAnimPause() {
    }

    public void onAnimResume() {

    }

    public void onAnimCancel() {
    }

}
