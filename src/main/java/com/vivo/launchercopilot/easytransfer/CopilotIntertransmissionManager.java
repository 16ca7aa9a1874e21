/*
 * Backs up and restores the launcher copilot's service switches and per-app suggestion switches as
 * one JSON payload. For backup, getLauncherSettings reads the switch values into fields,
 * loadLauncherCopilotDatabase copies them into mJsonObject together with an app_suggestion array
 * built from the app-suggest content provider, and getJsonObject hands the result out. For
 * restore, setJsondata keeps the incoming text in memory and in a cache file, and
 * restoreLauncherCopiloSettings parses it, writes each switch back through CopilotUtils and the
 * service-suggest provider, updates matching app rows, and reports 0 or -1. A single shared
 * instance from getEasyTransferManager carries state between these calls in its fields.
 */
package com.vivo.launchercopilot.easytransfer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.widgetsetting.apputil.AppInfo;
import com.vivo.launchercopilot.widgetsetting.apputil.AppInfoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopilotIntertransmissionManager {
    /**
     * Shared instance, created lazily on the first getEasyTransferManager call and reused
     * afterwards.
     */
    private static CopilotIntertransmissionManager mEasyTransferManager;
    /**
     * File in the app cache directory that holds the last payload passed to setJsondata, so
     * parserJsonData can still find it when mJsonData is empty.
     */
    private static final String FILE_HC_JSON_DATA = "copilot_json_data.ext";
    /**
     * STATUS, NAME and PACKAGENAME are the field keys of each app_suggestion entry;
     * getAPPSuggestion writes them and restoreAppSuggestion reads them back, so both sides must
     * keep the same spellings.
     */
    private static final String STATUS = "status";
    private static final String NAME = "name";
    private static final String PACKAGENAME = "packagename";
    private static final String APPSUGGESTION = "app_suggestion";
    /**
     * Flag in the payload telling the receiver whether the sender wrote the full set of category
     * switches or only the master switch.
     */
    private static final String ISROM15 = "is_rom15";
    /**
     * Raw payload waiting to be restored; setJsondata sets it, or parserJsonData fills it lazily
     * from the cache file.
     */
    private String mJsonData;

    public static final int STATUS_DISABLE = 0;
    public static final int STATUS_ENABLE = 1;

    /**
     * Backup payload; loadLauncherCopilotDatabase replaces it with a fresh object on each call.
     */
    private JSONObject mJsonObject;

    public static CopilotIntertransmissionManager getEasyTransferManager() {
        if (mEasyTransferManager == null) {
            synchronized (CopilotIntertransmissionManager.class) {
                if (mEasyTransferManager == null) {
                    mEasyTransferManager = new CopilotIntertransmissionManager();
                }
            }
        }
        return mEasyTransferManager;
    }

    private String TAG = "CopilotIntertransmissionManager";

    /**
     * Records which branch loadLauncherCopilotDatabase took, and is written into the payload under
     * is_rom15.
     */
    private boolean mIsRom15 = false;

    /**
     * getAPPSuggestion appends one entry per provider row here and then serializes every element
     * of the list into the payload.
     */
    ArrayList<IntertransmissionAppInfo> arrayList = new ArrayList<>();

    /**
     * Current device rows read by restoreAppSuggestion; only incoming packages that match one of
     * these are written back.
     */
    ArrayList<AppInfo> appInfos = new ArrayList<>();

    /**
     * Switch values read by getLauncherSettings and copied into JSON by
     * loadLauncherCopilotDatabase; below ROM15 only copilotService is read, so the others keep
     * whatever they already held (false by default).
     */
    private boolean copilotService;
    private boolean flightService;
    private boolean trainService;
    private boolean takeService;
    private boolean expressService;
    private boolean filmService;
    private boolean scheduleService;
    private boolean metroService;
    private boolean attendanceService;
    private boolean personalIzed;
    private String info;

    /**
     * Fills the switch fields and then builds the backup payload; on ROM15 and later it reads the
     * master switch through getCopilotService and nine category preferences through
     * getCopilotServiceBoolean.
     */
    public void getLauncherSettings(ProgressCallBack progressCallBack) {
        if (CopilotUtils.isAtLeastOSROM15()) {
            copilotService = CopilotUtils.getCopilotService(LauncherCopilotApplication.getApplication(), "copilot_service_suggest_active");
            flightService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_flight_service");
            trainService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_train_service");
            takeService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_take_taxi");
            expressService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_delivery_services");
            filmService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_movie_services");
            scheduleService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_schedule_services");
            metroService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_metro_code_recommendations");
            attendanceService = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_attendance_recommendations");
            personalIzed = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_personalized_recommendations");
            personalIzed = CopilotUtils.getCopilotServiceBoolean(LauncherCopilotApplication.getApplication(), "pref_key_personalized_recommendations");
        } else {
            int copilotServiceSwitchInital;
            // Older systems keep only the master switch, as a secure-settings integer; the default
            // of 1 makes an absent setting count as enabled.
            copilotServiceSwitchInital = Settings.Secure.getInt(LauncherCopilotApplication.getApplication().getContentResolver(),
                    "vivo.widget.copilot.checkbox.state", 1);
            // Only an exact 1 maps to true: a stored 0 gives false, a missing value gives true
            // through the default, and a stored 2 gives false.
            copilotService = (copilotServiceSwitchInital == 1) ? true : false;
        }
        // Must run after the reads above, because it only copies the fields into JSON and does not
        // read the settings itself.
        loadLauncherCopilotDatabase(progressCallBack);
        Logit.d(TAG, "getLauncherSettings copilotServiceString:" + copilotService + ", flightService:" + flightService + ", trainService:" + trainService + ", " +
                "takeService:" + takeService + ", expressService:" + expressService + ", filmService:" + filmService + ", scheduleService:" + scheduleService +
                ", metroService:" + metroService + ", attendanceService:" + attendanceService + ", personalIzed:" + personalIzed);
    }

    /**
     * Rebuilds the payload from the current field values: ten switch keys plus is_rom15=true on
     * ROM15, otherwise the master switch plus is_rom15=false, then the app list. onFinish(0) is
     * reached only if no JSONException is thrown before it.
     */
    public void loadLauncherCopilotDatabase(ProgressCallBack progressCallBack) {
        mJsonObject = new JSONObject();
        try {
            if (CopilotUtils.isAtLeastOSROM15()) {
                mIsRom15 = true;
                mJsonObject.put("copilot_service_suggest_active", copilotService);
                mJsonObject.put("copilot_service_suggest_active", copilotService);
                mJsonObject.put("pref_key_flight_service", flightService);
                mJsonObject.put("pref_key_train_service", trainService);
                mJsonObject.put("pref_key_take_taxi", takeService);
                mJsonObject.put("pref_key_delivery_services", expressService);
                mJsonObject.put("pref_key_movie_services", filmService);
                mJsonObject.put("pref_key_schedule_services", scheduleService);
                mJsonObject.put("pref_key_metro_code_recommendations", metroService);
                mJsonObject.put("pref_key_attendance_recommendations", attendanceService);
                mJsonObject.put("pref_key_personalized_recommendations", personalIzed);
                mJsonObject.put(ISROM15, mIsRom15);
            } else {
                mJsonObject.put("copilot_service_suggest_active", copilotService);
                mIsRom15 = false;
                mJsonObject.put(ISROM15, mIsRom15);
            }
            // Failures inside getAPPSuggestion are caught there, so they do not stop the
            // onFinish(0) call below.
            getAPPSuggestion(mJsonObject);
            progressCallBack.onFinish(0);
        } catch (JSONException e) {
            Logit.e(TAG, "loadLauncherCopilotDatabase:", e);
        }
    }

    /**
     * Reads column 0 as the package name and column 1 as the switch, which relies on both query
     * sites projecting appPackageName then appSwitch in that order; AppInfoUtil turns the pair
     * into an AppInfo.
     */
    public AppInfo getAppInfoData(Cursor appSuggestCursor) {
        String appPkgName = appSuggestCursor.getString(0);
        int appSwitch = appSuggestCursor.getInt(1);
        AppInfoUtil util = AppInfoUtil.getInstance(LauncherCopilotApplication.getApplication());
        return util.getAppInfo(appPkgName, appSwitch);
    }

    /**
     * Adds an app_suggestion array holding name, packagename and status for each app-suggest row;
     * exceptions are logged and swallowed, and the cursor is closed in finally.
     */
    private void getAPPSuggestion(final JSONObject settingsJson) {
        Cursor appSuggestCursor = null;
        try {
            appSuggestCursor = LauncherCopilotApplication.getApplication().getContentResolver().query(
                    SwitchStateConstants.CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                    new String[]{"appPackageName", "appSwitch"},
                    null, null, null);
            // A null or empty cursor skips the whole block, so the payload then has no
            // app_suggestion key at all.
            if (appSuggestCursor != null && appSuggestCursor.moveToFirst()) {
                do {
                    AppInfo appInfo = getAppInfoData(appSuggestCursor);
                    IntertransmissionAppInfo intertransmissionAppInfo = new IntertransmissionAppInfo(appInfo.getName(), appInfo.getPackageName(), appInfo.getStatus());
                    arrayList.add(intertransmissionAppInfo);
                } while (appSuggestCursor.moveToNext());
                JSONArray appSuggestions = new JSONArray();
                for (IntertransmissionAppInfo appSuggestion : arrayList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(NAME, appSuggestion.getName());
                    jsonObject.put(PACKAGENAME, appSuggestion.getPackageName());
                    jsonObject.put(STATUS, appSuggestion.getStatus());
                    appSuggestions.put(jsonObject);
                }
                // The key is added only when at least one row was read, and restoreAppSuggestion
                // reads it with getJSONArray, which throws if it is absent.
                settingsJson.put(APPSUGGESTION, appSuggestions);
            }
        } catch (Exception e) {
            Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
        } finally {
            if (null != appSuggestCursor) {
                appSuggestCursor.close();
            }

        }
    }

    /**
     * Maps the parser result onto the callback code: 0 when parserJsonData returns true, -1
     * otherwise.
     */
    public void restoreLauncherCopiloSettings(ProgressCallBack progressCallBack) {
        if (parserJsonData(progressCallBack)) {
            progressCallBack.onFinish(0);
        } else {
            progressCallBack.onFinish(-1);
        }
    }

    /**
     * Returns false when neither the in-memory payload nor the cache file has any content, or when
     * applying the payload throws; the exception is caught here and the caller reports -1.
     */
    public boolean parserJsonData(ProgressCallBack progressCallBack) {
        // The in-memory payload takes priority; the cache file is read only when mJsonData is null
        // or empty, and a missing file yields null, which also counts as empty.
        if (TextUtils.isEmpty(mJsonData)) {
            mJsonData = readContentOfFile(FILE_HC_JSON_DATA);
            if (TextUtils.isEmpty(mJsonData)) {
                Logit.d(TAG, "parserJsonData isEmpty false");
                return false;
            }
        }
        Logit.d(TAG, "parserJsonData mJsonData:" + mJsonData);

        try {
            // A single-character payload carries only the overall on/off switch value
            if (mJsonData.length() == 1) {
                // A "0" disables the switch and any other digit enables it, so "1" and "5" both
                // give 1; a non-digit character makes parseInt throw, which is caught below and
                // returns false. App suggestions are not restored on this path.
                int copilotServices = (Integer.parseInt(mJsonData.toString()) == 0) ? 0 : 1;
                CopilotUtils.saveCopilotService(LauncherCopilotApplication.getApplication(), "copilot_service_suggest_active", copilotServices == 1 ? true : false);
                ContentResolver contentResolver = LauncherCopilotApplication.getApplication().getContentResolver();
                ContentValues map = new ContentValues();
                map.put("serviceType", "copilot_service_suggest");
                map.put("serviceSwitch", copilotServices);
                map.put("type", 1);
                contentResolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, map, "serviceType = ?",
                        new String[]{"copilot_service_suggest"});
                Logit.d(TAG, "parserJsonData copilotService:" + (copilotServices == 1 ? true : false));
                return true;
            }

            // Longer payloads must be a JSON object; malformed text throws here and the method
            // returns false.
            JSONObject jsonObject = new JSONObject(mJsonData);
            LauncherCopilotApplication context = LauncherCopilotApplication.getApplication();
            // On a receiver below ROM15 a parsed full payload is not applied, and the method still
            // reports success.
            if (!CopilotUtils.isAtLeastOSROM15()) {
                return true;
            } else {
                // getBoolean throws when the key is missing or cannot be read as a boolean, which
                // ends in the catch below with false.
                int copilotServices = jsonObject.getBoolean("copilot_service_suggest_active") ? 1 : 0;
                // A payload from an older sender holds only the master switch, so only that switch
                // is written and the app list is not restored.
                if (!jsonObject.getBoolean(ISROM15)) {
                    CopilotUtils.saveCopilotService(LauncherCopilotApplication.getApplication(), "copilot_service_suggest_active", copilotServices == 1 ? true : false);
                    ContentResolver contentResolver = LauncherCopilotApplication.getApplication().getContentResolver();
                    ContentValues map = new ContentValues();
                    map.put("serviceType", "copilot_service_suggest");
                    map.put("serviceSwitch", copilotServices);
                    map.put("type", 1);
                    contentResolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, map, "serviceType = ?",
                            new String[]{"copilot_service_suggest"});
                    Logit.d(TAG, "parserJsonData copilotServiceStrings:" + (copilotServices == 1 ? true : false));
                    return true;
                }

                // All nine category keys are read before anything is written, so one missing or
                // non-boolean key aborts the restore before any switch or row changes.
                boolean flightServices = jsonObject.getBoolean("pref_key_flight_service");
                boolean trainServices = jsonObject.getBoolean("pref_key_train_service");
                boolean takeServices = jsonObject.getBoolean("pref_key_take_taxi");
                boolean expressServices = jsonObject.getBoolean("pref_key_delivery_services");
                boolean filmServices = jsonObject.getBoolean("pref_key_movie_services");
                boolean scheduleServices = jsonObject.getBoolean("pref_key_schedule_services");
                boolean metroService = jsonObject.getBoolean("pref_key_metro_code_recommendations");
                boolean attendanceService = jsonObject.getBoolean("pref_key_attendance_recommendations");
                boolean personalIzed = jsonObject.getBoolean("pref_key_personalized_recommendations");
                Logit.d(TAG, "parserJsonData copilotServiceStrings:" + (copilotServices == 1 ? true : false) + ", flightServices:" + flightServices + ", trainServices:" + trainServices
                        + ", takeServices:" + takeServices + ", expressServices:" + expressServices + ", filmServices:" + filmServices + ", scheduleServices:" + scheduleServices
                        + ", metroService:" + metroService + ", attendanceService:" + attendanceService + ", personalIzed:" + personalIzed);
                // Collecting the ten switches in one map lets a single loop both update each
                // provider row and save each preference; HashMap iteration order is unspecified,
                // so the rows are written in no fixed order.
                Map<String, Boolean> copilotServicesMap = new HashMap<String, Boolean>();
                copilotServicesMap.put("copilot_service_suggest_active", copilotServices == 1 ? true : false);
                copilotServicesMap.put("pref_key_flight_service", flightServices);
                copilotServicesMap.put("pref_key_train_service", trainServices);
                copilotServicesMap.put("pref_key_take_taxi", takeServices);
                copilotServicesMap.put("pref_key_delivery_services", expressServices);
                copilotServicesMap.put("pref_key_movie_services", filmServices);
                copilotServicesMap.put("pref_key_schedule_services", scheduleServices);
                copilotServicesMap.put("pref_key_metro_code_recommendations", metroService);
                copilotServicesMap.put("pref_key_attendance_recommendations", attendanceService);
                copilotServicesMap.put("pref_key_personalized_recommendations", personalIzed);

                ContentResolver contentResolver = LauncherCopilotApplication.getApplication().getContentResolver();
                // One ContentValues is reused across the loop; each pass overwrites the same three
                // columns, so no value from an earlier key carries into the next update.
                ContentValues map = new ContentValues();
                // Each preference key is translated to its provider serviceType; for example,
                // pref_key_take_taxi=true updates the take_taxi row with serviceSwitch 1 and saves
                // the preference as true.
                for (String key : copilotServicesMap.keySet()) {
                    // Every key placed in the map above has a matching case, so updateKey is
                    // always set before it is used in the update.
                    String updateKey = new String();
                    switch (key) {
                        // The master switch is also kept through saveCopilotService; its row is
                        // stored as copilot_service_suggest.
                        case "copilot_service_suggest_active":
                            CopilotUtils.saveCopilotService(context, key, copilotServices == 1 ? true : false);
                            updateKey = "copilot_service_suggest";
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
                    }
                    Logit.d(TAG, "parserJsonData updateKey:" + updateKey);
                    map.put("serviceType", updateKey);
                    map.put("serviceSwitch", copilotServicesMap.get(key) ? 1 : 0);
                    map.put("type", 1);
                    contentResolver.update(SwitchStateConstants.CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, map, "serviceType = ?",
                            new String[]{updateKey});
                    // The preference is saved after its provider row for every key, including the
                    // master switch, which its case has already saved once through
                    // saveCopilotService.
                    CopilotUtils.saveCopilotServiceBoolean(context, key, copilotServicesMap.get(key));
                }
            }
            // Reached only for full ROM15 payloads; any exception it raises, such as a missing
            // app_suggestion array, is caught below and turns the result into false even though
            // the switches have already been written.
            restoreAppSuggestion(jsonObject);
            return true;
        } catch (Exception e) {
            Logit.d(TAG, "parserJsonData Exception:" + e);
        }
        return false;
    }

    /**
     * Parses the incoming app list, then reads the device's current app-suggest rows and writes
     * the incoming status with type 1 into each row whose package matches. For example, incoming
     * com.a with status 0 updates an existing com.a row to appSwitch 0, while an incoming package
     * that has no row here is ignored.
     */
    public void restoreAppSuggestion(JSONObject jsonObject) {
        try {
            ArrayList<IntertransmissionAppInfo> gustOList = new ArrayList<>();
            // A missing array or an entry lacking packagename, name or status raises a
            // JSONException, which the outer catch rethrows as an unchecked exception.
            JSONArray array = jsonObject.getJSONArray(APPSUGGESTION);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String packageName = object.getString(PACKAGENAME);
                String name = object.getString(NAME);
                int status = object.getInt(STATUS);
                IntertransmissionAppInfo intertransmissionAppInfo = new IntertransmissionAppInfo(name, packageName, status);
                gustOList.add(intertransmissionAppInfo);
            }
            Cursor appSuggestCursor = null;
            try {
                appSuggestCursor = LauncherCopilotApplication.getApplication().getContentResolver().query(
                        SwitchStateConstants.CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                        new String[]{"appPackageName", "appSwitch"},
                        null, null, null);
                if (appSuggestCursor != null && appSuggestCursor.moveToFirst()) {
                    do {
                        AppInfo appInfo = getAppInfoData(appSuggestCursor);
                        appInfos.add(appInfo);
                    } while (appSuggestCursor.moveToNext());
                }
                ContentResolver contentResolver = LauncherCopilotApplication.getApplication().getContentResolver();
                ContentValues map = new ContentValues();
                for (IntertransmissionAppInfo intertransmissionAppInfo : gustOList) {
                    // Every incoming entry is compared with every local row, so the work grows
                    // with the product of the two list sizes, and a package listed more than once
                    // in appInfos gets the same update repeated.
                    for (AppInfo appInfo : appInfos) {
                        if (intertransmissionAppInfo.getPackageName().equals(appInfo.getPackageName())) {
                            map.put("appPackageName", intertransmissionAppInfo.getPackageName());
                            map.put("appSwitch", intertransmissionAppInfo.getStatus());
                            map.put("type", 1);
                            contentResolver.update(SwitchStateConstants.CopilotDatabase.APP_SUGGEST_CONTENT_URI, map, "appPackageName = ?",
                                    new String[]{appInfo.getPackageName()});
                            Logit.d(TAG, "restoreAppSuggestion intertransmissionAppInfo.getName():" + intertransmissionAppInfo.getPackageName() + ", getStatus:" + intertransmissionAppInfo.getStatus());
                        }
                    }
                }
            } catch (Exception e) {
                Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
            } finally {
                if (null != appSuggestCursor) {
                    appSuggestCursor.close();
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the cache file's text with line breaks dropped, because readLine strips terminators,
     * which does not change a JSON payload; a missing or unreadable file is logged and gives null.
     */
    private String readContentOfFile(String filename) {
        String json = null;
        File file = new File(LauncherCopilotApplication.getApplication().getCacheDir(), filename);
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
            inputStream = new FileInputStream(file);
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
        } catch (IOException e) {
            Logit.e(TAG, "readContentOfFile error!", e);
        } finally {
            // The readers are closed in the reverse order they were opened, and each close has its
            // own guard so that one failure does not skip the others.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logit.e(TAG, "readContentOfFile reader close error!", e);
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Logit.e(TAG, "readContentOfFile streamReader close error!", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logit.e(TAG, "readContentOfFile inputStream close error!", e);
                }
            }
        }
        Logit.d(TAG, "readContentOfFile content " + (json == null ? "is null" : "length is " + json.length()));
        return json;
    }

    /**
     * The in-memory copy serves a restore in this instance, and the cache file lets parserJsonData
     * recover the payload later when mJsonData is empty; the old file is deleted first so that a
     * failed write leaves no stale payload behind.
     */
    public void setJsondata(String jsondata) {
        mJsonData = jsondata;
        Logit.d(TAG, "setJsondata:" + mJsonData);
        cleanJsonCacheFile();
        saveContentToFile(FILE_HC_JSON_DATA, jsondata);
    }

    /**
     * Deletes the cache file if present; any failure, including a refused delete, is only logged.
     */
    public void cleanJsonCacheFile() {
        try {
            File file = new File(LauncherCopilotApplication.getApplication().getCacheDir(), FILE_HC_JSON_DATA);
            if (file.exists()) {
                boolean result = file.delete();
                Logit.d(TAG, "this file delete " + (result ? "success." : "fail."));
            } else {
                Logit.d(TAG, "this file not exist，so not need delete.");
            }
        } catch (Exception e) {
            Logit.e(TAG, "cleanJsonCacheFile exception.", e);
        }
    }

    /**
     * Overwrites the named cache file with the content in the platform default charset; on an
     * IOException the file is deleted, so parserJsonData never reads a partially written payload.
     */
    private void saveContentToFile(String filename, String content) {
        FileOutputStream out = null;
        try {
            File file = new File(LauncherCopilotApplication.getApplication().getCacheDir(), filename);
            out = new FileOutputStream(file);
            out.write(content.getBytes());
        } catch (IOException e) {
            Logit.e(TAG, "saveAsFileWriter error!", e);
            cleanJsonCacheFile();
        } finally {
            if (out != null) {
                try {
                    // Flushes before closing so that buffered bytes reach the file before the
                    // stream is released.
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Logit.e(TAG, "saveAsFileWriter close error!", e);
                }
            }
        }
        Logit.d(TAG, "saveContentToFile content " + (content == null ? "is null" : "length is " + content.length()));
    }

    /**
     * Null until loadLauncherCopilotDatabase has run once, so callers should call
     * getLauncherSettings before reading the payload.
     */
    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
