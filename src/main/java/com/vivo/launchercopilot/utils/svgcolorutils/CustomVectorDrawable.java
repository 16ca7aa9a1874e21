/*
 * Inflates a vector drawable XML resource into a new CustomVectorDrawable by advancing the parser
 * to the root element and handing it to VectorDrawable.inflate.
 */
package com.vivo.launchercopilot.utils.svgcolorutils;

import android.content.res.Resources;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.vivo.launchercopilot.utils.Logit;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomVectorDrawable extends VectorDrawable {
    private static final String TAG = "CustomVectorDrawable";

    public static CustomVectorDrawable create(Resources resources, int resId) {
        try {
            XmlPullParser parser = resources.getXml(resId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skip to the first START_TAG (2) or END_DOCUMENT (1)
            do {
                type = parser.next();
            } while (type != 2 && type != 1);
            // A missing start tag is only logged; inflate is still called on the exhausted parser.
            if (type != 2) {
                Logit.w(TAG, "create No start tag found");
            }
            CustomVectorDrawable drawable = new CustomVectorDrawable();
            drawable.inflate(resources, parser, attrs);
            return drawable;
        } catch (XmlPullParserException | IOException e) {
            Logit.w(TAG, "create", e);
            // XML or I/O errors return null, so callers must handle a null drawable.
            return null;
        }
    }
}
