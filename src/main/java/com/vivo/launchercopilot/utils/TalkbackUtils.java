/*
 * Installs accessibility delegates on views so that screen readers hear custom role descriptions,
 * action labels, and checked, selected or grid-position state. Each public method builds an
 * anonymous delegate that captures its arguments. The delegate rewrites the node info every time
 * the framework initializes it. A view keeps a single delegate, so calling any of these methods
 * again on the same view replaces the earlier setup. To change captured state such as isSelect or
 * isChecked, call the method again.
 */
package com.vivo.launchercopilot.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class TalkbackUtils {
    /**
     * This is the extras key that AccessibilityNodeInfoCompat uses for its role description, so
     * writing it into a framework node's extras sets the spoken role without the compat wrapper.
     */
    private static final String KEY_ROLE_DESCRIPTION = "AccessibilityNodeInfo.roleDescription";

    public static void setInitializeAccessibilityNodeInfo(View minusBtn) {
        setInitializeAccessibilityNodeInfo(minusBtn, null, null, false);
    }

    public static void setInitializeAccessibilityNodeInfo(View minusBtn, String roleDescription) {
        setInitializeAccessibilityNodeInfo(minusBtn, roleDescription, null, false);
    }

    public static void setInitializeAccessibilityNodeInfo(View minusBtn, String roleDescription, String operaDescription) {
        setInitializeAccessibilityNodeInfo(minusBtn, roleDescription, operaDescription, false);
    }

    /**
     * Drops the node's default click action and clickable flag. It then optionally adds a role, a
     * custom click label and a fixed checked state. A null roleDescription or operaDescription
     * leaves that part untouched.
     */
    public static void setInitializeAccessibilityNodeInfo(View minusBtn, final String roleDescription, final String operaDescription, final boolean isChecked) {
        minusBtn.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The framework click action and clickable flag are removed first, so a click is
                // only offered back through operaDescription below.
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(false);
                if (roleDescription != null) {
                    info.getExtras().putCharSequence(TalkbackUtils.KEY_ROLE_DESCRIPTION, roleDescription);
                }
                if (operaDescription != null) {
                    // Hands operaDescription to ViewCompat as the spoken label of the click action
                    // on the host, with no command attached.
                    ViewCompat.replaceAccessibilityAction(host, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, operaDescription, null);
                }
                // Only true changes the node; false leaves whatever checkable and checked state
                // the default initialization produced.
                if (isChecked) {
                    info.setCheckable(true);
                    info.setChecked(true);
                }
            }
        });
    }

    public static void setViewNodeInfoLabel(View view, final String clickDes, final String longClickDes, final boolean isSelect) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // When CopilotUtils.isAtLeastOSROM15() is false, the role description is set to a
                // single space rather than left unset.
                if (!CopilotUtils.isAtLeastOSROM15()) {
                    info.setRoleDescription(" ");
                }
                if (!TextUtils.isEmpty(clickDes)) {
                    // 16 and 32 are the framework ids of ACTION_CLICK and ACTION_LONG_CLICK, so
                    // these attach the labels to the standard actions. Null or empty labels are
                    // skipped.
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, clickDes));
                }
                if (!TextUtils.isEmpty(longClickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(32, longClickDes));
                }
                // Selected state is always written, so passing false clears a selection that the
                // default initialization may have set.
                info.setSelected(isSelect);
            }
        });
    }

    /**
     * Works like the three-label overload, except that the role comes from roleDescription via the
     * extras key and there is no ROM check. A null role leaves the default.
     */
    public static void setViewNodeInfoLabel(View view, final String roleDescription, final String clickDes, final String longClickDes, final boolean isSelect) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (roleDescription != null) {
                    info.getExtras().putCharSequence(TalkbackUtils.KEY_ROLE_DESCRIPTION, roleDescription);
                }
                if (!TextUtils.isEmpty(clickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, clickDes));
                }
                if (!TextUtils.isEmpty(longClickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(32, longClickDes));
                }
                info.setSelected(isSelect);
            }
        });
    }

    /**
     * Labels the click and long-click actions like setViewNodeInfoLabel, but reports checkable and
     * checked state instead of selection. Both flags are always written.
     */
    public static void setViewPickNodeInfoLabel(View view, final String clickDes, final String longClickDes, final boolean isCheckable, final boolean isChecked) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(clickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, clickDes));
                }
                if (!TextUtils.isEmpty(longClickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(32, longClickDes));
                }
                info.setCheckable(isCheckable);
                info.setChecked(isChecked);
            }
        });
    }

    public static void setViewPickNodeInfoLabelAndLocation(View view, final String clickDes, final String longClickDes, final boolean isCheckable, final boolean isChecked, final int rowIndex, final int columnIndex) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(clickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, clickDes));
                }
                if (!TextUtils.isEmpty(longClickDes)) {
                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(32, longClickDes));
                }
                info.setCheckable(isCheckable);
                info.setChecked(isChecked);
                // Each item spans one row and one column and is neither a heading nor selected.
                // For example, rowIndex 2 and columnIndex 0 describe a single cell at row 2,
                // column 0.
                info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(rowIndex, 1, columnIndex, 1, false, false));
            }
        });
    }

    /**
     * Long-click counterpart of the four-argument setInitializeAccessibilityNodeInfo. The click
     * action is still removed and clickable is still cleared, but operaDescription labels the
     * long-click action instead.
     */
    public static void setLongInitializeAccessibilityNodeInfo(View view, final String roleDescription, final String operaDescription, final boolean isChecked) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(false);
                if (roleDescription != null) {
                    info.getExtras().putCharSequence(TalkbackUtils.KEY_ROLE_DESCRIPTION, roleDescription);
                }
                if (operaDescription != null) {
                    ViewCompat.replaceAccessibilityAction(host, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK, operaDescription, null);
                }
                if (isChecked) {
                    info.setCheckable(true);
                    info.setChecked(true);
                }
            }
        });
    }
}
