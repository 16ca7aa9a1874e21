/*
 * Builds and drives the views of a custom alert dialog. AlertParams gathers builder settings, and
 * apply() copies them into a VController through its setters; it also creates the list view and
 * its adapter. installContent() then sets the layout, and setupView() fills the custom content,
 * message, buttons and title, adjusts spacing by which panels are left visible, wires the scroll
 * views for domestic or overseas style, and binds the adapter. A button click sends the stored
 * Message to ButtonHandler and then posts a dismiss message to the same handler. Setters must run
 * before installContent() to shape the layout; onDestroy() drops the wrapped click listeners.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.button.VButton;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 说明：弹框控制类，各个view的内容设置及view的状态变更处理
 *
 */
class VController {

    /**
     * Log tag shared by every VLogUtils call here, including the static nested ButtonHandler and
     * HookListener.
     */
    private static final String TAG = "VDialog/VController";

    /**
     * Context wrapped by ResMapManager.byRomVer; all styled attributes, resources, string lookups
     * and inflation in the controller go through it rather than the context passed in.
     */
    private final Context mContext;
    /**
     * Layout resource read from the android:layout attribute of the VDialog styleable;
     * installContent() hands it to setContentView, and it is 0 when the style gives none.
     */
    private final int mAlertDialogLayout;
    /**
     * Pixel size used as both the width and the height of each button icon's bounds in
     * setupButtons().
     */
    private final int mButtonIconDimen;
    // 是否显示标题区
    private final boolean mShowTitle;
    /**
     * Fixed 4dp amount taken off the divider container height when neither scroll area can scroll
     * (domestic list dialogs only).
     */
    private int mDividerMarginTop;
    /**
     * Height given to the scroll_content_stub container while either area scrolls; otherwise the
     * height is this minus mDividerMarginTop, floored at 0. For example, 30px and 12px give 18px,
     * and 8px and 12px give 0.
     */
    private int mDividerContainerViewHeight;

    /**
     * Package-visible so AlertParams' list click listeners can pass the dialog to callbacks and
     * dismiss it.
     */
    final Dialog mDialog;
    /**
     * Window whose feature, dim, gravity and animation are set in the constructor; after
     * installContent() every view lookup starts from it.
     */
    private final Window mWindow;

    private CharSequence mTitle;
    private CharSequence mSubTitle;
    private CharSequence mMessage;
    /**
     * Assigned by AlertParams.createListView* before installContent(); when it is non-null,
     * setupCustomContent() zeroes the custom panel's weight and setupContent() puts the list in
     * place of a missing message.
     */
    ListView mListView;
    /**
     * Custom view object; setView(View) and setView(int) keep this and mViewLayoutResId exclusive,
     * so setupCustomContent() uses at most one of them.
     */
    private View mView;
    private int mViewLayoutResId; // 自定义view通过layoutid初始化的控件id
    private int mViewSpacingLeft; // 自定义view设置了外边距之后的左边距

    private int mViewSpacingTop; // 自定义view设置了外边距之后的上边距
    private int mViewSpacingRight; // 自定义view设置了外边距之后的右边距
    private int mViewSpacingBottom; // 自定义view设置了外边距之后的下边距
    /**
     * Set only by the five-argument setView; setupCustomContent() then applies the four spacing
     * values as padding on the custom frame.
     */
    private boolean mViewSpacingSpecified = false;

    private CharSequence mButtonPositiveText;
    /**
     * Template message for the positive button, sent on click through a fresh copy so that it can
     * be sent again on later clicks; null means a click only dismisses.
     */
    Message mButtonPositiveMessage;
    private CharSequence mButtonNegativeText;
    Message mButtonNegativeMessage;
    private CharSequence mButtonNeutralText;
    Message mButtonNeutralMessage;
    private Drawable mButtonPositiveIcon;
    private Drawable mButtonNegativeIcon;
    private Drawable mButtonNeutralIcon;

    /**
     * mIcon and mIconId are cleared against each other by the two setIcon overloads, so a check
     * that both are empty means the dialog has no icon.
     */
    private Drawable mIcon;
    private View mCustomTitleView;
    private VDialogButtonPanel dialogButtonPanel;

    private ImageButton mImageButton;
    VButton mButtonPositive;
    VButton mButtonNegative;
    VButton mButtonNeutral;
    private int mIconId = 0;
    /**
     * ButtonHandler bound to the dialog; its implicit no-argument Handler constructor ties it to
     * the looper of the thread that constructs the controller, where click listeners and dismissal
     * then run.
     */
    Handler mHandler;

    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mSubTitleView;

    /**
     * Default top and button panels; the overseas layout listener subtracts their measured heights
     * to find the room left for content.
     */
    private View defaultTopPanel;
    private View defaultButtonPanel;
    /**
     * Panel presence flags snapshotted at the end of setupView's panel setup; hasButtonPanel later
     * decides the top scroll view's bottom inset.
     */
    private boolean hasContentPanel;
    private boolean hasCustomPanel;
    private boolean hasTopPanel;
    private boolean hasButtonPanel;


    //外露区域的scrollView父布局view
    private VCustomScrollView topScrollView;
    //内容区域的scrollView父布局view
    private VCustomScrollView bottomScrollView;
    //背景圆角布局
    private VCustomRoundRectLayout dialogBackgroundLayout;
    /**
     * Divider between the scroll areas; its visibility follows the scroll state in both styles.
     */
    private View dividerView;
    /**
     * Extra divider found only in the overseas path; every use checks it for null because the
     * layout may not contain it.
     */
    private View topDividerView;
    /**
     * Cover view shown over the top scroll view while it can scroll, looked up in the domestic
     * path only.
     */
    private VBoundsCoverView topCoverView;

    /**
     * Overseas isVos6 mode: true while the top scroll view owns scrolling, false once it has been
     * handed to the bottom scroll view; it is flipped only on a real change, so layout is
     * requested once per switch.
     */
    private boolean isTopScrollActive = true;

    /**
     * Corner level passed to the rounded background and to the corner radius calculation;
     * setMaxFilletLevel must be called before installContent() to take effect.
     */
    private int maxFilletLevel = 3;
    /**
     * Natural height of the bottom scroll view, -1 until updateScrollViewState() first measures
     * it; it is the upper bound applied in resetButtonScrollViewHeight(int).
     */
    private int originButtonHeight = -1;
    /**
     * Lower bound, 60dp in pixels, for the bottom scroll view height; updateScrollViewState() does
     * nothing at all when the natural height is below it.
     */
    private final int minButtonHeight = VPixelUtils.dp2Px(60);
    private int originTopScrollViewHeight = -1;
    private int minTopScrollHeight = 150;
    /**
     * Latest scrollable states reported by the two scroll views; they set divider visibility and
     * are forwarded together to VDialog.onScrollableChanged.
     */
    private boolean isTopScrollable = false;
    private boolean isBottomScrollable = false;

    /**
     * Item and list layout ids read from the dialog style; AlertParams reads them when it inflates
     * the list and builds adapters.
     */
    int mMultiChoiceItemLayout;
    int mSingleChoiceItemLayout;
    int mListItemLayout;
    int mListLayout;
    ListAdapter mAdapter;
    /**
     * Position to check when the adapter is bound in setupView(); -1 means no item is preselected.
     */
    int mCheckedItem = -1;

    /**
     * Domestic-only spacer above the buttons whose height shrinks when nothing scrolls in a list
     * dialog.
     */
    private View mDividerContainerView;
    /**
     * Last divider state applied by the domestic top-scroll listener, so the spacer is resized
     * only when the scrollable state really changes.
     */
    private boolean mShowDivider = false;
    private boolean hasInputView = false;

    /**
     * Never reassigned in this class, so the overseas isVos6 swap between scroll views is always
     * enabled.
     */
    private boolean supportBottomScrollable = true;

