/*
 * Rebuilds WidgetColorParams objects from a Parcel, and allocates arrays of them, during
 * Parcelable unmarshalling.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.os.Parcel;
import android.os.Parcelable;

import com.evmerel.launcher2.event.WidgetColorParams;

public class WidgetColorParamsCreator implements Parcelable.Creator<WidgetColorParams> {
    @Override // android.os.Parcelable.Creator
    public WidgetColorParams createFromParcel(Parcel in) {
        // Delegates reading to the WidgetColorParams constructor, which must read the fields in
        // the order they were written.
        return new WidgetColorParams(in);
    }

    @Override // android.os.Parcelable.Creator
    public WidgetColorParams[] newArray(int size) {
        return new WidgetColorParams[size];
    }
}
