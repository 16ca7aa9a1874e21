/*
 * Carries one color scheme: a mode, back, fore and main colors as ints, and flags for a bright
 * background and a mono style. An instance is built from a JSON string, from direct values or from
 * a Parcel. It writes itself to a Parcel in the same fixed field order that the Parcel constructor
 * reads. isValid becomes true only when every JSON key parses, and a parcel carries the flag over
 * as written.
 */
package com.vivo.launchercopilot.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ColorValueParameter implements Parcelable {
    /**
     * Parcelable factory that Android uses to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ColorValueParameter> CREATOR = new Creator<ColorValueParameter>() {
        @Override
        public ColorValueParameter createFromParcel(Parcel source) {
            return new ColorValueParameter(source);
        }

        @Override
        public ColorValueParameter[] newArray(int size) {
            return new ColorValueParameter[size];
        }
    };
    private boolean isValid = false;
    private int mode;
    private int backColor;
    private int foreColor;
    private int mainColor;
    private boolean isBackColorBright;
    private boolean isMonoStyle;

    public ColorValueParameter(int mode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isMonoStyle) {
        this.mode = mode;
        this.backColor = backColor;
        this.foreColor = foreColor;
        this.mainColor = mainColor;
        this.isBackColorBright = isBackColorBright;
        this.isMonoStyle = isMonoStyle;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a validity byte, four ints, then two
     * boolean bytes. Changing one side without the other shifts every later field.
     */
    protected ColorValueParameter(Parcel in) {
        isValid = in.readByte() != 0;
        mode = in.readInt();
        backColor = in.readInt();
        foreColor = in.readInt();
        mainColor = in.readInt();
        isBackColorBright = in.readByte() != 0;
        isMonoStyle = in.readByte() != 0;
    }

    /**
     * Expects the keys simpleMode, backColor, foreColor, mainColor, isBackColorBright and
     * isMonoStyle. A malformed string, or a key that is missing or cannot be converted, is caught
     * and leaves isValid false. Fields read before the failing key keep their parsed values, and
     * the rest stay zero or false.
     */
    public ColorValueParameter(String colorValueParam) {
        try {
            JSONObject jsonObject = new JSONObject(colorValueParam);
            mode = jsonObject.getInt("simpleMode");
            backColor = jsonObject.getInt("backColor");
            foreColor = jsonObject.getInt("foreColor");
            mainColor = jsonObject.getInt("mainColor");
            isBackColorBright = jsonObject.getBoolean("isBackColorBright");
            isMonoStyle = jsonObject.getBoolean("isMonoStyle");
            isValid = true;
        } catch (Exception e) {
            isValid = false;
            Logit.d("Test","ColorValueParameter " + e.getMessage(),e);
        }
    }

    public boolean isValid() {
        return isValid;
    }

    public int getMode() {
        return mode;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getForeColor() {
        return foreColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public boolean isBackColorBright() {
        return isBackColorBright;
    }

    public boolean isMonoStyle() {
        return isMonoStyle;
    }

    /**
     * Modes 1 and 2 count as simple change mode; any other value does not, including the 0 left by
     * a failed parse.
     */
    public boolean isSimpleChangeMode() {
        return this.mode == 1 || this.mode == 2;
    }

    @Override
    public String toString() {
        return super.toString() + "," + "color value [mode " + mode + ";backColor " +
                backColor + ";foreColor " + foreColor + ";foreColor " + foreColor + ";mainColor " + mainColor + ";isBackColorBright " + isBackColorBright + ";isMonoStyle " + isMonoStyle + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isValid ? 1 : 0));
        dest.writeInt(mode);
        dest.writeInt(backColor);
        dest.writeInt(foreColor);
        dest.writeInt(mainColor);
        dest.writeByte((byte) (isBackColorBright ? 1 : 0));
        dest.writeByte((byte) (isMonoStyle ? 1 : 0));
    }
}