    /**
     * Order of work: wrap the context, build the click handler, read layouts and sizes from the
     * dialog style, then set dim, gravity and animation for the current style.
     */
    public VController(Context context, Dialog dialog, Window window) {
        mContext = ResMapManager.byRomVer(context);//按ROM版本映射资源的Context
        mDialog = dialog;
        mWindow = window;
        // The handler keeps only a weak reference to the dialog, so pending messages do not keep
        // it alive.
        mHandler = new ButtonHandler(dialog);

        // Window.requestFeature must come before any content is added, which is why it sits here
        // and not in installContent().
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Attributes resolve from the theme's alertDialogStyle attribute, falling back to the
        // default alert style when the theme sets none.
        TypedArray a =
                ResMapManager.obtainTypedArray(mContext, null, R.styleable.VDialog, R.attr.alertDialogStyle, R.style.Vigour_VDialog_Alert);
        mAlertDialogLayout = a.getResourceId(R.styleable.VDialog_android_layout, 0);
        mListLayout = a.getResourceId(R.styleable.VDialog_listLayout, 0);
        mMultiChoiceItemLayout = a.getResourceId(R.styleable.VDialog_multiChoiceItemLayout, 0);
        mSingleChoiceItemLayout = a.getResourceId(R.styleable.VDialog_singleChoiceItemLayout, 0);
        mListItemLayout = a.getResourceId(R.styleable.VDialog_listItemLayout, 0);

        // On domestic builds with a merged ROM version of 15.0 or higher, plain list items use the
        // single-line layout whatever the style says.
        if (VDialogUtils.isDomestic() && VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
            mListItemLayout = R.layout.torviria_dialog_list_item_singleline_rom15_0;
        }

        mShowTitle = a.getBoolean(R.styleable.VDialog_showTitle, true);
        mButtonIconDimen = a.getDimensionPixelSize(R.styleable.VDialog_buttonIconDimen, 0);
        mDividerMarginTop = VResUtils.dp2Px(4);
        // The spacer height comes from the style; the 0 default leaves the spacer collapsed in
        // both scroll states.
        mDividerContainerViewHeight = a.getDimensionPixelSize(R.styleable.VDialog_dialogButtonPanelTopStub,0);

        // Recycled only after the last read; the TypedArray must not be used after this.
        a.recycle();

        // Domestic style: 0.6 dim at night and 0.3 by day, a 300 ms dim fade, centered on tablets
        // and flip outer screens, otherwise anchored to the bottom. When no bottom animation case
        // matches, the theme's animation stays. Overseas style always uses 0.6 dim and a centered
        // window.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            float dimAmount = 0.6f;
            if (VThemeIconUtils.isNightMode(mContext)) {
                dimAmount = 0.6f;
            } else {
                dimAmount = 0.3f;
            }

            window.setDimAmount(dimAmount);
            // setDimEnterDuration is looked up by name through VReflectionUtils with one long
            // parameter.
            VReflectionUtils.invokeMethod(window, "setDimEnterDuration", new Class[]{long.class}, new Object[]{300});
            if (VDeviceUtils.isPad() || VDialogUtils.isFlipOutsideScreen(mContext)) {
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center);
            } else {
                window.setGravity(Gravity.BOTTOM);
                if (VDialogUtils.isSpecialModel()) {
                    window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Special);
                } else if (VDialogUtils.isUpperOriginOS4(mContext) || VDialogUtils.isUpperVos7(mContext)) {
                    window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Rom14);
                }
            }
        } else {
            window.setDimAmount(0.6f);
            window.setGravity(Gravity.CENTER);
            if(VDialogUtils.isVos6(mContext)){
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading_Fos_Fos15);
            }else{
                window.setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading_Fos);
            }
        }
    }

    /**
     * Takes effect only if called before installContent(), because setupView() reads the level for
     * the background and the corner radii.
     */
    public void setMaxFilletLevel(int maxLevel){
        this.maxFilletLevel = maxLevel;
    }

    /**
     * Call after all setters and AlertParams.apply(): the layout is inflated here, and setupView()
     * reads the stored fields to fill it.
     */
    public void installContent() {
        mDialog.setContentView(mAlertDialogLayout);
        // With TalkBack on, the window title is taken from the platform string resource
        // popup_window_default_title, looked up by name.
        if (VDialogUtils.isTalkBackOpen(mContext)) {
            mWindow.setTitle(mContext.getString(
                    VGlobalThemeUtils.getGlobalIdentifier(mContext, "popup_window_default_title", "string", "android")));
        }
        setupView();
    }

    /**
     * Before installContent() only the field changes and setupTitle() uses it later; afterwards
     * the text changes, but the visibility setupTitle() chose stays as it was.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Same pattern as setTitle: the stored value is read by setupTitle(), and the live view is
     * updated only once it exists.
     */
    public void setSubTitle(CharSequence title) {
        mSubTitle = title;
        if (mSubTitleView != null) {
            mSubTitleView.setText(title);
        }
    }

    /**
     * Read only in setupTitle(), where it replaces every child of the top panel and skips the
     * standard title, subtitle and icon views.
     */
    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    /**
     * Before installContent(), a null message here makes setupContent() remove the message view;
     * afterwards only the text changes.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    /**
     * The layout is inflated later in setupCustomContent(); clearing mView and the spacing flag
     * makes the layout id the only custom content source.
     */
    public void setView(int layoutResId) {
        mView = null;
        mViewLayoutResId = layoutResId;
        mViewSpacingSpecified = false;
    }

    /**
     * Replaces any layout id and drops the spacing set by an earlier five-argument call.
     */
    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = false;
    }

    /**
     * Sets a custom view to be placed within the alert dialog along with the
     * spacing around that view, specified in pixels.
     *
     * @param view       The view to add to the alert dialog
     * @param viewSpacingLeft the left padding in pixels
     * @param viewSpacingTop the top padding in pixels
     * @param viewSpacingRight the right padding in pixels
     * @param viewSpacingBottom the bottom padding in pixels
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button to set the listener on, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     * @param msg         The {@link Message} to be sent when clicked.
     * @param icon        The icon to display in the button.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable icon) {
        // A caller-supplied message wins and the listener is ignored. Otherwise the listener is
        // wrapped in a HookListener so onDestroy() can release it, with what = whichButton and obj
        // = the wrapper. With neither, the button only dismisses.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, HookListener.build(listener));
        }

        // The text, message and icon go into the field trio for that button; setupButtons() later
        // hides a button whose text is empty and whose icon is null.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                mButtonPositiveIcon = icon;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                mButtonNegativeIcon = icon;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                mButtonNeutralIcon = icon;
                break;

            default:
                // Only the three DialogInterface button ids are accepted; nothing is stored for
                // any other value.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * @param resId the resourceId of the drawable to use as the icon or 0 if
     *              you don't want an icon.
     */
    public void setIcon(int resId) {
        // Clearing mIcon makes the resource id the only icon source; 0 hides an already created
        // icon view.
        mIcon = null;
        mIconId = resId;

        if (mIconView != null) {
            if (resId != 0) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageResource(mIconId);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Null until setupTitle() looks it up, and it stays null when a custom title view is used.
     */
    public ImageView getIconView() {
        return mIconView;
    }

    /**
     * @return mImageButton
     */
    public ImageButton getImageButton() {
        // Looked up from the button panel in setupButtons(); null before installContent() or if
        // the layout has no toggle_mode view.
        return mImageButton;
    }

    /**
     * @return mTitleView
     */
    public TextView getTitleView() {
        // Null before installContent() and when a custom title view replaces the standard title.
        return mTitleView;
    }

    /**
     * 副标题
     * @return mSubTitleView
     */
    public TextView getSubTitleView() {
        // Same lifetime as the title view: assigned only on the standard title path of
        // setupTitle().
        return mSubTitleView;
    }

    /**
     * 内容view
     * @return mMessageView
     */
    public TextView getMessageView() {
        // Assigned in setupContent(); when the message is null the view is removed from its panel,
        // yet this still returns that detached view.
        return mMessageView;
    }

    /**
     * Non-null only when the layout's parentPanel is a VCustomRoundRectLayout.
     */
    public VCustomRoundRectLayout getDialogBackgroundView(){
        return dialogBackgroundLayout;
    }

    public View getDialogTopPanel(){
        return defaultTopPanel;
    }

    /**
     * Looked up in setupView() and again in setupButtons() from the resolved button panel, so the
     * latter wins.
     */
    public VDialogButtonPanel getDialogButtonPanel(){
        return dialogButtonPanel;
    }

    /**
     * @param icon the Drawable to set as the icon or null if you don't want an
     *             icon.
     */
    public void setIcon(Drawable icon) {
        // Clearing mIconId makes the drawable the only icon source; null hides an already created
        // icon view.
        mIcon = icon;
        mIconId = 0;

        if (mIconView != null) {
            if (icon != null) {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(icon);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolve an attribute value
     *
     * @param attrId the attribute to resolve
     * @return the attribute value
     */
    public int getIconAttributeResId(int attrId) {
        // Resolves a theme attribute to its resource id; when the theme does not define it, the
        // fresh TypedValue keeps resourceId 0, and setIcon(0) then hides the icon.
        TypedValue out = new TypedValue();
        mContext.getTheme().resolveAttribute(attrId, out, true);
        return out.resourceId;
    }

    /**
     * @return the list view of the dialog
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * @param whichButton The identifier of the button that was clicked.
     * @return Button the button that was clicked
     */
    public VButton getButton(int whichButton) {
        // Returns null for ids other than the three button constants, and null for all of them
        // before setupButtons() runs.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                return null;
        }
    }

    /**
     * @param customPanel the custom panel
     * @param defaultPanel the default panel
     * @return default panel or custom panel if custom panel is not null
     */
    private ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // With no custom panel, the default panel is returned, inflating it first if it is still a
        // ViewStub.
        if (customPanel == null) {
            // Inflate the default panel, if necessary
            if (defaultPanel instanceof ViewStub) {
                defaultPanel = ((ViewStub) defaultPanel).inflate();
            }

            return (ViewGroup) defaultPanel;
        }

        // Remove the default panel entirely.
        if (defaultPanel != null) {
            final ViewParent parent = defaultPanel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(defaultPanel);
            }
        }

        // Inflate the custom panel, if necessary.
        if (customPanel instanceof ViewStub) {
            customPanel = ((ViewStub) customPanel).inflate();
        }

        return (ViewGroup) customPanel;
    }

    /**
     * 说明：弹框内容view数据的设置
     *
     */
    private void setupView() {

        // The order matters: custom content is installed first so its panels can override the
        // defaults; content, buttons and title are then filled in; button colors run after the
        // buttons exist; the spacing rules read visibilities that the setup steps may have set to
        // GONE.
        final View parentPanel = mWindow.findViewById(R.id.parentPanel);
        defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        topScrollView = mWindow.findViewById(R.id.torviria_dialog_top_scroll_view);
        bottomScrollView = mWindow.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        // The rounded background, its corner level and the button bar are wired only when the root
        // panel has the rounded layout type.
        if(parentPanel instanceof VCustomRoundRectLayout){
            dialogBackgroundLayout = (VCustomRoundRectLayout) parentPanel;
            dialogBackgroundLayout.setMaxFilletLevel(maxFilletLevel);
            dialogButtonPanel = parentPanel.findViewById(R.id.buttonbarPanel);
        }

        // Install custom content before setting up the title or buttons so
        // that we can handle panel overrides.
        final View parentTopPanel = parentPanel.findViewById(R.id.topPanel);
        final View parentContentPanel = parentPanel.findViewById(R.id.contentPanel);
        final View parentButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        final ViewGroup customPanel = parentPanel.findViewById(R.id.customPanel);
        // May set customPanel to GONE when there is no custom view, which the hasCustomPanel flag
        // below then reflects.
        setupCustomContent(customPanel);

        final View customTopPanel = customPanel.findViewById(R.id.topPanel);
        final View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        final View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);

        // Resolve each panel separately so that we maintain order. We may
        // need to set up the title area before we know if it needs to be
        // recycled.
        final ViewGroup topPanel = resolvePanel(customTopPanel, parentTopPanel);
        final ViewGroup contentPanel = resolvePanel(customContentPanel, parentContentPanel);
        final ViewGroup buttonPanel = resolvePanel(customButtonPanel, parentButtonPanel);
        // Fills the panels in content, buttons, title order; setupContent() must see mListView,
        // and setupTitle() reads mIcon and mIconId.
        setupContent(contentPanel);
        setupButtons(buttonPanel);
        setupTitle(topPanel);

        // Needs the three buttons that setupButtons() has just looked up.
        initGlobalThemeResource();

        // A panel counts as present only if it resolved and was not set to GONE; the fields keep
        // these values for the scroll listeners.
        final boolean hasCustomPanel = customPanel != null && customPanel.getVisibility() != View.GONE;
        final boolean hasContentPanel = contentPanel != null && contentPanel.getVisibility() != View.GONE;
        final boolean hasTopPanel = topPanel != null && topPanel.getVisibility() != View.GONE;
        final boolean hasButtonPanel = buttonPanel != null && buttonPanel.getVisibility() != View.GONE;
        this.hasCustomPanel = hasCustomPanel;
        this.hasContentPanel = hasContentPanel;
        this.hasTopPanel = hasTopPanel;
        this.hasButtonPanel = hasButtonPanel;

        // Domestic spacing: three exclusive cases chosen by which panels are present. Values are
        // read with getResourceId, so ParserUtil.setViewPadding receives dimension resource ids,
        // with the library's own dimens as fallback.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            // Title and buttons only: the title area gets a bottom gap, with a separate value when
            // an icon is shown.
            if (hasTopPanel && hasButtonPanel && !hasContentPanel && !hasCustomPanel) {
                //无内容区
                TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId());
                int bottom;
                if (mIcon == null && mIconId == 0) {
                    bottom = a.getResourceId(R.styleable.VDialog_dialogTitleBottomMarginNoContent, R.dimen.torviria_dialog_title_bottom_margin_no_content);
                } else {
                    //有图标时使用单独的间距
                    bottom = a.getResourceId(R.styleable.VDialog_dialogTitleBottomMarginNoContentWithIcon, R.dimen.torviria_dialog_title_bottom_margin_no_content_with_icon);
                }
                a.recycle();
                ParserUtil.setViewPadding(topPanel, 0, 0, 0, bottom);
            } else if (!hasTopPanel && hasContentPanel) {
                //无标题区
                if (mMessageView != null) {
                    TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId());
                    int top = a.getResourceId(R.styleable.VDialog_dialogMessageTopPaddingNoTitle, R.dimen.torviria_dialog_message_padding_top_no_title);
                    int bottom = a.getResourceId(R.styleable.VDialog_dialogMessageBottomPaddingNoTitle, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                    a.recycle();
                    mMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    ParserUtil.setViewPadding(mMessageView, 0, top, 0, bottom);
                }
            } else if (!hasTopPanel && hasCustomPanel) {
                View scrollLayout = customPanel.findViewById(R.id.scroll_ll);
                if (scrollLayout instanceof LinearLayout) {
                    LinearLayout scrollll = (LinearLayout) scrollLayout;
                    if (scrollll.getChildCount() == 1) {
                        //只有一个子view时，调整其中消息文本的间距
                        View child = scrollLayout.findViewById(R.id.message_custom);
                        if (child == null) {
                            child = scrollLayout.findViewById(R.id.message1);
                        }
                        if (child == null) {
                            child = scrollLayout.findViewById(R.id.message2);
                        }
                        if (child instanceof TextView) {
                            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId());
                            int top = a.getResourceId(R.styleable.VDialog_dialogMessageTopPaddingNoTitle, R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                            int bottom = a.getResourceId(R.styleable.VDialog_dialogMessageBottomPaddingNoTitle, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                            a.recycle();
                            child.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            ParserUtil.setViewPadding(child, 0, top, 0, bottom);
                        }
                    }
                }

                ParserUtil.setViewPadding(mWindow.findViewById(R.id.torviria_dialog_top_scroll_view),
                        0, R.dimen.torviria_dialog_no_dp, 0, 0);
            }
            // When the title and subtitle are both GONE but an icon shows above content, the top
            // panel's bottom padding drops to no_dp so the icon sits directly on the content.
            if (hasTopPanel && topPanel != null && mTitleView != null && mTitleView.getVisibility() == View.GONE
                    && mSubTitleView != null && mSubTitleView.getVisibility() == View.GONE) {
                if ((mIconId != 0 || mIcon != null) && (hasCustomPanel || hasContentPanel)) {
                    //有图标的情况下，去除topview下方的间距
                    ParserUtil.setViewPadding(topPanel, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
                }
            }
        } else {
            // Overseas spacing repeats the no-title custom-content rule of the domestic branch.
            if (!hasTopPanel && hasCustomPanel) {
                View scrollLayout = customPanel.findViewById(R.id.scroll_ll);
                if (scrollLayout instanceof LinearLayout) {
                    LinearLayout scrollll = (LinearLayout) scrollLayout;
                    if (scrollll.getChildCount() == 1) {
                        //只有一个子view时，调整其中消息文本的间距
                        View child = scrollLayout.findViewById(R.id.message_custom);
                        if (child == null) {
                            child = scrollLayout.findViewById(R.id.message1);
                        }
                        if (child == null) {
                            child = scrollLayout.findViewById(R.id.message2);
                        }
                        if (child instanceof TextView) {
                            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId());
                            int top = a.getResourceId(R.styleable.VDialog_dialogMessageTopPaddingNoTitle, R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                            int bottom = a.getResourceId(R.styleable.VDialog_dialogMessageBottomPaddingNoTitle, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                            a.recycle();
                            child.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            ParserUtil.setViewPadding(child, 0, top, 0, bottom);
                        }
                    }
                }

                ParserUtil.setViewPadding(mWindow.findViewById(R.id.torviria_dialog_top_scroll_view),
                        0, R.dimen.torviria_dialog_no_dp, 0, 0);
            }


            // Icon-only title area: here the bottom margin of the top panel is cleared rather than
            // its padding; on isVos6 the icon's bottom margin is also cleared and the panel gets a
            // minimum height.
            if (hasTopPanel && topPanel != null && mTitleView != null && mTitleView.getVisibility() == View.GONE
                    && mSubTitleView != null && mSubTitleView.getVisibility() == View.GONE) {
                if ((mIconId != 0 || mIcon != null) && (hasCustomPanel || hasContentPanel)) {
                    //有图标的情况下，去除topview下方的间距
                    ParserUtil.setViewMargin(topPanel, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
                }

                if (VDialogUtils.isVos6(mContext) && (mIconId != 0 || mIcon != null)) {
                    //VOS6 下清除图标下边距，并设置标题区最小高度
                    ParserUtil.setViewMargin(mIconView, 0, 0, 0, R.dimen.torviria_dialog_no_dp);
                    topPanel.setMinimumHeight(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_title_minHeight_icon_fos15));
                }
            }

            // Any icon: outside isVos6, the top panel gets the icon-specific top padding while
            // keeping its other three sides, and the title and subtitle are centered under the
            // icon.
            if ((mIconId != 0 || mIcon != null) && topPanel != null) {
                //说明：存在图标，需设置顶部间距
                if (!VDialogUtils.isVos6(mContext)) {
                    topPanel.setPadding(topPanel.getPaddingLeft(), VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_title_top_margin_scrollable_icon), topPanel.getPaddingRight(), topPanel.getPaddingBottom());
                }

                if (mTitleView != null) {
                    mTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                if (mSubTitleView != null) {
                    mSubTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            }
        }

        // Runs after the presence flags are stored, because the domestic path reads hasButtonPanel
        // for the top scroll view's bottom inset.
        if(VDialogUtils.isDomesticStyle(mContext)){
            initScrollViewDomestic();
        }else{
            initScrollViewOverseas();
        }

        // The list is told whether a title and buttons surround it.
        if (mListView instanceof RecycleListView) {
            ((RecycleListView) mListView).setHasDecor(hasTopPanel, hasButtonPanel);
        }

        // The adapter is bound here and not in AlertParams, because the list view exists before
        // the dialog layout does. For example, mCheckedItem 2 checks row 2 and scrolls to it; -1
        // leaves nothing checked.
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
            final int position = mCheckedItem;
            if (position > -1) {
                mListView.setItemChecked(position, true);
                mListView.setSelection(position);
            }
        }

        // Overseas loading dialogs outside isVos6 force the button bar to stack.
        if(VDialogUtils.isOverseas()){
            if(isLoadingDialog() && !VDialogUtils.isVos6(mContext))
                centerButton();
        }
    }

    public VCustomScrollView getTopScrollView(){
        return topScrollView;
    }

    public VCustomScrollView getBottomScrollView(){
        return bottomScrollView;
    }

    public View getTopScrollCoverView(){
        return topCoverView;
    }

    /**
     * Style used as the default when reading spacing attributes; the checks run in order, so a
     * domestic build never reaches the version checks.
     */
    public int getDefaultThemeId(){
        return VDialogUtils.isDomestic() ? R.style.Vigour_VDialog_Alert :
                VDialogUtils.isUpperVos7(mContext) ? R.style.Vigour_VDialog_Vos_Alert :
                        VDialogUtils.isVos6(mContext) ? R.style.Vigour_VDialog_Fos_Alert_Fos15 :
                                R.style.Vigour_VDialog_Fos_Alert;
    }

    /**
     * Overseas scroll setup: the top scroll view starts as the only scrollable one, and both views
     * use the same corner radius.
     */
    private void initScrollViewOverseas(){
        int topRadius = VDialogUtils.getDialogCornerRadius(mContext, maxFilletLevel);
        topDividerView = mWindow.findViewById(R.id.torviria_dialog_top_divider);
        dividerView = mWindow.findViewById(R.id.torviria_dialog_divider);
        int bottomRadius = topRadius;

        bottomScrollView.setSupportScrollable(false);
        topScrollView.setSupportScrollable(true);

        dialogBackgroundLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                VLogUtils.d(TAG, "dialogBackgroundLayout onLayoutChange layoutHeight = " + (bottom - top));
                // isVos6 only. Available height = background height - bottom scroll padding - top
                // panel - button panel. For example, 800 - 20 - 20 - 200 - 300 = 260; if the
                // minimum content height is 300, scrolling moves to the bottom view, and it moves
                // back once the room is enough.
                if(VDialogUtils.isVos6(mContext) && supportBottomScrollable){
                    int minContentHeight = VDialogUtils.getContentMinScrollHeight();
                    //可用于内容区的高度：去掉内边距以及标题区和按钮区的高度
                    int availabelHeight = v.getMeasuredHeight() - bottomScrollView.getPaddingTop() - bottomScrollView.getPaddingBottom() - defaultTopPanel.getMeasuredHeight() - defaultButtonPanel.getMeasuredHeight();
                    if (minContentHeight > availabelHeight) {
                        if (isTopScrollActive) {
                            isTopScrollActive = false;
                            bottomScrollView.setSupportScrollable(true);
                            topScrollView.setSupportScrollable(false);
                            topScrollView.requestLayout();
                            bottomScrollView.requestLayout();
                        }
                    } else {
                        if (!isTopScrollActive) {
                            isTopScrollActive = true;
                            bottomScrollView.setSupportScrollable(false);
                            topScrollView.setSupportScrollable(true);
                            bottomScrollView.requestLayout();
                            topScrollView.requestLayout();
                        }
                    }
                }
            }
        });

        // The top scroll view gets no inset; its listener keeps the dividers in step with whether
        // it can scroll and where it is.
        if(topScrollView != null){
          topScrollView.setScrollerPaddingTopBottom(0, 0);
            topScrollView.setOnScrollableChangeListener(new VCustomScrollView.OnScrollableChangeListener() {
                @Override
                public void onScrollableChanged(boolean scrollable) {
                    VLogUtils.d(TAG, "topScrollView onScrollableChanged scrollable = " + scrollable);
                    isTopScrollable = scrollable;
                    topScrollView.setClickable(isTopScrollable);
                    topScrollView.setFocusable(isTopScrollable);
                    if(!isTopScrollable){
                        dividerView.setVisibility(View.INVISIBLE);
                        if(topDividerView != null){
                            topDividerView.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        dividerView.setVisibility(View.VISIBLE);
                        if(topDividerView != null){
                            topDividerView.setVisibility(View.VISIBLE);
                        }

                        // At the top edge the upper divider is hidden; at the end the lower one
                        // is. For example, range 1000 and extent 400 put the end at scrollY 600,
                        // so scrollY 600 hides dividerView.
                        if(topScrollView.getScrollY() <= 0){
                            if(topDividerView != null) {
                                topDividerView.setVisibility(View.INVISIBLE);
                            }
                        }
                        else if(topScrollView.getScrollY() >= topScrollView.getVerticalScrollRange() - topScrollView.getVerticalScrollExtent()){
                            dividerView.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The combined state is forwarded so the VDialog subclass can react to both
                    // flags together.
                    if(mDialog instanceof VDialog){
                        ((VDialog)mDialog).onScrollableChanged(isTopScrollable, isBottomScrollable);
                    }
                }

                @Override
                public void onScrollToTop() {
                    if(isTopScrollable && topDividerView != null)
                        topDividerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onScrollToBottom() {
                    if (isTopScrollable)
                        dividerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onScrollContent() {
                    if (isTopScrollable){
                        dividerView.setVisibility(View.VISIBLE);
                        if(topDividerView != null)
                            topDividerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        if (bottomScrollView != null) {
            // The bottom scroller is inset by the corner radius at both ends so scrolled content
            // stays inside the rounded corners.
            bottomScrollView.setScrollerPaddingTopBottom(topRadius, bottomRadius);//设置了圆角则segment布局内可滑动区域需要内缩
            bottomScrollView.setOnScrollableChangeListener(new VCustomScrollView.OnScrollableChangeListener() {
                @Override
                public void onScrollableChanged(boolean scrollable) {
                    VLogUtils.d(TAG, "bottomScrollView onScrollableChanged scrollable = " + scrollable);
                    isBottomScrollable = scrollable;
                    bottomScrollView.setClickable(scrollable);
                    bottomScrollView.setFocusable(scrollable);
                    // Once the bottom area scrolls, both dividers are hidden; nothing here shows
                    // them again when it stops.
                    if (isBottomScrollable) {
                        dividerView.setVisibility(View.INVISIBLE);
                        if (topDividerView != null) {
                            topDividerView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (mDialog instanceof VDialog) {
                        ((VDialog) mDialog).onScrollableChanged(isTopScrollable, isBottomScrollable);
                    }
                }
            });
        }
    }

    /**
     * Domestic scroll setup: the views are looked up again, and the divider's margin mode is
     * switched off in ParserUtil's view attributes.
     */
    private void initScrollViewDomestic(){
        topScrollView = mWindow.findViewById(R.id.torviria_dialog_top_scroll_view);
        topCoverView = mWindow.findViewById(R.id.torviria_dialog_top_cover_view);
        bottomScrollView = mWindow.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        dividerView = mWindow.findViewById(R.id.torviria_dialog_divider);
        mDividerContainerView = mWindow.findViewById(R.id.scroll_content_stub);
        ParserUtil.getOrCreateViewAttr(dividerView).setMarginActiveMode(ViewAttrConstant.createActiveMode(false));

        int topRadius = VDialogUtils.getDialogCornerRadius(mContext, maxFilletLevel);

        dialogBackgroundLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Recomputes only when the height or top edge changes, so a relayout that only
                // changes width does not resize the button area.
                int layoutHeight = bottom - top;
                int oldHeight = oldBottom - oldTop;
                if(layoutHeight != oldHeight || top != oldTop) {
                    VLogUtils.d(TAG, "dialogBackgroundLayout onLayoutChange layoutHeight = " + layoutHeight);
                    updateScrollViewState();
                }
            }
        });

        // When the corner radius changes, the top scroll view gets a top inset and, only without a
        // button panel, a bottom inset; the bottom scroll view gets a bottom inset.
        dialogBackgroundLayout.setOnFilletChangeListener(new VCustomRoundRectLayout.OnFilletChangeListener() {
            @Override
            public void onFilletChanged(int radius) {
                if (topScrollView != null) {
                    topScrollView.setScrollerPaddingTopBottom(radius, hasButtonPanel ? 0 : radius);
                }
                if (bottomScrollView != null) {
                    bottomScrollView.setScrollerPaddingTopBottom(0, radius);
                }
            }
        });

        if(topScrollView != null){
            // Initial insets use the same rule as the fillet listener, with the radius computed
            // from maxFilletLevel.
            topScrollView.setScrollerPaddingTopBottom(topRadius, hasButtonPanel ? 0 : topRadius);
            topScrollView.setOnScrollableChangeListener(new VCustomScrollView.OnScrollableChangeListener() {
                @Override
                public void onScrollableChanged(boolean scrollable) {
                    VLogUtils.d(TAG, "topScrollView onScrollableChanged scrollable = " + scrollable);
                    // The cover appears only while the top area can scroll.
                    isTopScrollable = scrollable;
                    if (topCoverView != null) {
                        topCoverView.showCoverView(isTopScrollable);
                    }
                    topScrollView.setFocusable(isTopScrollable);
                    boolean hasScrollable = isTopScrollable || isBottomScrollable;
                    // Work runs only when the combined state differs from mShowDivider. The
                    // divider is changed only if it is already visible. For list dialogs the
                    // spacer switches between its full height and the height minus the 4dp margin,
                    // and the background is laid out again.
                    if(mShowDivider != hasScrollable) {
                        if (dividerView.getVisibility() == View.VISIBLE) {
                            dividerView.setVisibility(hasScrollable ? View.VISIBLE : View.INVISIBLE);
                        }
                        if (mListView != null && mAdapter != null) {
                            ViewGroup.LayoutParams dividerContainerViewLp = mDividerContainerView.getLayoutParams();
                            dividerContainerViewLp.height = hasScrollable ? mDividerContainerViewHeight : Math.max(0, mDividerContainerViewHeight - mDividerMarginTop);
                            mDividerContainerView.setLayoutParams(dividerContainerViewLp);
                            dialogBackgroundLayout.requestLayout();
                        }
                        mShowDivider = hasScrollable;
                    }

                    if(mDialog instanceof VDialog){
                        ((VDialog)mDialog).onScrollableChanged(isTopScrollable, isBottomScrollable);
                    }
                }

                // While scrolling, the divider shows whenever either area can scroll.
                @Override
                public void onScrollChanged() {
                    dividerView.setVisibility((isTopScrollable || isBottomScrollable) ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        if (bottomScrollView != null) {
            bottomScrollView.setScrollerPaddingTopBottom(0, topRadius);//设置了圆角则segment布局内可滑动区域需要内缩
            bottomScrollView.setOnScrollableChangeListener(new VCustomScrollView.OnScrollableChangeListener() {
                @Override
                public void onScrollableChanged(boolean scrollable) {
                    VLogUtils.d(TAG, "bottomScrollView onScrollableChanged scrollable = " + scrollable);
                    // The divider is changed only if visible, and VDialog is told; when the bottom
                    // area stops scrolling, its height goes back to wrap_content so it can grow to
                    // its natural size.
                    isBottomScrollable = scrollable;
                    bottomScrollView.setClickable(isBottomScrollable);
                    bottomScrollView.setFocusable(isBottomScrollable);
                    if (dividerView.getVisibility() == View.VISIBLE)
                        dividerView.setVisibility((isTopScrollable || isBottomScrollable) ? View.VISIBLE : View.INVISIBLE);

                    if(mDialog instanceof VDialog)
                        ((VDialog)mDialog).onScrollableChanged(isTopScrollable, isBottomScrollable);

                    if(!isBottomScrollable) {
                        resetButtonScrollViewHeight();//恢复bottomView的wrap_content高度
                    }
                }

                @Override
                public void onScrollChanged() {
                    dividerView.setVisibility((isTopScrollable || isBottomScrollable) ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Shares height between the top and bottom scroll views. It does nothing without both views,
     * with a natural bottom height under 60dp, or when neither view scrolls; every height it sets
     * passes through the clamp in resetButtonScrollViewHeight(int).
     */
    private void updateScrollViewState(){
        if(topScrollView == null || bottomScrollView == null){
            return;
        }

        // The first measured height is kept as the natural height; it is replaced below whenever
        // the bottom scroll range differs from it.
        if(originButtonHeight <= 0) {
            originButtonHeight = bottomScrollView.getMeasuredHeight();
            VLogUtils.d(TAG, "originButtonHeight = " + originButtonHeight );
        }
        if(originButtonHeight < minButtonHeight){
            return;
        }
        if(!isTopScrollable && !isBottomScrollable){
            return;
        }
        int currentBottomHeight = bottomScrollView.getVerticalScrollRange();
        int titleContentRange = topScrollView.getVerticalScrollRange();
        int titleContentHeight = topScrollView.getHeight();
        int buttonHeight = bottomScrollView.getHeight();
        int totalHeight = titleContentHeight + buttonHeight;
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d(TAG, "updateScrollViewState titleContentRange = " + titleContentRange + ", titleContentHeight = " + titleContentHeight + ", buttonHeight = " + buttonHeight + ", totalHeight = " + totalHeight + ", originButtonHeight = " + originButtonHeight + ", currentBottomHeight = " + currentBottomHeight);
        }

        // Example: top 300, bottom 500, total 800, half 400, top range 600: minTopScrollRange =
        // max(400, 500 - (600 - 300)) = 400.
        int halfHeight = totalHeight / 2;
        int minTopScrollRange = Math.max(halfHeight, buttonHeight - (titleContentRange - titleContentHeight));
        if(originButtonHeight != currentBottomHeight){
            originButtonHeight = currentBottomHeight;
            resetButtonScrollViewHeight(currentBottomHeight);
        }
        // Only the top scrolls: nothing changes if the top is already taller than the natural
        // bottom height. Otherwise a top range above half the total shrinks the bottom to half; in
        // the example above, the bottom goes from 500 to 400.
        if(isTopScrollable && !isBottomScrollable){
            if(titleContentHeight > originButtonHeight + 1){
                return;
            }
            //外露区域滚动范围超过一半时，底部区域缩小到一半
            if(titleContentRange > halfHeight + 1){
                resetButtonScrollViewHeight(halfHeight);
            } else {
                resetButtonScrollViewHeight(minTopScrollRange);
            }
        }

        // Only the bottom scrolls: a top taller than the natural bottom height restores the
        // natural height. A top no taller than the bottom lets the bottom grow within the
        // background's max height; for example, max 900, top 300 and natural 700 give 900 - 300 =
        // 600.
        if(!isTopScrollable && isBottomScrollable){
            if(titleContentHeight > originButtonHeight + 1){
                //恢复原始高度
                resetButtonScrollViewHeight(originButtonHeight);
            } else {
                if(titleContentHeight <= buttonHeight + 1){
                    int mMaxHeight = dialogBackgroundLayout.getMaxHeight();
                    if(VLogUtils.sIsDebugOn){
                        VLogUtils.d(TAG, "updateScrollViewState maxHeight = " + mMaxHeight);
                    }
                    if(totalHeight < mMaxHeight) {
                        if(titleContentHeight + originButtonHeight < mMaxHeight){
                            resetButtonScrollViewHeight(originButtonHeight);
                        }else{
                            resetButtonScrollViewHeight(mMaxHeight - titleContentHeight);
                        }
                    }
                    return;
                }
                if(titleContentRange > halfHeight + 1){
                    resetButtonScrollViewHeight(halfHeight);
                } else {
                    resetButtonScrollViewHeight(minTopScrollRange);
                }
            }
        }

        // Both scroll: nothing changes once the background is taller than its max; otherwise the
        // same half rule as the top-only case applies.
        if(isTopScrollable && isBottomScrollable){
            //内容区域true，外露区域true（两部分都存在滑动情况）
            if(dialogBackgroundLayout.getMeasuredHeight() > dialogBackgroundLayout.getMaxHeight()){
                return;
            }
            if(titleContentRange > halfHeight + 1){
                resetButtonScrollViewHeight(halfHeight);
            } else {
                resetButtonScrollViewHeight(minTopScrollRange);
            }
        }
    }

    /**
     * Puts the bottom scroll view back to wrap_content and lays out the background again so its
     * natural height returns.
     */
    private void resetButtonScrollViewHeight() {
        if (bottomScrollView == null) {
            return;
        }

        ViewGroup.LayoutParams dialogLp = bottomScrollView.getLayoutParams();
        dialogLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomScrollView.setLayoutParams(dialogLp);
        if(dialogBackgroundLayout != null) {
            dialogBackgroundLayout.requestLayout();
        }
    }

    /**
     * Clamps to [minButtonHeight, originButtonHeight], with the floor applied last. For example,
     * with a natural height of 500 and a floor of 180, 700 becomes 500 and 100 becomes 180; when
     * the natural height is under the floor, the floor wins.
     */
    private void resetButtonScrollViewHeight(int height){
        if(bottomScrollView == null) {
            return;
        }

        if(height > originButtonHeight) {
            height = originButtonHeight;
        }
        if(height < minButtonHeight) {
            height = minButtonHeight;
        }

        ViewGroup.LayoutParams dialogLp = bottomScrollView.getLayoutParams();
        // Layout params are set and layout requested only when the height really changes, so
        // repeated calls with the same value start no new layout pass.
        if(dialogLp.height != height) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "resetButtonScrollViewHeight height = " + height);
            }
            dialogLp.height = height;
            bottomScrollView.setLayoutParams(dialogLp);
            if(dialogBackgroundLayout != null) {
                dialogBackgroundLayout.requestLayout();
            }
        }
    }

    /**
     * Valid only after setupCustomContent() has checked the custom view.
     */
    public boolean hasInputView(){
        return hasInputView;
    }

    /**
     * True only for a custom view object, not a layout id, that contains the loading progress bar
     * id.
     */
    public boolean isLoadingDialog(){
        return mView != null && mView.findViewById(R.id.content_loading_layout_progressbar) != null;
    }
    /**
     * 说明：自定义view设置
     *
     */
    private void setupCustomContent(ViewGroup customPanel) {

        // The view object wins over the layout id. The layout is inflated with customPanel as
        // parent only for layout params, without attaching it.
        View customView;
        if (mView != null) {
            // User-supplied custom view.
            customView = mView;
        } else if (mViewLayoutResId != 0) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(mViewLayoutResId, customPanel, false);
        } else {
            customView = null;
        }
        boolean hasView = customView != null;
        // Without a text input, FLAG_ALT_FOCUSABLE_IM inverts the window's input-method
        // focusability, so the dialog does not take the soft keyboard.
        hasInputView = hasView && VDialogUtils.hasInputView(customView);
        dialogBackgroundLayout.setHasInputView(hasInputView);
        if(!hasInputView){
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        if (hasView) {

            // Add the custom view to the designated panel.
            final FrameLayout custom = mWindow.findViewById(R.id.custom);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The custom view fills the R.id.custom frame inside the custom panel.
            custom.addView(customView, lp);

            // Explicit spacing becomes the frame padding, and ParserUtil is given an inactive
            // padding mode for the frame.
            if (mViewSpacingSpecified) {
                custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                ParserUtil.getOrCreateViewAttr(custom).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            }

            // Don't let the custom panel take extra space if we're using a list view.
            if (mListView != null) {
                final LinearLayout.LayoutParams customParams =
                        (LinearLayout.LayoutParams) customPanel.getLayoutParams();
                customParams.weight = 0;
            }
        } else {
            // Without custom content the panel is hidden, and setupView() treats that as no custom
            // panel.
            customPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 说明：title的相关设置
     *
     */
    private void setupTitle(ViewGroup topPanel) {
        // A custom title view replaces every child of the top panel at index 0 and fills its
        // width.
        if (mCustomTitleView != null) {
            // Add the custom title view directly to the topPanel
            topPanel.removeAllViews();
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPanel.addView(mCustomTitleView, 0, lp);
        } else {
            mTitleView = mWindow.findViewById(R.id.alertTitle);
            mIconView = mWindow.findViewById(android.R.id.icon);
            mSubTitleView = mWindow.findViewById(R.id.description_title);

            // The title area shows only when the style allows a title and there is a title or an
            // icon; a subtitle alone does not make it show.
            boolean showTitle = !TextUtils.isEmpty(mTitle);
            boolean showSubTitle = !TextUtils.isEmpty(mSubTitle);
            if ((showTitle || mIconId != 0 || mIcon != null) && mShowTitle) {
                if (showTitle) {
                    mTitleView.setText(mTitle);
                    // Title weight is a custom 500 on isUpperVos7 and the weight-75 helper
                    // elsewhere.
                    if (VDialogUtils.isUpperVos7(mContext)) {
                        VTextWeightUtils.setTextWeightCustom(mTitleView, 500);
                    } else {
                        VTextWeightUtils.setTextWeight75(mTitleView);
                    }
                } else {
                    mTitleView.setVisibility(View.GONE);
                }

                if(showSubTitle){
                    mSubTitleView.setText(mSubTitle);
                    mSubTitleView.setVisibility(View.VISIBLE);
                }else{
                    mSubTitleView.setVisibility(View.GONE);
                }

                // A resource id takes priority over a drawable if both are somehow set.
                if (mIconId != 0 || mIcon != null) {
                    if (mIconId != 0) {
                        mIconView.setImageResource(mIconId);
                    } else {
                        mIconView.setImageDrawable(mIcon);
                    }
                    mIconView.setVisibility(View.VISIBLE);

                } else {
                    // Without an icon, ParserUtil's padding mode is switched off before the title
                    // takes the icon view's padding, and a subtitle gets the weight-55 helper.
                    ParserUtil.getOrCreateViewAttr(mTitleView).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));

                    mTitleView.setPadding(mIconView.getPaddingLeft(), mIconView.getPaddingTop(),
                            mIconView.getPaddingRight(), mIconView.getPaddingBottom());
                    if(showSubTitle){
                        VTextWeightUtils.setTextWeight55(mSubTitleView);
                    }
                    mIconView.setVisibility(View.GONE);
                }

            } else {
                // Hide the title area if there is no title or icon, or the title is disabled.
                topPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 说明：主体内容设置
     *
     */
    private void setupContent(ViewGroup contentPanel) {
        // A content panel without an android message view is left as it is.
        mMessageView = contentPanel.findViewById(android.R.id.message);
        if (mMessageView == null) {
            return;
        }

        // A null message removes the message view. With a list, every child of the window's
        // contentPanel is replaced by the list at full size; otherwise the content panel is
        // hidden.
        if (mMessage != null) {
            mMessageView.setText(mMessage);
        } else {
            // Remove the message view if there is no message.
            mMessageView.setVisibility(View.GONE);
            contentPanel.removeView(mMessageView);

            if (mListView != null) {
                final ViewGroup scrollParent = mWindow.findViewById(R.id.contentPanel);
                scrollParent.removeAllViews();
                scrollParent.addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 主体按钮的设置
     *
     */
    private void setupButtons(ViewGroup buttonPanel) {
        // Bit flags record which buttons are shown: positive 1, negative 2, neutral 4. For
        // example, positive plus negative gives 3, which matches no single bit, so no button is
        // centered.
        dialogButtonPanel = buttonPanel.findViewById(R.id.buttonbarPanel);
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        mImageButton = buttonPanel.findViewById(R.id.toggle_mode);
        mButtonPositive = buttonPanel.findViewById(android.R.id.button1);
        // All three buttons share mButtonHandler, which tells them apart by view identity.
        mButtonPositive.setOnClickListener(mButtonHandler);
        // When auto night mode is on, each button's night mode is set through reflection, with the
        // value chosen by whether the current ROM version is above 13.5.
        if (VDialogUtils.isAutoUpdateNightMode()) {
            VReflectionUtils.setNightMode(mButtonPositive,
                    VRomVersionUtils.getCurrentRomVersion() > 13.5f ? 11 : 1);
        }
        // A button stays hidden only when its text is empty and it has no icon; an icon alone is
        // enough to show it.
        if (TextUtils.isEmpty(mButtonPositiveText) && mButtonPositiveIcon == null) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            if (mButtonPositiveIcon != null) {
                // Icons are given square bounds of mButtonIconDimen before being handed to the
                // button.
                mButtonPositiveIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonPositive.setIcon(mButtonPositiveIcon);
            }
            mButtonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        mButtonNegative = buttonPanel.findViewById(android.R.id.button2);
        mButtonNegative.setOnClickListener(mButtonHandler);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            VReflectionUtils.setNightMode(mButtonNegative,
                    VRomVersionUtils.getCurrentRomVersion() > 13.5f ? 11 : 1);
        }
        if (TextUtils.isEmpty(mButtonNegativeText) && mButtonNegativeIcon == null) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            if (mButtonNegativeIcon != null) {
                mButtonNegativeIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNegative.setIcon(mButtonNegativeIcon);
            }
            mButtonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        mButtonNeutral = buttonPanel.findViewById(android.R.id.button3);
        mButtonNeutral.setOnClickListener(mButtonHandler);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            VReflectionUtils.setNightMode(mButtonNeutral,
                    !(VRomVersionUtils.getCurrentRomVersion() > 13.5f) ? 1 : 11);
        }
        if (TextUtils.isEmpty(mButtonNeutralText) && mButtonNeutralIcon == null) {
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setText(mButtonNeutralText);
            if (mButtonNeutralIcon != null) {
                mButtonNeutralIcon.setBounds(0, 0, mButtonIconDimen, mButtonIconDimen);
                mButtonNeutral.setIcon(mButtonNeutralIcon);
            }
            mButtonNeutral.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        // On a flip outer screen with all three buttons shown, buttons not of draw type 2 get a
        // 40dp minimum height, and all three take the dialog's button text size.
        if (mButtonPositive.getVisibility() == View.VISIBLE && mButtonNeutral.getVisibility() == View.VISIBLE && mButtonNegative.getVisibility() == View.VISIBLE &&
                VDialogUtils.isFlipOutsideScreen(mContext)) {
            if(mButtonPositive.getDrawType() != 2) {
                mButtonPositive.setMinHeight(VPixelUtils.dp2Px(40));
            }
            if(mButtonNeutral.getDrawType() != 2) {
                mButtonNeutral.setMinHeight(VPixelUtils.dp2Px(40));
            }
            if(mButtonNegative.getDrawType() != 2) {
                mButtonNegative.setMinHeight(VPixelUtils.dp2Px(40));
            }

            mButtonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
            mButtonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
            mButtonNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_text_size));
        }

        // In domestic style a single visible button is centered; the tests use equality with one
        // bit, so any pair is excluded.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                centerButton(mButtonPositive);
            }

            if (whichButtons == BIT_BUTTON_NEGATIVE) {
                centerButton(mButtonNegative);
            }

            if (whichButtons == BIT_BUTTON_NEUTRAL) {
                centerButton(mButtonNeutral);
            }
        }

        // No buttons at all hides the whole button panel, which setupView() then records as
        // hasButtonPanel false.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /*
     *  设置按钮居中（按钮宽度撑满弹窗宽度时）
     */
    private void centerButton(VButton button) {
        // The cast needs the button to sit in a LinearLayout; weight 0.5 with horizontal centering
        // sizes the single button.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
    }

    /**
     * Forces the button bar into its stacked arrangement; it is used for overseas loading dialogs.
     */
    private void centerButton(){
        dialogButtonPanel.setForceStacking();
    }

    /**
     * Runs only when a global theme is applied. The button text color is looked up by resource
     * name in another package; a missing resource (id 0) leaves the colors alone.
     */
    private void initGlobalThemeResource(){
        if(!VDialogUtils.isApplyGlobalTheme(mContext)){
            return;
        }

        int identifier = VGlobalThemeUtils.getGlobalIdentifier(mContext, "dialog_btn_text_normal_light", "color", "vivo");
        int color = 0;
        if (identifier != 0) {
            color = mContext.getResources().getColor(identifier);
            // With no button of draw type 2, all three take the theme color. Otherwise, draw type
            // 2 buttons take it for text and stroke, and the rest use the library's default text
            // color.
            if (mButtonPositive.getDrawType() != 2
                    && mButtonNeutral.getDrawType() != 2
                    && mButtonNegative.getDrawType() != 2) {
                mButtonPositive.setTextColor(color);
                mButtonNeutral.setTextColor(color);
                mButtonNegative.setTextColor(color);
            } else {
                if (mButtonPositive.getDrawType() == 2) {
                    // The positive button keeps its delete color when its text already uses it;
                    // the theme color does not override it.
                    if (mButtonPositive.getCurrentTextColor()
                            != mContext.getResources().getColor(R.color.torviria_dialog_btn_del)) {
                        mButtonPositive.setTextColor(color);
                        mButtonPositive.setStrokeColor(color);
                    }
                } else {
                    mButtonPositive.setTextColor(mContext.getResources()
                            .getColor(R.color.torviria_vdialog_btn_default_text_color));
                }

                if (mButtonNeutral.getDrawType() == 2) {
                    mButtonNeutral.setTextColor(color);
                    mButtonNeutral.setStrokeColor(color);
                } else {
                    mButtonNeutral.setTextColor(mContext.getResources()
                            .getColor(R.color.torviria_vdialog_btn_default_text_color));
                }

                if (mButtonNegative.getDrawType() == 2) {
                    mButtonNegative.setTextColor(color);
                    mButtonNegative.setStrokeColor(color);
                } else {
                    mButtonNegative.setTextColor(mContext.getResources()
                            .getColor(R.color.torviria_vdialog_btn_default_text_color));
                }
            }
        }
    }

    /**
     * Plain holder for builder settings; apply() copies them into a VController before
     * installContent().
     */
    public static class AlertParams {

        public final Context mContext;
        public final LayoutInflater mInflater;

        public Drawable mIcon;
        public int mIconId = 0;
        public int mIconAttrId = 0;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mSubTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public Drawable mPositiveButtonIcon;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public Drawable mNegativeButtonIcon;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public Drawable mNeutralButtonIcon;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mForceInverseBackground;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        public int mViewLayoutResId;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;
        public boolean mViewSpacingSpecified = false;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public OnPrepareListViewListener mOnPrepareListViewListener;
        public boolean mCancelable;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public boolean mNeedSpecialMeasureListView = false;
        public boolean mRecycleOnMeasure = true;

        public interface OnPrepareListViewListener {
            /**
             * Called before the ListView is bound to an adapter.
             */
            void onPrepareListView(ListView listView);
        }

        /**
         * Dialogs are cancelable unless the builder changes it; the inflater comes from the
         * context's system service.
         */
        public AlertParams(Context context) {
            mContext = context;
            mCancelable = true;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * A custom title excludes title, subtitle and icon. Icons apply in the order drawable, id,
         * attribute, and each setIcon clears the earlier one, so the attribute wins when set.
         */
        public void apply(VController dialog) {

            if (mCustomTitleView != null) {
                dialog.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    dialog.setTitle(mTitle);
                }

                if (mSubTitle != null) {
                    dialog.setSubTitle(mSubTitle);
                }

                if (mIcon != null) {
                    dialog.setIcon(mIcon);
                }

                if (mIconId != 0) {
                    dialog.setIcon(mIconId);
                }

                if (mIconAttrId != 0) {
                    dialog.setIcon(dialog.getIconAttributeResId(mIconAttrId));
                }
            }

            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }

            // A button is created when either its text or its icon is non-null.
            if (mPositiveButtonText != null || mPositiveButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null, mPositiveButtonIcon);
            }

            if (mNegativeButtonText != null || mNegativeButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null, mNegativeButtonIcon);
            }

            if (mNeutralButtonText != null || mNeutralButtonIcon != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null, mNeutralButtonIcon);
            }

            // A list is built when items, a cursor or an adapter are given; the builder used
            // depends on the domestic style check.
            if (mItems != null || mCursor != null || mAdapter != null) {
                if (VDialogUtils.isDomesticStyle(mContext)) {
                    createListViewDomesticStyle(dialog);
                } else {
                    createListViewOverseasStyle(dialog);
                }
            }

            // A view object takes priority over a layout id.
            if (mView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
                            mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            } else if (mViewLayoutResId != 0) {
                dialog.setView(mViewLayoutResId);
            }
        }

        /**
         * Inflates the list from the style's list layout and picks an adapter: multi-choice from
         * items or a cursor, or single or plain from a cursor, a given adapter or the items. It
         * then wires clicks and choice mode and hands the list and adapter to the controller.
         */
        private void createListViewOverseasStyle(VController dialog) {
            final RecycleListView listView =
                    (RecycleListView) mInflater.inflate(dialog.mListLayout, null);
            listView.setNeedSpecialMeasure(mNeedSpecialMeasureListView);
            final ListAdapter adapter;

            if (mIsMultiChoice) {
                if (mCursor == null) {
                    // The items are copied into a new ArrayList; each bound row also checks its
                    // position in the list when mCheckedItems marks it.
                    adapter =
                            new ArrayAdapter<CharSequence>(mContext, dialog.mMultiChoiceItemLayout,
                                    android.R.id.text1, new ArrayList<>(Arrays.asList(mItems))) {
                                @Override
                                public View getView(int position, View convertView,
                                                    ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);
                                    TextView textView = view.findViewById(android.R.id.text1);
                                    VTextWeightUtils.setTextWeight60(textView);
                                    if (mCheckedItems != null) {
                                        boolean isItemChecked = mCheckedItems[position];
                                        if (isItemChecked) {
                                            listView.setItemChecked(position, true);
                                        }
                                    }
                                    return view;
                                }
                            };
                } else {
                    // Column indexes are resolved once when the adapter is built;
                    // getColumnIndexOrThrow throws IllegalArgumentException if the label or
                    // checked column is missing. A checked value of 1 marks the row.
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;
                        private final int mIsCheckedIndex;

                        {
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                            mIsCheckedIndex = cursor.getColumnIndexOrThrow(mIsCheckedColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                            VTextWeightUtils.setTextWeight60(text);
                            text.setText(cursor.getString(mLabelIndex));
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(mIsCheckedIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(dialog.mMultiChoiceItemLayout, parent, false);
                        }

                    };
                }
            } else {
                // Single choice uses the single-choice item layout; otherwise the plain item
                // layout.
                final int layout =
                        mIsSingleChoice ? dialog.mSingleChoiceItemLayout : dialog.mListItemLayout;

                if (mCursor != null) {
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;

                        {
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                            VTextWeightUtils.setTextWeight60(text);
                            text.setText(cursor.getString(mLabelIndex));
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(layout, parent, false);
                        }

                    };
                } else {
                    // A caller adapter is used as given; the item-backed one adds a weight-60
                    // label and a fresh selector background for each bound row.
                    adapter = (mAdapter != null) ? mAdapter
                            : new ArrayAdapter<CharSequence>(mContext, layout,
                            android.R.id.text1, new ArrayList<>(Arrays.asList(mItems))) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView text = view.findViewById(android.R.id.text1);
                            VTextWeightUtils.setTextWeight60(text);
                            VListItemSelectorDrawable selectorDrawable = new VListItemSelectorDrawable(mContext);
                            view.setBackground(selectorDrawable);
                            return view;
                        }
                    };
                }
            }

            // Runs before the adapter is bound, so the callback sees an empty list view.
            if (mOnPrepareListViewListener != null) {
                mOnPrepareListViewListener.onPrepareListView(listView);
            }

            /*
             * The adapter is set on the ListView later in setupView().
             */
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;

            // A plain click listener wins over the checkbox listener. Outside single choice, the
            // dialog is dismissed 350 ms after the callback, posted on the row view.
            if (mOnClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        mOnClickListener.onClick(dialog.mDialog, position);
                        if (!mIsSingleChoice) {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.mDialog.dismiss();
                                }
                            }, 350);
                        }
                    }
                });
            } else if (mOnCheckboxClickListener != null) {
                // The list's checked state is copied into mCheckedItems before the callback, so
                // the array matches what the user sees.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (mCheckedItems != null) {
                            mCheckedItems[position] = listView.isItemChecked(position);
                        }
                        mOnCheckboxClickListener.onClick(dialog.mDialog, position,
                                listView.isItemChecked(position));
                    }
                });
            }

            // Attach a given OnItemSelectedListener to the ListView
            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }

            // Sets the choice mode so setItemChecked and isItemChecked keep track of selections.
            if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            dialog.mListView = listView;
        }

        /**
         * Domestic counterpart of the overseas builder. Item-backed adapters rebuild recycled rows
         * after screen size changes, hide the divider on the last row, and handle clicks on the
         * row view itself.
         */
        private void createListViewDomesticStyle(VController dialog) {
            final RecycleListView listView =
                    (RecycleListView) mInflater.inflate(dialog.mListLayout, null);
            listView.setNeedSpecialMeasure(mNeedSpecialMeasureListView);
            final ListAdapter adapter;

            if (mIsMultiChoice) {
                if (mCursor == null) {
                    adapter =
                            new ArrayAdapter<CharSequence>(mContext, dialog.mMultiChoiceItemLayout,
                                    android.R.id.text1, new ArrayList<>(Arrays.asList(mItems))) {
                                @Override
                                public View getView(final int position, View convertView,
                                                    ViewGroup parent) {
                                    View view;
                                    // The recycled row is tagged with screen width-height in dp,
                                    // for example "360-780". When the tag differs, a fresh row is
                                    // inflated instead of reusing one laid out for another screen
                                    // size.
                                    if (convertView != null) {
                                        Configuration newConfig = mContext.getResources().getConfiguration();
                                        String configTag = newConfig.screenWidthDp + "-" + newConfig.screenHeightDp;
                                        String tag = (String) convertView.getTag(R.id.torviria_vdialog_multi_choice_view_tag);
                                        boolean tagUpdate = !configTag.equals(tag);
                                        if (tagUpdate) {
                                            convertView.setTag(R.id.torviria_vdialog_multi_choice_view_tag, configTag);
                                        }
                                        if (tagUpdate) {
                                            view = super.getView(position, null, parent);
                                        } else {
                                            view = super.getView(position, convertView, parent);
                                        }
                                    } else {
                                        view = super.getView(position, convertView, parent);
                                    }
                                    final VCheckBoxTextView textView = view.findViewById(android.R.id.text1);
                                    View dividerView = view.findViewById(R.id.divider);
                                    // On isUpperOriginOs5 or isUpperVos7, the last row hides its
                                    // divider and every other row shows it, which also resets
                                    // recycled rows.
                                    if ((VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext)) && dividerView != null) {
                                        //最后一项不显示分割线
                                        if (position == getCount() - 1) {
                                            dividerView.setVisibility(View.GONE);
                                        } else {
                                            dividerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    VTextWeightUtils.setTextWeight60(textView);
                                    if (mCheckedItems != null) {
                                        textView.setChecked(mCheckedItems[position]);
                                    }
                                    // A row click toggles the checkbox and sends an accessibility
                                    // click. Only when a checkbox listener is set is the new state
                                    // written to mCheckedItems and reported.
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            textView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
                                            textView.setChecked(!textView.isChecked());
                                            if (mOnCheckboxClickListener != null) {
                                                if (mCheckedItems != null) {
                                                    mCheckedItems[position] = textView.isChecked();
                                                }
                                                mOnCheckboxClickListener.onClick(dialog.mDialog, position, textView.isChecked());
                                            }
                                        }
                                    });

                                    return view;
                                }
                            };
                } else {
                    // Same cursor rules as the overseas multi-choice adapter: the columns are
                    // resolved once, and 1 means checked.
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;
                        private final int mIsCheckedIndex;

                        {
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                            mIsCheckedIndex = cursor.getColumnIndexOrThrow(mIsCheckedColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                            VTextWeightUtils.setTextWeight60(text);
                            text.setText(cursor.getString(mLabelIndex));
                            listView.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(mIsCheckedIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(dialog.mMultiChoiceItemLayout, parent, false);
                        }

                    };
                }
            } else {
                final int layout = mIsSingleChoice ? dialog.mSingleChoiceItemLayout : dialog.mListItemLayout;
                if (mCursor != null) {
                    adapter = new CursorAdapter(mContext, mCursor, false) {
                        private final int mLabelIndex;

                        {
                            final Cursor cursor = getCursor();
                            mLabelIndex = cursor.getColumnIndexOrThrow(mLabelColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            final CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                            VTextWeightUtils.setTextWeight60(text);
                            text.setText(cursor.getString(mLabelIndex));
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return mInflater.inflate(layout, parent, false);
                        }

                    };
                } else {
                    adapter = (mAdapter != null) ? mAdapter
                            : new ArrayAdapter<CharSequence>(mContext, layout,
                            android.R.id.text1, new ArrayList<>(Arrays.asList(mItems))) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view;
                            // Same screen-size tag check as the multi-choice rows, using its own
                            // tag id.
                            if (convertView != null) {
                                Configuration newConfig = mContext.getResources().getConfiguration();
                                String configTag = newConfig.screenWidthDp + "-" + newConfig.screenHeightDp;
                                String tag = (String) convertView.getTag(R.id.torviria_vdialog_single_choice_view_tag);
                                boolean tagUpdate = !configTag.equals(tag);
                                if (tagUpdate) {
                                    convertView.setTag(R.id.torviria_vdialog_single_choice_view_tag, configTag);
                                }
                                if (tagUpdate) {
                                    view = super.getView(position, null, parent);
                                } else {
                                    view = super.getView(position, convertView, parent);
                                }
                            } else {
                                view = super.getView(position, convertView, parent);
                            }
                            TextView textView = view.findViewById(android.R.id.text1);
                            // Label weight is the weight-60 helper on domestic builds and a custom
                            // 400 elsewhere.
                            if (VDialogUtils.isDomestic()) {
                                VTextWeightUtils.setTextWeight60(textView);
                            } else {
                                VTextWeightUtils.setTextWeightCustom(textView, 400);
                            }

                            // Only non-choice rows get a selector background, with the ROM 15
                            // color on merged ROM version 15.0 or higher.
                            if (!mIsSingleChoice) {
                                if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
                                    view.setBackground(new VListItemSelectorDrawable(mContext, mContext.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                                } else {
                                    view.setBackground(new VListItemSelectorDrawable(mContext));
                                }
                            }

                            View dividerView = view.findViewById(R.id.divider);
                            if ((VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext)) && dividerView != null) {
                                //最后一项不显示分割线
                                if (position == getCount() - 1) {
                                    dividerView.setVisibility(View.GONE);
                                } else {
                                    dividerView.setVisibility(View.VISIBLE);
                                }
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A single-choice click on a new row checks and selects it in
                                    // the list and records the position in mCheckedItem. A click
                                    // listener then runs and, outside single choice, dismisses at
                                    // once.
                                    if (mIsSingleChoice && position != mCheckedItem) {
                                        textView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
                                        if (listView != null) {
                                            listView.setItemChecked(position, true);
                                            listView.setSelection(position);
                                        }
                                        mCheckedItem = position;
                                    }
                                    if (mOnClickListener != null) {
                                        mOnClickListener.onClick(dialog.mDialog, position);
                                        if (!mIsSingleChoice) {
                                            dialog.mDialog.dismiss();
                                        }
                                    }


                                }
                            });
                            return view;
                        }
                    };
                }
            }

            if (mOnPrepareListViewListener != null) {
                mOnPrepareListViewListener.onPrepareListView(listView);
            }

            /*
             * The adapter is set on the ListView later in setupView().
             */
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;

            // List-level clicks here dismiss at once after the callback, unlike the 350 ms delay
            // of the overseas builder.
            if (mOnClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mOnClickListener.onClick(dialog.mDialog, position);
                        if (!mIsSingleChoice) {
                            dialog.mDialog.dismiss();
                        }
                    }
                });
            } else if (mOnCheckboxClickListener != null) {
                // Copies the list's checked state into mCheckedItems before calling the checkbox
                // listener.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (mCheckedItems != null) {
                            mCheckedItems[position] = listView.isItemChecked(position);
                        }
                        mOnCheckboxClickListener.onClick(dialog.mDialog, position,
                                listView.isItemChecked(position));
                    }
                });
            }
            // 给ListView附加一个给定的OnItemSelectedListener
            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }

            if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            dialog.mListView = listView;
        }
    }

    /**
     * 说明： 按钮的点击监听事件
     *
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            VLogUtils.d(TAG, "click button id:" + v.getId());
            Message m = null;
            if ((v == mButtonPositive) && (mButtonPositiveMessage != null)) {
                m = Message.obtain(mButtonPositiveMessage);
            } else if ((v == mButtonNegative) && (mButtonNegativeMessage != null)) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if ((v == mButtonNeutral) && (mButtonNeutralMessage != null)) {
                m = Message.obtain(mButtonNeutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, null).sendToTarget();
        }
    };

    /**
     * 说明： 按钮消息处理
     *
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        // 按钮点击Message.what为BUTTON{1,2,3}常量
        private static final int MSG_DISMISS_DIALOG = 1;
        /**
         * Weak, so queued messages do not keep a dismissed dialog alive; once it is collected,
         * dismissal is skipped and listeners receive null.
         */
        private final WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        /**
         * Button messages carry DialogInterface button constants in what (-1, -2, -3), which
         * cannot collide with MSG_DISMISS_DIALOG (1); obj is the listener that setButton stored.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            VLogUtils.d(TAG, "handleMessage msg = " + msg.what);
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;

                case MSG_DISMISS_DIALOG:
                    DialogInterface iface = mDialog.get();
                    if (iface != null) {
                        iface.dismiss();
                    }
            }
        }
    }

    /**
     * Wrapper that lets onDestroy() cut the link to the caller's listener while the Message
     * objects stay alive; after release(), clicks do nothing.
     */
    static class HookListener implements DialogInterface.OnClickListener {

        private DialogInterface.OnClickListener mBase;

        HookListener(DialogInterface.OnClickListener base) {
            mBase = base;
        }

        /**
         * A null listener produces no wrapper, so setButton never builds a message around a
         * missing listener.
         */
        static HookListener build(DialogInterface.OnClickListener base) {
            if (base == null) {
                return null;
            }

            return new HookListener(base);
        }

        /**
         * Logs only when there was a listener to drop; calling it again is harmless.
         */
        void release() {
            if (mBase != null) {
                VLogUtils.i(TAG, "release(), [DialogLifecycle], base:" + mBase);
            }
            mBase = null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mBase != null) {
                mBase.onClick(dialog, which);
            }
        }
    }

    /**
     * Releases the wrapped listeners of all three buttons; messages given directly by callers hold
     * no HookListener and are left as they are.
     */
    void onDestroy() {
        releaseMsgObj(mButtonPositiveMessage);
        releaseMsgObj(mButtonNegativeMessage);
        releaseMsgObj(mButtonNeutralMessage);
    }

    /**
     * Accepts a null message or a non-HookListener obj and then does nothing.
     */
    private void releaseMsgObj(Message msg) {
        Object obj = msg != null ? msg.obj : null;
        if (obj instanceof HookListener) {
            ((HookListener) obj).release();
        }
    }

    /**
     * 不再支持标题的外露及内容的滚动
     *
     * @return 始终为true
     */
    @Deprecated
    public boolean getTitleScrollable(){
        return true;
    }

    /**
     * 不再支持标题的外露及内容的滚动
     *
     * @return 始终为true
     */
    @Deprecated
    public boolean getTitleScrollable(Context context, Configuration newConfiguration){
        // Ignores the context and configuration and returns the same constant as the no-argument
        // overload.
        return true;
    }

    /**
     * 不再支持标题的外露
     *
     */
    @Deprecated
    public void refreshTitleScrollable(Configuration newConfiguration){
        // The configuration is ignored and nothing is recomputed.
        return;
    }

    /**
     * 不再支持标题的外露及内容的滚动
     *
     */
    @Deprecated
    public void setTitleScrollable(boolean scrollable){
        // The flag is ignored; scroll behaviour comes only from the scroll listeners set up in
        // setupView().
        return;
    }

}
