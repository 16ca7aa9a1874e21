package com.vivo.launchercopilot.widgetsetting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.VPreference;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.listitem.VListContent;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.VSuggestObserver;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.datareport.VCodeEvent;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.Logit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both listener types: the main switch, the delivery option and the app-suggestion entry
 * report clicks, and the other service checkboxes report value changes; initPreference sets up the
 * split.
 */
public class CopilotWidgetSettingNewPreferenceFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "Copilot.CopilotWidgetSettingNewPreferenceFragment";

    /**
     * Values written to the serviceSwitch column and compared against remote integer states; any
     * value other than 1, such as 2 or -1, counts as off.
     */
    public static final int STATUS_ENABLE = 1;
    public static final int STATUS_DISABLE = 0;
    /**
     * Both keys must match the preference keys in the inflated XML, or findPreference returns null
     * and that control is skipped.
     */
    public static final String KEY_COPILOT_SERVICE_SUGGEST = "pref_key_copilot_service_suggest";
    public static final String KEY_COPILOT_APP_SUGGEST = "pref_key_app_suggest";
    private Context mContext;
    /**
     * Mirrors the remote ai_switch value; it starts false, so the sub-options stay hidden until
     * readAiStatusFromVSuggest or the observer reports it on.
     */
    private boolean mVSuggestSwitchState = false;
    /**
     * Mirrors the remote authorization key; the initial read only stores it, and the later
     * AI-switch read uses it when it recomputes visibility.
     */
    private boolean mVSuggestAuthState = false;
    /**
     * True only when the remote express_binding value is exactly 1; it decides whether ticking the
     * delivery option saves directly or opens the authorization page.
     */
    private boolean mVSuggestExpressAuthState = false;
    private CheckBoxPreference mCopilotServiceSuggestCheckBox;
    private CheckBoxPreference mFlightServiceCheckBox;
    private CheckBoxPreference mTrainServiceCheckBox;
    private CheckBoxPreference mTakeTaxiServiceCheckBox;
    private CheckBoxPreference mDeliveryServiceCheckBox;
    private CheckBoxPreference mMovieServiceCheckBox;
    private CheckBoxPreference mScheduleServiceCheckBox;
    private CheckBoxPreference mMetroCodeRecommendationsCheckBox;
    private CheckBoxPreference mAttendanceRecommendationsCheckBox;
    private CheckBoxPreference mPersonalizedRecommendationsCheckBox;
    private PreferenceScreen mCopilotAppSuggest;
    /**
     * Set in onAttach from the host context, which must implement the interface;
     * showOrHidePreference uses it to report whether the card is shown.
     */
    private WidgetSettingServiceChangeListener mWidgetSettingServiceChangeListener;

    public CopilotWidgetSettingNewPreferenceFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host check runs before any preference work, so a host that does not implement the
        // listener fails at attach time with a RuntimeException rather than later with a null
        // listener.
        if (context instanceof WidgetSettingServiceChangeListener) {
            mWidgetSettingServiceChangeListener = (WidgetSettingServiceChangeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement WidgetSettingServiceChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Card style is set before the XML is inflated, so the preferences built from the resource
        // pick it up.
        setCardStyle(true);
        addPreferencesFromResource(R.xml.copilot_widge_settingt_new_preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated has already run initPreference by this point, so mContext and
        // mDeliveryServiceCheckBox are set. Each resume re-reads the express binding, so coming
        // back from the express authorization page re-evaluates the delivery option.
        readExpressAuthStatusFromVSuggest();
        // An exposure event is posted on every resume, not only the first.
        VCodeEvent.create().eventId("A809|10011").param("exposure", "1").singlePost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback that initPreference added and clears the field, so a second
        // destroy call does not try to remove it again.
        if (mVSuggestObserver != null) {
            VSuggestObserver.getInstance().removeCallBack(mVSuggestObserver);
            mVSuggestObserver = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preference lookup waits until the activity exists, because the initialization caches
        // getContext() and reads from content providers.
        initPreference();
    }

    /**
     * Binds every checkbox, then loads state from three sources and starts observing;
     * findPreference misses are tolerated, and each later use of a checkbox field checks it for
     * null.
     */
    private void initPreference() {
        // This cached context is also used inside the runnables posted to DataWorkerThread, so it
        // must be set before any change can be saved.
        mContext = getContext();
        mCopilotAppSuggest = (PreferenceScreen) findPreference(KEY_COPILOT_APP_SUGGEST);
        if (mCopilotAppSuggest != null) {
            // The app-suggestion entry only navigates, so it gets a click listener and no change
            // listener.
            mCopilotAppSuggest.setOnPreferenceClickListener(this);
        }
        mCopilotServiceSuggestCheckBox = (CheckBoxPreference) findPreference(
                KEY_COPILOT_SERVICE_SUGGEST);
        if (mCopilotServiceSuggestCheckBox != null) {
            // The main switch uses a click listener instead of a change listener, because turning
            // it on is gated by the remote AI switch and authorization; onPreferenceClick decides
            // and then calls onPreferenceChange itself.
            mCopilotServiceSuggestCheckBox.setOnPreferenceClickListener(this);
        }
        mFlightServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_flight_service");
        if (mFlightServiceCheckBox != null) {
            // Change listeners let the library apply the new checked value once onPreferenceChange
            // returns true, after the new state has been queued for the table.
            mFlightServiceCheckBox.setOnPreferenceChangeListener(this);
        }
        mTrainServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_train_service");
        if (mTrainServiceCheckBox != null) {
            mTrainServiceCheckBox.setOnPreferenceChangeListener(this);
        }
        mTakeTaxiServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_take_taxi");
        if (mTakeTaxiServiceCheckBox != null) {
            mTakeTaxiServiceCheckBox.setOnPreferenceChangeListener(this);
        }
        mDeliveryServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_delivery_services");
        if (mDeliveryServiceCheckBox != null) {
            // Delivery uses a click listener like the main switch, because turning it on may first
            // need express authorization.
            mDeliveryServiceCheckBox.setOnPreferenceClickListener(this);
        }
        mMovieServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_movie_services");
        if (mMovieServiceCheckBox != null) {
            mMovieServiceCheckBox.setOnPreferenceChangeListener(this);
        }
        mScheduleServiceCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_schedule_services");
        if (mScheduleServiceCheckBox != null) {
            mScheduleServiceCheckBox.setOnPreferenceChangeListener(this);
        }
        mMetroCodeRecommendationsCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_metro_code_recommendations");
        if (mMetroCodeRecommendationsCheckBox != null) {
            mMetroCodeRecommendationsCheckBox.setOnPreferenceChangeListener(this);
        }
        mAttendanceRecommendationsCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_attendance_recommendations");
        if (mAttendanceRecommendationsCheckBox != null) {
            mAttendanceRecommendationsCheckBox.setOnPreferenceChangeListener(this);
        }
        mPersonalizedRecommendationsCheckBox = (CheckBoxPreference) findPreference(
                "pref_key_personalized_recommendations");
        if (mPersonalizedRecommendationsCheckBox != null) {
            mPersonalizedRecommendationsCheckBox.setOnPreferenceChangeListener(this);
        }
        // Order matters here. The table sets the checked states, then remote availability sets the
        // subtitles, then authorization is only stored (isInitRead true). The AI-switch read comes
        // last and calls showOrHidePreference, so visibility is computed with both remote flags
        // already loaded.
        readServiceStatusFromDatabase();
        readServiceStatusFromVSuggest();
        readAuthStatusFromVSuggest(true);
        readAiStatusFromVSuggest();
        // mVSuggestObserver is a field initializer, so it is non-null here; onDestroy removes it.
        VSuggestObserver.getInstance().addCallBack(mVSuggestObserver);
    }

    /**
     * Applies each stored serviceType/serviceSwitch row to its checkbox; rows with unknown types
     * are ignored, and an empty or null result leaves the XML defaults in place.
     */
    private void readServiceStatusFromDatabase() {
        Logit.d(TAG, "readServiceStatusFromDatabase.");
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            String[] SERVICE_SUGGEST_CONTENT_COLUMNS = new String[] {"serviceType",
                    "serviceSwitch"};
            // The projection order fixes the column indices read below: 0 is serviceType and 1 is
            // serviceSwitch.
            cursor = resolver.query(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                    SERVICE_SUGGEST_CONTENT_COLUMNS, null, null, null);
            // moveToFirst on an empty cursor returns false, so the do-while below only runs when
            // at least one row exists.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                String serviceType = cursor.getString(0);
                int serviceSwitchStateFromDatabase = cursor.getInt(1);
                // Only the checked state changes here; the greyed-out subtitle state comes from
                // the remote provider in updatPreferenceFromVSuggest.
                updatPreferenceFromDatabase(serviceType, serviceSwitchStateFromDatabase);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // A failed query or read is logged and the remaining rows are skipped, while the
            // finally block still closes the cursor.
            Logit.e(TAG, "Exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the remote provider for every suggestion switch as a JSON array of {key, value} objects
     * and applies those that SwitchStateConstants recognises, which sets each service's enabled or
     * greyed-out look.
     */
    private void readServiceStatusFromVSuggest() {
        Logit.d(TAG, "readServiceStatusFromVSuggest.");
        ContentResolver resolver = mContext.getContentResolver();
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "querySuggestionAll", null, null);
        // A missing bundle or missing switchState entry means no remote data; the method logs it
        // and changes nothing.
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String key = item.getString("key");
                    // Keys the filter rejects are skipped before their value is read, so an
                    // unexpected entry cannot change any preference.
                    if (SwitchStateConstants.isCopilotContainsSuggest(key)) {
                        int valueState = item.getInt("value");
                        updatPreferenceFromVSuggest(key, valueState);
                    }
                }
            } catch (JSONException e) {
                // A JSON parse failure is rethrown unchecked and leaves this method; the next
                // catch only handles other exceptions, which are logged.
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "readServiceStatusFromVSuggest - VSuggest Service Exception：" + e);
            }
        } else {
            Logit.d(TAG, "readServiceStatusFromVSuggest - VSuggest Service data is null.");
        }

    }

    /**
     * Reads the remote authorization flag. On the initial read it only stores the boolean;
     * otherwise it feeds the value through updatPreferenceFromVSuggest, which updates the flag and
     * recomputes visibility.
     */
    private void readAuthStatusFromVSuggest(boolean isInitRead) {
        Logit.d(TAG, "readAuthStatusFromVSuggest.");
        ContentResolver resolver = mContext.getContentResolver();
        Bundle inputBundle = new Bundle();
        // The keyNames entry selects which remote item is returned; the response must echo the
        // same key to be accepted.
        inputBundle.putString("keyNames", "vivo.assistant.jovi.auth");
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "queryAuth", null, inputBundle);
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONObject jsonObject = new JSONObject(value);
                String keyName = jsonObject.getString("key");
                // Responses for any other key are ignored, so only a matching payload can change
                // the authorization state.
                if (keyName != null
                        && keyName.equals("vivo.assistant.jovi.auth")) {
                    boolean authState = jsonObject.getBoolean("value");
                    // The remote value is a JSON boolean, turned into 1 or 0 here so it can share
                    // the integer path of updatPreferenceFromVSuggest.
                    int switchState = authState ? STATUS_ENABLE : STATUS_DISABLE;
                    Logit.d(TAG, "readAuthStatusFromVSuggest isInitRead = " + isInitRead +
                            ", value = " + authState);
                    // Returning early avoids a showOrHidePreference pass before the AI-switch
                    // state has been read; readAiStatusFromVSuggest runs right after and performs
                    // it.
                    if (isInitRead) {
                        mVSuggestAuthState = authState;
                        return;
                    }
                    updatPreferenceFromVSuggest(keyName, switchState);
                }
            } catch (JSONException e) {
                Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth JSONException：" + e);
            } catch (Exception e) {
                Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth Exception：" + e);
            }
        } else {
            Logit.d(TAG, "readAuthStatusFromVSuggest - VSuggest Auth data is null.");
        }
    }

    /**
     * Reads the main AI switch, which showOrHidePreference needs, from the remote provider through
     * the function-items method.
     */
    private void readAiStatusFromVSuggest() {
        Logit.d(TAG, "readAiStatusFromVSuggest.");
        ContentResolver resolver = mContext.getContentResolver();
        Bundle inputBundle = new Bundle();
        inputBundle.putString("keyNames", "ai_switch");
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "queryFuncationItems", null,
                inputBundle);
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONObject jsonObject = new JSONObject(value);
                String keyName = jsonObject.getString("key");
                if (keyName != null
                        && keyName.equals("ai_switch")) {
                    int switchState = jsonObject.getInt("value");
                    // Goes through updatPreferenceFromVSuggest, which stores mVSuggestSwitchState
                    // and recomputes visibility from the current flags.
                    updatPreferenceFromVSuggest(keyName, switchState);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "readAiStatusFromVSuggest - VSuggest Switch Exception：" + e);
            }
        } else {
            Logit.d(TAG, "readAiStatusFromVSuggest - VSuggest Switch data is null.");
        }
    }

    /**
     * Delivery suggestions count as on only when both the locally saved express_select_active flag
     * and the remote express_binding value are on; the combined state is shown and also written to
     * the table.
     */
    private void readExpressAuthStatusFromVSuggest() {
        Logit.d(TAG, "readExpressAuthStatusFromVSuggest.");
        // This flag is saved on every delivery click, before authorization is known, so it records
        // what the user asked for rather than what is in effect.
        boolean isExpressActive = CopilotUtils.getCopilotService(mContext,
                "express_select_active");
        ContentResolver resolver = mContext.getContentResolver();
        Bundle inputBundle = new Bundle();
        inputBundle.putString("keyNames", "express_binding");
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "queryFuncationItems", null,
                inputBundle);
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONObject jsonObject = new JSONObject(value);
                String keyName = jsonObject.getString("key");
                if (keyName != null
                        && keyName.equals("express_binding")) {
                    int switchState = jsonObject.getInt("value");
                    Logit.d(TAG, "readExpressAuthStatusFromVSuggest key = " + keyName + ", value = "
                            + switchState + ", isExpressActive = " + isExpressActive);
                    // Example: the local flag is true and the remote value is 0, so the checkbox
                    // is unchecked and 0 is stored; the flag stays true, so a later resume with
                    // the value 1 checks it again.
                    mVSuggestExpressAuthState = switchState == 1;
                    // This reuses the table-row mapping only to set the checkbox; nothing is
                    // written to the table by this call.
                    updatPreferenceFromDatabase(
                            "express_select",
                            isExpressActive && mVSuggestExpressAuthState ? STATUS_ENABLE : STATUS_DISABLE);
                    // Persists the combined state for express_select through the same
                    // worker-thread upsert as a user edit.
                    onPreferenceChange(mDeliveryServiceCheckBox, isExpressActive && mVSuggestExpressAuthState);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "readExpressAuthStatusFromVSuggest - VSuggest Auth Exception：" + e);
            }
        } else {
            Logit.d(TAG, "readExpressAuthStatusFromVSuggest - VSuggest Auth data is null.");
        }
    }

    /**
     * Called by the shared VSuggestObserver for remote changes. A URI that carries both key and
     * value is applied directly, while a URI that carries only status triggers a fresh
     * authorization read.
     */
    private VSuggestObserver.SuggestObserverCallBack mVSuggestObserver
            = new VSuggestObserver.SuggestObserverCallBack() {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logit.d(TAG, "mVSuggestObsever, selfChange = " + selfChange + ", uri = " + uri);
            // Both parameters must be present; a URI with only one of them falls through to the
            // status check.
            if (uri != null && uri.getQueryParameterNames()
                    .contains("key")
                    && uri.getQueryParameterNames()
                    .contains("value")) {
                String key = uri.getQueryParameter("key");
                // The value parameter must parse as an integer; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException out of this callback.
                int value = Integer.valueOf(uri.getQueryParameter("value"));
                updatPreferenceFromVSuggest(key, value);
                // An authorization change also re-reads the AI switch, whose handler recomputes
                // visibility with the new authorization flag.
                if ("vivo.assistant.jovi.auth".equals(key)) {
                    readAiStatusFromVSuggest();
                }
            } else if (uri != null && uri.getQueryParameterNames()
                    .contains("status")) {
                // Passing false makes the re-read apply the value and recompute visibility instead
                // of only storing it.
                readAuthStatusFromVSuggest(false);
            }
        }
    };

    /**
     * Handles the gated controls. The checkbox has already moved to the state the user tapped
     * toward, so isChecked() is read as the request, and the method returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logit.d(TAG, "onPreferenceClick");
        String key = preference.getKey();
        // Without a key there is no way to tell which control was clicked, so the click is left
        // unhandled.
        if (key == null) {
            return false;
        }
        if (key.equals(KEY_COPILOT_SERVICE_SUGGEST)) {
            if (mCopilotServiceSuggestCheckBox.isChecked()) {
                // The box is unchecked first, so it only stays checked when both remote gates are
                // open; the dialog or authorization page paths leave it unchecked.
                mCopilotServiceSuggestCheckBox.setChecked(false);
                // The AI switch is checked before authorization. With the switch off, the dialog's
                // positive button turns it on and then checks authorization itself in
                // openVSuggestSwitch.
                if (!mVSuggestSwitchState) {
                    showVSuggestSwitchOpenDialog(mCopilotServiceSuggestCheckBox);
                } else if (!mVSuggestAuthState) {
                    // Only authorization is missing here, so the remote authorization page is
                    // opened and the box stays unchecked; a later authorization change arrives
                    // through the observer.
                    openVSuggestAuthDialog();
                } else {
                    // Both gates are open, so the box is re-checked and the true value is saved,
                    // which also refreshes visibility.
                    mCopilotServiceSuggestCheckBox.setChecked(true);
                    onPreferenceChange(mCopilotServiceSuggestCheckBox, true);
                }
            } else {
                // Turning off needs no gate; the false value is saved and showOrHidePreference
                // hides the sub-options.
                onPreferenceChange(mCopilotServiceSuggestCheckBox,
                        mCopilotServiceSuggestCheckBox.isChecked());
            }
        } else if (key.equals("pref_key_delivery_services")) {
            // The requested state is saved before the authorization check, which lets
            // readExpressAuthStatusFromVSuggest restore the option after authorization succeeds.
            CopilotUtils.saveCopilotService(mContext,
                    "express_select_active",
                    mDeliveryServiceCheckBox.isChecked());
            if (mDeliveryServiceCheckBox.isChecked()) {
                // Already authorized: the on state goes straight to the table.
                if (mVSuggestExpressAuthState) {
                    onPreferenceChange(mDeliveryServiceCheckBox, true);
                } else {
                    // Not yet authorized: the box stays checked for now, and the next onResume
                    // sets it from the binding result.
                    openVSuggestExpressAuthPage();
                }
            } else {
                onPreferenceChange(mDeliveryServiceCheckBox, false);
            }
        } else if (key.equals(KEY_COPILOT_APP_SUGGEST)) {
            // Opens the app-suggestion settings screen; the click changes no stored state.
            Intent intent = new Intent(mContext, WidgetSettingAppSuggestActivity.class);
            CopilotUtils.startActivitySafety(mContext, intent);
        }
        // Returning false leaves the library's own click handling in place for every key.
        return false;
    }

    /**
     * Maps a preference key to a table service type and upserts its 0/1 switch on
     * DataWorkerThread; the main switch is stored through CopilotUtils instead and recomputes
     * visibility. It is also called directly, so newValue must be a Boolean.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        // Callers in this class always pass a Boolean; the library does the same for checkbox
        // preferences.
        final boolean value = (Boolean) newValue;
        Logit.d(TAG, "onPreferenceChange, key = " + key + ", value = " + value);
        if (key == null) {
            return false;
        }
        String updateKey = null;
        switch (key) {
            // The main switch has no table row of its own here; its flag goes to CopilotUtils, and
            // showOrHidePreference writes the derived copilot_service_suggest row.
            case KEY_COPILOT_SERVICE_SUGGEST:
                CopilotUtils.saveCopilotService(getActivity(),
                        "copilot_service_suggest_active", value);
                showOrHidePreference();
                break;
            case "pref_key_flight_service":
                updateKey = "flight_select";
                break;
            case "pref_key_train_service":
                updateKey = "train_select";
                break;
            case "pref_key_take_taxi":
                updateKey = "take_taxi";
                break;
            case "pref_key_delivery_services":
                updateKey = "express_select";
                break;
            case "pref_key_movie_services":
                updateKey = "film_select";
                break;
            case "pref_key_schedule_services":
                updateKey = "schedule_select";
                break;
            case "pref_key_metro_code_recommendations":
                updateKey = "metro_code";
                break;
            case "pref_key_attendance_recommendations":
                updateKey = "attendance";
                break;
            case "pref_key_personalized_recommendations":
                updateKey = "personalized";
                break;
            default:
                updateKey = null;
                break;
        }
        // Only mapped service keys reach the table; the main switch and unknown keys leave
        // updateKey null and skip the write.
        if (!TextUtils.isEmpty(updateKey)) {
            // Copied into a local so the anonymous runnable can capture it; value is captured the
            // same way.
            String finalUpdateKey = updateKey;
            // Provider I/O runs on the worker thread, so the write completes after this method has
            // returned true and the UI has updated.
            DataWorkerThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ContentResolver resolver = mContext.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("serviceType", finalUpdateKey);
                    values.put("serviceSwitch", value ? STATUS_ENABLE : STATUS_DISABLE);
                    // Every row written from this screen carries type 1, both on update and on the
                    // insert fallback.
                    values.put("type", 1);
                    // Update first; the returned row count decides whether the insert fallback
                    // below runs.
                    int row = resolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values,
                            "serviceType = ?", new String[] { finalUpdateKey });
                    Logit.d(TAG, "onPreferenceChange, db update Key = " + finalUpdateKey + ", row = "
                            + row);
                    // No row was updated: drop any stale entry and insert a fresh one
                    if (row < 1) {
                        Cursor cursor = null;
                        try {
                            cursor = resolver.query(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                                    null,
                                    "serviceType = ?",
                                    new String[] { finalUpdateKey }, null);
                            // A matching row here means the update reported zero rows even though
                            // the type exists, so the row is deleted before the insert to avoid a
                            // duplicate serviceType.
                            if (cursor != null && cursor.moveToFirst()) {
                                resolver.delete(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI,
                                        "serviceType = ?",
                                        new String[] { finalUpdateKey });
                                Logit.d(TAG, "onPreferenceChange, db delete Key = " + finalUpdateKey);
                            }
                            // The same ContentValues are inserted, so the new row has the intended
                            // type, switch and type column; errors are logged, and the cursor is
                            // closed in finally.
                            Uri insertUri = resolver.insert(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values);
                            Logit.d(TAG, "onPreferenceChange, db insert Key = " + finalUpdateKey + ", uri = " + insertUri);
                        } catch (Exception e) {
                            Logit.e(TAG, "db Exception: ", e);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            });
        }
        // Returning true lets the library apply the new checked state for change-listener
        // preferences.
        return true;
    }

    /**
     * Maps a table serviceType to its checkbox and sets it checked only when the value is exactly
     * STATUS_ENABLE; unknown types and checkboxes not found in the XML are ignored.
     */
    private void updatPreferenceFromDatabase(String key, int value) {
        Logit.d(TAG, "updatPreferenceFromDatabase, key = " + key + ", value = " + value);
        if (key == null) {
            return;
        }
        switch (key) {
            case "flight_select":
                if (mFlightServiceCheckBox != null) {
                    mFlightServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "train_select":
                if (mTrainServiceCheckBox != null) {
                    mTrainServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "take_taxi":
                if (mTakeTaxiServiceCheckBox != null) {
                    mTakeTaxiServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "express_select":
                if (mDeliveryServiceCheckBox != null) {
                    mDeliveryServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "film_select":
                if (mMovieServiceCheckBox != null) {
                    mMovieServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "schedule_select":
                if (mScheduleServiceCheckBox != null) {
                    mScheduleServiceCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "metro_code":
                if (mMetroCodeRecommendationsCheckBox != null) {
                    mMetroCodeRecommendationsCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "attendance":
                if (mAttendanceRecommendationsCheckBox != null) {
                    mAttendanceRecommendationsCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            case "personalized":
                if (mPersonalizedRecommendationsCheckBox != null) {
                    mPersonalizedRecommendationsCheckBox.setChecked(value == STATUS_ENABLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a remote state. The five service keys with subtitles toggle between normal and
     * greyed-out-with-link, and the AI-switch and authorization keys update their flags and
     * recompute visibility. Every other key, including taxi, metro, attendance and personalized,
     * is ignored.
     */
    private void updatPreferenceFromVSuggest(String key, int value) {
        Logit.d(TAG, "updatPreferenceFromVSuggest, key = " + key + ", value = " + value);
        if (key == null) {
            return;
        }
        switch (key) {
            case "flight_select":
                if (mFlightServiceCheckBox != null) {
                    // The subtitle is built from the service title and the open label through a
                    // format resource; updatPreferenceSubtitle later turns the second occurrence
                    // of the open label into a link.
                    updatPreferenceSubtitle(mFlightServiceCheckBox, key, value == STATUS_ENABLE,
                            getString(R.string.widget_setting_service_sub_open_title,
                                    getString(R.string.widget_setting_flight_service_title),
                                    getString(R.string.widget_setting_service_open_title)));
                }
                break;
            case "train_select":
                if (mTrainServiceCheckBox != null) {
                    updatPreferenceSubtitle(mTrainServiceCheckBox, key, value == STATUS_ENABLE,
                            getString(R.string.widget_setting_service_sub_open_title,
                                    getString(R.string.widget_setting_train_service_title),
                                    getString(R.string.widget_setting_service_open_title)));
                }
                break;
            case "express_select":
                if (mDeliveryServiceCheckBox != null) {
                    updatPreferenceSubtitle(mDeliveryServiceCheckBox, key, value == STATUS_ENABLE,
                            getString(R.string.widget_setting_service_sub_open_title,
                                    getString(R.string.widget_setting_delivery_service_title),
                                    getString(R.string.widget_setting_service_open_title)));
                }
                break;
            case "film_select":
                if (mMovieServiceCheckBox != null) {
                    updatPreferenceSubtitle(mMovieServiceCheckBox, key, value == STATUS_ENABLE,
                            getString(R.string.widget_setting_service_sub_open_title,
                                    getString(R.string.widget_setting_movie_service_title),
                                    getString(R.string.widget_setting_service_open_title)));
                }
                break;
            case "schedule_select":
                if (mScheduleServiceCheckBox != null) {
                    updatPreferenceSubtitle(mScheduleServiceCheckBox, key, value == STATUS_ENABLE,
                            getString(R.string.widget_setting_service_sub_open_title,
                                    getString(R.string.widget_setting_schedule_service_subtitle),
                                    getString(R.string.widget_setting_service_open_title)));
                }
                break;
            // Each remote gate change recomputes visibility, so the card follows whichever of the
            // two flags changed last.
            case "ai_switch":
                mVSuggestSwitchState = value == STATUS_ENABLE;
                showOrHidePreference();
                break;
            case "vivo.assistant.jovi.auth":
                mVSuggestAuthState = value == STATUS_ENABLE;
                showOrHidePreference();
                break;
            default:
                break;
        }
    }

    /**
     * Computes whether the card is active as the local flag AND the AI switch AND authorization,
     * then stores it, checks the main box, notifies the host and shows or hides every sub-option
     * to match.
     */
    private void showOrHidePreference() {
        boolean isCopilotServiceSuggestActive = CopilotUtils.getCopilotService(getActivity(),
                "copilot_service_suggest_active");
        // Example: flag true, switch true, authorization false gives show false, so the
        // copilot_service_suggest row becomes 0, the main box unchecks, the host gets false and
        // all sub-options hide.
        boolean show = (isCopilotServiceSuggestActive
                && mVSuggestSwitchState && mVSuggestAuthState);
        Logit.d(TAG, "showOrHidePreference, mVSuggestSwitchState = " + mVSuggestSwitchState +
                ", mVSuggestAuthState = " + mVSuggestAuthState +
                ", copilotServiceSuggestActiveSwitchState = " + isCopilotServiceSuggestActive +
                ", show = " + show);
        // The table write is queued on the worker thread while the UI updates below run at once on
        // the calling thread.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("serviceType",
                        "copilot_service_suggest");
                values.put("serviceSwitch", show ? STATUS_ENABLE : STATUS_DISABLE);
                values.put("type", 1);
                // Only an existing copilot_service_suggest row is changed; no insert follows, and
                // the row count is just logged.
                int row = resolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values,
                        "serviceType = ?",
                        new String[] { "copilot_service_suggest" });
                Logit.d(TAG, "showOrHidePreference, update db Key = " +
                        "copilot_service_suggest" + ", row = " + row);
            }
        });
        // The host is only notified when the main checkbox exists.
        if (mCopilotServiceSuggestCheckBox != null) {
            mCopilotServiceSuggestCheckBox.setChecked(show);
            if (mWidgetSettingServiceChangeListener != null) {
                mWidgetSettingServiceChangeListener.onServiceChanged(show);
            }
        }
        // All nine sub-options share the same visibility; their checked states are kept, so they
        // come back unchanged when shown again.
        if (mFlightServiceCheckBox != null) {
            mFlightServiceCheckBox.setVisible(show);
        }
        if (mTrainServiceCheckBox != null) {
            mTrainServiceCheckBox.setVisible(show);
        }
        if (mTakeTaxiServiceCheckBox != null) {
            mTakeTaxiServiceCheckBox.setVisible(show);
        }
        if (mDeliveryServiceCheckBox != null) {
            mDeliveryServiceCheckBox.setVisible(show);
        }
        if (mMovieServiceCheckBox != null) {
            mMovieServiceCheckBox.setVisible(show);
        }
        if (mScheduleServiceCheckBox != null) {
            mScheduleServiceCheckBox.setVisible(show);
        }
        if (mMetroCodeRecommendationsCheckBox != null) {
            mMetroCodeRecommendationsCheckBox.setVisible(show);
        }
        if (mAttendanceRecommendationsCheckBox != null) {
            mAttendanceRecommendationsCheckBox.setVisible(show);
        }
        if (mPersonalizedRecommendationsCheckBox != null) {
            mPersonalizedRecommendationsCheckBox.setVisible(show);
        }
    }

    /**
     * Switches a checkbox between normal and greyed-out. Open restores full opacity and an enabled
     * switch; closed shows the subtitle with a link, dims the title and disables the switch. A
     * null preference does nothing.
     */
    private void updatPreferenceSubtitle(CheckBoxPreference preference, String key, boolean open,
                                         String subTitle) {
        Logit.d(TAG, "updatPreferenceSubtitle, key = " + key + ", open = " + open);
        if (preference == null) {
            return;
        }
        if (open) {
            // Clearing both the subtitle and the view listener keeps a previously closed state
            // from being reapplied when the row is rebound.
            preference.setSubtitle(null);
            preference.setViewListener(null);
            VListContent listContent = preference.getListContent();
            if (listContent != null) {
                TextView textView = listContent.getTitleView();
                if (textView != null) {
                    textView.setAlpha(1f);
                }
                View switchBtn = listContent.getSwitchView();
                if (switchBtn != null) {
                    switchBtn.setAlpha(1);
                    switchBtn.setEnabled(true);
                    switchBtn.setClickable(true);
                }
            }
        } else {
            // Closed state: the view listener runs whenever the row view is initialised, so the
            // dimming and link survive view recycling.
            preference.clearRecycledDate();
            preference.setSubtitle(subTitle);
            preference.setViewListener(new VPreference.ViewListener() {
                @Override
                public void viewInit(View view) {
                    TextView titleTextView = view.findViewById(R.id.title);
                    if (titleTextView != null) {
                        // The dimmed title together with a disabled, non-clickable switch leaves
                        // the link as the only action on a closed service.
                        titleTextView.setAlpha(0.3f);
                    }
                    TextView summaryTextView = view.findViewById(R.id.subtitle);
                    String openStr = getString(R.string.widget_setting_service_open_title);
                    // The link calls openVSuggestItemService with this service's key.
                    summaryTextView.setText(setDetailSettingClickable(key, openStr, subTitle));
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps on the
                    // TextView.
                    summaryTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    summaryTextView.setEnabled(true);
                    View switchBtn = view.findViewById(R.id.switch_btn);
                    if (switchBtn != null) {
                        switchBtn.setAlpha(0.88f);
                        switchBtn.setEnabled(false);
                        switchBtn.setClickable(false);
                    }
                }
            });
        }
    }

    /**
     * Wraps the content in a SpannableStringBuilder and places a ClickableSpan over the second
     * case-insensitive occurrence of clickableWord; tapping it asks the remote provider to open
     * the service.
     */
    private CharSequence setDetailSettingClickable(final String key, String clickableWord,
                                                   String content) {
        SpannableStringBuilder ss = new SpannableStringBuilder(content);
        // getStartIndex returns -1 when the word appears fewer than two times.
        int startIndex = getStartIndex(content, clickableWord);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openVSuggestItemService(key);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The override does not call super, so the link gets no underline and only the
                // colors chosen here. With system color mode on, ROM 14.0 and later read a color
                // list; older ROMs use the primary color and fall back to the app color when it is
                // -1.
                if (VThemeIconUtils.isSystemColorModeEnable()) {
                    if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f) {
                        int[] colorList = VThemeIconUtils.getSystemColorList();
                        if (VThemeIconUtils.isSystemColorValid(colorList)) {
                            if (VThemeIconUtils.isNightMode(mContext)) {
                                // Index 1 is used in night mode and index 2 otherwise; an invalid
                                // list sets no color, and the paint keeps its current one.
                                ds.setColor(colorList[1]);
                            } else {
                                ds.setColor(colorList[2]);
                            }
                        }
                    } else {
                        int color = VThemeIconUtils.getSystemPrimaryColor();
                        if (color != -1) {
                            ds.setColor(color);
                        } else {
                            ds.setColor(getResources().getColor(
                                    R.color.widget_important_notification_setting_color));
                        }
                    }
                } else {
                    ds.setColor(getResources().getColor(
                            R.color.widget_important_notification_setting_color));
                }
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the word out of the link.
        ss.setSpan(clickableSpan, startIndex, startIndex + clickableWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Index of the second case-insensitive occurrence of substr in str, or -1
    private static int getStartIndex(String str, String substr) {
        int count = 0;

        for (int i = 0; i < str.length(); i++) {
            // The bound check keeps regionMatches inside str. Example: str "Tap open to Open it"
            // and substr "open" give a first match at 4 and a second at 12, so 12 is returned.
            if (i <= str.length() - substr.length() && str.regionMatches(true, i, substr, 0, substr.length())) {
                count++;
                if (count == 2) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Asks the remote provider to set one suggestion switch to status 1, and shows a success toast
     * naming the service when the response echoes a key with value 1.
     */
    private void openVSuggestItemService(String key) {
        Logit.d(TAG, "openVSuggestItemService, serviceKey = " + key);
        if (key == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        String title = null;
        Bundle inputBundle = new Bundle();
        inputBundle.putString("keyNames", key);
        // Status 1 is sent to open the service; this method never sends any other status.
        inputBundle.putInt("status", 1);
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "updateSuggestionSwitch", null,
                inputBundle);
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONObject jsonObject = new JSONObject(value);
                String keyName = jsonObject.getString("key");
                int switchState = jsonObject.getInt("value");
                Logit.d(TAG, "openVSuggestItemService  return key = " + keyName
                        + ", value = " + switchState);
                // Any other returned value, or a key outside the five service keys, leaves title
                // null and shows no toast.
                if (keyName != null && switchState == 1) {
                    switch (keyName) {
                        case "flight_select":
                            title = getString(R.string.widget_setting_service_open_success_toast,
                                    getString(R.string.widget_setting_flight_service_title));
                            break;
                        case "train_select":
                            title = getString(R.string.widget_setting_service_open_success_toast,
                                    getString(R.string.widget_setting_train_service_title));
                            break;
                        case "express_select":
                            title = getString(R.string.widget_setting_service_open_success_toast,
                                    getString(R.string.widget_setting_delivery_service_title));
                            break;
                        case "film_select":
                            title = getString(R.string.widget_setting_service_open_success_toast,
                                    getString(R.string.widget_setting_movie_service_title));
                            break;
                        case "schedule_select":
                            title = getString(R.string.widget_setting_service_open_success_toast,
                                    getString(R.string.widget_setting_schedule_service_title));
                            break;
                    }
                    if (title != null) {
                        Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "openVSuggestSwitch - VSuggest Switch Exception：" + e);
            }
        }
    }

    /**
     * Offers to turn on the remote AI switch when the user enables the main option while that
     * switch is off; the main box was already unchecked by the caller.
     */
    private void showVSuggestSwitchOpenDialog(CheckBoxPreference checkBoxPreference) {
        Logit.d(TAG, "showVSuggestSwitchOpenDialog");
        VDialogBuilder builder = new VDialogBuilder(getActivity(), -2);
        builder.setTitle(getString(R.string.widget_setting_open_vsuggest_switch_dialog_title));
        builder.setMessage(getString(R.string.widget_setting_open_vsuggest_switch_dialog_message));
        builder.setPositiveButton(getString(R.string.widget_setting_service_open_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button turns the remote switch on, then continues to the
                        // authorization check.
                        openVSuggestSwitch(checkBoxPreference);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the main box unchecked and the remote switch unchanged.
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Turns on the remote main AI switch, then continues the enable flow: it opens the
     * authorization page if that is still missing, or otherwise checks and saves the main option.
     */
    private void openVSuggestSwitch(CheckBoxPreference checkBoxPreference) {
        Logit.d(TAG, "openVSuggestSwitch");
        ContentResolver resolver = mContext.getContentResolver();
        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                "turnOnMainSwitch", null, null);
        if (bundle != null && bundle.containsKey("switchState")) {
            String value = bundle.getString("switchState");
            try {
                JSONObject jsonObject = new JSONObject(value);
                String keyName = jsonObject.getString("key");
                if (keyName != null
                        && keyName.equals("ai_switch")) {
                    int switchState = jsonObject.getInt("value");
                    Logit.d(TAG, "openVSuggestSwitch value = " + switchState);
                    // A response value other than 1, or a key other than ai_switch, leaves every
                    // flag and the checkbox unchanged.
                    if (switchState == STATUS_ENABLE) {
                        mVSuggestSwitchState = true;
                        // Authorization is checked from the cached flag, which initPreference and
                        // the observer keep current.
                        if (!mVSuggestAuthState) {
                            openVSuggestAuthDialog();
                        } else {
                            // Both gates are now open, so the box is checked and saved, which also
                            // runs showOrHidePreference.
                            checkBoxPreference.setChecked(true);
                            onPreferenceChange(checkBoxPreference, true);
                        }
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                Logit.d(TAG, "openVSuggestSwitch - VSuggest Switch Exception：" + e);
            }
        }
    }

    /**
     * Despite the name, no dialog is built here; it launches a view intent for the authorization
     * URI from SwitchStateConstants.
     */
    private void openVSuggestAuthDialog() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(SwitchStateConstants.VSuggestDatabase.V_SUGGEST_AUTH_OPEN_URL);
        // Restricting the intent to one package stops another app's handler for that URI from
        // receiving it.
        intent.setPackage("com.vivo.assistant");
        CopilotUtils.startActivitySafety(mContext, intent);
    }

    /**
     * Express authorization opens the same way; onResume reads the binding again when this screen
     * returns.
     */
    private void openVSuggestExpressAuthPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(SwitchStateConstants.VSuggestDatabase.V_SUGGEST_EXPRESS_AUTH_PAGE_URL);
        intent.setPackage("com.vivo.assistant");
        CopilotUtils.startActivitySafety(mContext, intent);
    }

}
