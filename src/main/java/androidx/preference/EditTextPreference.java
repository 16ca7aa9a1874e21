/*
 * Keeps a string preference value and edits it in a dialog with an EditText. When the preference
 * is clicked and isLoadFragment is false, it builds its own dialog instead of using the dialog
 * fragment path. onClick calls loadVivoStyleDialog, which builds the dialog once and keeps it in
 * mEditTextDialog together with mEditText. The button listeners record the choice in
 * mWhichButtonClicked, and the dismiss listener commits the text through callChangeListener and
 * setText. It then clears the cached dialog, field and cursor color, so the next click builds them
 * again. After showing, a theme callback tints the cursor, selection handles, stroke and text, and
 * setText persists the value and updates dependent preferences.
 */
package androidx.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.TypedArrayUtils;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;

import java.lang.reflect.Method;

/**
 * A {@link Preference} that allows for string
 * input.
 * <p>
 * It is a subclass of {@link DialogPreference} and shows the {@link EditText}
 * in a dialog. This {@link EditText} can be modified either programmatically
 * via {@link #getEditText()},
 * or by setting a custom {@link OnBindEditTextListener} which gives you full control over
 * the {@link EditText} object (but requires that your layout has an {@link EditText} with
 * the ID {@link R.id#edit}).
 * <p>
 * This preference will store a string into the SharedPreferences. This string will be persisted
 * as a string.
 * </p>
 *
 */
public class EditTextPreference extends DialogPreference {


    private static final String TAG = "vandroidxpreference_6.0.0.4";
    /**
     * Time in milliseconds during which a pending soft-input request is still retried;
     * hasPendingShowSoftInputRequest compares the elapsed time against it.
     */
    private static final int SHOW_REQUEST_TIMEOUT = 1000;

    private OnBindEditTextListener mOnBindEditTextListener;
    private OnButtonTextClickListener mOnButtonTextClickListener;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private CharSequence mHints;
    private CharSequence mEditTitle;
    private CharSequence mEditTextButton;
    private DialogParams mDialogParams;
    private Dialog mEditTextDialog;
    private EditText mEditText;
    private Context mContext;
    /**
     * Reset to 0 on every click and set to BUTTON_POSITIVE or BUTTON_NEGATIVE by the dialog
     * buttons. A dismiss that leaves it at 0, such as closing the dialog without a button, commits
     * nothing.
     */
    private int mWhichButtonClicked;
    /**
     * In-memory copy of the value, null until onSetInitialValue or setText runs; a null or empty
     * value makes shouldDisableDependents return true.
     */
    private String mText;
    /**
     * Resource id from the veditTextPreferenceStyle attribute, or -1 when the attribute is absent.
     */
    private int mStyle;

    /**
     * Default edit text cursor color.
     */
    private ColorStateList mDefaultEditTextCursorColor;

    /**
     * Current edit text cursor color.
     */
    private int mCurrentEditTextCursorColor;

    /**
     * Time at which a soft-input request was made, or -1 when no request is pending.
     */
    private long mShowRequestTime = -1;

    /**
     * Cached once here; it selects the rom16 background drawable and the 5 dp stroke width in
     * setEditTextBackground instead of 1 dp.
     */
    private boolean isROM16;


    public EditTextPreference(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isROM16 = VRomVersionUtils.isDomesticStyle16(context);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreference,
                defStyleAttr, defStyleRes);
        // When useSimpleSummaryProvider is true, the shared SimpleSummaryProvider instance becomes
        // the summary source, so the summary tracks getText.
        if (TypedArrayUtils.getBoolean(a, R.styleable.EditTextPreference_useSimpleSummaryProvider,
                R.styleable.EditTextPreference_useSimpleSummaryProvider, false)) {
            setSummaryProvider(SimpleSummaryProvider.getInstance());
        }
        a.recycle();
        // Runs after the styleable array is recycled and reads the dialog-specific attributes from
        // the VPreference styleable set.
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public EditTextPreference(Context context, AttributeSet attrs) {
        // The default style attribute resolves to the library's editTextPreferenceStyle, falling
        // back to the platform attribute of the same name.
        this(context, attrs,
                TypedArrayUtils.getAttr(context, R.attr.editTextPreferenceStyle,
                        android.R.attr.editTextPreferenceStyle));
    }

