/*
 * Holds an ordered list of child preferences and manages their place in a tree. addPreference
 * gives a child its order, inserts it by binary search, assigns it an id and this group as parent,
 * and attaches it if the group is already attached. Removal reverses these steps and parks the
 * child's id under its key, so a quick re-add gets the same id. Lifecycle, dependency and
 * instance-state calls are passed to each child in list order, and findPreference searches the
 * subtree depth first. The initial expanded children count, where Integer.MAX_VALUE means the
 * group never collapses, survives saved state through SavedState.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.res.TypedArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fork's container of preferences (the API of androidx.preference 1.1.1), on the fork's
 * {@link Preference}. It also keeps the list of its visible children, which a card group uses to
 * give each row its place in the card.
 */
public abstract class PreferenceGroup extends Preference {
    private static final String TAG = "PreferenceGroup";

    /**
     * Ids of recently removed keyed children, by key. addPreference reuses an id from here and
     * deletes the entry, so a child removed and re-added with the same key before the pending
     * clear runs keeps its id.
     */
    final SimpleArrayMap<String, Long> mIdRecycleCache = new SimpleArrayMap<>();
    /**
     * Bound to the main looper, so the cache clear runs on a later pass of the main thread rather
     * than inside the removal call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * All children, visible or not, in the order kept by binary-search insertion and
     * sortPreferences.
     */
    private final List<Preference> mPreferences = new ArrayList<>();
    /** Children that are visible, in order; rebuilt by {@link #getVisiblePreference()}. */
    protected final List<Preference> mVisiblePreferences = new ArrayList<>();
    /**
     * When true, a child added with DEFAULT_ORDER gets the next value of mCurrentPreferenceOrder,
     * so children keep the order they were added in.
     */
    private boolean mOrderingAsAdded = true;
    private int mCurrentPreferenceOrder = 0;
    /**
     * Set by onAttached and cleared by onDetached. addPreference and removePreferenceInt read it
     * to decide whether to attach or detach the child.
     */
    private boolean mAttachedToHierarchy = false;
    /**
     * Integer.MAX_VALUE means the group is not expandable. Any other value is how many rows the
     * adapter shows before adding an expand button.
     */
    private int mInitialExpandedChildrenCount = Integer.MAX_VALUE;
    private OnExpandButtonClickListener mOnExpandButtonClickListener = null;
    /**
     * Drops every parked id at once, after the removals posted in the same main-thread pass.
     */
    private final Runnable mClearRecycleCacheRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                mIdRecycleCache.clear();
            }
        }
    };

    public PreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceGroup, defStyleAttr, defStyleRes);
        // Defaults to true when the attribute is absent.
        mOrderingAsAdded = TypedArrayUtils.getBoolean(a, R.styleable.PreferenceGroup_orderingFromXml,
                R.styleable.PreferenceGroup_orderingFromXml, true);
        // Setting the count only when the attribute is present avoids the missing-key error log
        // for groups that never collapse.
        if (a.hasValue(R.styleable.PreferenceGroup_initialExpandedChildrenCount)) {
            setInitialExpandedChildrenCount(TypedArrayUtils.getInt(a, R.styleable.PreferenceGroup_initialExpandedChildrenCount,
                    R.styleable.PreferenceGroup_initialExpandedChildrenCount, Integer.MAX_VALUE));
        }
        a.recycle();
    }

    public PreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOrderingAsAdded(boolean orderingAsAdded) {
        mOrderingAsAdded = orderingAsAdded;
    }

    public boolean isOrderingAsAdded() {
        return mOrderingAsAdded;
    }

    public void setInitialExpandedChildrenCount(int expandedCount) {
        // The error is only logged. The count is stored anyway, with or without a key.
        if (expandedCount != Integer.MAX_VALUE && !hasKey()) {
            Log.e(TAG, getClass().getSimpleName() + " should have a key defined if it contains an expandable preference");
        }
        mInitialExpandedChildrenCount = expandedCount;
    }

    public int getInitialExpandedChildrenCount() {
        return mInitialExpandedChildrenCount;
    }

    public void addItemFromInflater(Preference preference) {
        addPreference(preference);
    }

    public int getPreferenceCount() {
        return mPreferences.size();
    }

    public Preference getPreference(int index) {
        return mPreferences.get(index);
    }

    /** Rebuilds and returns the list of the visible children. */
    public List<Preference> getVisiblePreference() {
        // Rebuilt from mPreferences on every call, so it reflects current isVisible values. It
        // returns the shared mVisiblePreferences list, not a copy.
        synchronized (this) {
            mVisiblePreferences.clear();
            for (Preference preference : mPreferences) {
                if (preference.isVisible()) {
                    mVisiblePreferences.add(preference);
                }
            }
            return mVisiblePreferences;
        }
    }

    /** The visible child at the index, counting visible children only. */
    public Preference getVisiblePreference(int index) {
        // Each call rebuilds the whole visible list before indexing it.
        return getVisiblePreference().get(index);
    }

    public int getVisiblePreferenceCount() {
        return getVisiblePreference().size();
    }

    public boolean addPreference(Preference preference) {
        // Adding a child that is already present changes nothing and still reports success.
        if (mPreferences.contains(preference)) {
            return true;
        }
        // Searches from the tree root, so a key used anywhere in the tree is caught. A duplicate
        // is only logged and is still added.
        if (preference.getKey() != null) {
            PreferenceGroup root = this;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            final String key = preference.getKey();
            if (root.findPreference(key) != null) {
                Log.e(TAG, "Found duplicated key: \"" + key + "\". This can cause unintended behaviour,"
                        + " please use unique keys for every preference.");
            }
        }
        // Only children without an explicit order are numbered. A nested group also inherits this
        // group's ordering mode.
        if (preference.getOrder() == DEFAULT_ORDER) {
            if (mOrderingAsAdded) {
                preference.setOrder(mCurrentPreferenceOrder++);
            }
            if (preference instanceof PreferenceGroup) {
                ((PreferenceGroup) preference).setOrderingAsAdded(mOrderingAsAdded);
            }
        }
        // Uses Preference's natural ordering. A miss returns -(insertion point) - 1, so -3 becomes
        // index 2; a hit inserts at the found index.
        int insertionIndex = Collections.binarySearch(mPreferences, preference);
        if (insertionIndex < 0) {
            insertionIndex = insertionIndex * -1 - 1;
        }
        // A subclass can veto the add here. Order assignment has already happened by this point.
        if (!onPrepareAddPreference(preference)) {
            return false;
        }
        synchronized (this) {
            mPreferences.add(insertionIndex, preference);
        }
        final PreferenceManager preferenceManager = getPreferenceManager();
        final String key = preference.getKey();
        final long id;
        // Reuses a parked id for this key if one exists. Otherwise the manager hands out a fresh
        // one.
        if (key != null && mIdRecycleCache.containsKey(key)) {
            id = mIdRecycleCache.get(key);
            mIdRecycleCache.remove(key);
        } else {
            id = preferenceManager.getNextId();
        }
        // The child gets its manager and id before its parent, and it is attached only when this
        // group already is.
        preference.onAttachedToHierarchy(preferenceManager, id);
        preference.assignParent(this);
        if (mAttachedToHierarchy) {
            preference.onAttached();
        }
        // Notifying after the list, id and parent are all set lets listeners see the finished
        // hierarchy.
        notifyHierarchyChanged();
        return true;
    }

    public boolean removePreference(Preference preference) {
        // The hierarchy is notified even when the preference was not a child.
        final boolean returnValue = removePreferenceInt(preference);
        notifyHierarchyChanged();
        return returnValue;
    }

    public boolean removePreferenceRecursively(CharSequence key) {
        // Finds the first match in the subtree, depth first, and removes it from its own parent
        // rather than from this group.
        final Preference preference = findPreference(key);
        if (preference == null) {
            return false;
        }
        return preference.getParent().removePreference(preference);
    }

    private boolean removePreferenceInt(Preference preference) {
        synchronized (this) {
            // Runs before the membership check, so even a non-child gets the removal preparation.
            preference.onPrepareForRemoval();
            // Clears the parent only if it is this group, so a preference that now belongs
            // elsewhere keeps its parent.
            if (preference.getParent() == this) {
                preference.assignParent(null);
            }
            boolean success = mPreferences.remove(preference);
            if (success) {
                final String key = preference.getKey();
                if (key != null) {
                    // Parks the id under the key. The earlier pending clear is cancelled and
                    // reposted, so a single clear runs after the latest removal.
                    mIdRecycleCache.put(key, preference.getId());
                    mHandler.removeCallbacks(mClearRecycleCacheRunnable);
                    mHandler.post(mClearRecycleCacheRunnable);
                }
                if (mAttachedToHierarchy) {
                    preference.onDetached();
                }
            }
            return success;
        }
    }

    public void removeAll() {
        synchronized (this) {
            List<Preference> preferenceList = mPreferences;
            // Runs size times, each time removing whatever is now at index 0, which empties the
            // list front to back.
            for (int i = preferenceList.size() - 1; i >= 0; i--) {
                removePreferenceInt(preferenceList.get(0));
            }
        }
        // Notifies once after all removals instead of once per child.
        notifyHierarchyChanged();
    }

    /**
     * Tells the child its parent and whether dependents are disabled. Subclasses override this to
     * reject a child by returning false.
     */
    protected boolean onPrepareAddPreference(Preference preference) {
        preference.onParentChanged(this, shouldDisableDependents());
        return true;
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends Preference> T findPreference(CharSequence key) {
        // A null key throws instead of returning null.
        if (key == null) {
            throw new IllegalArgumentException("Key cannot be null");
        }
        // The group checks its own key before its children, so a group can find itself.
        if (TextUtils.equals(getKey(), key)) {
            return (T) this;
        }
        final int count = getPreferenceCount();
        // Children are searched in list order, and a nested group is searched fully before the
        // next sibling, so the first depth-first match wins.
        for (int i = 0; i < count; i++) {
            final Preference preference = getPreference(i);
            final String curKey = preference.getKey();
            if (TextUtils.equals(curKey, key)) {
                return (T) preference;
            }
            if (preference instanceof PreferenceGroup) {
                final T returnedPreference = ((PreferenceGroup) preference).findPreference(key);
                if (returnedPreference != null) {
                    return returnedPreference;
                }
            }
        }
        return null;
    }

    /**
     * The adapter flattens a group's children into the same row list only when this returns true.
     */
    protected boolean isOnSameScreenAsChildren() {
        return true;
    }

    public boolean isAttached() {
        return mAttachedToHierarchy;
    }

    public void setOnExpandButtonClickListener(OnExpandButtonClickListener onExpandButtonClickListener) {
        mOnExpandButtonClickListener = onExpandButtonClickListener;
    }

    public OnExpandButtonClickListener getOnExpandButtonClickListener() {
        return mOnExpandButtonClickListener;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The flag is set before the children are attached, so children added later in
        // addPreference also receive onAttached.
        mAttachedToHierarchy = true;
        final int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).onAttached();
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        mAttachedToHierarchy = false;
        final int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).onDetached();
        }
    }

    @Override
    public void notifyDependencyChange(boolean disableDependents) {
        super.notifyDependencyChange(disableDependents);
        final int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            // Pushes the new disabled state to each direct child as a parent change.
            getPreference(i).onParentChanged(this, disableDependents);
        }
    }

    /**
     * Called by the adapter before flattening, so its rows follow the children's natural ordering.
     */
    void sortPreferences() {
        synchronized (this) {
            Collections.sort(mPreferences);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(Bundle container) {
        super.dispatchSaveInstanceState(container);
        final int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            // The group's own state goes into the shared bundle first, then each child's in list
            // order. The restore dispatch follows the same order.
            getPreference(i).dispatchSaveInstanceState(container);
        }
    }

    @Override
    protected void dispatchRestoreInstanceState(Bundle container) {
        super.dispatchRestoreInstanceState(container);
        final int preferenceCount = getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            getPreference(i).dispatchRestoreInstanceState(container);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state with the expanded count, so a group the user expanded stays
        // expanded after a restore.
        return new SavedState(superState, mInitialExpandedChildrenCount);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Requires exactly SavedState, not a subclass. Any other state, or null, goes to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState groupState = (SavedState) state;
        mInitialExpandedChildrenCount = groupState.mInitialExpandedChildrenCount;
        super.onRestoreInstanceState(groupState.getSuperState());
    }

    /**
     * Maps a key or preference to its row position, returning RecyclerView.NO_POSITION when the
     * adapter has no such row.
     */
    public interface PreferencePositionCallback {
        int getPreferenceAdapterPosition(String key);

        int getPreferenceAdapterPosition(Preference preference);
    }

    public interface OnExpandButtonClickListener {
        void onExpandButtonClick();
    }

    static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Written after the superclass fields and read back in the same order.
         */
        int mInitialExpandedChildrenCount;

        SavedState(Parcel source) {
            super(source);
            mInitialExpandedChildrenCount = source.readInt();
        }

        SavedState(Parcelable superState, int initialExpandedChildrenCount) {
            super(superState);
            mInitialExpandedChildrenCount = initialExpandedChildrenCount;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mInitialExpandedChildrenCount);
        }
    }
}
