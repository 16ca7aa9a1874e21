/*
 * Shows a two-state preference as a check box and keeps the check box and the stored state in
 * step. On a list-item row the inherited row setup shows and toggles the state, and this class
 * only picks the row's sub title. On any other row, each bind and each accessibility-enabled click
 * pushes mChecked into the view with the id android.R.id.checkbox. A user toggle of that view goes
 * to Listener, which asks the change listener first and then calls setChecked.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.core.content.res.TypedArrayUtils;

import com.torviria.widget.listitem.VListContent;

/**
 * The fork's check box preference: in a {@link VListContent} row its state is shown and changed by
 * the row's switch ({@link TwoStatePreference#initListContentLayout}); in an androidx row by the
 * check box of the widget frame.
 */
public class CheckBoxPreference extends TwoStatePreference {
    private final Listener mListener = new Listener();

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each attribute is read from the app namespace first and from the android namespace as
        // the fallback; the array is recycled once all three are read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference, defStyleAttr, defStyleRes);
        setSummaryOn(TypedArrayUtils.getString(a, R.styleable.CheckBoxPreference_summaryOn,
                R.styleable.CheckBoxPreference_android_summaryOn));
        setSummaryOff(TypedArrayUtils.getString(a, R.styleable.CheckBoxPreference_summaryOff,
                R.styleable.CheckBoxPreference_android_summaryOff));
        setDisableDependentsState(TypedArrayUtils.getBoolean(a, R.styleable.CheckBoxPreference_disableDependentsState,
                R.styleable.CheckBoxPreference_android_disableDependentsState, false));
        a.recycle();
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        // The default style comes from the app's checkBoxPreferenceStyle attribute, falling back
        // to the platform one.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.checkBoxPreferenceStyle,
                android.R.attr.checkBoxPreferenceStyle));
    }

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // List-item rows were already set up by the list-item bind inside super, so only other
        // rows get their check box and summary synced here.
        if (!(holder.itemView instanceof VListContent)) {
            syncCheckboxView(holder.findViewById(android.R.id.checkbox));
            syncSummaryView(holder);
        }
    }

    /** The row with its switch; the summary (or the on/off summary) is the sub title. */
    @Override
    public void onBindVivoHolder(View rootView) {
        VListContent listContent = (VListContent) rootView;
        initListContentLayout(listContent);
        // Checked with summaryOn "On" shows "On". Checked with an empty summaryOn and summary
        // "Sound" shows "Sound". If both are empty, the sub title set through setSubtitle is
        // shown.
        CharSequence summary = mChecked ? getSummaryOn() : getSummaryOff();
        if (TextUtils.isEmpty(summary)) {
            summary = getSummary();
        }
        listContent.setSubtitle(!TextUtils.isEmpty(summary) ? summary : mSubtitle);
    }

    @Override
    protected void performClick(View view) {
        super.performClick(view);
        syncViewIfAccessibilityEnabled(view);
    }

    private void syncViewIfAccessibilityEnabled(View view) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Returns when there is no accessibility manager, when accessibility is off, or when the
        // clicked row is a list item.
        if (accessibilityManager == null || !accessibilityManager.isEnabled() || view instanceof VListContent) {
            return;
        }
        syncCheckboxView(view.findViewById(android.R.id.checkbox));
        syncSummaryView(view.findViewById(android.R.id.summary));
    }

    private void syncCheckboxView(View view) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
        }
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(mChecked);
        }
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(mListener);
        }
    }

    private class Listener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If the change listener vetoes the change, the button is flipped back and the
            // preference keeps its state.
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
                return;
            }
            CheckBoxPreference.this.setChecked(isChecked);
        }
    }
}
