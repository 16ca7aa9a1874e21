/*
 * Turns a preference tree into RecyclerView rows. updatePreferences flattens the tree to register
 * listeners and view-type descriptors, then builds the visible row list, with an expand button for
 * each collapsed group. It reports the result through DiffUtil when a comparison callback exists,
 * and as a full data-set change otherwise. Content changes refresh a single row, while hierarchy
 * and visibility changes post one rebuild to the main thread. View types are indexes into a list
 * of layout descriptors that only grows, and onCreateViewHolder uses them to inflate the row and
 * its widget frame.
 */
package androidx.preference;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fork's adapter from a {@link PreferenceGroup} to the rows of a RecyclerView (the
 * androidx.preference 1.1.1 adapter on the fork's classes). {@link #isCardStyle} switches the card
 * look of the rows on for every adapter.
 */
public class PreferenceGroupAdapter extends RecyclerView.Adapter<PreferenceViewHolder>
        implements Preference.OnPreferenceChangeInternalListener, PreferenceGroup.PreferencePositionCallback {

    /** Whether rows may be shown as cards; read when each preference loads its style. */
    public static boolean isCardStyle = false;

    private final PreferenceGroup mPreferenceGroup;
    /**
     * Every preference in the flattened tree, hidden ones included. These are the preferences
     * holding this adapter as their listener.
     */
    private List<Preference> mPreferences;
    /**
     * The rows actually shown. Positions, item ids and the item count all come from this list.
     */
    private List<Preference> mVisiblePreferences;
    /**
     * The index of a descriptor in this list is its view type. Entries are never removed, so a
     * view type stays valid for as long as the adapter lives.
     */
    private final List<PreferenceResourceDescriptor> mPreferenceResourceDescriptors;
    private final Handler mHandler;
    private final Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            updatePreferences();
        }
    };

    public PreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        mPreferenceGroup = preferenceGroup;
        mHandler = new Handler(Looper.getMainLooper());
        mPreferenceGroup.setOnPreferenceChangeInternalListener(this);
        mPreferences = new ArrayList<>();
        mVisiblePreferences = new ArrayList<>();
        mPreferenceResourceDescriptors = new ArrayList<>();
        // A screen decides for itself whether to use stable ids. Any other root group always uses
        // them.
        if (mPreferenceGroup instanceof PreferenceScreen) {
            setHasStableIds(((PreferenceScreen) mPreferenceGroup).shouldUseGeneratedIds());
        } else {
            setHasStableIds(true);
        }
        updatePreferences();
    }

    void updatePreferences() {
        // Detaches the listener from the previous list first, so preferences that left the tree
        // stop sending callbacks. Flattening then reattaches it to those still present.
        for (Preference preference : mPreferences) {
            preference.setOnPreferenceChangeInternalListener(null);
        }
        final List<Preference> fullPreferenceList = new ArrayList<>(mPreferences.size());
        flattenPreferenceGroup(fullPreferenceList, mPreferenceGroup);

        // The old list is kept so DiffUtil can compare old rows with new ones.
        final List<Preference> oldVisibleList = mVisiblePreferences;
        final List<Preference> visiblePreferenceList = createVisiblePreferencesList(mPreferenceGroup);
        mVisiblePreferences = visiblePreferenceList;
        mPreferences = fullPreferenceList;

        final PreferenceManager preferenceManager = mPreferenceGroup.getPreferenceManager();
        // With a comparison callback, only the rows that differ are reported as inserted, removed,
        // moved or changed. Without one, every row is rebound.
        if (preferenceManager != null && preferenceManager.getPreferenceComparisonCallback() != null) {
            final PreferenceManager.PreferenceComparisonCallback comparisonCallback =
                    preferenceManager.getPreferenceComparisonCallback();
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldVisibleList.size();
                }

                @Override
                public int getNewListSize() {
                    return visiblePreferenceList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return comparisonCallback.arePreferenceItemsTheSame(oldVisibleList.get(oldItemPosition),
                            visiblePreferenceList.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return comparisonCallback.arePreferenceContentsTheSame(oldVisibleList.get(oldItemPosition),
                            visiblePreferenceList.get(newItemPosition));
                }
            });
            result.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }

        // Runs after the change dispatch, over every flattened preference, hidden ones included.
        for (Preference preference : fullPreferenceList) {
            preference.clearWasDetached();
        }
    }

    private void flattenPreferenceGroup(List<Preference> preferences, PreferenceGroup group) {
        // Sorts each group before reading it, so rows follow the natural ordering of the children.
        group.sortPreferences();
        final int groupSize = group.getPreferenceCount();
        for (int i = 0; i < groupSize; i++) {
            final Preference preference = group.getPreference(i);
            preferences.add(preference);
            final PreferenceResourceDescriptor descriptor = new PreferenceResourceDescriptor(preference);
            // Registers the view type early. The contains check uses descriptor equality, so
            // matching classes and layouts share one entry.
            if (!mPreferenceResourceDescriptors.contains(descriptor)) {
                mPreferenceResourceDescriptors.add(descriptor);
            }
            if (preference instanceof PreferenceGroup) {
                final PreferenceGroup nestedGroup = (PreferenceGroup) preference;
                // Recurses only when the group's children belong on this screen. Otherwise the
                // group is a single row and its children are not tracked here.
                if (nestedGroup.isOnSameScreenAsChildren()) {
                    flattenPreferenceGroup(preferences, nestedGroup);
                }
            }
            preference.setOnPreferenceChangeInternalListener(this);
        }
    }

    /**
     * Builds the shown rows and, for an expandable group, moves rows past the limit into an expand
     * button. With a limit of 2 and visible plain children A, B and C: A goes in (count 0 to 1), B
     * goes in (1 to 2), C is collapsed (2 to 3), and since 3 > 2 an expand button holding C is
     * appended.
     */
    private List<Preference> createVisiblePreferencesList(PreferenceGroup group) {
        int visiblePreferenceCount = 0;
        final List<Preference> visiblePreferences = new ArrayList<>();
        final List<Preference> collapsedPreferences = new ArrayList<>();
        final int groupSize = group.getPreferenceCount();
        for (int i = 0; i < groupSize; i++) {
            final Preference preference = group.getPreference(i);
            // A hidden child is skipped, and so are all its descendants.
            if (!preference.isVisible()) {
                continue;
            }
            if (!isGroupExpandable(group) || visiblePreferenceCount < group.getInitialExpandedChildrenCount()) {
                visiblePreferences.add(preference);
            } else {
                collapsedPreferences.add(preference);
            }
            // Only plain rows and a nested group's inner rows raise the count. A nested group's
            // own row does not.
            if (!(preference instanceof PreferenceGroup)) {
                visiblePreferenceCount++;
                continue;
            }
            PreferenceGroup innerGroup = (PreferenceGroup) preference;
            // A group that shows its children elsewhere stays one row here and adds nothing to the
            // count.
            if (!innerGroup.isOnSameScreenAsChildren()) {
                continue;
            }
            // Rejects an expandable group inside an expandable parent, since one limit cannot
            // cover both.
            if (isGroupExpandable(group) && isGroupExpandable(innerGroup)) {
                throw new IllegalStateException("Nesting an expandable group inside of another expandable group is not supported!");
            }
            final List<Preference> innerList = createVisiblePreferencesList(innerGroup);
            for (Preference inner : innerList) {
                // Inner rows are checked against the outer group's limit, because they are counted
                // as the outer group's rows.
                if (!isGroupExpandable(group) || visiblePreferenceCount < group.getInitialExpandedChildrenCount()) {
                    visiblePreferences.add(inner);
                } else {
                    collapsedPreferences.add(inner);
                }
                visiblePreferenceCount++;
            }
        }
        // The button is added only when rows were actually hidden. A count exactly equal to the
        // limit adds none.
        if (isGroupExpandable(group) && visiblePreferenceCount > group.getInitialExpandedChildrenCount()) {
            visiblePreferences.add(createExpandButton(group, collapsedPreferences));
        }
        return visiblePreferences;
    }

    private ExpandButton createExpandButton(final PreferenceGroup group, List<Preference> collapsedPreferences) {
        // Each button gets the group's id.
        final ExpandButton preference = new ExpandButton(group.getContext(), collapsedPreferences, group.getId());
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Setting the limit to Integer.MAX_VALUE makes the group non-expandable, so the
                // posted rebuild shows every row and adds no button. It returns true to report the
                // click as handled.
                group.setInitialExpandedChildrenCount(Integer.MAX_VALUE);
                onPreferenceHierarchyChange(preference);
                final PreferenceGroup.OnExpandButtonClickListener listener = group.getOnExpandButtonClickListener();
                if (listener != null) {
                    listener.onExpandButtonClick();
                }
                return true;
            }
        });
        return preference;
    }

    private boolean isGroupExpandable(PreferenceGroup preferenceGroup) {
        return preferenceGroup.getInitialExpandedChildrenCount() != Integer.MAX_VALUE;
    }

    public Preference getItem(int position) {
        // A position outside the visible list gives null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mVisiblePreferences.get(position);
    }

    @Override
    public int getItemCount() {
        return mVisiblePreferences.size();
    }

    @Override
    public long getItemId(int position) {
        if (!hasStableIds()) {
            return RecyclerView.NO_ID;
        }
        // With stable ids, the row id is the preference's id, which PreferenceGroup reuses when a
        // keyed preference is quickly removed and re-added.
        return this.getItem(position).getId();
    }

    @Override
    public void onPreferenceChange(Preference preference) {
        // A change to a hidden or collapsed preference does nothing. A visible row is rebound with
        // the preference passed as its payload.
        final int index = mVisiblePreferences.indexOf(preference);
        if (index != -1) {
            notifyItemChanged(index, preference);
        }
    }

    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        // Cancelling before posting means several hierarchy changes in one main-thread pass lead
        // to a single rebuild.
        mHandler.removeCallbacks(mSyncRunnable);
        mHandler.post(mSyncRunnable);
    }

    @Override
    public void onPreferenceVisibilityChange(Preference preference) {
        // A visibility change can add or remove rows and expand buttons, so it needs the full
        // rebuild.
        onPreferenceHierarchyChange(preference);
    }

    @Override
    public int getItemViewType(int position) {
        final Preference preference = this.getItem(position);
        PreferenceResourceDescriptor descriptor = new PreferenceResourceDescriptor(preference);
        // A combination already seen reuses its index. A new one is appended, and its index
        // becomes its view type.
        int viewType = mPreferenceResourceDescriptors.indexOf(descriptor);
        if (viewType != -1) {
            return viewType;
        }
        viewType = mPreferenceResourceDescriptors.size();
        mPreferenceResourceDescriptors.add(descriptor);
        return viewType;
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looks up the descriptor by the index that getItemViewType returned.
        final PreferenceResourceDescriptor descriptor = mPreferenceResourceDescriptors.get(viewType);
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        android.content.res.TypedArray a = parent.getContext().obtainStyledAttributes(null, R.styleable.BackgroundStyle);
        Drawable background = a.getDrawable(R.styleable.BackgroundStyle_android_selectableItemBackground);
        // Falls back to the platform list selector when the theme gives no selectable item
        // background.
        if (background == null) {
            background = ContextCompat.getDrawable(parent.getContext(), android.R.drawable.list_selector_background);
        }
        a.recycle();

        final View view = inflater.inflate(descriptor.mLayoutResId, parent, false);
        // The selector is applied only when the row layout does not set its own background.
        if (view.getBackground() == null) {
            ViewCompat.setBackground(view, background);
        }
        final ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // A widget layout of 0 means no widget, so the frame is hidden.
            if (descriptor.mWidgetLayoutResId != 0) {
                inflater.inflate(descriptor.mWidgetLayoutResId, widgetFrame);
            } else {
                widgetFrame.setVisibility(View.GONE);
            }
        }
        return new PreferenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        final Preference preference = getItem(position);
        preference.onBindViewHolder(holder);
    }

    @Override
    public int getPreferenceAdapterPosition(String key) {
        final int size = mVisiblePreferences.size();
        for (int i = 0; i < size; i++) {
            final Preference candidate = mVisiblePreferences.get(i);
            // Returns the first visible row with an equal key. TextUtils.equals treats two null
            // keys as equal.
            if (TextUtils.equals(key, candidate.getKey())) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public int getPreferenceAdapterPosition(Preference preference) {
        final int size = mVisiblePreferences.size();
        for (int i = 0; i < size; i++) {
            final Preference candidate = mVisiblePreferences.get(i);
            // Compares with equals, and the row checked is never null.
            if (candidate != null && candidate.equals(preference)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Identifies a view type by class name, layout and widget layout. Preferences that match in
     * all three can share view holders.
     */
    private static class PreferenceResourceDescriptor {
        int mLayoutResId;
        int mWidgetLayoutResId;
        String mClassName;

        PreferenceResourceDescriptor(Preference preference) {
            mClassName = preference.getClass().getName();
            mLayoutResId = preference.getLayoutResource();
            mWidgetLayoutResId = preference.getWidgetLayoutResource();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PreferenceResourceDescriptor)) {
                return false;
            }
            final PreferenceResourceDescriptor other = (PreferenceResourceDescriptor) o;
            // Compares the same three fields that hashCode combines, so equal descriptors always
            // have equal hashes.
            return mLayoutResId == other.mLayoutResId && mWidgetLayoutResId == other.mWidgetLayoutResId
                    && TextUtils.equals(mClassName, other.mClassName);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + mLayoutResId;
            result = 31 * result + mWidgetLayoutResId;
            result = 31 * result + mClassName.hashCode();
            return result;
        }
    }
}
