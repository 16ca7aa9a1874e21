/*
 * Wraps a TypedArray so that attribute values referencing a mapped resource are read from the
 * mapped resource instead. Each typed getter asks IndexInfo whether the raw resource id at that
 * index is remapped by the current ResourcesBridge. If it is, the value is fetched from the bridge
 * by the original id, and the bridge maps that id again to the target. Otherwise the base array
 * answers with its usual default handling. Structural queries, raw values and recycle or close go
 * straight to the base array.
 */
package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TypedArrayBridge extends TypedArray {

    TypedArray mBase;
    private static final int INVALID_ID = 0;
    private final ContextBridge contextBridge;

    public TypedArrayBridge(ContextBridge contextBridge, TypedArray base, Resources res) {
        // The given Resources goes to the TypedArray constructor, but getResources is overridden,
        // so lookups here use the ContextBridge's current Resources instead.
        super(res);
        mBase = base;
        this.contextBridge = contextBridge;
    }

    @Override
    public int length() {
        return mBase.length();
    }

    @Override
    public int getIndexCount() {
        return mBase.getIndexCount();
    }

    @Override
    public int getIndex(int at) {
        return mBase.getIndex(at);
    }

    @Override
    public Resources getResources() {
        // Resolved on every call, so a helper or bridge replaced on the ContextBridge after this
        // array was made still applies.
        return contextBridge.getResources();
    }

    @Override
    public CharSequence getText(int index) {
        return mBase.getText(index);
    }

    @Override
    public String getString(int index) {
        return mBase.getString(index);
    }

    @Override
    public String getNonResourceString(int index) {
        return mBase.getNonResourceString(index);
    }

    @Override
    public boolean getBoolean(int index, boolean defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        // Example: if the index holds @bool/a and the helper maps a to b, the bridge reads b when
        // given a. defValue is consulted only on the base-array path.
        return info != IndexInfo.NULL ? getResources().getBoolean(info.id) : mBase.getBoolean(index, defValue);
    }

    @Override
    public int getInt(int index, int defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getInteger(info.id) : mBase.getInt(index, defValue);
    }

    @Override
    public float getFloat(int index, float defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getFloat(info.id) : mBase.getFloat(index, defValue);
    }

    @Override
    public int getColor(int index, int defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        // Literal colors and unmapped references stay with the base array; only a mapped reference
        // goes through the bridge.
        return info != IndexInfo.NULL ? getResources().getColor(info.id) : mBase.getColor(index, defValue);
    }

    @Override
    public ColorStateList getColorStateList(int index) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getColorStateList(info.id) : mBase.getColorStateList(index);
    }

    @Override
    public int getInteger(int index, int defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getInteger(info.id) : mBase.getInteger(index, defValue);
    }

    @Override
    public float getDimension(int index, float defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getDimension(info.id) : mBase.getDimension(index, defValue);
    }

    @Override
    public int getDimensionPixelOffset(int index, int defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getDimensionPixelOffset(info.id) : mBase.getDimensionPixelOffset(index, defValue);
    }

    @Override
    public int getDimensionPixelSize(int index, int defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getDimensionPixelSize(info.id) : mBase.getDimensionPixelSize(index, defValue);
    }

    @Override
    public int getLayoutDimension(int index, String name) {
        // Layout dimensions are not remapped; both overloads read the base array.
        return mBase.getLayoutDimension(index, name);
    }

    @Override
    public int getLayoutDimension(int index, int defValue) {
        return mBase.getLayoutDimension(index, defValue);
    }

    @Override
    public float getFraction(int index, int base, int pbase, float defValue) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getFraction(info.id, base, pbase) : mBase.getFraction(index, base, pbase, defValue);
    }

    @Override
    public int getResourceId(int index, int defValue) {
        // Unlike the value getters, this one maps the id itself, so a caller that loads the id
        // elsewhere gets the target. A defValue returned by the base goes through the mapping as
        // well.
        int result = mBase.getResourceId(index, defValue);
        Resources resources = getResources();
        if (resources instanceof ResourcesBridge) {
            result = ((ResourcesBridge) resources).getMapId(result);
        }
        return result;
    }

    @Override
    public Drawable getDrawable(int index) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getDrawable(info.id) : mBase.getDrawable(index);
    }

    @Override
    public Typeface getFont(int index) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getFont(info.id) : mBase.getFont(index);
    }

    @Override
    public CharSequence[] getTextArray(int index) {
        IndexInfo info = IndexInfo.get(this, index);
        return info != IndexInfo.NULL ? getResources().getTextArray(info.id) : mBase.getTextArray(index);
    }

    @Override
    public boolean getValue(int index, TypedValue outValue) {
        // Raw values, types and peeked values describe the original entry, not the mapped one.
        return mBase.getValue(index, outValue);
    }

    @Override
    public int getType(int index) {
        return mBase.getType(index);
    }

    @Override
    public int getSourceResourceId(int index, int defaultValue) {
        return mBase.getSourceResourceId(index, defaultValue);
    }

    @Override
    public boolean hasValue(int index) {
        return mBase.hasValue(index);
    }

    @Override
    public boolean hasValueOrEmpty(int index) {
        return mBase.hasValueOrEmpty(index);
    }

    @Override
    public TypedValue peekValue(int index) {
        return mBase.peekValue(index);
    }

    @Override
    public String getPositionDescription() {
        return mBase.getPositionDescription();
    }

    @Override
    public void recycle() {
        // Recycling goes to the base array, which holds the attribute data that every getter here
        // reads.
        mBase.recycle();
    }

    @Override
    public void close() {
        mBase.close();
    }

    @Override
    public int getChangingConfigurations() {
        return mBase.getChangingConfigurations();
    }

    @Override
    public String toString() {
        return mBase.toString();
    }


    /**
     * Holds the result of checking one index: either NULL, meaning read from the base array, or a
     * fresh instance carrying the original id to look up through the bridge. Callers compare
     * against NULL by identity.
     */
    private static final class IndexInfo {
        // No entry
        private static final IndexInfo NULL = new IndexInfo(0, false);

        final int id;
        final boolean hasMap;

        private IndexInfo(int id, boolean hasMap) {
            this.id = id;
            this.hasMap = hasMap;
        }

        private static IndexInfo get(TypedArrayBridge array, int index) {
            // An index holding a literal value, or no value, yields id 0. That id counts as mapped
            // only if the helper maps 0 to some other id.
            int id = array.mBase.getResourceId(index, 0);
            Resources resources = array.getResources();
            if (resources instanceof ResourcesBridge) {
                // hasMapId runs the helper once here, and the getter's later bridge call runs it
                // again to reach the target id.
                return ((ResourcesBridge) resources).hasMapId(id) ? new IndexInfo(id, true) : NULL;
            } else {
                // Without a ResourcesBridge there is nothing to map, so the base array always
                // answers.
                return NULL;
            }
        }
    }
}
