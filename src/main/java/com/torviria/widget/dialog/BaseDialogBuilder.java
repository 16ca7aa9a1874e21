/*
 * Builds the shared body of themed alert dialogs, while subclasses supply the real dialog through
 * abstract members such as setView, setAdapter, create and show. Each content setter ORs a bit
 * into mDialogFeature and creates the scrolling container on first use. It then inflates a layout
 * chosen by theme attributes, appends that layout to the content column and passes the whole
 * container to setView again. The isDialogHas* predicates and updateCustomStyle later read those
 * bits to make layout and window adjustments. A shared text listener keeps message texts and
 * checkboxes aligned, and CheckedSubItemAdapter renders the two-line rows used by setVigourList.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDialogBuilder {
    /**
     * Feature bits, each a distinct power of two, OR-ed into mDialogFeature. They come in bands:
     * title bits 1 to 8, message bits 16 to 512, content bits 1024 to 524288, and button bits from
     * 1048576 up. The isDialogHas* predicates test these bands with modulo and comparisons instead
     * of masks, so the order matters. A new bit must go into the band whose predicate should see
     * it.
     */
    protected static final int DIALOG_FEATURE_TITLE = 1;
    protected static final int DIALOG_FEATURE_TITLE_ICON = 2;
    protected static final int DIALOG_FEATURE_TITLE_SUB = 4;
    protected static final int DIALOG_FEATURE_TITLE_CUSTOM = 8;
    protected static final int DIALOG_FEATURE_MESSAGE = 16;
    protected static final int DIALOG_FEATURE_MESSAGE_DESCRIPTION = 32;
    protected static final int DIALOG_FEATURE_MESSAGE_FIRST = 64;
    protected static final int DIALOG_FEATURE_MESSAGE_SECOND = 128;
    protected static final int DIALOG_FEATURE_MESSAGE_CUSTOM = 256;
    protected static final int DIALOG_FEATURE_MESSAGE_TRANSPORT = 512;
    protected static final int DIALOG_FEATURE_CONTENT_ICON = 1024;
    protected static final int DIALOG_FEATURE_CONTENT_CHECKBOX = 2048;
    protected static final int DIALOG_FEATURE_CONTENT_PROGRESS = 4096;
    protected static final int DIALOG_FEATURE_CONTENT_LOADING = 8192;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_MULTI = 16384;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_SINGLE = 32768;
    protected static final int DIALOG_FEATURE_CONTENT_LIST_CUSTOM = 65536;
    protected static final int DIALOG_FEATURE_CONTENT_SELECT_MULTI = 131072;
    protected static final int DIALOG_FEATURE_CONTENT_SELECT_SINGLE = 262144;
    protected static final int DIALOG_FEATURE_CONTENT_CUSTOM_VIEW = 524288;
    protected static final int DIALOG_FEATURE_BUTTON_POSITIVE = 1048576;
    protected static final int DIALOG_FEATURE_BUTTON_NEGATIVE = 2097152;
    protected static final int DIALOG_FEATURE_BUTTON_NEUTRAL = 4194304;
    /**
     * Dialog kinds that callers pass in place of a theme resource id. The two-argument constructor
     * treats any id of zero or below as a kind and maps it through getVigourThemeId.
     * V_DIALOG_ALERT has no case there, so it receives the default style.
     */
    public static final int V_DIALOG_ALERT = -1;
    public static final int V_DIALOG_ALERT_MARK = -2;
    public static final int V_DIALOG_ALERT_MARK_DEL = -3;
    public static final int V_DIALOG_ALERT_LIST = -4;
    public static final int V_DIALOG_ALERT_LIST_MARK = -5;
    public static final int V_DIALOG_ALERT_LIST_MARK_DEL = -6;
    public static final int V_DIALOG_ALERT_MARK_DOUBLE = -7;
    public static final int V_DIALOG_ALERT_LIST_MARK_DOUBLE = -8;
    public static final int V_DIALOG_ALERT_PROGRESS = -9;
    /**
     * The deprecated list kinds still map to styles: the MARK variants share the list-mark styles
     * and the plain variants share the list styles.
     */
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_MARK_CHECKBOX_SINGLE = -10;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_MARK_CHECKBOX_MULTI = -11;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_MARK_RADIOBTN_SINGLE = -12;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_MARK_RADIOBTN_MULTI = -13;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_CHECKBOX_SINGLE = -15;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_CHECKBOX_MULTI = -16;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_RADIOBTN_SINGLE = -17;
    @Deprecated
    public static final int V_DIALOG_ALERT_LIST_RADIOBTN_MULTI = -18;
    /**
     * Outside domestic builds this kind gets its own delete styles; on domestic builds it uses the
     * mark-delete style.
     */
    public static final int V_DIALOG_ALERT_DEL = -30;
    /**
     * Builder kinds stored in mBuilderType. setVigourList compares against the framework kind when
     * deciding whether list dividers are hidden.
     */
    protected static final int BUILDER_TYPE_V = 1;
    protected static final int BUILDER_TYPE_FRAMEWORK = 2;
    private static final String TAG = "VDialog/BaseDialogBuilder";
    /**
     * Holds one of the BUILDER_TYPE_* values. Nothing here assigns it, so it reads 0 unless a
     * subclass sets it, and setVigourList only hides dividers when it equals
     * BUILDER_TYPE_FRAMEWORK.
     */
    protected int mBuilderType;
    /**
     * Bits are only ever added with OR and never cleared, so calling a setter twice leaves the
     * same value as calling it once.
     */
    protected int mDialogFeature = 0;
    protected int mThemeId = 0;
    /**
     * The caller's context without the dialog theme; setVigourProgressLayout uses it for its VOS6
     * check.
     */
    protected Context mBaseContext;
    protected Context mContext;
    /**
     * Stays null until the first content setter calls installVigourContent. Every setter checks it
     * for null, so the container is built once and reused for all later rows.
     */
    protected ScrollView vigourView = null;
    /**
     * The vertical column inside vigourView. It receives each content row in the order the setters
     * are called.
     */
    protected LinearLayout scrollLinearLayout = null;
    /**
     * Shared by the progress layout and the loading layout, so whichever of them ran last owns
     * this field.
     */
    protected CustomProgressBar vProgressBar = null;
    protected VCustomTextView vProgressText = null;
    protected VCustomTextView vProgressMainText = null;
    protected TextView vProgressPercentText = null;
    protected LinearLayout vProgressInfoLayout = null;
    private RelativeLayout vProgressContainerLayout = null;
    private ViewGroup vProgressNumLayout = null;
    protected TextView vTransportTextView = null;
    protected VCustomTextView vCustomMessageTextView = null;
    protected VDialogContentMessageTextView vFirstMessageTextView = null;
    protected VDialogContentMessageTextView vSecondMessageTextView = null;
    protected VCustomTextView vDescriptionMessageTextView = null;
    protected TextView vIconMessageTextView = null;
    protected ImageView vIconMessageImageView = null;
    /**
     * Always the most recently created checkbox. vCheckBoxList keeps every checkbox so the
     * alignment listener can move all of them.
     */
    protected CustomCheckBox vCheckBox = null;
    protected List<CustomCheckBox> vCheckBoxList = new ArrayList();
    protected DialogInterface.OnShowListener customListener = null;
    protected MultiTypeAdapter mMultiTypeAdapter = null;
    /**
     * Maps a text id to the multi-line state it first reported. Only onTextViewChangeListener
     * reads or writes it.
     */
    private HashMap<Integer, Boolean> mMultiLineMap = new HashMap();
    /**
     * Maps a text id to the view that reported it, so all tracked texts can be realigned together.
     */
    private HashMap<Integer, VCustomTextView> mTextViewMap = new HashMap();
    /**
     * Runs updateCustomStyleAfterShow before the caller's listener, so the builder's own
     * after-show changes are in place when customListener sees the dialog. customListener may be
     * null or may be replaced at any time before the dialog shows.
     */
    protected DialogInterface.OnShowListener baseListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface dialog) {
            BaseDialogBuilder.this.updateCustomStyleAfterShow((Dialog)dialog);
            if(BaseDialogBuilder.this.customListener != null) {
                BaseDialogBuilder.this.customListener.onShow(dialog);
            }

        }
    };
    /**
     * Keeps all tracked message texts aligned together. This only applies in domestic style or
     * VOS6. Once any text reports multi-line, every tracked text and every checkbox switches to
     * START gravity, and the description does too. Otherwise the checkboxes stay CENTER.
     */
    private final VCustomTextView.OnTextViewChangeListener onTextViewChangeListener = new VCustomTextView.OnTextViewChangeListener() {
        public void onViewChange(int id, VCustomTextView textView, boolean isMultiLine) {
            if(VDialogUtils.isDomesticStyle(BaseDialogBuilder.this.mContext) || VDialogUtils.isVos6(BaseDialogBuilder.this.mContext)) {
                // Only the first report for each id is stored. A later report for the same id
                // leaves both the stored flag and the stored view unchanged.
                if(!BaseDialogBuilder.this.mMultiLineMap.containsKey(id)) {
                    BaseDialogBuilder.this.mMultiLineMap.put(id, isMultiLine);
                }

                if(!BaseDialogBuilder.this.mTextViewMap.containsKey(id)) {
                    BaseDialogBuilder.this.mTextViewMap.put(id, textView);
                }

                // Any single true flag is enough. For example, reports (id 1, false) and then (id
                // 2, true) give hasMultiLine true, so both texts and all checkboxes move to START.
                // Text gravity is never set back here; only checkboxes return to CENTER, and only
                // while no stored flag is true.
                boolean hasMultiLine = false;
                Iterator keyIterator = BaseDialogBuilder.this.mMultiLineMap.keySet().iterator();

                while(keyIterator.hasNext()) {
                    int i = (int) ((Integer)keyIterator.next());
                    if(BaseDialogBuilder.this.mMultiLineMap.get(i).booleanValue()) {
                        hasMultiLine = true;
                    }
                }

                // once any text is multi-line, all tracked texts align to start
                if(hasMultiLine) {
                    keyIterator = BaseDialogBuilder.this.mTextViewMap.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        int i = ((Integer)keyIterator.next()).intValue();
                        BaseDialogBuilder.this.mTextViewMap.get(i).setGravity(Gravity.START);
                    }
                }

                // Checkboxes and the description are only touched once the content column exists.
                if(BaseDialogBuilder.this.scrollLinearLayout != null && hasMultiLine) {
                    Iterator checkBoxIterator = BaseDialogBuilder.this.vCheckBoxList.iterator();

                    LayoutParams lp;
                    while(checkBoxIterator.hasNext()) {
                        CustomCheckBox vCheckBox = (CustomCheckBox)checkBoxIterator.next();
                        // Null entries, and checkboxes without a view, are skipped. The cast to
                        // LinearLayout params matches how setVigourCheckBoxMessage adds each
                        // checkbox to a LinearLayout container.
                        if(vCheckBox != null && vCheckBox.getView() != null) {
                            lp = (LayoutParams)vCheckBox.getView().getLayoutParams();
                            lp.gravity = Gravity.START;
                            vCheckBox.getView().setLayoutParams(lp);
                        }
                    }

                    // The cast needs the description's parent in its inflated layout to be a
                    // LinearLayout.
                    if(BaseDialogBuilder.this.vDescriptionMessageTextView != null) {
                        lp = (LayoutParams)BaseDialogBuilder.this.vDescriptionMessageTextView.getLayoutParams();
                        lp.gravity = Gravity.START;
                        BaseDialogBuilder.this.vDescriptionMessageTextView.setLayoutParams(lp);
                    }
                } else if(BaseDialogBuilder.this.scrollLinearLayout != null) {
                    Iterator checkBoxIterator = BaseDialogBuilder.this.vCheckBoxList.iterator();

                    while(checkBoxIterator.hasNext()) {
                        CustomCheckBox vCheckBox = (CustomCheckBox)checkBoxIterator.next();
                        if(vCheckBox != null && vCheckBox.getView() != null) {
                            LayoutParams lp = (LayoutParams)vCheckBox.getView().getLayoutParams();
                            lp.gravity = Gravity.CENTER;
                            vCheckBox.getView().setLayoutParams(lp);
                        }
                    }
                }
            }

        }

        // The id-only variant is ignored, because realigning needs the text view itself.
        public void onViewChange(int id, boolean isMultiLine) {
        }
    };

    /**
     * Ids of zero or below are dialog kinds and are resolved through getVigourThemeId; positive
     * ids are used as the theme directly. For example, V_DIALOG_ALERT_PROGRESS (-9) selects the
     * progress-dialog style for the current platform variant.
     */
    public BaseDialogBuilder(Context context, int themeResId) {
        this.mBaseContext = context;
        if(themeResId <= 0) {
            this.mContext = new ContextThemeWrapper(context, getVigourThemeId(themeResId));
        } else {
            this.mContext = new ContextThemeWrapper(context, themeResId);
        }

        // The themed context is then replaced by the one ResMapManager returns for the device
        // type. That result is what getContext hands to every inflater and attribute lookup below.
        this.mContext = ResMapManager.byDeviceType(this.mContext).fitConfig(true);
    }

    public BaseDialogBuilder(Context context) {
        // Passes the platform default alert style as the theme id.
        this(context, getDefaultThemeId(context));
    }

    /**
     * The checks run in a fixed order: domestic build first, then VOS7 or later, then VOS6,
     * otherwise the Fos style. A device that matches more than one check takes the first match.
     * The nested adapter keeps a private copy of the same choice.
     */
    public static int getDefaultThemeId(Context context) {
        return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert:(VDialogUtils.isUpperVos7(context)?R.style.Vigour_VDialog_Vos_Alert:(VDialogUtils.isVos6(context)?R.style.Vigour_VDialog_Fos_Alert_Fos15:R.style.Vigour_VDialog_Fos_Alert));
    }

    /**
     * Maps a dialog kind to a style using the same four-way platform order as getDefaultThemeId.
     * Several kinds share one case; for example, every list checkbox or radio kind resolves like
     * V_DIALOG_ALERT_LIST. Any value without a case, including V_DIALOG_ALERT and 0, falls back to
     * the default style.
     */
    public int getVigourThemeId(int type) {
        switch(type) {
        case V_DIALOG_ALERT_MARK:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_Mark:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_Mark:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_Mark:R.style.Vigour_VDialog_Fos_Alert_Mark));
        case V_DIALOG_ALERT_MARK_DEL:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_Mark_Del:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_Mark_Del:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_Mark_Del:R.style.Vigour_VDialog_Fos_Alert_Mark_Del));
        case V_DIALOG_ALERT_LIST:
        case V_DIALOG_ALERT_LIST_CHECKBOX_MULTI:
        case V_DIALOG_ALERT_LIST_CHECKBOX_SINGLE:
        case V_DIALOG_ALERT_LIST_RADIOBTN_MULTI:
        case V_DIALOG_ALERT_LIST_RADIOBTN_SINGLE:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_List:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_List:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_List:R.style.Vigour_VDialog_Fos_Alert_List));
        case V_DIALOG_ALERT_LIST_MARK:
        case V_DIALOG_ALERT_LIST_MARK_CHECKBOX_MULTI:
        case V_DIALOG_ALERT_LIST_MARK_CHECKBOX_SINGLE:
        case V_DIALOG_ALERT_LIST_MARK_RADIOBTN_MULTI:
        case V_DIALOG_ALERT_LIST_MARK_RADIOBTN_SINGLE:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_List_Mark:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_List_Mark:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_List_Mark:R.style.Vigour_VDialog_Fos_Alert_List_Mark));
        case V_DIALOG_ALERT_LIST_MARK_DEL:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_List_Mark_Del:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_List_Mark_Del:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_List_Mark_Del:R.style.Vigour_VDialog_Fos_Alert_List_Mark_Del));
        case V_DIALOG_ALERT_MARK_DOUBLE:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_Mark_Double:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_Mark_Double:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_Mark_Double:R.style.Vigour_VDialog_Fos_Alert_Mark_Double));
        case V_DIALOG_ALERT_LIST_MARK_DOUBLE:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_List_Mark_Double:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_List_Mark_Double:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_List_Mark_Double:R.style.Vigour_VDialog_Fos_Alert_List_Mark_Double));
        case V_DIALOG_ALERT_PROGRESS:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_ProgressDialog:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_ProgressDialog:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_ProgressDialog:R.style.Vigour_VDialog_Fos_Alert_ProgressDialog));
        case V_DIALOG_ALERT_DEL:
            return VDialogUtils.isDomestic()?R.style.Vigour_VDialog_Alert_Mark_Del:(VDialogUtils.isUpperVos7(this.mContext)?R.style.Vigour_VDialog_Vos_Alert_Del:(VDialogUtils.isVos6(this.mContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15_Del:R.style.Vigour_VDialog_Fos_Alert_Del));
        default:
            return getDefaultThemeId(this.mContext);
        }
    }

    /**
     * Only one caller listener is kept, so a second call replaces the first. It fires after
     * updateCustomStyleAfterShow, through baseListener.
     */
    public void setOnDialogShowListener(DialogInterface.OnShowListener listener) {
        this.customListener = listener;
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Valid only after setVigourProgressLayout or a setVigourLoadingLayout variant has created the
     * bar. Before that, vProgressBar is null and the call throws NullPointerException.
     */
    public View getVigourProgressBar() {
        return this.vProgressBar.getView();
    }

    /**
     * Returns the number text from setVigourProgressLayout, or the loading description if a
     * loading layout was set later. Returns null before either has run.
     */
    public TextView getProgressTextView() {
        return this.vProgressText;
    }

    public TextView getProgressMainTextView() {
        return this.vProgressMainText;
    }

    public TextView getProgressPercentTextView() {
        return this.vProgressPercentText;
    }

    /**
     * Needs a prior setVigourCheckBoxMessage call. With several checkboxes it returns the view of
     * the latest one.
     */
    public View getVigourCheckBox() {
        return this.vCheckBox.getView();
    }

    public TextView getTransportTextView() {
        return this.vTransportTextView;
    }

    /**
     * The message getters return null until their setter has run. After repeated calls they return
     * the newest view.
     */
    public VDialogContentMessageTextView getFirstMessageTextView() {
        return this.vFirstMessageTextView;
    }

    public VDialogContentMessageTextView getSecondMessageTextView() {
        return this.vSecondMessageTextView;
    }

    public TextView getCustomMessageTextView() {
        return this.vCustomMessageTextView;
    }

    public TextView getDescriptionMessageTextView() {
        return this.vDescriptionMessageTextView;
    }

    public TextView getIconMessageTextView() {
        return this.vIconMessageTextView;
    }

    public ImageView getIconMessageImageView() {
        return this.vIconMessageImageView;
    }

    public View getVigourView() {
        return this.vigourView;
    }

    /**
     * Each call appends a new first-message row, so calling twice shows two rows while the field
     * keeps only the second. The text joins the alignment listener, so a wrapped first message can
     * pull the other tracked texts and the checkboxes to START.
     */
    public BaseDialogBuilder setVigourMessageFirst(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_FIRST;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        // With a null attribute set and no default style attribute, values come from the default
        // alert style and the theme. The bundled layout is used when the attribute is absent, and
        // the array is recycled before it is dropped.
        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourMessageLayout1Id = a.getResourceId(R.styleable.VDialog_vigourMessageLayout1, R.layout.torviria_dialog_vigour_message_first);
        a.recycle();
        View messageView1 = View.inflate(this.getContext(), vigourMessageLayout1Id, null);
        this.vFirstMessageTextView = (VDialogContentMessageTextView)messageView1.findViewById(R.id.message1);
        this.vFirstMessageTextView.setText(text);
        this.vFirstMessageTextView.setOnTextViewChangeListener(this.onTextViewChangeListener);
        this.scrollLinearLayout.addView(messageView1);
        // The whole container, not just the new row, goes to setView on every call, and setView's
        // return value is passed back so calls can be chained.
        return this.setView(this.vigourView);
    }

    /**
     * getText keeps any styling spans of the string resource. The feature bit is set again inside
     * the delegate, which changes nothing because OR is idempotent.
     */
    public BaseDialogBuilder setVigourMessageFirst(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_FIRST;
        return this.setVigourMessageFirst(this.getContext().getText(messageId));
    }

    /**
     * Works the same way as the first message but uses the second-message layout attribute and the
     * message2 view. This text is also tracked for multi-line alignment.
     */
    public BaseDialogBuilder setVigourMessageSecond(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_SECOND;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourMessageLayout2Id = a.getResourceId(R.styleable.VDialog_vigourMessageLayout2, R.layout.torviria_dialog_vigour_message_second);
        a.recycle();
        View messageView2 = View.inflate(this.getContext(), vigourMessageLayout2Id, null);
        this.vSecondMessageTextView = (VDialogContentMessageTextView)messageView2.findViewById(R.id.message2);
        this.vSecondMessageTextView.setText(text);
        this.vSecondMessageTextView.setOnTextViewChangeListener(this.onTextViewChangeListener);
        this.scrollLinearLayout.addView(messageView2);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourMessageCustom(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_CUSTOM;
        return this.setVigourMessageCustom(this.getContext().getText(messageId));
    }

    /**
     * The custom message row is tracked for alignment like the other message rows. The attribute
     * and view ids differ, so a themed layout must define message_custom.
     */
    public BaseDialogBuilder setVigourMessageCustom(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_CUSTOM;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourMessageLayout3Id = a.getResourceId(R.styleable.VDialog_vigourMessageLayout3, R.layout.torviria_dialog_vigour_message_custom);
        a.recycle();
        View messageView3 = View.inflate(this.getContext(), vigourMessageLayout3Id, null);
        this.vCustomMessageTextView = (VCustomTextView)messageView3.findViewById(R.id.message_custom);
        this.vCustomMessageTextView.setText(text);
        this.vCustomMessageTextView.setOnTextViewChangeListener(this.onTextViewChangeListener);
        this.scrollLinearLayout.addView(messageView3);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourMessageSecond(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_SECOND;
        return this.setVigourMessageSecond(this.getContext().getText(messageId));
    }

    /**
     * The icon row gets no alignment listener, so its text neither affects the multi-line
     * alignment nor is moved by it. Its feature bit makes updateCustomStyle move the latest
     * checkbox and the description to START.
     */
    public BaseDialogBuilder setVigourIconMessage(int iconResId, CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_ICON;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourIconMessageLayoutId = a.getResourceId(R.styleable.VDialog_vigourIconMessageLayout, R.layout.torviria_dialog_vigour_icon_layout);
        a.recycle();
        View iconMessageView = View.inflate(this.getContext(), vigourIconMessageLayoutId, null);
        this.vIconMessageTextView = (TextView)iconMessageView.findViewById(R.id.icon_message);
        this.vIconMessageTextView.setText(text);
        this.vIconMessageImageView = (ImageView)iconMessageView.findViewById(R.id.icon_img);
        this.vIconMessageImageView.setImageResource(iconResId);
        this.scrollLinearLayout.addView(iconMessageView);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourIconMessage(int iconResId, int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_ICON;
        return this.setVigourIconMessage(iconResId, this.getContext().getText(messageId));
    }

    /**
     * Like the icon row, the transport row stays outside alignment tracking, and its feature bit
     * triggers the same START alignment in updateCustomStyle.
     */
    public BaseDialogBuilder setVigourTransportMessage(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_TRANSPORT;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourTransportMessageLayoutId = a.getResourceId(R.styleable.VDialog_vigourTransportMessageLayout, R.layout.torviria_dialog_vigour_transport_message);
        a.recycle();
        View transportMessageView = View.inflate(this.getContext(), vigourTransportMessageLayoutId, null);
        this.vTransportTextView = (TextView)transportMessageView.findViewById(R.id.transport_message);
        this.vTransportTextView.setText(text);
        this.scrollLinearLayout.addView(transportMessageView);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourTransportMessage(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_TRANSPORT;
        return this.setVigourTransportMessage(this.getContext().getText(messageId));
    }

    /**
     * Besides being tracked like the other texts, the description's own LayoutParams gravity is
     * changed by the listener and by updateCustomStyle. Its layout therefore needs a LinearLayout
     * parent.
     */
    public BaseDialogBuilder setVigourDescriptionMessage(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_DESCRIPTION;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourDescriptionMessageLayoutId = a.getResourceId(R.styleable.VDialog_vigourDescriptionMessageLayout, R.layout.torviria_dialog_vigour_description_message);
        a.recycle();
        View descriptionMessageView = View.inflate(this.getContext(), vigourDescriptionMessageLayoutId, null);
        this.vDescriptionMessageTextView = (VCustomTextView)descriptionMessageView.findViewById(R.id.content_description);
        this.vDescriptionMessageTextView.setText(text);
        this.vDescriptionMessageTextView.setOnTextViewChangeListener(this.onTextViewChangeListener);
        this.scrollLinearLayout.addView(descriptionMessageView);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourDescriptionMessage(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_MESSAGE_DESCRIPTION;
        return this.setVigourDescriptionMessage(this.getContext().getText(messageId));
    }

    /**
     * Each call creates a new checkbox, adds it to vCheckBoxList and makes it vCheckBox. Its label
     * takes the checkbox text appearance and colour attributes from the theme.
     */
    public BaseDialogBuilder setVigourCheckBoxMessage(CharSequence text) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_CHECKBOX;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourCheckBoxMessageLayoutId = a.getResourceId(R.styleable.VDialog_vigourCheckBoxMessageLayout, R.layout.torviria_dialog_vigour_checkbox_message);
        int checkboxStyleId = a.getResourceId(R.styleable.VDialog_dialogMessageCheckboxStyle, R.style.VTextAppearance_Vigour_DialogMessage_Description);
        // The Rom15 colour attribute is chosen on OriginOS 5 or later and on VOS7 or later;
        // otherwise the older attribute is used. Both fall back to the same colour resource.
        int checkboxColorId = a.getResourceId(!VDialogUtils.isUpperOriginOs5(this.mContext) && !VDialogUtils.isUpperVos7(this.mContext)?R.styleable.VDialog_dialogMessageCheckboxTextColor:R.styleable.VDialog_dialogMessageCheckboxTextColorRom15, R.color.torviria_dialog_content_description_rom13_5);
        a.recycle();
        View messageView = View.inflate(this.getContext(), vigourCheckBoxMessageLayoutId, null);
        LinearLayout container = (LinearLayout)messageView.findViewById(R.id.content_checkbox_layout);
        this.vCheckBox = CustomCheckBox.createCheckBox(this.getContext());
        this.vCheckBoxList.add(this.vCheckBox);
        CheckBox checkBox = (CheckBox)this.vCheckBox.getView();
        if(checkBox instanceof VDialogCustomCheckBox) {
            ((VDialogCustomCheckBox)checkBox).setTextColorResId(checkboxColorId);
        }

        // The appearance is applied before the pad size, so on pads the 11sp size replaces the
        // size from the appearance.
        checkBox.setTextAppearance(this.getContext(), checkboxStyleId);
        if(VDeviceUtils.isPad()) {
            checkBox.setTextSize(11.0F);
        }

        checkBox.setText(text);
        // Changes the active modes in the checkbox's view attributes. The padding mode is switched
        // off every time; the text colour mode is changed only when night mode does not update
        // automatically.
        BaseViewAttr textViewAttr = ParserUtil.getOrCreateViewAttr(checkBox);
        textViewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        if(textViewAttr instanceof TextViewAttr && !VDialogUtils.isAutoUpdateNightMode()) {
            ((TextViewAttr)textViewAttr).setTextColorActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
        }

        // A 6dp start padding separates the box from its label. Relative padding is mirrored under
        // RTL.
        checkBox.setPaddingRelative(VPixelUtils.dp2Px(6.0F), 0, 0, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Outside domestic style and VOS6 the checkbox sits at START, and the alignment listener,
        // which does nothing in those cases, never moves it. In domestic style or VOS6 it starts
        // at CENTER and moves to START once any tracked text wraps.
        if(!VDialogUtils.isDomesticStyle(this.mContext) && !VDialogUtils.isVos6(this.mContext)) {
            lp.gravity = Gravity.START;
        } else {
            lp.gravity = Gravity.CENTER;
        }

        container.addView(this.vCheckBox.getView(), lp);
        this.scrollLinearLayout.addView(messageView);
        return this.setView(this.vigourView);
    }

    public BaseDialogBuilder setVigourCheckBoxMessage(int messageId) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_CHECKBOX;
        return this.setVigourCheckBoxMessage(this.getContext().getText(messageId));
    }

    /**
     * Loads one text array per resource id, in list order, and each array becomes one row. Element
     * 0 is the main line and element 1 is the sub line, so every array needs at least two entries.
     * An empty id list gives an adapter with no rows.
     */
    public BaseDialogBuilder setVigourList(ArrayList<Integer> listItemArrayId, DialogInterface.OnClickListener listener) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LIST_MULTI;
        List<CharSequence[]> list = new ArrayList();
        Iterator arrayIdIterator = listItemArrayId.iterator();

        while(arrayIdIterator.hasNext()) {
            int listItem = (int) ((Integer)arrayIdIterator.next());
            list.add(this.getContext().getResources().getTextArray(listItem));
        }

        return this.setVigourList(list, listener);
    }

    /**
     * Dividers are hidden only for a framework builder on a merged ROM version below 13, for
     * example 12.5 with BUILDER_TYPE_FRAMEWORK. A null listener makes rows non-clickable, which
     * drops the selector background and the click accessibility action. The adapter keeps this
     * list object itself.
     */
    public BaseDialogBuilder setVigourList(List<CharSequence[]> list, DialogInterface.OnClickListener listener) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LIST_MULTI;
        Context context = this.getContext();
        float romVersion = VRomVersionUtils.getMergedRomVersion(this.mContext);
        boolean isSystemDialog = romVersion < 13.0F && this.mBuilderType == BUILDER_TYPE_FRAMEWORK;
        return this.setAdapter(new BaseDialogBuilder.CheckedSubItemAdapter(context, list, isSystemDialog, listener != null), listener);
    }

    /**
     * Unlike the other setters, it reads attributes from a style chosen by a VOS6 check on the
     * base context, either Fos15 or the domestic Alert style, and not from getDefaultThemeId.
     */
    public BaseDialogBuilder setVigourProgressLayout() {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_PROGRESS;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, VDialogUtils.isVos6(this.mBaseContext)?R.style.Vigour_VDialog_Fos_Alert_Fos15:R.style.Vigour_VDialog_Alert);
        int vigourProgressLayoutId = a.getResourceId(R.styleable.VDialog_vigourProgressLayout, R.layout.torviria_dialog_vigour_progress_layout);
        a.recycle();
        View progressView = View.inflate(this.getContext(), vigourProgressLayoutId, null);
        LinearLayout linearLayout = (LinearLayout)progressView.findViewById(R.id.content_progress_layout_progressbar);
        // Creates the progress bar as type 2. It fills its container through MATCH_PARENT
        // params.
        this.vProgressBar = CustomProgressBar.createProgressBar(this.getContext(), 2);
        this.vProgressBar.setProgressDrawableAlternative();
        linearLayout.addView(this.vProgressBar.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.vProgressBar.setAdaptNightMode(VDialogUtils.isAutoUpdateNightMode());
        this.vProgressContainerLayout = (RelativeLayout)progressView.findViewById(R.id.content_progress_layout);
        this.vProgressNumLayout = (ViewGroup)progressView.findViewById(R.id.content_progress_layout_text);
        this.vProgressMainText = (VCustomTextView)progressView.findViewById(R.id.content_progress_layout_main_text);
        this.vProgressInfoLayout = (LinearLayout)progressView.findViewById(R.id.content_progress_info_layout);
        // Only the main text is null-checked. The number group, number and percent views are used
        // unguarded below, so a replacement layout must define them.
        if(this.vProgressMainText != null) {
            // The listener is attached before the text is hidden, so the first GONE triggers it.
            // With the main text visible, the main text sits at the start edge and the info layout
            // at the end edge. With it hidden, the info layout moves to the start edge. RTL
            // mirrors START and END.
            this.vProgressMainText.setOnVisibilityChangeListener(new VCustomTextView.OnVisibilityChangeListener() {
                public void onVisibilityChanged(boolean visible) {
                    if(visible) {
                        // RTL counts if either the content container or the resource configuration
                        // reports it.
                        if(BaseDialogBuilder.this.vigourView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || BaseDialogBuilder.this.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            BaseDialogBuilder.this.vProgressMainText.setGravity(Gravity.END);
                            BaseDialogBuilder.this.vProgressInfoLayout.setGravity(Gravity.START);
                        } else {
                            BaseDialogBuilder.this.vProgressMainText.setGravity(Gravity.START);
                            BaseDialogBuilder.this.vProgressInfoLayout.setGravity(Gravity.END);
                        }
                    } else if(BaseDialogBuilder.this.vigourView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL || BaseDialogBuilder.this.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        BaseDialogBuilder.this.vProgressInfoLayout.setGravity(Gravity.END);
                    } else {
                        BaseDialogBuilder.this.vProgressInfoLayout.setGravity(Gravity.START);
                    }

                }
            });
            this.vProgressMainText.setVisibility(View.GONE);
        }

        this.vProgressText = (VCustomTextView)progressView.findViewById(R.id.content_progress_layout_num);
        this.vProgressPercentText = (TextView)progressView.findViewById(R.id.content_progress_layout_percent);
        // Overseas builds set weight 500 on the number and percent texts; other builds use the
        // fixed weight-65 helper.
        if(VDialogUtils.isOverseas()) {
            VTextWeightUtils.setTextWeightCustom(this.vProgressText, 500);
            VTextWeightUtils.setTextWeightCustom(this.vProgressPercentText, 500);
        } else {
            VTextWeightUtils.setTextWeight65(this.vProgressText);
            VTextWeightUtils.setTextWeight65(this.vProgressPercentText);
        }

        // Screen readers hear the number and the percent joined into one description. Hidden parts
        // (not VISIBLE) contribute an empty string. For example, "45" and "%" become
        // "45%".
        this.vProgressNumLayout.setAccessibilityDelegate(new AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription((new StringBuilder()).append(BaseDialogBuilder.this.vProgressText.getVisibility() == View.VISIBLE?BaseDialogBuilder.this.vProgressText.getText().toString():"").append(BaseDialogBuilder.this.vProgressPercentText.getVisibility() == View.VISIBLE?BaseDialogBuilder.this.vProgressPercentText.getText().toString():"").toString());
            }
        });
        this.scrollLinearLayout.addView(progressView);
        return this.setView(this.vigourView);
    }

    /**
     * Every loading overload ends in the private five-argument form. This one passes themeId 0 and
     * an indeterminate bar.
     */
    public BaseDialogBuilder setVigourLoadingLayout(String title) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return this.setVigourLoadingLayout(title, 0, true);
    }

    public BaseDialogBuilder setVigourLoadingLayout(String title, boolean isProgressIndeterminate) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return this.setVigourLoadingLayout(title, 0, isProgressIndeterminate);
    }

    /**
     * Here the int is a theme id, whereas the (String, int, int) overload takes two colours. So
     * setVigourLoadingLayout(t, x) and setVigourLoadingLayout(t, x, y) treat x differently.
     */
    public BaseDialogBuilder setVigourLoadingLayout(String title, int themeId) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return this.setVigourLoadingLayout(title, themeId, true, 0, 0);
    }

    public BaseDialogBuilder setVigourLoadingLayout(String title, int themeId, boolean isProgressIndeterminate) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return this.setVigourLoadingLayout(title, themeId, isProgressIndeterminate, 0, 0);
    }

    public BaseDialogBuilder setVigourLoadingLayout(String title, int colorH, int colorL) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        return this.setVigourLoadingLayout(title, 0, true, colorH, colorL);
    }

    /**
     * A nonzero themeId wins: it calls openRepeat and ignores the colours. With themeId 0, the
     * custom colours apply only when both are nonzero; setting colorH while colorL is 0 keeps the
     * default colours. The bar is created as type 0, unlike type 2 in the progress layout, and it
     * replaces any bar stored earlier.
     */
    private BaseDialogBuilder setVigourLoadingLayout(String title, int themeId, boolean isProgressIndeterminate, int colorH, int colorL) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_LOADING;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourLoadingLayoutId = a.getResourceId(R.styleable.VDialog_vigourLoadingLayout, R.layout.torviria_dialog_vigour_loading_layout);
        a.recycle();
        View loadingView = View.inflate(this.getContext(), vigourLoadingLayoutId, null);
        LinearLayout linearLayout = (LinearLayout)loadingView.findViewById(R.id.content_loading_layout_progressbar);
        this.vProgressBar = CustomProgressBar.createProgressBar(this.getContext(), 0);
        if(themeId == 0) {
            if(colorH != 0 && colorL != 0) {
                this.vProgressBar.setLoaingColor(colorH, colorL);
            }
        } else {
            this.vProgressBar.openRepeat(this.getContext(), themeId);
        }

        this.vProgressBar.setIndeterminate(isProgressIndeterminate);
        this.vProgressText = (VCustomTextView)loadingView.findViewById(R.id.content_loading_layout_desc);
        // Uses text weight 65 on pads and 60 elsewhere, before the title is set.
        VTextWeightUtils.setTextWeightCustom(this.vProgressText, VDeviceUtils.isPad()?65:60);
        this.vProgressText.setText(title);
        // On VOS7 or later the container and the bar are both fixed at 26dp square, and a
        // determinate bar also gets a 26dp indicator. Elsewhere the bar is added with default
        // params.
        if(VDialogUtils.isUpperVos7(this.mContext)) {
            linearLayout.setLayoutParams(new LayoutParams(VResUtils.dp2Px(26), VResUtils.dp2Px(26)));
            if(!isProgressIndeterminate) {
                this.vProgressBar.setIndicatorSize(VResUtils.dp2Px(26));
            }

            linearLayout.addView(this.vProgressBar.getView(), new LayoutParams(VResUtils.dp2Px(26), VResUtils.dp2Px(26)));
        } else {
            linearLayout.addView(this.vProgressBar.getView());
        }

        this.scrollLinearLayout.addView(loadingView);
        return this.setView(this.vigourView);
    }

    /**
     * Appends the caller's view to the same column as the other pieces. The view must not already
     * have a parent, because addView throws for a child that has one.
     */
    public BaseDialogBuilder setVigourCustomView(View view) {
        this.mDialogFeature |= DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
        if(this.vigourView == null) {
            this.installVigourContent();
        }

        this.scrollLinearLayout.addView(view);
        return this.setView(this.vigourView);
    }

    /**
     * Builds the container once. The layout's root must be a ScrollView that holds a LinearLayout
     * with id scroll_ll. The divider height comes from the theme attribute, truncated to whole
     * pixels, except on pads, where the dimension resource is read directly and the theme value is
     * dropped.
     */
    private void installVigourContent() {
        TypedArray a = this.getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(this.mContext));
        int vigourContentLayoutId = a.getResourceId(R.styleable.VDialog_vigourContentLayout, R.layout.torviria_dialog_vigour_view_rom13_5);
        int dividerHeight = (int)a.getDimension(R.styleable.VDialog_dialogVigourItemDividerHeight, this.getContext().getResources().getDimension(R.dimen.torviria_dialog_vigour_item_divider_height));
        a.recycle();
        dividerHeight = VDeviceUtils.isPad()? VResUtils.getDimensionPixelSize(this.getContext(), R.dimen.torviria_dialog_vigour_item_divider_height):dividerHeight;
        this.vigourView = (ScrollView)View.inflate(this.getContext(), vigourContentLayoutId, null);
        this.scrollLinearLayout = (LinearLayout)this.vigourView.findViewById(R.id.scroll_ll);
        // The transparent 1px-wide drawable acts as vertical
        // spacing of dividerHeight between rows only.
        this.scrollLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(1, dividerHeight);
        this.scrollLinearLayout.setDividerDrawable(divider);
    }

    /**
     * Makes two independent adjustments. First, a loading dialog with no buttons on a domestic
     * build whose merged ROM is in [13, 14) is centred and given the centre animation; for
     * example, 13.5 qualifies and 14.0 does not. Second, if an icon, transport, progress or
     * loading piece exists, the latest checkbox and the description move to START whatever the
     * multi-line state is.
     */
    public void updateCustomStyle(Dialog dialog) {
        if((this.mDialogFeature & DIALOG_FEATURE_CONTENT_LOADING) == DIALOG_FEATURE_CONTENT_LOADING && !this.isDialogHasButton() && VDialogUtils.isDomestic()) {
            if(VRomVersionUtils.getMergedRomVersion(this.getContext()) < 14.0F && VRomVersionUtils.getMergedRomVersion(this.getContext()) >= 13.0F) {
                dialog.getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }

        if((this.mDialogFeature & DIALOG_FEATURE_CONTENT_ICON) == DIALOG_FEATURE_CONTENT_ICON || (this.mDialogFeature & DIALOG_FEATURE_MESSAGE_TRANSPORT) == DIALOG_FEATURE_MESSAGE_TRANSPORT || (this.mDialogFeature & DIALOG_FEATURE_CONTENT_PROGRESS) == DIALOG_FEATURE_CONTENT_PROGRESS || (this.mDialogFeature & DIALOG_FEATURE_CONTENT_LOADING) == DIALOG_FEATURE_CONTENT_LOADING) {
            if(this.vCheckBox != null && this.vCheckBox.getView() != null) {
                // Only vCheckBox, the latest checkbox, is realigned here; earlier entries in
                // vCheckBoxList keep their gravity.
                LayoutParams lp = (LayoutParams)this.vCheckBox.getView().getLayoutParams();
                lp.gravity = Gravity.START;
                this.vCheckBox.getView().setLayoutParams(lp);
            }

            if(this.vDescriptionMessageTextView != null) {
                LayoutParams lp = (LayoutParams)this.vDescriptionMessageTextView.getLayoutParams();
                lp.gravity = Gravity.START;
                this.vDescriptionMessageTextView.setLayoutParams(lp);
            }
        }

    }

    /**
     * Empty hook that baseListener runs on every show, before the caller's listener. A subclass
     * can override it for changes that need a shown dialog.
     */
    public void updateCustomStyleAfterShow(Dialog dialog) {
    }

    /**
     * Modulo 16 keeps exactly the four title bits, so the result is true when any of them is set.
     * For example, 1 | 64 = 65 leaves 1, which gives true.
     */
    public boolean isDialogHasTitle() {
        return this.mDialogFeature % 16 > 0;
    }

    /**
     * Keeps the bits below 32768 and requires the result to be greater than 16. For example, a
     * title with MESSAGE_FIRST leaves 65, which gives true, while a title alone leaves at most 15,
     * which gives false.
     */
    public boolean isDialogHasVigourView() {
        return this.mDialogFeature % 32768 > 16;
    }

    /**
     * CONTENT_CUSTOM_VIEW lies outside the range isDialogHasVigourView tests. So a builder that
     * used only setVigourCustomView gets true, but adding a message row turns the result false.
     */
    public boolean isDialogHasCustomView() {
        return !this.isDialogHasVigourView() && (this.mDialogFeature & DIALOG_FEATURE_CONTENT_CUSTOM_VIEW) == DIALOG_FEATURE_CONTENT_CUSTOM_VIEW;
    }

    /**
     * Keeps the bits below CONTENT_CUSTOM_VIEW and requires the result to be greater than 32768.
     * For example, SELECT_SINGLE alone leaves 262144, which gives true; a dialog with only
     * messages and one checkbox stays far below, which gives false.
     */
    public boolean isDialogHasListView() {
        return this.mDialogFeature % 524288 > 32768;
    }

    /**
     * Keeps every bit below the button band and requires the result to be greater than 16. Title
     * bits alone (at most 15) never count, while MESSAGE_FIRST (64) does.
     */
    public boolean isDialogHasContent() {
        return this.mDialogFeature % 1048576 > 16;
    }

    /**
     * Compares the whole value with 1048576, the positive-button bit, so any higher button bit
     * makes it true; NEGATIVE alone gives 2097152, which is true. updateCustomStyle uses this
     * check to find loading dialogs without buttons.
     */
    public boolean isDialogHasButton() {
        return this.mDialogFeature > 1048576;
    }

    /**
     * Subclasses provide the dialog itself. setView(View) receives the content column after every
     * content setter, setAdapter receives the adapter from setVigourList, and their return values
     * go back to callers.
     */
    public abstract Dialog create();

    public abstract Dialog show();

    public abstract BaseDialogBuilder setCustomTitle(View customTitleView);

    public abstract BaseDialogBuilder setTitle(int titleId);

    public abstract BaseDialogBuilder setTitle(CharSequence title);

    public abstract BaseDialogBuilder setSubTitle(CharSequence subTitle);

    public abstract BaseDialogBuilder setSubTitle(int subTitleId);

    public abstract BaseDialogBuilder setIcon(int iconId);

    public abstract BaseDialogBuilder setIcon(Drawable icon);

    public abstract BaseDialogBuilder setIconAttribute(int attrId);

    public abstract BaseDialogBuilder setMessage(int messageId);

    public abstract BaseDialogBuilder setMessage(CharSequence message);

    public abstract BaseDialogBuilder setCancelable(boolean cancelable);

    public abstract BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    public abstract BaseDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    public abstract BaseDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    public abstract BaseDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setPositiveButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNeutralButtonIcon(Drawable icon);

    public abstract BaseDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn);

    public abstract BaseDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> items, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> items, DialogInterface.OnMultiChoiceClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setView(int layoutResId);

    public abstract BaseDialogBuilder setView(View view);

    /**
     * Rows are CharSequence[] entries from mData, each with a main line and an optional sub line.
     * The row layout is chosen once, at construction. Each bind applies either a pressed-state
     * background or removal of the click action, then sets divider visibility from the platform
     * and the row position.
     */
    public static class CheckedSubItemAdapter extends BaseAdapter {
        private Context mContext;
        private final List<CharSequence[]> mData;
        private boolean isSystemDialog;
        private boolean clickable;
        private final LayoutInflater mLayoutInflater;
        private int layoutId;

        /**
         * Defaults to platform divider rules and clickable rows.
         */
        public CheckedSubItemAdapter(Context context, List<CharSequence[]> mData) {
            this(context, mData, false);
        }

        /**
         * clickable is set to true before the layout is resolved; the four-argument constructor
         * overwrites it afterwards.
         */
        public CheckedSubItemAdapter(Context context, List<CharSequence[]> mData, boolean isSystemDialog) {
            this.clickable = true;
            this.mContext = context;
            this.mData = mData;
            this.isSystemDialog = isSystemDialog;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.resolveContentPaddingRes();
        }

        public CheckedSubItemAdapter(Context context, List<CharSequence[]> mData, boolean isSystemDialog, boolean clickable) {
            this(context, mData, isSystemDialog);
            this.clickable = clickable;
        }

        /**
         * Uses the same platform order as the outer getDefaultThemeId, but judged on the adapter's
         * own context.
         */
        private int getDefaultThemeId() {
            return VDialogUtils.isDomestic() ? R.style.Vigour_VDialog_Alert : (VDialogUtils.isUpperVos7(this.mContext) ? R.style.Vigour_VDialog_Vos_Alert : (VDialogUtils.isVos6(this.mContext) ? R.style.Vigour_VDialog_Fos_Alert_Fos15 : R.style.Vigour_VDialog_Fos_Alert));
        }

        /**
         * Takes the multi-line row layout from the theme, then forces the rom15 layout on OriginOS
         * 5 or later and on VOS7 or later, whatever the attribute says. Any exception is logged
         * and swallowed, so the constructor does not fail here.
         */
        private void resolveContentPaddingRes() {
            try {
                TypedArray a = this.mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId());
                this.layoutId = a.getResourceId(R.styleable.VDialog_multiListItemLayout, R.layout.torviria_dialog_list_item_multiline_rom13_5);
                if(VDialogUtils.isUpperOriginOs5(this.mContext) || VDialogUtils.isUpperVos7(this.mContext)) {
                    this.layoutId = R.layout.torviria_dialog_list_item_multiline_rom15_0;
                }

                a.recycle();
            } catch (Exception e) {
                VLogUtils.e(e.toString());
            }

        }

        /**
         * Reads mData on each call, so the count follows the list the adapter was given.
         */
        public int getCount() {
            return this.mData.size();
        }

        public Object getItem(int position) {
            return this.mData.get(position);
        }

        /**
         * Reuses convertView through the holder stored in its tag. New rows are inflated without a
         * parent, so the layout root's own params are not applied.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseDialogBuilder.CheckedSubItemAdapter.VigourDialogViewHolder holder;
            if(convertView == null) {
                convertView = this.mLayoutInflater.inflate(this.layoutId, null);
                holder = new BaseDialogBuilder.CheckedSubItemAdapter.VigourDialogViewHolder();
                holder.baseView = convertView;
                holder.content = convertView.findViewById(R.id.list_main_content);
                holder.textView1 = (TextView)convertView.findViewById(R.id.list_main_item);
                VTextWeightUtils.setTextWeight60(holder.textView1);
                holder.textView2 = (TextView)convertView.findViewById(R.id.list_sub_item);
                VTextWeightUtils.setTextWeight60(holder.textView2);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (BaseDialogBuilder.CheckedSubItemAdapter.VigourDialogViewHolder)convertView.getTag();
            }

            CharSequence[] data = this.mData.get(position);
            // Clickable rows get a new selector background on each bind. The check uses the merged
            // ROM version: 15.0 takes the rom15 colour, while 14.5 takes the selector's default.
            if(this.clickable) {
                float version = VRomVersionUtils.getMergedRomVersion(this.mContext);
                // From ROM 15 the selector uses the rom15 colour.
                if(version >= 15.0F) {
                    int selectorColor = this.mContext.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0);
                    holder.baseView.setBackground(new VListItemSelectorDrawable(this.mContext, selectorColor));
                } else {
                    holder.baseView.setBackground(new VListItemSelectorDrawable(this.mContext));
                }
            } else {
                // Non-clickable rows keep their accessibility node but lose the click action, so
                // accessibility services are not offered a click.
                holder.baseView.setAccessibilityDelegate(new AccessibilityDelegate() {
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.removeAction(AccessibilityAction.ACTION_CLICK);
                    }
                });
            }

            // data[0] and data[1] must exist. A missing sub line is given as a null second
            // element, not as a shorter array.
            holder.textView1.setText(data[0]);
            holder.textView2.setText(data[1]);
            // The sub line collapses when its text is null.
            holder.textView2.setVisibility(data[1] == null ? View.GONE : View.VISIBLE);
            // A system dialog hides every divider, and older styles (neither VOS7+ nor OriginOS
            // 5+) show every divider. Newer styles hide only the last one; with three rows,
            // positions 0 and 1 show a divider and position 2 does not.
            if(this.isSystemDialog) {
                holder.divider.setVisibility(View.GONE);
            } else if(!VDialogUtils.isUpperVos7(this.mContext) && !VDialogUtils.isUpperOriginOs5(this.mContext)) {
                holder.divider.setVisibility(View.VISIBLE);
            } else if(position == this.mData.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Ids are row positions, and hasStableIds reports true.
         */
        public long getItemId(int position) {
            return position;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Cached child views for one row, stored in the row's tag so later binds skip
         * findViewById.
         */
        static class VigourDialogViewHolder {
            View baseView;
            View content;
            TextView textView1;
            TextView textView2;
            View divider;

            VigourDialogViewHolder() {
            }
        }
    }
}
