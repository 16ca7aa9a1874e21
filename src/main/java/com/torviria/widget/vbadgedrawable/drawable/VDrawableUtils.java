package com.torviria.widget.vbadgedrawable.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Helpers for drawables described by their own XML resources.
 */
public final class VDrawableUtils {
    /**
     * Not instantiable; the class only holds static helpers.
     */
    private VDrawableUtils() {
    }

    /**
     * Opens the XML resource and returns the attributes of its root element, which must be
     * {@code <startTag>}.
     *
     * @throws Resources.NotFoundException when the resource cannot be read or its root element is
     *                                     another one
     */
    @NonNull
    public static AttributeSet parseDrawableXml(@NonNull Context context, @XmlRes int id, @NonNull CharSequence startTag) {
        try {
            XmlResourceParser parser = context.getResources().getXml(id);
            int type;
            // Skips the prolog, comments and whitespace before the root element. END_DOCUMENT ends
            // the loop when the file has no element at all.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            // TextUtils.equals compares by characters, so a non-String CharSequence with the same
            // text still matches.
            if (!TextUtils.equals(parser.getName(), startTag)) {
                throw new XmlPullParserException("Must have a <" + startTag + "> start tag");
            }
            return Xml.asAttributeSet(parser);
        } catch (XmlPullParserException | IOException e) {
            // Parse and I/O failures both surface as NotFoundException with the original as cause.
            // The id is shown in hex, e.g. 0x7f080012.
            Resources.NotFoundException exception =
                    new Resources.NotFoundException("Can't load badge resource ID #0x" + Integer.toHexString(id));
            exception.initCause(e);
            throw exception;
        }
    }
}
