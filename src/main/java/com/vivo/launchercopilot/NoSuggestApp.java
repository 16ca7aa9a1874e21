/*
 * An activity that only calls the superclass onCreate and sets no content view.
 */
package com.vivo.launchercopilot;

import android.app.Activity;
import android.os.Bundle;

public class NoSuggestApp extends Activity {
    private static final String TAG = "NoSuggestApp";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
