/*
 * Serves as a non-selectable heading for a group of preferences. On bind it sets up its heading
 * row (title, summary, loading indicator, optional widget, divider). For card groups it also gives
 * each visible child a card type by position and copies the group's card margin, radius,
 * background and divider colour onto it. onBindViewHolder runs the heading setup first and the
 * card styling second, while refreshCardStyle re-sorts, recomputes the types and notifies only
 * children whose type changed. The visibility and widget setters share one rule: store the new
 * value and call notifyChanged only when it differs, so an unchanged value causes no rebind.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.TypedArrayUtils;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListHeading;

import java.util.Iterator;

public class PreferenceCategory extends PreferenceGroup {
    private static final String TAG = "vandroidxpreference_6.0.0.4_PreferenceCategory";
    /**
     * Minimum heading height used when a card group has a title: 38 dp on a tablet and 40 dp
     * otherwise, converted to pixels once at construction.
     */
    private final int mMinHeight;
    /**
     * Visible child count saved by the last initCardStyle run on a card group; it stays 0 until
     * such a run.
     */
    private int mVisiblePreferenceCount;

    /**
     * Always false, so the category row itself is never treated as enabled, whatever enabled state
     * was set on it.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Every shorter constructor ends here. The style attributes are read last, after the minimum
     * height and the count are set.
     */
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mMinHeight = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 38.0f : 40.0f);
        this.mVisiblePreferenceCount = 0;
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        // Resolves the default style from the library's preferenceCategoryStyle theme attribute
        // and falls back to the platform attribute when the theme lacks it.
        this(context, attrs, TypedArrayUtils.getAttr(context, R.attr.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    public PreferenceCategory(Context context) {
        this(context, null);
    }

    @Override
    protected void loadVivoStyleRes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // Reads only the widget-visibility flag from the VPreference styleable, defaulting to
        // hidden, and recycles the array right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        this.mShowWidget = typedArray.getBoolean(R.styleable.VPreference_vshowWidget, false);
        typedArray.recycle();
    }

    public void setDividerVisibility(boolean show) {
        if (this.mShowDivider != show) {
            this.mShowDivider = show;
            notifyChanged();
        }
    }

    public void setLoadingVisibility(boolean show) {
        if (this.mShowLoading != show) {
            this.mShowLoading = show;
            notifyChanged();
        }
    }

    @Override
    public void setWidgetVisibility(boolean show) {
        if (this.mShowWidget != show) {
            this.mShowWidget = show;
            notifyChanged();
        }
    }

    /**
     * Compared by reference, so passing the same view again does not rebind. The view is used only
     * while the widget is shown.
     */
    @Override
    public void setWidget(View view) {
        if (this.mWidgetView != view) {
            this.mWidgetView = view;
            notifyChanged();
        }
    }

    /**
     * Dependents follow the category's real enabled state rather than the constant false from
     * isEnabled, so disabling the category still disables them.
     */
    @Override
    public boolean shouldDisableDependents() {
        return !super.isEnabled();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Marks the whole row as an accessibility heading so screen readers can jump between
        // categories.
        preferenceViewHolder.itemView.setAccessibilityHeading(true);
        loadVivoListItem(preferenceViewHolder);
        initCardStyle(preferenceViewHolder);
        // After card types are handed to the children, the category itself gets -1, which lies
        // outside the 1 to 4 range its children receive.
        setCardType(-1);
    }

    @Override
    public void initCardStyle(PreferenceViewHolder preferenceViewHolder) {
        // Categories that are not card groups return here and leave their children's card settings
        // untouched; the reason is logged only in debug mode.
        if (!isCardGroup()) {
            if (!VLogUtils.sIsDebugOn) {
                return;
            }
            VLogUtils.d(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            return;
        }
        // Called before any visible count or index is read below.
        getVisiblePreference();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup() + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisiblePreferenceCount() + ",mListContentSAEMargin=" + this.mListContentSAEMargin + ",mCardRadius=" + this.mCardRadius);
        }
        this.mVisiblePreferenceCount = getVisiblePreferenceCount();
        try {
            // Types go by position among visible children. One child gets 1, two children get 2
            // then 3, and n of 3 or more get 2 for the first, 4 for each middle one and 3 for the
            // last; four children, for example, get 2, 4, 4, 3. An exception here is swallowed, so
            // children not yet reached keep their old type and the copying loop below still runs.
            if (getVisiblePreferenceCount() != 0 && isCardGroup()) {
                if (getVisiblePreferenceCount() == 1) {
                    getVisiblePreference(0).setCardType(1);
                } else if (getVisiblePreferenceCount() == 2) {
                    getVisiblePreference(0).setCardType(2);
                    getVisiblePreference(1).setCardType(3);
                } else {
                    getVisiblePreference(0).setCardType(2);
                    // Covers indices 1 to count-2, so with three children only index 1 gets type
                    // 4.
                    for (int i = 1; i < getVisiblePreferenceCount() - 1; i++) {
                        getVisiblePreference(i).setCardType(4);
                    }
                    getVisiblePreference(getVisiblePreferenceCount() - 1).setCardType(3);
                    if (VLogUtils.sIsDebugOn) {
                        for (int i = 0; i < getVisiblePreferenceCount(); i++) {
                            VLogUtils.d(TAG, getVisiblePreference(i).getTitle() + " getCardType:" + getVisiblePreference(i).getCardType() + ",order=" + getOrder());
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Each visible child of a card group gets the group's content margin, card margin and
        // radius. Background and divider colour are copied only when nonzero, so 0 leaves each
        // child's own value in place.
        for (int i = 0; i < getVisiblePreferenceCount(); i++) {
            Preference visiblePreference = getVisiblePreference(i);
            if (visiblePreference != null) {
                visiblePreference.mListContentSAEMargin = this.mListContentSAEMargin;
                visiblePreference.setCardMargin(this.mCardMargin);
                visiblePreference.setCardRadius(this.mCardRadius);
                if (this.mCardBackground != 0) {
                    visiblePreference.setCardBackground(this.mCardBackground);
                }
                if (this.mCardDividerColor != 0) {
                    visiblePreference.setDividerLineColor(this.mCardDividerColor);
                }
            }
        }
    }

    @Override
    public void refreshCardStyle() {
        // Sorting first makes first and last follow the current order before types are recomputed.
        // The null holder is passed because initCardStyle never reads its argument.
        sortPreferences();
        initCardStyle(null);
        // Walks the visible list while holding this category's monitor and notifies only children
        // whose last card type differs from the new one, so an unchanged layout triggers no child
        // rebind.
        synchronized (this) {
            Iterator<Preference> it = this.mVisiblePreferences.iterator();
            while (it.hasNext()) {
                Preference next = it.next();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, next.getTitle() + " lastCardType =  " + next.getLastCardType() + ",current=" + next.getCardType());
                }
                if (next.getLastCardType() != next.getCardType()) {
                    next.notifyChanged();
                }
            }
        }
    }

    /**
     * Applies layout, divider, heading content and card-group sizing to the bound row, then calls
     * the view listener last so it sees the finished views.
     */
    private void loadVivoListItem(PreferenceViewHolder preferenceViewHolder) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, getTitle() + " loadVivoListItem holder=" + preferenceViewHolder.itemView + ",mShowDivider=" + this.mShowDivider);
        }
        View dividerView = preferenceViewHolder.itemView.findViewById(R.id.preference_divider);
        View headingView = preferenceViewHolder.itemView.findViewById(R.id.preference_heading);
        LinearLayout linearLayout = (LinearLayout) preferenceViewHolder.itemView.findViewById(R.id.preference_category_content);
        if (linearLayout != null) {
            // A category with no title, summary, icon or widget layout collapses: its minimum
            // height and top padding become 0, and the row leaves focus and accessibility.
            // Otherwise it gets a 44 dp minimum height and 12 dp top padding.
            if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary()) && getIcon() == null && getWidgetLayoutResource() == 0) {
                linearLayout.setMinimumHeight(0);
                linearLayout.setPadding(linearLayout.getPaddingLeft(), 0, linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
                preferenceViewHolder.itemView.setFocusable(false);
                preferenceViewHolder.itemView.setFocusableInTouchMode(false);
                preferenceViewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                linearLayout.setMinimumHeight(VPixelUtils.dp2Px(44.0f));
                linearLayout.setPadding(linearLayout.getPaddingLeft(), VPixelUtils.dp2Px(12.0f), linearLayout.getPaddingRight(), linearLayout.getPaddingBottom());
            }
        }
        if (dividerView != null) {
            // The divider is shown only while mShowDivider is set and is otherwise removed from
            // layout with GONE.
            dividerView.setVisibility(this.mShowDivider ? View.VISIBLE : View.GONE);
            if (this.mShowDivider) {
                // On a tablet the divider gets 20 dp vertical and 30 dp side margins. The overseas
                // check after it zeroes the side margins when the merged ROM version is below 6.0,
                // so a tablet meeting both keeps only the 20 dp vertical margins.
                if (VDeviceUtils.isPad()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                    layoutParams.topMargin = VPixelUtils.dp2Px(20.0f);
                    layoutParams.bottomMargin = VPixelUtils.dp2Px(20.0f);
                    layoutParams.leftMargin = VPixelUtils.dp2Px(30.0f);
                    layoutParams.rightMargin = VPixelUtils.dp2Px(30.0f);
                    dividerView.setLayoutParams(layoutParams);
                }
                if (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(this.mContext) < 6.0d) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
                    layoutParams.leftMargin = VPixelUtils.dp2Px(0.0f);
                    layoutParams.rightMargin = VPixelUtils.dp2Px(0.0f);
                    dividerView.setLayoutParams(layoutParams);
                }
            }
            // Whether shown or not, the divider never takes focus and is hidden from
            // accessibility.
            dividerView.setFocusable(false);
            dividerView.setFocusableInTouchMode(false);
            dividerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (headingView instanceof VListHeading) {
            VListHeading vListHeading = (VListHeading) headingView;
            this.mListHeading = vListHeading;
            // The heading is hidden only when it has nothing to show: no title, summary, loading
            // indicator or widget. Title, loading state and summary are still pushed to it below,
            // so it is current if later shown.
            if (TextUtils.isEmpty(getTitle()) && !this.mShowLoading && TextUtils.isEmpty(getSummary()) && !this.mShowWidget) {
                this.mListHeading.setFocusable(false);
                this.mListHeading.setFocusableInTouchMode(false);
                this.mListHeading.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                vListHeading.setVisibility(View.GONE);
            } else {
                vListHeading.setVisibility(View.VISIBLE);
                this.mListHeading.setAccessibilityHeading(true);
            }
            vListHeading.setTitle(getTitle());
            vListHeading.setLoadingVisible(this.mShowLoading);
            vListHeading.setSummary(getSummary());
            // The widget is chosen in order: an explicit view first, then the widget layout
            // resource inflated without a parent, then a right arrow. Inflation happens only when
            // the resource differs from the one last inflated, so a rebind with the same resource
            // leaves the heading's widget as the earlier bind set it.
            if (this.mShowWidget) {
                View view = this.mWidgetView;
                if (view != null) {
                    vListHeading.setWidgetType(VListHeading.WIDGET_CUSTOM, view);
                } else if (getWidgetLayoutResource() != 0) {
                    if (this.mCustomWidgetLayout != getWidgetLayoutResource()) {
                        this.mCustomWidgetLayout = getWidgetLayoutResource();
                        this.mWidgetView = LayoutInflater.from(getContext()).inflate(this.mCustomWidgetLayout, (ViewGroup) null);
                        vListHeading.setWidgetType(VListHeading.WIDGET_CUSTOM, this.mWidgetView);
                    }
                } else {
                    vListHeading.setWidgetType(VListHeading.WIDGET_ARROW_RIGHT);
                }
            } else {
                vListHeading.setWidgetType(VListHeading.WIDGET_NONE);
            }
            // A value of -1 means no heading margin was configured, and the margin call is
            // skipped.
            int headingMargin = this.mListHeadingSAEMargin;
            if (headingMargin != -1) {
                setMarginStartAndEnd(headingMargin);
            }
            // Under a global theme the title colour is looked up through the theme utilities,
            // starting from the category-title colour resource.
            if (this.mIsGlobalTheme && vListHeading.getTitleView() != null) {
                vListHeading.getTitleView().setTextColor(VResUtils.getColor(this.mContext, VGlobalThemeUtils.getGlobalIdentifier(this.mContext, PreferenceResUtils.getCategoryTitleThemeColorResID(), true, "vigour_preference_summary_ex_text_color", "color", "vivo")));
            }
        } else {
            // Layouts without a VListHeading fall back to colouring the platform title TextView.
            categoryFollowSystemColor(getContext(), (TextView) preferenceViewHolder.findViewById(android.R.id.title));
        }
        // In a card group the divider is always hidden. With an empty title the heading is made
        // visible even if hidden above and sized to exactly mCardSpacing, leaving a gap before the
        // cards. With a title it wraps its content at mMinHeight or more, with mTitleCardSpacing
        // above it.
        if (isCardGroup()) {
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(getTitle()) && this.mListHeading != null) {
                this.mListHeading.setVisibility(View.VISIBLE);
                this.mListHeading.setMinimumHeight(this.mCardSpacing);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                layoutParams.height = this.mCardSpacing;
                layoutParams.topMargin = 0;
                this.mListHeading.setLayoutParams(layoutParams);
            } else if (!TextUtils.isEmpty(getTitle()) && this.mListHeading != null) {
                this.mListHeading.setMinimumHeight(this.mMinHeight);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin = this.mTitleCardSpacing;
                this.mListHeading.setLayoutParams(layoutParams);
            } else if (this.mListHeading != null) {
                this.mListHeading.setMinimumHeight(this.mMinHeight);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mListHeading.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.topMargin = 0;
                this.mListHeading.setLayoutParams(layoutParams);
            }
            if (this.mListHeading != null) {
                // In card mode the heading's start and end margins are set to 10 dp on a tablet
                // and 4 dp otherwise.
                this.mListHeading.setMarginStartAndEnd(VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 10.0f : 4.0f));
            }
        }
        // The listener runs after all view changes so any adjustment it makes is not overwritten
        // by this method.
        ViewListener viewListener = this.mViewListener;
        if (viewListener != null) {
            viewListener.viewInit(preferenceViewHolder.itemView);
        }
    }
}
