/*
 * Null-tolerant helpers for strings, number parsing, formatting, comparison, int bit flags, regex
 * digit extraction and right-to-left detection for a TextView. Most methods return a default or
 * the input unchanged instead of throwing on null or unparsable input.
 */
package com.torviria.core.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VStringUtils {

	public static final String	EMPTY					= "";
	public static final String	UNKNOWN					= "unknown";
	private static Pattern patternHasNumber;
	public static boolean isEmpty(String str) {
		// Null, whitespace-only and the literal text "null" in any case count as empty; "NuLl" is
		// empty, but " null " is not, because only the trim check trims.
		return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str);
	}

	public static <T extends CharSequence> String replace(String str, T target, T replacement) {
		// If any argument is null, str is returned as-is, including when str itself is null.
		return (str == null || target == null || replacement == null) ? str : str.replace(target, replacement);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean containsIgnoreCase(String str, String value) {
		// Both sides are lowercased with the default locale before the substring test.
		return (str == null || value == null) ? false : str.toLowerCase().contains(value.toLowerCase());
	}

	public static String getObjectSimpleName(Object obj) {
		return obj == null ? null : obj.getClass().getSimpleName();
	}

	public static String getObjectHashCode(Object obj) {
		return obj == null ? null : Integer.toHexString(obj.hashCode());
	}

	public static String getObjectSimpleToString(Object obj) {
		// For a null object, string concatenation yields "null@null".
		return getObjectSimpleName(obj) + "@" + getObjectHashCode(obj);
	}

	public static String toString(Object obj) {
		return Objects.toString(obj, EMPTY);
	}

	public static boolean safeUnbox(Boolean value) {
		return value == null ? false : value;
	}

	public static int safeUnboxInteger(Object value, int defaultValue) {
		// Only a boxed Integer matches; a Long or Short with the same value returns defaultValue.
		return (value instanceof Integer) ? (int) value : defaultValue;
	}

	public static float safeUnboxFloat(Object value, float defaultValue) {
		return (value instanceof Float) ? (float) value : defaultValue;
	}

	public static boolean safeUnboxBoolean(Object value, boolean defaultValue) {
		return (value instanceof Boolean) ? (boolean) value : defaultValue;
	}

	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	public static float parseFloat(String value){
		return parseFloat(value, 0F);
	}

	/**
	 * Null, decimal text such as "12.5", and values outside the int range all return defValue.
	 */
	public static int parseInt(String value, int defValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defValue;
		}
	}
	public static long parseLong(String strTmp) {
		return parseLong(strTmp, 0);
	}
	/**
	 * The default is an int that is widened to long.
	 */
	public static long parseLong(String strTmp, int defValue) {
        try {
            return Long.parseLong(strTmp);
        } catch (Exception e) {
            return defValue;
        }
    }

	public static String format(String format, Object... args) {
		return format(Locale.getDefault(), format, args);
	}

	public static String format(Locale l, String format, Object... args) {
		// An empty format (as isEmpty defines it, including "null") is returned unformatted and
		// args are ignored.
		if (isEmpty(format)) {
			return format;
		}
		return String.format(l, format, args);
	}

	public static float parseFloat(String value, float defValue) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return defValue;
		}
	}
	public static String doublueToString(double doubleValue) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 prints as a long expansion
		// beginning "0.1000000000000000055".
		BigDecimal big = new BigDecimal(doubleValue);
		return big.toPlainString();
	}

	public static int length(final String value) {
        return (value == null) ? 0 : value.length();
    }

	/**
	 * Returns true only when the default locale lays out right to left and the text's first
	 * character is strongly right-to-left; an Arabic locale with text starting with a digit gives
	 * false, because digits are in neither list.
	 */
	public static boolean isTextRtl(TextView textView) {
		if (textView == null) {
			return false;
		}
		final Locale locale = Locale.getDefault();
		if (TextUtils.getLayoutDirectionFromLocale(locale) != View.LAYOUT_DIRECTION_RTL) {
			return false;
		}
		final CharSequence text = textView.getText();
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		final int directionality = Character.getDirectionality(text.charAt(0));
		if (directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING || directionality == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE) {
			return false;
		}
		if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
			return true;
		}
		return false;
	}

	/**
	 * equals，但是忽略null
	 */
	public static boolean equalNoNull(String str1, String str2) {
		// Unlike equals below, two empty values are not equal here: ("", "") and (null, "null")
		// both give false, while ("a", "a") gives true.
		if (isEmpty(str1) && isEmpty(str2)) {
			return false;
		}
		if (str1 != null && str1.equals(str2)) {
			return true;
		}
		return false;
	}

	public static boolean equals(final String str1, final String str2) {
		if (str1 == null && str2 == null) {
			return true;
		}
		if (str1 != null && str1.equals(str2)) {
			return true;
		}
		return false;
	}

	public static boolean equalsIgnoreCase(final String str1, final String str2) {
		if (str1 == null && str2 == null) {
			return true;
		}
		if (str1 != null && str1.equalsIgnoreCase(str2)) {
			return true;
		}
		return false;
	}

	/**
	 * Clears dstValue's bits, then sets srcValue's: value 0b0110, dst 0b0010 and src 0b1000 give
	 * 0b0100, then 0b1100.
	 */
	public static int replaceFlag(int value, int dstValue, int srcValue) {
		value = removeFlag(value, dstValue);
		value = addFlag(value, srcValue);
		return value;
	}

	public static int addFlag(int value, int flag) {
		value |= flag;
		return value;
	}

    public static boolean hasFlag(int value, int flag) {
		// True only when every bit of flag is set in value, so a flag of 0 is always present.
		return (value & flag) == flag;
	}

	/**
	 * Both bounds are inclusive; a reversed range (a > b) gives false rather than being swapped.
	 */
	public static boolean isNumInAB(int value, int a, int b) {
		if (a > b) {
			return false;
		}
		if (value >= a && value <= b) {
			return true;
		} else {
			return false;
		}
	}

	public static int removeFlag(int value, int flag) {
		return value & (~flag);
	}

	public static boolean hasNumber(CharSequence input) {
		// The pattern is compiled on the first call and then kept in the static field.
		if (patternHasNumber == null) {
			patternHasNumber = Pattern.compile("\\d");
		}
		Matcher matcher = patternHasNumber.matcher(input);
		return matcher.find();
	}

	public static String getFirstNumber(CharSequence input) {
		if(input == null){
			return null;
		}
		// Returns the first run of consecutive digits: "ab12c34" gives "12", and text with no
		// digits gives null.
		Matcher matcher = Pattern.compile("\\d+").matcher(input);
		return matcher == null ? null : (matcher.find() ? matcher.group() : null);
	}

	public static String getFirstNumberPercentNumberString(CharSequence input) {
		if(input == null){
			return null;
		}
		// Matches digits, a slash and digits with no spaces: "3/10 done" gives "3/10", while "3 /
		// 10" gives null.
		Matcher matcher = Pattern.compile("\\d+/\\d+").matcher(input);
		return matcher == null ? null : (matcher.find() ? matcher.group() : null);
	}

	public static int max(int firstValue, int secondValue) {
		return max(firstValue, new int[]{secondValue});
	}

	public static int max(int firstValue, int secondValue, int thirdValue) {
		return max(firstValue, new int[]{secondValue, thirdValue});
	}

	public static int max(int firstValue, int secondValue, int thirdValue, int fourthValue) {
		return max(firstValue, new int[]{secondValue, thirdValue, fourthValue});
	}

	public static int max(int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue) {
		return max(firstValue, new int[]{secondValue, thirdValue, fourthValue, fifthValue});
	}

	public static int max(int firstValue, int[] otherValues) {
		int result = firstValue;
		// When otherValues has no elements, firstValue is returned unchanged.
		if (VCollectionUtils.size(otherValues) <= 0) {
			return result;
		}
		for (int i = 0; i < VCollectionUtils.size(otherValues); i++) {
			result = Math.max(result, otherValues[i]);
		}
		return result;
	}
	public static String[] split(String str, String split) {
		// The separator is a regular expression, so "." must be escaped to split on a literal dot;
		// a null str gives an empty array.
		return str == null ? new String[0] : str.split(split);
	}

	public static CharSequence subSequence(String string, int start, int length) {
		if (string == null) {
			return null;
		}
		int len = string.length();
		// length caps the end index, not the count from start: ("abcdef", 2, 3) returns "c",
		// covering indexes 2 up to 3.
		if (len > length) {
			len = length;
		}
		return string.subSequence(start, len);
	}
}
