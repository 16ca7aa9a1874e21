/*
 * Serves as the root layout of a remote app widget. After inflation it binds its state panels. It
 * then takes parcelled widget states, color, radius and command bundles through remotable methods
 * and host callbacks, and switches panels and icons to match. mCopilotWidgetState drives the
 * display: onUpdateState decides whether an incoming state replaces it, and the outgoing state
 * performs the transition through the showOrHide methods and getIconAnimator. Attach and detach,
 * or codes 91 and 92 for the host isAttachToHiboard matches, register and release listeners, the
 * blur manager and the detector. Messages back to the host go through a reflected
 * onCommandToLauncherExtra method on the enclosing AppWidgetHostView.
 */
package com.vivo.launchercopilot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.torviria.core.utils.G2CornerUtil;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.launchercopilot.CopilotProcessManager;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.blur.BlurManager;
import com.vivo.launchercopilot.blur.VivoLiveBlurUtils;
import com.vivo.launchercopilot.blur.WidgetUtils;
import com.vivo.launchercopilot.data.RadiusChangedEntity;
import com.vivo.launchercopilot.ipc.IWidgetAliveChangeListener;
import com.vivo.launchercopilot.ipc.KeepWidgetAliveManager;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.ui.superx.SuperXRootView;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.TalkbackUtils;
import com.vivo.launchercopilot.utils.svgcolorutils.ChangeSVGColor;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.DoubleOrderState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.NotInstallCopilotClientState;
import com.vivo.launchercopilot.widgetstate.SuggestState;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import vivo.app.themeicon.IconColorListener;

/**
 * copilot widget的根布局。
 */
