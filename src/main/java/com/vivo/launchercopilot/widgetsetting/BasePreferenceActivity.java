/*
 * A base FragmentActivity for settings screens. On creation it lets the window lay out into the
 * display cutout on the short edges. Titles go to an optional VToolbar that callers attach with
 * setVToolbar. When a toolbar is present, setTitle also sets the title's size and spoken
 * descriptions, and gives the navigation button an accessibility delegate built by
 * getAccessibilityDelegate; without one, the title goes to the platform activity title.
 * showVToolBackButton only takes effect once a toolbar has been set, so callers must set it first.
 */
package com.vivo.launchercopilot.widgetsetting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;

public class BasePreferenceActivity extends FragmentActivity {
    private static final String TAG = "Copilot.BasePreferenceActivity";
    /**
     * Extras key under which the delegate stores the spoken role of a node.
     */
    private static final String KEY_ROLEDESCRIPITON =
            "AccessibilityNodeInfo.roleDescription";
    private static final int DEFAULT_TITLE_TEXT_SIZE = 16;

    protected VToolbar mVToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edited attributes reach the window only through the setAttributes call that follows,
        // so reading, changing and writing back are all needed.
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(windowLayoutParams);
    }

    public VToolbar getVToolbar() {
        return mVToolbar;
    }

    public void setVToolbar(VToolbar vToolbar) {
        mVToolbar = vToolbar;
    }

    /**
     * With a toolbar, the title is shown uncentered at 16sp, and both the title and the back
     * button get spoken descriptions made of the title, a comma and a localized suffix.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mVToolbar != null) {
            mVToolbar.setTitle(title);
            mVToolbar.showInCenter(false);
            mVToolbar.setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TITLE_TEXT_SIZE);
            mVToolbar.setTitleContentDescription(CopilotUtils.stringAppend(title, ",",
                    getString(R.string.speech_text_title)));
            mVToolbar.setNavigationContentDescription(CopilotUtils.stringAppend(title, ",",
                    getString(R.string.speech_navigate_up)));

            mVToolbar.setNavigationAccessibilityDelegate(getAccessibilityDelegate(
                    getString(R.string.button_talkback),
                    getString(R.string.speech_text_opera_execute)));
        } else {
            super.setTitle(title);
        }
    }

    /**
     * The delegate strips the plain click action and the clickable flag from the node. When role
     * is given, it stores the role under the extras key; when action is given, it re-adds the
     * click action with that label, so screen readers announce the custom role and action instead.
     * A null role or action skips that step.
     */
    public static View.AccessibilityDelegate getAccessibilityDelegate(final String role,
            final String action) {
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                    AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                AccessibilityNodeInfo.AccessibilityAction accessibilityAction =
                        AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
                info.removeAction(
                        AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(false);
                if (role != null){
                    info.getExtras().putCharSequence(KEY_ROLEDESCRIPITON,
                            role);
                }
                if (action != null) {
                    ViewCompat.replaceAccessibilityAction(host,
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, action, null);
                }
            }
        };
        return accessibilityDelegate;
    }

    /**
     * Does nothing until a toolbar is set. The system close animation ids are looked up by name in
     * the android package; getIdentifier returns 0 for a name that is not found.
     */
    public void showVToolBackButton() {
        if(mVToolbar != null) {
            mVToolbar.setNavigationIcon(3859);
            // Leave with the system close animations
            int activityCloseEnterAnimation = getResources().getIdentifier("activity_close_enter", "anim", "android");
            int activityCloseExitAnimation = getResources().getIdentifier("activity_close_exit", "anim", "android");
            mVToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overriding the transition right after finish makes the back button exit with
                    // the system close animations rather than the default ones.
                    finish();
                    overridePendingTransition(activityCloseEnterAnimation,activityCloseExitAnimation);
				}
            });
        }
    }

    /**
     * Logs the press, then finishes before handing off to the default back handling.
     */
    @Override
    public void onBackPressed() {
        Logit.d(TAG, "onBackPressed");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        Logit.d(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();
    }
}