    public EditTextPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void loadVivoStyleRes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        // A new DialogParams is made on every call; loadVivoStyleDialog fills it in later, just
        // before it builds the dialog.
        mDialogParams = new DialogParams();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        mStyle = ta.getResourceId(R.styleable.VPreference_veditTextPreferenceStyle, -1);
        mEditTitle = ta.getText(R.styleable.VPreference_veditTextTitle);
        mEditTextButton = ta.getText(R.styleable.VPreference_veditTextButton);
        // Hint and input type are overwritten only when the attribute is present, so mInputType
        // otherwise keeps TYPE_CLASS_TEXT and mHints stays null.
        if (ta.hasValue(R.styleable.VPreference_android_hint)) {
            mHints = ta.getText(R.styleable.VPreference_android_hint);
        }
        if (ta.hasValue(R.styleable.VPreference_android_inputType)) {
            mInputType = ta.getInt(R.styleable.VPreference_android_inputType, InputType.TYPE_CLASS_TEXT);
        }
        ta.recycle();
    }

    public CharSequence getHints() {
        return mHints;
    }

    public int getInputType() {
        return mInputType;
    }

    @Override
    public void onBindVivoHolder(View rootView) {
        super.onBindVivoHolder(rootView);
        // This preference's row never shows the badge; it is hidden on every bind whenever the
        // list content view exists.
        if(mListContent != null) {
            mListContent.setBadgeVisible(false);
        }
    }

    @Override
    protected void onClick() {
        // When isLoadFragment is true, the inherited DialogPreference click handling runs instead
        // of the custom dialog.
        if (!isLoadFragment) {
            loadVivoStyleDialog(null);
            // Cleared after the dialog is built so that a positive choice from an earlier showing
            // cannot carry over into this dismiss.
            mWhichButtonClicked = 0;
            if (mEditTextDialog != null) {
                mEditTextDialog.show();
                // Colors are applied after show(). VThemeIconUtils calls one of the callbacks
                // below according to the follow-system setting and the theme mode. Every callback
                // tints the cursor and the selection handles with a single color.
                VThemeIconUtils.setSystemColorOS4(mEditTextDialog.getContext(), VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setViewDefaultColor() {
                        // The default cursor color is computed lazily and again whenever it is
                        // still white. A merged ROM version of 15.0 or higher picks the rom15
                        // color resource; for example, 14.5 picks the rom13_5 one.
                        if (mDefaultEditTextCursorColor == null || mDefaultEditTextCursorColor.getDefaultColor() == Color.WHITE) {
                            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
                                mDefaultEditTextCursorColor = ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.torviria_preference_edit_text_cursor_color_rom15));
                            } else {
                                mDefaultEditTextCursorColor = ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.torviria_preference_edit_text_cursor_color_rom13_5));
                            }
                        }
                        // isDefault is false, so this call never overwrites
                        // mDefaultEditTextCursorColor; only the lazy branch above sets it.
                        setEditTextCursorTint(mDefaultEditTextCursorColor, PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(mDefaultEditTextCursorColor);
                    }

                    @Override
                    public void setSystemColorRom13AndLess(float mergedRomVersion) {
                        int color = VThemeIconUtils.getSystemPrimaryColor();
                        // A result of -1 from getSystemPrimaryColor means there is no system
                        // color, and the cursor and handles keep their current tint.
                        if (color != -1) {
                            setEditTextCursorTint(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN, false);
                            setSelectHandleTint(ColorStateList.valueOf(color));
                        }
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] themeColor) {
                        // The day-mode callback uses index 2 of the theme color array, and the
                        // night-mode callback below uses index 1.
                        setEditTextCursorTint(ColorStateList.valueOf(themeColor[2]), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(themeColor[2]));
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] themeColor) {
                        setEditTextCursorTint(ColorStateList.valueOf(themeColor[1]), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(themeColor[1]));
                    }

                    @Override
                    public void setMyDynamicColor() {
                        VLogUtils.d("setMyDynamicColor");
                        // Dynamic color mode uses MY_PRIMARY at index 40 for the cursor, handles
                        // and background stroke. The hint uses MY_NEUTRAL at 70 and the text uses
                        // MY_NEUTRAL at 10. The night variant below uses 80 for primary and 90 for
                        // text.
                        setEditTextCursorTint(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40)), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40)));
                        setEditTextBackground(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40));
                        if (mEditText != null) {
                            mEditText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70)));
                            mEditText.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                        }
                    }

                    @Override
                    public void setMyDynamicColorNightMode() {
                        VLogUtils.d("setMyDynamicColorNightMode");
                        setEditTextCursorTint(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80)), PorterDuff.Mode.SRC_IN, false);
                        setSelectHandleTint(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80)));
                        setEditTextBackground(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80));
                        if (mEditText != null) {
                            mEditText.setHintTextColor(ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70)));
                            mEditText.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                        }
                    }
                });
            }
        } else {
            super.onClick();
        }
    }

    public void setEditTextCache(boolean editTextCache) {
        // Sets the inherited mIsEditTextCache flag; when it is true, the dismiss listener resets
        // the field text to the stored value.
        mIsEditTextCache = editTextCache;
    }

    /**
     * A non-null argument replaces the cached dialog, and a new one is built only when none is
     * cached. Selection, IME show and soft-input mode are applied again on every call, even when
     * the dialog was reused.
     */
    public Dialog loadVivoStyleDialog(Dialog editTextDialog) {
        if (editTextDialog != null) {
            mEditTextDialog = editTextDialog;
        }
        if (mEditTextDialog == null) {
            if (mDialogParams == null) {
                mDialogParams = new DialogParams();
            }
            // Title and button labels come from the DialogPreference getters at build time, so
            // setter changes made later only appear after the next rebuild.
            mDialogParams.setStyle(DialogParams.EDIT_PREFERENCE_DIALOG);
            mDialogParams.setDialogTitle(getDialogTitle());
            mDialogParams.setNegativeButtonText(getNegativeButtonText());
            mDialogParams.setPositiveButtonText(getPositiveButtonText());
            mDialogParams.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
                    // The negative button closes the dialog itself. The positive listener below
                    // only records the choice, and the value is committed in the dismiss listener.
                    dialog.dismiss();
                }
            });
            mDialogParams.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;
                }
            });
            // Inflated without a parent; the title and the extra text button are made visible only
            // when their texts are non-empty, otherwise the layout's own visibility stays.
            View view = LayoutInflater.from(mContext).inflate(R.layout.vigour_preference_dialog_layout, null);
            if (!TextUtils.isEmpty(mEditTitle)) {
                TextView messageTitle = (TextView) view.findViewById(R.id.message_title);
                if (messageTitle != null) {
                    messageTitle.setText(mEditTitle);
                    messageTitle.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(mEditTextButton)) {
                VButton textButton = (VButton) view.findViewById(R.id.edit_text_button);
                if (textButton != null) {
                    textButton.setText(mEditTextButton);
                    textButton.setVisibility(View.VISIBLE);
                }
                // Clicks on the extra text button go to mOnButtonTextClickListener when one is
                // set, and are ignored otherwise.
                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnButtonTextClickListener != null) {
                            mOnButtonTextClickListener.OnButtonTextClick();
                        }
                    }
                });
            }
            mDialogParams.setView(view);
            mEditTextDialog = CustomDialog.createDialog(mContext, mDialogParams).getDialog();
            mEditTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The commit happens only on a positive choice with a live field;
                    // callChangeListener can still reject the new text, in which case mText and
                    // storage keep the old value.
                    if (mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE && mEditText != null) {
                        // The value is stored only when the change listener accepts it.
                        if (callChangeListener(mEditText.getText().toString())) {
                            setText(mEditText.getText().toString());
                        }
                    }
                    if (mEditText != null) {
                        // In cache mode the field is reset to the stored text. After a rejected or
                        // cancelled edit, this discards what the user typed.
                        if (mIsEditTextCache) {
                            mEditText.setText(getText());
                        }
                    }
                    if (getListContent() != null) {
                        // After 100 ms a hover-enter accessibility event is sent from the
                        // preference row, so accessibility focus goes back to the row after the
                        // dialog closes.
                        getListContent().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getListContent().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                            }
                        }, 100);
                    }
                    // Clearing these makes the next onClick build a new dialog and field.
                    // Resetting the cursor color to 0 lets setEditTextCursorTint tint the new
                    // field.
                    mEditTextDialog = null;
                    mEditText = null;
                    mCurrentEditTextCursorColor = 0;
                }
            });

            // All field setup below is skipped when the layout has no view with id edit, and in
            // that case mEditText stays null.
            mEditText = (EditText) view.findViewById(R.id.edit);
            if (mEditText != null) {
                mEditText.setText(getText());
                if(mIsGlobalTheme) {
                    // Under the global theme, the text color comes from an identifier that
                    // VGlobalThemeUtils resolves from the named theme color.
                    mEditText.setTextColor(VResUtils.getColor(getContext(), VGlobalThemeUtils.getGlobalIdentifier(getContext(), R.color.vigour_preference_dialog_message_text_color, true, "text_menu_color", "color", "vivo")));
                }
                mEditText.setHint(getHints());
                if(!VReflectionUtils.isOverSeas()) {
                    // Applied only when VReflectionUtils.isOverSeas() is false. A merged version
                    // above 14.0 uses the rom15_0 hint color; exactly 14.0 uses the rom13_5 one.
                    mEditText.setHintTextColor(VRomVersionUtils.getMergedRomVersion(getContext()) > 14.0f ? getContext().getResources().getColor(R.color.torviria_vigour_preference_edit_hint_text_color_rom15_0) : getContext().getResources().getColor(R.color.torviria_vigour_preference_edit_hint_text_color_rom13_5));
                }
                mEditText.setInputType(getInputType());
                // The field takes focus before the IME is requested, so the keyboard opens for
                // this field and scheduleShowSoftInputInner sees it as focused.
                mEditText.requestFocus();
                mEditText.setTypeface(Typeface.DEFAULT);
                // setEditTextBackground later expects this drawable to be a LayerDrawable whose
                // first layer is a GradientDrawable.
                mEditText.setBackground(mContext.getResources().getDrawable(isROM16 ? R.drawable.vigour_preference_dialog_text_background_rom16 : R.drawable.vigour_preference_dialog_text_background));
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    // Show the cursor only while the input method is visible
                    mEditText.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // WindowInsets.Type.ime() needs API 30. The insets are returned
                            // unchanged, so only cursor visibility reacts to the keyboard.
                            boolean inputMethodVisible = insets.isVisible(WindowInsets.Type.ime());
                            mEditText.setCursorVisible(inputMethodVisible);
                            VLogUtils.i(TAG, " inputMethodVisible  = " + inputMethodVisible + ";");
                            return insets;
                        }
                    });
                }
            }
            // Runs after all default setup, so changes made by the listener win; it receives null
            // when the layout has no edit field.
            if (mOnBindEditTextListener != null) {
                mOnBindEditTextListener.onBindEditText(mEditText);
            }
        }
        if (mEditTextDialog != null && !TextUtils.isEmpty(getText())) {
            try {
                // Puts the cursor at the end of the stored text; for example, "abc" gives
                // selection 3. Any exception is logged and the dialog still opens.
                mEditText.setSelection(getText().length());
            } catch (Exception e) {
                VLogUtils.e(TAG, "setSelection error:", e);
            }
        }
        if (mEditTextDialog != null) {
            PreferenceDialogFragmentCompat.Api30Impl.showIme(mEditTextDialog.getWindow());
        }
        // ALWAYS_VISIBLE keeps the keyboard shown, and ADJUST_NOTHING stops the dialog window from
        // resizing or panning for it.
        mEditTextDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return mEditTextDialog;
    }

    /**
     * Calls a setCanPlayMoveAnimation method on the window's LayoutParams through reflection. When
     * the method does not exist, the exception is caught and logged. It does nothing when no
     * dialog is cached.
     */
    public void setCanPlayMoveAnimation(boolean canPlayMoveAnimation) {
        try {
            if (mEditTextDialog == null) {
                VLogUtils.e(TAG, "setCanPlayMoveAnimation mEditTextDialog is null");
                return;
            }
            WindowManager.LayoutParams lp = mEditTextDialog.getWindow().getAttributes();
            Class param = lp.getClass();
            Method canPlayMoveAnimationMethod = param.getDeclaredMethod("setCanPlayMoveAnimation", new Class[]{boolean.class});
            canPlayMoveAnimationMethod.setAccessible(true);
            canPlayMoveAnimationMethod.invoke(lp, canPlayMoveAnimation);
            VLogUtils.e(TAG, "setCanPlayMoveAnimation success");
        } catch (Exception e) {
            VLogUtils.e(TAG, "setCanPlayMoveAnimation :", e);
        }
    }

    /**
     * Skips the work when the color equals the one applied last, so repeated theme callbacks do
     * not tint the cursor again. A null list always applies and is recorded as WHITE. After a
     * dismiss the current color is 0, so the first non-transparent color always applies.
     */
    private void setEditTextCursorTint(ColorStateList colorStateList, PorterDuff.Mode mode, boolean isDefault) {
        if (colorStateList == null || colorStateList.getDefaultColor() != mCurrentEditTextCursorColor) {
            if (mEditText != null) {
                Drawable textCursorDrawable = mEditText.getTextCursorDrawable();
                textCursorDrawable = VViewUtils.tintDrawableColor(textCursorDrawable, colorStateList, mode);
                mEditText.setTextCursorDrawable(textCursorDrawable);
                // Only callers passing true update the default color. The callbacks in onClick
                // pass false.
                if (isDefault) {
                    mDefaultEditTextCursorColor = colorStateList;
                }
                mCurrentEditTextCursorColor = colorStateList == null ? Color.WHITE : colorStateList.getDefaultColor();
            }
        }
    }

    private void setSelectHandleTint(ColorStateList tint) {
        // Expects mEditText to be non-null. Each of the three handle drawables is tinted only when
        // the platform returns it.
        Drawable left = mEditText.getTextSelectHandleLeft();
        Drawable right = mEditText.getTextSelectHandleRight();
        Drawable center = mEditText.getTextSelectHandle();
        if (left != null) {
            left = VViewUtils.tintDrawableColor(left, tint, PorterDuff.Mode.SRC_IN);
            mEditText.setTextSelectHandleLeft(left);
        }
        if (right != null) {
            right = VViewUtils.tintDrawableColor(right, tint, PorterDuff.Mode.SRC_IN);
            mEditText.setTextSelectHandleRight(right);
        }
        if (center != null) {
            center = VViewUtils.tintDrawableColor(center, tint, PorterDuff.Mode.SRC_IN);
            mEditText.setTextSelectHandle(center);
        }
    }

    private void setEditTextBackground(int color) {
        try {
            // Assumes the background set in loadVivoStyleDialog. If the cast or the layer lookup
            // fails, the error is logged and the background stays as it was.
            LayerDrawable layerDrawable = (LayerDrawable) mEditText.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
            // The stroke width is 5 dp with isROM16 and 1 dp otherwise, and it is converted to
            // pixels by VPixelUtils.
            gradientDrawable.setStroke(VPixelUtils.dp2Px(isROM16 ? 5.0f : 1.0f), color);
            mEditText.setBackground(layerDrawable);
        } catch (Exception e) {
            VLogUtils.e(TAG, "setEditTextBackground======",e);
        }
    }

    private boolean hasPendingShowSoftInputRequest() {
        // A request counts as pending for 1000 ms after it was made; for example, made at 5000 and
        // checked at 5900 it is pending, but at 6000 it is not. The clock is
        // SystemClock.currentThreadTimeMillis, the running time of the current thread.
        return mShowRequestTime != -1
                && (mShowRequestTime + SHOW_REQUEST_TIMEOUT) > SystemClock.currentThreadTimeMillis();
    }

    private void setPendingShowSoftInputRequest(boolean pendingShowSoftInputRequest) {
        mShowRequestTime = pendingShowSoftInputRequest ? SystemClock.currentThreadTimeMillis() : -1;
    }

    /**
     * Schedule to show soft input for edit text
     */
    protected void scheduleShowSoftInput() {
        // The request time is recorded first so that the inner attempt sees it as pending and
        // retries until it succeeds or expires.
        setPendingShowSoftInputRequest(true);
        scheduleShowSoftInputInner();
    }

    void scheduleShowSoftInputInner() {
        // If soft input is requested, maybe schedule it again if focus stays the same
        if (hasPendingShowSoftInputRequest()) {
            // Losing focus ends the request. On a failed showSoftInput the runnable is removed
            // before it is posted again after 50 ms, so at most one retry is queued.
            if (mEditText != null && mEditText.isFocused()) {
                final InputMethodManager imm =
                        (InputMethodManager) mEditText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                boolean result = imm.showSoftInput(mEditText, 0);
                if (result) {
                    setPendingShowSoftInputRequest(false);
                } else {
                    mEditText.removeCallbacks(mShowSoftInputRunnable);
                    mEditText.postDelayed(mShowSoftInputRunnable, 50);
                }
            } else {
                setPendingShowSoftInputRequest(false);
            }
        }
    }

    /**
     * Posted by scheduleShowSoftInputInner to run the next attempt on the field's thread.
     */
    private final Runnable mShowSoftInputRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleShowSoftInputInner();
        }
    };

    public Dialog getDialog() {
        // Null until onClick or loadVivoStyleDialog builds the dialog, and null again after it is
        // dismissed; getEditText follows the same lifetime.
        return mEditTextDialog;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Saves the text to the {@link android.content.SharedPreferences}.
     *
     * @param text The text to save
     */
    public void setText(String text) {
        // The blocking state is compared before and after the change. For example, going from ""
        // to "a" turns it from true to false and calls notifyDependencyChange(false).
        final boolean wasBlocking = shouldDisableDependents();

        mText = text;

        // Stored even when the text is unchanged; notifyChanged below always runs, so the view is
        // refreshed on every call.
        persistString(text);

        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
        notifyChanged();
    }

    /**
     * Gets the text from the {@link android.content.SharedPreferences}.
     *
     * @return The current preference value.
     */
    public String getText() {
        return mText;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default value is read as a string from the android:defaultValue attribute.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A persisted value wins over the default, which is used only when nothing has been
        // stored.
        setText(getPersistedString((String) defaultValue));
    }

    @Override
    public boolean shouldDisableDependents() {
        // Dependents are disabled for null or empty text, or when the inherited rule asks for it.
        return TextUtils.isEmpty(mText) || super.shouldDisableDependents();
    }

    /**
     * A simple {@link androidx.preference.Preference.SummaryProvider} implementation for an
     * {@link EditTextPreference}. If no value has been set, the summary displayed will be 'Not
     * set', otherwise the summary displayed will be the value set for this preference.
     *
     */
    public static final class SimpleSummaryProvider
            implements SummaryProvider<EditTextPreference> {
        /**
         * Created on the first getInstance call and shared by every preference that uses this
         * provider.
         */
        private static SimpleSummaryProvider sSimpleSummaryProvider;

        private SimpleSummaryProvider() {
        }

        /**
         * Retrieve a singleton instance of this simple
         * {@link androidx.preference.Preference.SummaryProvider} implementation.
         *
         * @return a singleton instance of this simple
         * {@link androidx.preference.Preference.SummaryProvider} implementation
         */
        public static SimpleSummaryProvider getInstance() {
            if (sSimpleSummaryProvider == null) {
                sSimpleSummaryProvider = new SimpleSummaryProvider();
            }
            return sSimpleSummaryProvider;
        }

        @Override
        public CharSequence provideSummary(EditTextPreference preference) {
            // Null and empty text both give the not_set string resource instead of an empty
            // summary.
            if (TextUtils.isEmpty(preference.getText())) {
                return preference.getContext().getString(R.string.not_set);
            } else {
                return preference.getText();
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from SharedPreferences, so only the
        // inherited state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mText = getText();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class must match, so a state that is null or of any other class goes only to
        // the superclass and the text is left untouched.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // setText also persists the restored value and notifies dependents, just as a user edit
        // does.
        setText(myState.mText);
    }

    private static class SavedState extends BaseSavedState {
        String mText;

        SavedState(Parcel source) {
            super(source);
            // The text is read after the inherited fields, in the same order that writeToParcel
            // writes them.
            mText = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mText);
        }

        /**
         * Needed by the Parcelable contract so that the saved state can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public void setOnBindEditTextListener(OnBindEditTextListener onBindEditTextListener) {
        mOnBindEditTextListener = onBindEditTextListener;
    }

    public void setOnButtonTextClickListener(OnButtonTextClickListener onButtonTextClickListener) {
        mOnButtonTextClickListener = onButtonTextClickListener;
    }

    /**
     * Package-private access to the listener set through setOnBindEditTextListener; it is null
     * when none was set.
     */
    OnBindEditTextListener getOnBindEditTextListener() {
        return mOnBindEditTextListener;
    }

    OnButtonTextClickListener getOnButtonTextClickListener() {
        return mOnButtonTextClickListener;
    }

    /**
     * 定义 <code>EditText</code> 控件绑定事件时需要触发的接口。
     */
    public static interface OnBindEditTextListener {
        /**
         * 用户可以通过该方法直接操作 <code>EditText</code> 当前对象。
         *
         * @param editText 当前正在绑定到对话框中的 <code>EditText</code> 控件。
         */
        public void onBindEditText(EditText editText);
    }

    /**
     * 定义文字按钮点击事件时需要触发的接口
     */
    public static interface OnButtonTextClickListener {
        /**
         * Called from the click listener of the extra text button in the dialog, which is shown
         * only when veditTextButton has text.
         */
        public void OnButtonTextClick();
    }
}