@RemoteViews.RemoteView
public class WidgetRootView extends ConstraintLayout implements IVivoWidgetBase, IWidgetAliveChangeListener,
        ISimpleModeColorChange {
    private static final String TAG = "Copilot_WidgetRootView";
    /**
     * Panel for abnormal scenes; showOrHideAuthorize swaps it with mOrderDownRoot and hands it the
     * AbnormalState's scene.
     */
    private VacancyLayout mAuthorizeRoot;
    // 只是视图root
    private SuperXRootView mSuperXRoot;
    private NotInstallRootView mNotInstallRootView;
    private DoubleOrderRoot mDoubleOrderRoot;
    /**
     * Container of the icon views currently shown; getIconAnimator moves new icons into it and
     * removes deleted ones, and checkIcons prunes it against the recommend list.
     */
    private FrameLayout mSuggestRoot;
    private OrderDownRootView mOrderDownRoot;
    private OrderText mOrderDownText;
    private OrderText mOrderUpText;
    /**
     * Staging container holding new icon views, found by their string tag, before getIconAnimator
     * moves them into mSuggestRoot.
     */
    private FrameLayout mNewIconRoot;
    /**
     * View found under widget_root_view; its background is tinted in simple color mode, and its
     * current size feeds the inner corner math in updateOrderRadius.
     */
    private com.vivo.launchercopilot.ui.WidgetRootView mWidgetRootView;
    /**
     * Ball view whose click opens the state's display command and reports the result; its
     * background follows the simple color mode.
     */
    private ImageView mJoviBall;
    private LoadRootView mLoadRootView;
    private Context mContext;
    /**
     * Host-assigned widget id, pushed to both order texts and the authorize panel by
     * updateWidgetId and sent in click feedback.
     */
    private int mWidgetId;
    /**
     * State being displayed; onFinishInflate installs a LoadState when none is set, and
     * onUpdateState replaces it, possibly with null when a bundle carries no state.
     */
    private CopilotWidgetState mCopilotWidgetState;
    /**
     * Reflected host method cached by getOnCommandToLauncherExtra on its first successful lookup
     * and reused for every later host command.
     */
    public Method mOnCommandToLauncherExtra;

    public WidgetRootView(Context context) {
        this(context, null);
    }

    public WidgetRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all funnel into this one, which keeps the context for the later
     * singleton lookups and then calls init.
     */
    public WidgetRootView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Only logs; child views don't exist yet while the constructor runs, so they are bound in
     * onFinishInflate.
     */
    public void init() {
        Logit.d(TAG, "init");
    }

    @Override
    protected void onFinishInflate() {
        Logit.d(TAG, "onFinishInflate");
        super.onFinishInflate();
        // Brackets the binding and setup below with a runtime detector named
        // WidgetRootViewInflate; the end call at the bottom closes it.
        DetectManager.getInstance().runTimeDetectorBegin("WidgetRootViewInflate", null);

        // Panels and texts are looked up by id here. The show and hide methods use mSuperXRoot,
        // mSuggestRoot and mOrderDownRoot without null checks, so those ids must exist in the
        // layout; the other panels are null-checked.
        mSuperXRoot = findViewById(R.id.suggest_superx);

        mSuggestRoot = findViewById(R.id.suggest_app);

        mNewIconRoot = findViewById(R.id.new_icon_container);

        mOrderDownRoot = findViewById(R.id.copilot_order_down);
        mAuthorizeRoot = findViewById(R.id.vacancy_root_layout);
        mDoubleOrderRoot = findViewById(R.id.double_order_layout);
        mLoadRootView = findViewById(R.id.load_root_layout);
        mNotInstallRootView = findViewById(R.id.not_install_root_layout);
        mWidgetRootView = findViewById(R.id.widget_root_view);
        mJoviBall = findViewById(R.id.jovi_ball);

        mOrderDownText = findViewById(R.id.order_down_flip);
        mOrderUpText = findViewById(R.id.order_up_flip);

        // Both flip texts, and the ball below, get the same pair of accessibility labels, so
        // talkback announces them alike.
        TalkbackUtils.setViewNodeInfoLabel(mOrderUpText, getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
        TalkbackUtils.setViewNodeInfoLabel(mOrderDownText, getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);

        // The click work is posted to CopilotViewWorkThread; it reads mCopilotWidgetState when the
        // task runs, not when the tap happened.
        mJoviBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopilotViewWorkThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a state, its info or a display command, nothing is launched or
                        // reported; only an error is logged.
                        if (mCopilotWidgetState != null && mCopilotWidgetState.getLauncherCopilotInfo() != null
                                && mCopilotWidgetState.getLauncherCopilotInfo().getDisplayCommand() != null) {
                            Intent intent = CopilotUtils.createOrderJumpIntent(mCopilotWidgetState.getLauncherCopilotInfo().
                                    getDisplayCommand(), 0, true, getContext());
                            // Stays -1 when no intent could be built; otherwise holds the code
                            // returned by startActivitySafety. Either value is reported as the
                            // click fail reason.
                            int sucessJump = -1;
                            if (intent != null) {
                                Logit.d(TAG, "jovi ball onClick: ");
                                sucessJump = CopilotUtils.startActivitySafety(mContext, intent,
                                        v, true);
                            }
                            Logit.d(TAG, "ball jump success = " + sucessJump);
                            // Feedback carries the widget id, the fixed source recommend, area 1,
                            // and the unique id and rec id of the command on mOrderDownText, or
                            // empty strings when it has none.
                            Bundle extraBundle = new Bundle();
                            extraBundle.putInt("widget_id", mWidgetId);
                            extraBundle.putString("source", "recommend");
                            String description = "";
                            String recId = "";
                            if (mOrderDownText != null && mOrderDownText.getCommandInfo() != null) {
                                description = mOrderDownText.getCommandInfo().getUniqueId();
                                recId = mOrderDownText.getCommandInfo().getRecId();
                            }
                            extraBundle.putString("description", description);
                            extraBundle.putInt("area", 1);
                            extraBundle.putString("rec_id", recId);
                            extraBundle.putInt("copilot_widget_click_fail_reason", sucessJump);
                            KeepWidgetAliveManager.getInstance(getContext()).
                                    onWidgetClickFeedBack(extraBundle);
                            Logit.d(TAG, "jump success = " + sucessJump);
                        } else {
                            Logit.e(TAG, "mCopilotWidgetState == null");
                        }
                    }
                });
            }
        });
        TalkbackUtils.setViewNodeInfoLabel(mJoviBall, getResources().getString(R.string.talkback_activate),
                getResources().getString(R.string.speech_item_long_click_text), false);
        // A simple color mode already stored in the SimpleColorManager singleton is applied at
        // once, so a newly inflated widget matches the current colors.
        ColorValueParameter colorValueParameter = SimpleColorManager.getInstance().getColorValueParameter();
        if (colorValueParameter != null && colorValueParameter.isSimpleChangeMode()) {
            onIconColorChanged(colorValueParameter.getMode(), colorValueParameter.getBackColor(),
                    colorValueParameter.getForeColor(), colorValueParameter.getMainColor(),
                    colorValueParameter.isBackColorBright(), colorValueParameter.isMonoStyle());
        }

        // A fresh inflate has no state, so a LoadState becomes the baseline that onUpdateState
        // compares against, and the load panel is shown.
        if (mCopilotWidgetState == null) {
            mCopilotWidgetState = new LoadState();
            showOrHideLoadState(true);
        }
        DetectManager.getInstance().runTimeDetectorEnd("WidgetRootViewInflate");
    }

    /**
     * These getters expose the bound panels so other code can drive them; each returns null if its
     * id wasn't found in onFinishInflate.
     */
    public OrderText getOrderDownText() {
        return mOrderDownText;
    }

    public OrderDownRootView getOrderDownRoot() {
        return mOrderDownRoot;
    }

    public DoubleOrderRoot getDoubleOrderRoot() {
        return mDoubleOrderRoot;
    }

    public VacancyLayout getAuthorizeRoot() {
        return mAuthorizeRoot;
    }


    public OrderText getOrderUpText() {
        return mOrderUpText;
    }


    public FrameLayout getSuggestRoot() {
        return mSuggestRoot;
    }

    public SuperXRootView getSuperXRoot() {
        return mSuperXRoot;
    }

    public LoadRootView getLoadRootView() {
        return mLoadRootView;
    }

    public NotInstallRootView getNotInstallRootView() {
        return mNotInstallRootView;
    }

    /**
     * Reports the flag set and cleared by codes 40 and 41; while it is true, getIconAnimator
     * applies icon changes without animation.
     */
    public boolean isLauncherSceneAnim() {
        return mIsLauncherSceneAnim;
    }

    @Override
    public void onWidgetStateChange(int code, Bundle bundle) {
        Logit.d(TAG, "onWidgetStateChange stateCode= " + code + ", mWidgetId = " + mWidgetId);
        // Every code is first forwarded to the detector; the switch then maps codes to keep-alive
        // actions, registration and the scene flag, and ignores unknown codes.
        DetectManager.getInstance().notifyWidgetStateChange(code, bundle);
        switch (code) {
            // Codes 10 and 11 trigger active states 1 and 2 for this widget id; 10 also calls
            // Logit.checkLogEnable first.
            case 10:
                Logit.checkLogEnable();
                KeepWidgetAliveManager.getInstance(mContext).triggerActiveState(1, mWidgetId);
                break;
            case 11:
                KeepWidgetAliveManager.getInstance(mContext).triggerActiveState(2, mWidgetId);
                break;
            // 91 and 92 do the attach and detach registration for the host isAttachToHiboard
            // matches, because onAttachedToWindow and onDetachedFromWindow skip it for that host.
            case 91:
                if (isAttachToHiboard()) {
                    KeepWidgetAliveManager.getInstance(mContext).addListener(this);
                    registerIconColorObserver();
                    mIsAttachToWindow = true;
                    KeepWidgetAliveManager.getInstance(mContext).
                            whenConnectedWidgetLauncherServiceDead();
                }
                break;
            case 92:
                if (isAttachToHiboard()) {
                    KeepWidgetAliveManager.getInstance(mContext).clearDataCenterUIState(mWidgetId);
                    KeepWidgetAliveManager.getInstance(mContext).removeListener(this);
                    unregisterIconColorObserver();
                    mIsAttachToWindow = false;
                }
                break;
            // For 601, 600 and 602 a null bundle is only logged; it is still passed on to the
            // keep-alive manager.
            case 601:
                if (bundle == null) {
                    Logit.e(TAG, "onWidgetStateChange: bundle is null !");
                }
                KeepWidgetAliveManager.getInstance(mContext).handleWidgetRequest(bundle);
                break;
            case 600:
                if (bundle == null) {
                    Logit.e(TAG, "onWidgetStateChange: bundle is null !");
                }
                KeepWidgetAliveManager.getInstance(mContext).notifyWidgetUpdateId(bundle);
                break;
            case 602:
                if (bundle == null) {
                    Logit.e(TAG, "onWidgetStateChange: bundle is null !");
                }
                // After click feedback, any running icon animation is cancelled, the same as for
                // code 607.
                KeepWidgetAliveManager.getInstance(getContext()).onWidgetClickFeedBack(bundle);
                tryCancelAnim();
                break;
            case 607:
                tryCancelAnim();
                break;
            // 40 and 41 set and clear mIsLauncherSceneAnim, which getIconAnimator reads to choose
            // between animating and applying changes directly.
            case 40:
                mIsLauncherSceneAnim = true;
                break;
            case 41:
                mIsLauncherSceneAnim = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onWidgetColorChange(String colorTag, Bundle bundle) {
        // Color changes are only forwarded to the detector; simple colors arrive through
        // onSimpleColorChange and the theme listener instead.
        DetectManager.getInstance().notifyWidgetColorChange(colorTag, bundle);
    }

    @Override
    public void onCommandToWidgetExtra(int commandId, Bundle bundle) {
        // Runs the interface default first, then forwards the command to the detector.
        IVivoWidgetBase.super.onCommandToWidgetExtra(commandId, bundle);
        DetectManager.getInstance().notifyCommandToWidgetExtra(commandId, bundle);
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        String deepShortcutData = "";
        // Data is produced only when the state already has a root view; the state is re-pointed at
        // this instance before asking, and an empty string is returned otherwise.
        if (mCopilotWidgetState != null && mCopilotWidgetState.mWidgetRootView != null) {
            mCopilotWidgetState.setWidgetRootView(this);
            deepShortcutData = mCopilotWidgetState.getDeepShortcutData();
        }
        Logit.d(TAG, "getWidgetDeepShortcutsData = " + deepShortcutData);
        return deepShortcutData;
    }

    @Override
    public void updateWidgetId(int widgetId) {
        Logit.d(TAG, "updateWidgetId= " + widgetId);
        // The id is stored before it is passed to the children; both order texts and the authorize
        // panel get it, each only if it was found.
        mWidgetId = widgetId;
        if (mOrderDownText != null) {
            mOrderDownText.setWidgetId(widgetId);
        }
        if (mOrderUpText != null) {
            mOrderUpText.setWidgetId(mWidgetId);
        }
        if (mAuthorizeRoot != null) {
            mAuthorizeRoot.setWidgetId(mWidgetId);
        }
    }

    /**
     * Built on every attach, then released and nulled on detach; onIconColorChanged reruns its
     * blurring when leaving simple mode.
     */
    private BlurManager mBlurManager;

    @Override
    protected void onAttachedToWindow() {
        Logit.d(TAG, "onAttachedToWindow: widgetId = " + mWidgetId);
        super.onAttachedToWindow();
        // Listener and theme observer registration happens here for every host except the one
        // isAttachToHiboard matches, which registers on code 91.
        if (!isAttachToHiboard()) {
            KeepWidgetAliveManager.getInstance(mContext).addListener(this);
            registerIconColorObserver();
            mIsAttachToWindow = true;
            KeepWidgetAliveManager.getInstance(mContext).whenConnectedWidgetLauncherServiceDead();
        }

        // The widget id joins the process manager's set on every attach; detach removes it and
        // destroys the manager once the set is empty.
        CopilotProcessManager.getInstance(mContext).fillWidgetSet(mWidgetId);
        // Detector parameters are fixed values for this package; initDetector ties the detector to
        // this view until removeDetector runs on detach.
        DetectParam param = new DetectParamBuilder()
                .setBasePackage("com.vivo.launchercopilot")
                .setBaseDetectorId(-1)
                .setVersionCode(10002170)
                .setVersionName("1.0.2.170")
                .build();
        DetectManager.getInstance().initDetector(mContext, param, this);

        // A new BlurManager is made per attach; it registers its own change listener and applies
        // real-time blurring immediately.
        mBlurManager = new BlurManager(getContext(), this);
        mBlurManager.registerChangeListener();
        mBlurManager.dealRealTimeBlurring();
    }

    /**
     * Holds the theme listener handed to ThemeIconManager; unregistering reads it back through get
     * and then drops the reference.
     */
    private WeakReference<IconColorListenerImp> mIconColorListenerWeakReference;

    /**
     * 注册图标颜色变化监听器
     */
    private void registerIconColorObserver() {
        // Any Error or Exception from the theme framework is logged and swallowed, so attaching
        // carries on.
        try {
            Logit.d(TAG, "registerIconColorObserver mThemeIconManager != null");
            mIconColorListenerWeakReference = new WeakReference<>(
                    new IconColorListenerImp());
            ThemeIconManager.getInstance().registerIconColorChangeListener(mIconColorListenerWeakReference.get());

        } catch (Error | Exception e) {
            Logit.e(TAG, "registerIconColorObserver error" + e.getMessage());
        }
    }

    /**
     * 注销图标颜色变化监听器
     */
    private void unregisterIconColorObserver() {
        Logit.d(TAG, "ThemeIconManager unregisterIconColorObserver");
        // Mirrors registration: failures, Errors included, are caught, and even the logging of
        // that failure is wrapped so nothing escapes detach.
        try {
            ThemeIconManager.getInstance().unregisterIconColorChangeListener(mIconColorListenerWeakReference.get());
            mIconColorListenerWeakReference = null;
        } catch (Error | Exception e) {
            try {
                Logit.e(TAG, "ThemeIconManager.unregisterIconColorChangeListener error" + e.getMessage());
            } catch (Error | Exception ee) {
                Logit.e(TAG, "unregisterIconColorObserver error" + ee.getMessage());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logit.d(TAG, "onDetachedFromWindow: widgetId = " + mWidgetId);
        super.onDetachedFromWindow();
        // For hosts other than the matched one, teardown mirrors onAttachedToWindow and also
        // releases the process manager when this widget was the last one in its set.
        if (!isAttachToHiboard()) {
            KeepWidgetAliveManager.getInstance(mContext).clearDataCenterUIState(mWidgetId);
            KeepWidgetAliveManager.getInstance(mContext).removeListener(this);
            unregisterIconColorObserver();
            mIsAttachToWindow = false;
            CopilotProcessManager copilotProcessManager = CopilotProcessManager.getInstance(mContext);
            copilotProcessManager.removeWidgetSet(mWidgetId);
            HashSet<Integer> widgetSet = copilotProcessManager.getWidgetSet();
            // A null set skips destroy; only a set that exists and is empty destroys the manager.
            if (widgetSet != null && widgetSet.isEmpty()) {
                CopilotProcessManager.getInstance(mContext).destroy();
            }
        }
        // Order text effects, the detector and the blur manager are released for every host, not
        // only the unmatched ones.
        if (mOrderDownText != null) {
            mOrderDownText.releaseEffects();
        }
        if (mOrderUpText != null) {
            mOrderUpText.releaseEffects();
        }
        DetectManager.getInstance().removeDetector(mContext, this);
        if (mBlurManager != null) {
            mBlurManager.release();
            mBlurManager = null;
        }
    }

    /**
     * True between registration and release, whichever path did them; while false, onUpdateState
     * keeps a load state, and the delayed recheck requests data again only once it is true.
     */
    private boolean mIsAttachToWindow = false;

    @Override
    public CopilotWidgetState getCopilotWidgetState() {
        return mCopilotWidgetState;
    }

    @RemotableViewMethod
    public void onUpdateState(Bundle bundle) {
        if (bundle == null) {
            Logit.w(TAG, "onUpdateState: bundle is null");
            return;
        }
        try {
            // The bundle's class loader is set to this class's loader so the custom
            // CopilotWidgetState parcel under copilot_state can be unparcelled here.
            ClassLoader classLoader = getClass().getClassLoader();
            Logit.w(TAG, "classLoader = " + classLoader + "; is po = " + getClass().isPrimitive());
            bundle.setClassLoader(classLoader);
            CopilotWidgetState copilotWidgetState = (CopilotWidgetState) bundle.getParcelable("copilot_state");
            // Stays false without a current state; that branch never reads it.
            boolean isSameState = false;
            if (mCopilotWidgetState != null) {
                isSameState = mCopilotWidgetState.isSameState(copilotWidgetState);
            }
            Logit.d(TAG, "old copilotWidgetState= " + mCopilotWidgetState
                    + "; new copilotWidgetState= " + copilotWidgetState);
            Logit.d(TAG, "isSameState= " + isSameState);
            // With a current state, a null or equal incoming state only gets this root attached.
            // It still replaces the current state at the end, so a null parcel leaves no state.
            if (mCopilotWidgetState != null) {
                if (copilotWidgetState == null || isSameState) {
                    if (copilotWidgetState != null) {
                        copilotWidgetState.setWidgetRootView(this);
                    }
                } else {
                    // An incoming LoadState of type ABNOMAL_TO_LOAD is accepted only while the
                    // current state is an AbnormalState. A DoubleOrderState of type
                    // DOUBLE_ORDER_AFTER_LOAD is accepted only while the current state is a
                    // LoadState. Otherwise the update is dropped and the current state kept.
                    if (copilotWidgetState instanceof LoadState
                            && ((LoadState) copilotWidgetState).getLoadStateType() == LoadState.ABNOMAL_TO_LOAD
                            && !(mCopilotWidgetState instanceof AbnormalState)) {
                        Logit.d(TAG, "ABNORMAL_STATE_CODE is not able to update");
                        return;
                    } else if (copilotWidgetState instanceof DoubleOrderState
                            && ((DoubleOrderState) copilotWidgetState).getDoubleOrderType() == DoubleOrderState.DOUBLE_ORDER_AFTER_LOAD
                            && !(mCopilotWidgetState instanceof LoadState)) {
                        Logit.d(TAG, "The Load State has been changed");
                        return;
                    } else if (mCopilotWidgetState instanceof LoadState && !mIsAttachToWindow &&
                            !(copilotWidgetState instanceof AbnormalState) &&
                            !(copilotWidgetState instanceof NotInstallCopilotClientState)) {
                        // 未attach到window时保持加载态，延时后若仍为加载态则重新请求数据以更新状态。
                        Logit.i(TAG, "is not attach to window, show load!");
                        // Example: current LoadState, not attached, incoming SuggestState. Nothing
                        // changes now; after 1000 ms, if attached and still loading,
                        // requestAgainForSafety asks the host for data again. AbnormalState and
                        // NotInstallCopilotClientState bypass this and are applied at once. The
                        // runnable is built once and reused.
                        if (mRunnableForSafety == null) {
                            mRunnableForSafety = new Runnable() {
                                @Override
                                public void run() {
                                    if (mIsAttachToWindow && mCopilotWidgetState instanceof LoadState) {
                                        requestAgainForSafety();
                                    } else {
                                        Logit.d(TAG, "not need to refresh, mIsAttachToWindow= "
                                                + mIsAttachToWindow + "; mCopilotWidgetState= "
                                                + mCopilotWidgetState);
                                    }
                                }
                            };
                        }
                        // The check is posted to the main looper 1000 ms later; the return leaves
                        // mCopilotWidgetState unchanged.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.removeCallbacks(mRunnableForSafety);
                        handler.postDelayed(mRunnableForSafety, 1000);
                        return;
                    }
                    // The outgoing state performs the transition. Both it and the incoming state
                    // are pointed at this root, and the incoming state becomes current below.
                    mCopilotWidgetState.setWidgetRootView(this);
                    mCopilotWidgetState.handleStateChange(copilotWidgetState);
                    copilotWidgetState.setWidgetRootView(this);
                }
            } else if (copilotWidgetState != null) {
                // With no current state, a fresh base CopilotWidgetState acts as the outgoing
                // side, so the same handleStateChange path runs.
                CopilotWidgetState oldCopilotWidgetState = new CopilotWidgetState();
                oldCopilotWidgetState.setWidgetRootView(this);
                oldCopilotWidgetState.handleStateChange(copilotWidgetState);
            }
            mCopilotWidgetState = copilotWidgetState;
        } catch (Exception e) {
            // An exception, such as a failed unparcel or cast, is logged; the assignment above is
            // skipped, so the current state stays as it was.
            Logit.e(TAG, "onUpdateState: e", e);
        }
    }

    /**
     * Delayed task for the not-attached load case; created lazily on the first deferral and reused
     * afterwards.
     */
    public Runnable mRunnableForSafety = null;

    /**
     * 将 responseId 通过 bundle 传给 host。
     */
    @RemotableViewMethod
    public void onAieResponseDataReady(Bundle bundle) {
        if (bundle == null) {
            Logit.w(TAG, "onAieResponseDataReady: bundle is null");
            return;
        }
        // The enclosing AppWidgetHostView is located through CopilotUtils; without one, nothing is
        // sent.
        AppWidgetHostView appWidgetHostView = CopilotUtils.getLauncherAppWidgetHostView(this);
        if (appWidgetHostView == null) {
            Logit.w(TAG, "onAieResponseDataReady: launcherAppWidgetHostView is null");
            return;
        }
        // Only response_id_to_host is copied into a new bundle and sent as command 605. A failed
        // invoke, including one on an unresolved method, is just logged.
        Method method = getOnCommandToLauncherExtra(appWidgetHostView);
        String responseId = bundle.getString("response_id_to_host");
        Bundle responseBundle = new Bundle();
        responseBundle.putString("response_id_to_host", responseId);
        try {
            Logit.d("copilotUpdateIcon", "step 2 onAieResponseDataReady ," +
                    "widgetId: " + mWidgetId + " ,responseId: " + responseId);
            method.invoke(appWidgetHostView, 605, responseBundle);
        } catch (Exception e) {
            Logit.d(TAG, e.getMessage());
        }
    }

    /**
     * Cancels the animator set held by the current state, if any. Once the set is running,
     * Animator cancel also delivers onAnimationEnd, so the set's end listener from getIconAnimator
     * still reports the uuid and checks icons.
     */
    public void tryCancelAnim() {
        if (mCopilotWidgetState != null && mCopilotWidgetState.getAnimatorSet() != null) {
            Logit.d("copilotUpdateIcon", "really cancel anim: " + mWidgetId);
            mCopilotWidgetState.getAnimatorSet().cancel();
        } else {
            Logit.d("copilotUpdateIcon", "just try cancel anim: " + mWidgetId);
        }
    }

    /**
     * excute update icon action
     */
    public void onIconUpdate(String responseIdFromDB, ArrayList<String> iconList) {
        // Sends command 606 to the host view; the bundle carries only the response id, under
        // icon_update_id_to_host.
        AppWidgetHostView appWidgetHostView = CopilotUtils.getLauncherAppWidgetHostView(this);
        if (appWidgetHostView == null) {
            Logit.w(TAG, "onIconUpdate: launcherAppWidgetHostView is null");
            return;
        }
        Method method = getOnCommandToLauncherExtra(appWidgetHostView);
        Bundle bundle = new Bundle();
        bundle.putString("icon_update_id_to_host", responseIdFromDB);
        try {
            Logit.d("copilotUpdateIcon", "step 6 onIconUpdate ," +
                    "widgetId: " + mWidgetId + " ,responseId: " + responseIdFromDB);
            method.invoke(appWidgetHostView, 606, bundle);
        } catch (Exception e) {
            Logit.d(TAG, e.getMessage());
        }
    }

    /**
     * Asks the host, through command 609 with an empty bundle, to deliver data again; the delayed
     * check in onUpdateState calls it when the widget is attached but still loading.
     */
    public void requestAgainForSafety() {
        AppWidgetHostView appWidgetHostView = CopilotUtils.getLauncherAppWidgetHostView(this);
        if (appWidgetHostView == null) {
            Logit.w(TAG, "requestAgainForSafety: launcherAppWidgetHostView is null");
            return;
        }
        Method method = getOnCommandToLauncherExtra(appWidgetHostView);
        Bundle bundle = new Bundle();
        try {
            Logit.d(TAG, "requestAgainForSafety, widgetId: " + mWidgetId);
            method.invoke(appWidgetHostView, 609, bundle);
        } catch (Exception e) {
            Logit.d(TAG, e.getMessage());
        }
    }

    private static final int SIMPLE_MODE_BACK_COLOR_ALPHA = 240;

    /**
     * Adds start 130 ms in and deletes at once, each running 240 ms. Old icons fade over 0–240 ms
     * while new ones fade in over 130–370 ms, overlapping from 130 to 240 ms.
     */
    private static final int SIMPLE_ANIM_SHOW_DELAY = 130;
    private static final int SIMPLE_ANIM_HIDE_DELAY = 0;
    private static final int SHOW_OR_HIDE_ANIM_DURATION = 240;
    /**
     * Cubic curve with control points (0.25, 0.1) and (0.25, 1.0), shared by the add and delete
     * animators.
     */
    private static final PathInterpolator SHOW_OR_HIDE_ANIM_INTERPOLATOR =
            new PathInterpolator(0.25f,
                    0.1f, 0.25f,
                    1.0f);
    /**
     * Written by onWidgetStateChange codes 40 and 41 and read in getIconAnimator; volatile makes
     * each write visible to reads on other threads.
     */
    private volatile boolean mIsLauncherSceneAnim = false;

    public void showOrHideSuperX(boolean isShown,
                                 CopilotWidgetState copilotWidgetState) {
        Logit.d(TAG, "showOrHideSuperX= " + isShown);

        // Showing the scene panel also hides mSuggestRoot and pushes the state's scene data into
        // the panel; hiding touches only this panel.
        if (isShown) {
            mSuperXRoot.setVisibility(View.VISIBLE);
            mSuperXRoot.setAlpha(1f);
            mSuggestRoot.setVisibility(View.GONE);
            mSuperXRoot.updateSceneData(copilotWidgetState);
        } else {
            mSuperXRoot.setVisibility(View.GONE);
        }
    }

    public void showOrHideSuggest(boolean isShown) {
        Logit.d(TAG, "showOrHideSuggest= " + isShown);
        // Showing restores full alpha on the suggest container and mOrderDownRoot and hides the
        // SuperX panel; hiding touches only mSuggestRoot.
        if (isShown) {
            mSuggestRoot.setVisibility(View.VISIBLE);
            mSuggestRoot.setAlpha(1f);

            mOrderDownRoot.setVisibility(View.VISIBLE);
            mOrderDownRoot.setAlpha(1f);
            mSuperXRoot.setVisibility(View.GONE);
        } else {
            mSuggestRoot.setVisibility(View.GONE);
        }
    }

    public void showOrHideAuthorize(boolean isShown, CopilotWidgetState copilotWidgetState) {
        Logit.d(TAG, "showOrHideAuthorize= " + isShown);
        if (mAuthorizeRoot == null) {
            Logit.e(TAG, "mAuthorizeRoot == null!");
            return;
        }
        // The authorize panel and mOrderDownRoot are toggled as a pair: one is VISIBLE exactly
        // when the other is GONE.
        if (isShown) {
            mAuthorizeRoot.setVisibility(View.VISIBLE);
            mAuthorizeRoot.setAlpha(1f);
            mOrderDownRoot.setVisibility(View.GONE);
        } else {
            mAuthorizeRoot.setVisibility(View.GONE);
            mOrderDownRoot.setVisibility(View.VISIBLE);
        }
        // Scene data is pushed only for an AbnormalState, whether the panel is being shown or
        // hidden.
        if (copilotWidgetState instanceof AbnormalState) {
            AbnormalState abnormalState = (AbnormalState) copilotWidgetState;
            mAuthorizeRoot.updateAuthorizeScenes(abnormalState.getAbnormalState(), abnormalState);
        }
    }

    /**
     * Like the load and not-install toggles below, a missing panel is logged and skipped, and
     * showing also resets alpha to 1.
     */
    public void showOrHideDoubleOrder(boolean isShown) {
        Logit.d(TAG, "showOrHideDoubleOrder= " + isShown);
        if (mDoubleOrderRoot == null) {
            Logit.e(TAG, "mDoubleOrderRoot == null!");
            return;
        }
        if (isShown) {
            mDoubleOrderRoot.setVisibility(View.VISIBLE);
            mDoubleOrderRoot.setAlpha(1f);
        } else {
            mDoubleOrderRoot.setVisibility(View.GONE);
        }
    }

    public void showOrHideLoadState(boolean isShown) {
        Logit.d(TAG, "showOrHideLoadState= " + isShown);
        if (mLoadRootView == null) {
            Logit.e(TAG, "mLoadRootView == null!");
            return;
        }
        if (isShown) {
            mLoadRootView.setVisibility(View.VISIBLE);
            mLoadRootView.setAlpha(1f);
        } else {
            mLoadRootView.setVisibility(View.GONE);
        }
    }

    public void showOrHideNotInstallState(boolean isShown) {
        Logit.d(TAG, "showOrHideNotInstallState= " + isShown);
        if (mNotInstallRootView == null) {
            Logit.e(TAG, "mNotInstallRootView == null!");
            return;
        }
        if (isShown) {
            mNotInstallRootView.setVisibility(View.VISIBLE);
            mNotInstallRootView.setAlpha(1f);
        } else {
            mNotInstallRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Depth-first walk collecting ISimpleModeColorChange views. The starting view counts only if
     * it is a ViewGroup, and leaf children are picked up by their parent's loop. Example: an
     * implementing root with one implementing leaf yields the root, then the leaf.
     */
    private ArrayList<ISimpleModeColorChange>
    getAllISimpleModeColorChange(View view) {
        ArrayList<ISimpleModeColorChange> objects = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (view instanceof ISimpleModeColorChange) {
                objects.add((ISimpleModeColorChange) view);
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ISimpleModeColorChange) {
                    objects.add((ISimpleModeColorChange) childView);
                }
                objects.addAll(getAllISimpleModeColorChange(childView));
            }
        }
        return objects;
    }

    @RemotableViewMethod
    public void onSimpleColorChange(Bundle bundle) {
        if (bundle == null) {
            Logit.e(TAG, "onSimpleColorChanged: bundle == null");
            return;
        }
        // The parcel under simple_color_change is stored in SimpleColorManager, where later
        // inflates read it, then dispatched to every collected view, this root included because it
        // implements the interface.
        bundle.setClassLoader(getClass().getClassLoader());
        ColorValueParameter simpleColorChange =
                (ColorValueParameter) bundle.getParcelable("simple_color_change");
        Logit.d(TAG, "onSimpleColorChanged: " + simpleColorChange);
        SimpleColorManager.getInstance().setColorValueParameter(simpleColorChange);
        ArrayList<ISimpleModeColorChange>
                copilotWidgetStateIISimpleModeColorChanges =
                getAllISimpleModeColorChange(this);
        for (ISimpleModeColorChange iSimpleModeColorChange :
                copilotWidgetStateIISimpleModeColorChanges) {
            if (iSimpleModeColorChange != null) {
                iSimpleModeColorChange.onIconColorChanged(simpleColorChange.getMode(),
                        simpleColorChange.getBackColor(),
                        simpleColorChange.getForeColor(),
                        simpleColorChange.getMainColor(),
                        simpleColorChange.isBackColorBright(),
                        simpleColorChange.isMonoStyle());
            }
        }
    }

    /**
     * Theme framework callback; each change is reposted to the main looper before any view is
     * touched, then handled like a host color bundle.
     */
    private class IconColorListenerImp extends IconColorListener {
        public IconColorListenerImp() {
        }

        public void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor,
                                       boolean isBackColorBright, boolean isMonoStyle) {
            Logit.d(TAG, "onIconColorChanged mode:" + mode + ", backColor:" + Integer.toHexString(backColor)
                    + ", foreColor:" + Integer.toHexString(foreColor) + ", mainColor:" + Integer.toHexString(mainColor)
                    + ", isBackColorBright:" + isBackColorBright + ", isMonoStyle:" + isMonoStyle);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ColorValueParameter colorValueParameter = new ColorValueParameter(
                            mode, backColor, foreColor, mainColor,
                            isBackColorBright, isMonoStyle);
                    updateWidgetSimpleColorChange(colorValueParameter);
                }
            });
        }
    }

    /**
     * 保存简约模式颜色参数，并分发给所有实现了ISimpleModeColorChange的视图。
     */
    public void updateWidgetSimpleColorChange(
            ColorValueParameter colorValueParameter) {
        // Stores the parameter before dispatch, so a widget inflated later applies it in
        // onFinishInflate.
        SimpleColorManager.getInstance().setColorValueParameter(colorValueParameter);
        ArrayList<ISimpleModeColorChange> iSimpleModeColorChanges =
                getAllISimpleModeColorChange(this);
        for (ISimpleModeColorChange iSimpleModeColorChange : iSimpleModeColorChanges) {
            if (iSimpleModeColorChange != null) {
                iSimpleModeColorChange.onIconColorChanged(colorValueParameter.getMode(),
                        colorValueParameter.getBackColor(),
                        colorValueParameter.getForeColor(),
                        colorValueParameter.getMainColor(),
                        colorValueParameter.isBackColorBright(),
                        colorValueParameter.isMonoStyle());
            }
        }
    }

    @Override
    public void onIconColorChanged(int mode, int backColor, int foreColor,
                                   int mainColor, boolean isBackColorBright,
                                   boolean isMonoStyle) {
        Logit.d(TAG, "onIconColorChanged, simpleMode= " + mode);
        // Modes 1 and 2 switch to simple colors; any other mode clears the tint, reruns real-time
        // blurring and restores the default ball drawable.
        if (mode == 1 || mode == 2) {
            if (mWidgetRootView != null) {
                mWidgetRootView.setBackgroundResource(R.drawable.widget_background);
                // 前景色占6%，背景色占94%混合
                int blendedColor =
                        Color.argb(
                                (int) (Color.alpha(foreColor) * 0.06f + Color.alpha(backColor) * 0.94f),
                                (int) (Color.red(foreColor) * 0.06f + Color.red(backColor) * 0.94f),
                                (int) (Color.green(foreColor) * 0.06f + Color.green(backColor) * 0.94f),
                                (int) (Color.blue(foreColor) * 0.06f + Color.blue(backColor) * 0.94f));
                // Example: opaque white fore and opaque black back give alpha 255 and each color
                // channel 255 × 0.06 = 15.3, truncated to 15.
                mWidgetRootView.setBackgroundTintList(ColorStateList.valueOf(blendedColor));
            }
            if (mJoviBall != null) {
                // The ball's vector drawable is recolored from the main, fore and back colors, not
                // tinted as a whole.
                VectorDrawable vectorDrawable = ChangeSVGColor.
                        fillSVGColor(mContext, R.drawable.simple_jovi_ball,
                                mainColor, foreColor, backColor);
                mJoviBall.setBackground(vectorDrawable);
            }
        } else {
            if (mWidgetRootView != null) {
                mWidgetRootView.setBackgroundTintList(null);
                if (mBlurManager != null) {
                    mBlurManager.dealRealTimeBlurring();
                }
            }
            if (mJoviBall != null) {
                mJoviBall.setBackgroundResource(R.drawable.jovi_ball_big);
            }
        }
    }


    public Animator getIconAnimator(CopilotWidgetState copilotWidgetState, boolean isAnim) {
        // Add, delete and recommend tag lists come from the state; its info's uuid, or an empty
        // string, is later reported through onIconUpdate.
        ArrayList<String> addsAppWidget = copilotWidgetState.getAddList();
        ArrayList<String> deletesAppWidget = copilotWidgetState.getDeleteList();
        ArrayList<String> recommendsAppWidget = copilotWidgetState.getRecommendList();//是计划要更新的icon清单

        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> iconZoomAnimators = new ArrayList<>();
        ArrayList<View> addedViews = new ArrayList<>();// 实际移到mSuggestRoot上的新view
        ArrayList<View> deletedViews = new ArrayList<>();// 实际找到的待删除view
        String uuid = "";
        if (copilotWidgetState.getLauncherCopilotInfo() != null) {
            uuid = copilotWidgetState.getLauncherCopilotInfo().getUuid();
        }

        // 把mNewIconRoot上对应的添加的View放到mSuggestRoot上
        for (String addTag : addsAppWidget) {
            // Each added tag needs a view in mNewIconRoot; that view is moved, with its existing
            // FrameLayout params, into mSuggestRoot and starts invisible. Missing views or params
            // are logged and skipped.
            View addView = mNewIconRoot.findViewWithTag(addTag);
            Logit.d(TAG, " addTag= " + addTag + "; view= " + addView
                    + "; mNewIconRoot= " + mNewIconRoot.hashCode());
            if (addView != null) {
                if (addView.getLayoutParams() != null) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) addView.getLayoutParams();
                    mNewIconRoot.removeView(addView);
                    mSuggestRoot.addView(addView, layoutParams);
                    addedViews.add(addView);
                    addView.setAlpha(0);// 添加的时候先看不见
                } else {
                    Logit.w(TAG, "widgetId = " + mWidgetId + "view.getLayoutParams() == null, not add: " + addTag);
                }
            } else {
                Logit.e(TAG, "widgetId = " + mWidgetId + " not find view for " + addTag);
            }
        }

        // A SuggestState that moved no icon returns null before any deletion, so the current icons
        // stay.
        if (copilotWidgetState instanceof SuggestState && addedViews.isEmpty()) {
            Logit.e(TAG, "widgetId = " + mWidgetId + ", mSuggestRoot not add !");
            return null;
        }
        //添加耗时检测
        DetectManager.getInstance().viewDrawDetect("addSuggestRootView;", this, true, null);

        // 找到计划要删除的view并存储起来，之后再进行移除。
        for (String delete : deletesAppWidget) {
            // Views to delete are only collected here; they are removed after their fade in the
            // animated path, or right away below.
            View deletedView = mSuggestRoot.findViewWithTag(delete);
            Logit.d(TAG, " delete= " + delete + "; view= " + deletedView
                    + "; mSuggestRoot= " + mSuggestRoot.hashCode());
            if (deletedView != null) {
                deletedViews.add(deletedView);
            } else {
                Logit.e(TAG, "widgetId = " + mWidgetId + " not find delete view for " + delete);
            }
        }

        // Animation happens only when requested and no launcher scene animation is active. The set
        // is returned unstarted; its end listener reports the uuid and prunes icons.
        if (isAnim && !mIsLauncherSceneAnim) {
            ValueAnimator addAnimator = generateAddOrDeleteAnim(addedViews, true);
            iconZoomAnimators.add(addAnimator);
            ValueAnimator deleteAnimator = generateAddOrDeleteAnim(deletedViews, false);
            iconZoomAnimators.add(deleteAnimator);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables.
            String finalUuid = uuid;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logit.d("copilotUpdateIcon", "updateIcon anim finish " + recommendsAppWidget);
                    if (recommendsAppWidget != null) {
                        onIconUpdate(finalUuid, recommendsAppWidget);
                        checkIcons(recommendsAppWidget);
                    }
                }
            });
            animatorSet.playTogether(iconZoomAnimators);
            return animatorSet;
        }
        // 直接设置真实的属性
        for (View addedView : addedViews) {
            // Without animation, added views jump to full alpha and scale and deleted views are
            // removed now. Null is returned after the same report and check.
            addedView.setAlpha(1f);
            addedView.setScaleX(1f);
            addedView.setScaleY(1f);
        }

        for (View deletedView : deletedViews) {
            Logit.d(TAG, "deletedViews = " + deletedView);
            mSuggestRoot.removeView(deletedView);
        }
        DetectManager.getInstance().viewDrawDetect("removeSuggestRootView;", this, true, null);
        Logit.d("copilotUpdateIcon", "updateIcon no anim finish");
        if (recommendsAppWidget != null) {
            onIconUpdate(uuid, recommendsAppWidget);
            checkIcons(recommendsAppWidget);
        }
        return null;
    }

    /**
     * Builds one 0-to-1 animator for a group of views: add fades and scales from 0 to 1, delete
     * from 1 to 0. Example: delete at fraction 0.25 gives 1 + 0.25 × (0 − 1) = 0.75 for alpha and
     * both scales.
     */
    private ValueAnimator generateAddOrDeleteAnim(ArrayList<View> animViews, boolean add) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        float startAlphaAndScale = add ? 0 : 1;
        float endAlphaAndScale = add ? 1 : 0;
        anim.setDuration(SHOW_OR_HIDE_ANIM_DURATION);
        anim.setInterpolator(SHOW_OR_HIDE_ANIM_INTERPOLATOR);
        anim.setStartDelay(add ? SIMPLE_ANIM_SHOW_DELAY : SIMPLE_ANIM_HIDE_DELAY);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction already has the path interpolator applied, so interpolate
                // only maps it onto the start and end values.
                float fraction = animation.getAnimatedFraction();
                float alphaAndScale = interpolate(startAlphaAndScale, endAlphaAndScale, fraction);
                float scale = interpolate(startAlphaAndScale, endAlphaAndScale, fraction);
                for (View view : animViews) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setAlpha(alphaAndScale);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                TraceUtils.traceBegin("mUpAnimator_Start");
                DetectManager.getInstance().frameDetectBegin("App_AddOrDelete_Animator", true);
                // Each view gets a hardware layer for the run and is set to the start values when
                // the animator starts.
                for (View view : animViews) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    view.setScaleX(startAlphaAndScale);
                    view.setScaleY(startAlphaAndScale);
                    view.setAlpha(startAlphaAndScale);
                }
                TraceUtils.traceEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TraceUtils.traceBegin("mUpAnimator_End");
                // At the end, views take their final values, deleted ones are removed from
                // mSuggestRoot, and the layer is dropped. Clearing the listeners then releases
                // their captured reference to the view list.
                for (View view : animViews) {
                    view.setAlpha(endAlphaAndScale);
                    view.setScaleX(endAlphaAndScale);
                    view.setScaleY(endAlphaAndScale);
                    if (!add) {
                        Logit.d(TAG, "deletedViews = " + view);
                        mSuggestRoot.removeView(view);
                    }
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                anim.removeAllUpdateListeners();
                anim.removeAllListeners();
                DetectManager.getInstance().frameDetectEnd("App_AddOrDelete_Animator");
                TraceUtils.traceEnd();
            }
        });
        return anim;
    }

    /**
     * 检查icon都成功渲染或被移出了
     */
    private void checkIcons(ArrayList<String> recommendList) {
        // Afterwards mSuggestRoot should hold exactly the recommended tags. Children with a listed
        // string tag are kept; the others are removed, but only when the list is non-empty and the
        // kept count equals its size. Example: list [a, b] with children a, b, c removes c; with
        // children a, c, nothing is removed and b is logged as failed.
        if (mSuggestRoot == null) {
            Logit.w(TAG, "checkIcons mSuggestRoot is null so return");
            return;
        }
        // 所有剩余需要添加的icon
        List<String> addFailTags = new ArrayList<>(recommendList);
        // 成功添加的icon
        List<View> retainViews = new ArrayList<>();
        // 需要移除的icon
        List<View> removeViews = new ArrayList<>();
        for (int i = 0, childCount = mSuggestRoot.getChildCount(); i < childCount; i++) {
            View child = mSuggestRoot.getChildAt(i);
            if (child != null && child.getTag() instanceof String && recommendList.contains((String) child.getTag())) {
                addFailTags.remove((String) child.getTag());// 删除所有已经成功添加好的tag
                retainViews.add(child);
            } else {
                removeViews.add(child);
            }
        }

        Logit.d(TAG, "retainView size = " + retainViews.size() + "; remove view size= " + removeViews.size());
        if (recommendList.size() != 0 && recommendList.size() == retainViews.size()) {
            for (View child : removeViews) {
                if (child != null) {
                    Logit.d(TAG, "remove child= " + child.getTag());
                }
                mSuggestRoot.removeView(child);
            }
            //添加耗时检测
            DetectManager.getInstance().viewDrawDetect("removeSuggestRootView;", this, true, null);
        }
        for (String failTag : addFailTags) {
            Logit.e("copilotUpdateIcon", "checkIcons find add failed icon " + failTag);
        }
    }

    /**
     * Looks the method up by reflection, with an int and Bundle signature, on the class of the
     * first host view given, and caches it. A failed lookup is logged, returns null and is retried
     * on the next call.
     */
    public Method getOnCommandToLauncherExtra(AppWidgetHostView launcherAppWidgetHostView) {
        if (mOnCommandToLauncherExtra == null) {
            try {
                mOnCommandToLauncherExtra = CopilotUtils.reflectMethod(launcherAppWidgetHostView.getClass(),
                        "onCommandToLauncherExtra", int.class, Bundle.class);
            } catch (Exception e) {
                Logit.e(TAG, "getOnCommandToLauncherExtra", e);
            }
        }
        return mOnCommandToLauncherExtra;
    }


    /**
     * Walks up the parents to the nearest AppWidgetHostView and compares its context's package
     * with a fixed package name; with no host view in the chain, returns false.
     */
    private boolean isAttachToHiboard() {
        boolean isAttachToHiboard = false;
        Logit.d(TAG, "isAttachToHiboard: ");
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof AppWidgetHostView) {
                String widgetAttach = ((AppWidgetHostView) p).getContext().getPackageName();
                Logit.d(TAG, "widget attach to " + widgetAttach);
                isAttachToHiboard = TextUtils.equals(widgetAttach, "com.vivo.hiboard");
                break;
            }
        }
        return isAttachToHiboard;
    }

    /**
     * Static, so shared by all instances: the last radius entity received and the inner corner
     * derived from it.
     */
    public static RadiusChangedEntity sRadiusChangedData;
    public static double sCornerValue;
    /**
     * Size fractions and constraint biases used only by updateOrderRadius to estimate the bottom
     * and side gaps around the inner area.
     */
    public static final float SCALE_INTERNAL_CONSTRAINT_VERTICAL_BIAS = 0.84f;
    public static final float SCALE_INTERNAL_CONSTRAINT_HORIZONTAL_BIAS = 0.5f;
    public static final float SCALE_INTERNAL_WIDTH_CONTROLS = 0.81f;
    public static final float SCALE_INTERNAL_HEIGHT_CONTROLS = 0.375f;

    @RemotableViewMethod
    public void updateCopilotRadius(Bundle bundle) {
        if (bundle == null) {
            Logit.e(TAG, "updateCopilotRadius: bundle == null");
            return;
        }
        // The entity arrives as a Serializable under update_copilot_radius. It is saved statically
        // even without a root view, but the corner is computed only from mWidgetRootView's current
        // size.
        RadiusChangedEntity radiusChangedData = (RadiusChangedEntity) bundle.getSerializable("update_copilot_radius");
        if (radiusChangedData == null) {
            Logit.e(TAG, "updateCopilotRadius: radiusChangedData == null");
        } else {
            sRadiusChangedData = radiusChangedData;
            if (mWidgetRootView != null) {
                updateOrderRadius(radiusChangedData, mWidgetRootView.getHeight(),
                        mWidgetRootView.getWidth());
            } else {
                Logit.d(TAG, "updateCopilotRadius: mWidgetRootView == null");
            }
        }
    }

    private void updateOrderRadius(RadiusChangedEntity radiusChangedData, float height, float width) {
        if (radiusChangedData == null) {
            Logit.e(TAG, "updateOrderRadius: radiusChangedData == null");
            return;
        }
        // Before layout, width or height is 0, so nothing is computed and sCornerValue keeps its
        // previous value.
        if (height == 0 || width == 0) {
            Logit.d(TAG, "view is no finish inflate");
            return;
        }
        // 取底部与左侧边距中较小者，外圆角减去该边距即为内部圆角。
        float defaultCorner = (1 - SCALE_INTERNAL_HEIGHT_CONTROLS) * height
                * (1 - SCALE_INTERNAL_CONSTRAINT_VERTICAL_BIAS);
        float defaultCorner_1 = (1 - SCALE_INTERNAL_WIDTH_CONTROLS) * width
                * SCALE_INTERNAL_CONSTRAINT_HORIZONTAL_BIAS;
        // Example: height 400 and width 800 give a bottom gap of 0.625 × 400 × 0.16 ≈ 40 and a
        // side gap of 0.19 × 800 × 0.5 = 76. The smaller, 40, is taken, so an outer corner of 60
        // yields 20.
        float cornerValue = defaultCorner > defaultCorner_1 ? defaultCorner_1 : defaultCorner;
        // The absolute value keeps the result non-negative when the gap is larger than the outer
        // corner.
        sCornerValue = Math.abs(radiusChangedData.getOutterCornerValue() - cornerValue);
        Logit.d(TAG, "updateOrderRadius: margins = " + cornerValue + ", sOutterCornerValue = " + sCornerValue +
                ", OutterCorner = " + radiusChangedData.getOutterCornerValue() +
                ", width = " + width + ", height = " + height +
                ", marginsBottom = " + defaultCorner + ", marginsLeft = " + defaultCorner_1);

        // The same inner radius goes to both order texts, each only if it was found.
        if (mOrderDownText != null) {
            mOrderDownText.updateCopilotRadius((float) sCornerValue);
        }
        if (mOrderUpText != null) {
            mOrderUpText.updateCopilotRadius((float) sCornerValue);
        }
    }

    @Override
    public Bundle getWidgetExtraData(int commandId, Bundle bundle) {
        Logit.d(TAG,"getWidgetExtraData i " + commandId + " bundle " + bundle);
        // Takes a screenshot of this view and returns it, clipped to a rounded shape, in the
        // caller's bundle under widgetBitmap.
        Bitmap widgetBt = WidgetUtils.takeScreenShot(mContext, WidgetRootView.this, true);
        Bitmap bitmap = null;
        try {
            int width = widgetBt.getWidth();
            int height = widgetBt.getHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            //计算圆角
            float radius = VivoLiveBlurUtils.getRadiusFloat();
            // The rounded path is drawn first as the destination; SRC_IN then keeps screenshot
            // pixels only where the path was painted, cutting the corners at the live blur radius.
            Path path = G2CornerUtil.getG2RoundConerPath(width, height, radius);
            canvas.drawPath(path, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(widgetBt, 0, 0, paint);
        } catch (Exception e) {
            Logit.e(TAG,"getWidgetExtraData  getG2RoundConerPath error = ",e);
        } finally {
            // The screenshot is recycled here whether or not the copy succeeded; only the new
            // bitmap leaves this method.
            if (widgetBt != null && !widgetBt.isRecycled()) {
                widgetBt.recycle();
            }
        }
        Logit.d(TAG, "getWidgetExtraData  bitmap = " + bitmap);
        // Returns null when no target bitmap was created; otherwise fills and returns the caller's
        // bundle.
        if (bitmap != null) {
            bundle.putParcelable("widgetBitmap", bitmap);
            return bundle;
        }
        return null;
    }

    /**
     * Linear interpolation: start plus fraction of the distance to end; 0 to 1 at fraction 0.4
     * gives 0.4.
     */
    private float interpolate(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
