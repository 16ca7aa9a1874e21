package com.vivo.launchercopilot;

import android.app.Activity;

/**
 * Activity with no body at all.
 */
public class NoSuggestService extends Activity {
    //do nothing here , here is just an empty activity
}
