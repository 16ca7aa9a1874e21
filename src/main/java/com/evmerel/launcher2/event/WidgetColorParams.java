/*
 * Carries a map of widget id to colour text, plus one option bundle, across a Parcel.
 * writeToParcel writes the map size, or -1 for a null map, then each id and colour in the map's
 * iteration order, then the bundle. The Parcel constructor reads the same fields in the same
 * order, so the two must change together.
 */
package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import galtafen.vivo_if.galtafen.galtafen.WidgetColorParamsCreator;

/**
 * The widget colours the launcher hands its widgets: a colour (as text, e.g. "#FF336699") per
 * widget id, and a bundle of options shared by all of them.
 */
public class WidgetColorParams implements Parcelable {
    public static final Parcelable.Creator<WidgetColorParams> CREATOR = new WidgetColorParamsCreator();

    private final HashMap<Integer, String> mColorMap;
    private final Bundle mBundle;

    public WidgetColorParams(HashMap<Integer, String> colorMap, Bundle bundle) {
        mColorMap = colorMap;
        mBundle = bundle;
    }

    /**
     * A negative size restores a null map, which keeps null and empty apart: an empty map is
     * written as size 0 and reads back as an empty HashMap.
     */
    public WidgetColorParams(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            mColorMap = null;
        } else {
            mColorMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                mColorMap.put(in.readInt(), in.readString());
            }
        }
        // The bundle is read with this class's loader so that classes of values inside it can be
        // resolved.
        mBundle = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Returns the held map itself, so a caller's changes show in any later writeToParcel.
     */
    public HashMap<Integer, String> getColorMap() {
        return mColorMap;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mColorMap == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mColorMap.size());
            for (Map.Entry<Integer, String> entry : mColorMap.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
