/*
 * Builds the accessibility text for a host view that carries a VBadgeDrawable, reading the badge's
 * description, hint and anchor from the drawable each time the node is initialized. Without an
 * anchor view, the badge description is stripped from the host's description. With an anchor, a
 * non-empty hint goes to the hint text; otherwise the badge description is appended.
 */
package com.torviria.widget.vbadgedrawable;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.VStringUtils;

public class VBadgeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final VBadgeDrawable vBadgeDrawable;

    public VBadgeAccessibilityDelegate(VBadgeDrawable vBadgeDrawable) {
        this.vBadgeDrawable = vBadgeDrawable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A null drawable leaves the node exactly as the superclass filled it.
        if (vBadgeDrawable == null) {
            return;
        }
        CharSequence contentDescription = vBadgeDrawable.getContentDescription();
        boolean hasBadgeDrawableDesc = !TextUtils.isEmpty(contentDescription);
        // Starts as an empty string rather than null, so the concatenation and replace below never
        // see null.
        String badgetDrawableDescConcatString = "";
        if (hasBadgeDrawableDesc) {
            badgetDrawableDescConcatString = contentDescription.toString();
        }

        CharSequence contentDescriptionHint = vBadgeDrawable.getContentDescriptionHintText();
        CharSequence cd = info.getContentDescription();
        String badgetDrawableVBadgeDescConcatString = "";
        if (!TextUtils.isEmpty(cd)) {
            badgetDrawableVBadgeDescConcatString = cd.toString();
        }
        if (vBadgeDrawable.getAnchorView() == null) {
            // Example: a host description "Inbox,3 new" with badge description "3 new" becomes
            // "Inbox"; a host description without that suffix is set back unchanged.
            String replace = badgetDrawableVBadgeDescConcatString.replace("," + badgetDrawableDescConcatString, "");
            info.setContentDescription(replace);
        } else { // 为BadgeDrawable处理contentDescriptionHint的读屏文本逻辑
            if (!TextUtils.isEmpty(contentDescriptionHint)) {
                info.setHintText(contentDescriptionHint);
                info.setContentDescription(info.getContentDescription());
            } else {
                // No hint: append ",<badge description>" only when there is one. A null host
                // description counts as empty.
                info.setContentDescription(badgetDrawableVBadgeDescConcatString + (VStringUtils.isEmpty(badgetDrawableDescConcatString)?"":
                        ( "," + badgetDrawableDescConcatString)));
            }
        }
    }
}
