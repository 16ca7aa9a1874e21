/*
 * Collects the fields of an event record into a ContentValues map through chainable setters, then
 * hands the finished record to ExceptionPolicyManager on a background thread. Each setter checks
 * its argument and, when the value is out of range or empty, logs through VLog and leaves the map
 * unchanged instead of throwing. buildAndRecord requires level, trouble and a non-empty version,
 * then lazily starts one shared HandlerThread and posts a copy of the map along with the type
 * code. FFPMHandler records the copy with the current time, so the record is stamped when the
 * message is handled, not when it was built.
 */
package vivo.app.ffpm;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import vivo.app.epm.ExceptionPolicyManager;
import vivo.util.VLog;

public class FFPMBuilder {
    /**
     * Fields of the record, stored under fixed keys such as level, trouble, version, subtype,
     * reason and data1 to data20.
     */
    ContentValues values;
    /**
     * Shared by all builders; volatile so that the double-checked creation in buildAndRecord
     * publishes a fully built handler to other threads.
     */
    private static volatile Handler sFFPMHandler;
    private static volatile HandlerThread sFFPMThread;
    /**
     * Global switch: when false, buildAndRecord still runs its checks but posts nothing.
     */
    public static boolean FFPM_SWITCH = true;

    private static class FFPMHandler extends Handler {

        private FFPMHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ExceptionPolicyManager.getInstance().recordEvent(msg.arg1,
                        System.currentTimeMillis(), (ContentValues) msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type code set by the constructor; valid subtypes must start with it, and buildAndRecord
     * sends it as message.arg1.
     */
    int extype;

    /**
     * Invalid arguments are logged and skipped here, so buildAndRecord later reports the missing
     * field instead of this constructor failing.
     */
    public FFPMBuilder(int t, String ver, int level, int trouble) {
        this.values = new ContentValues();
        this.extype = t;

        if (TextUtils.isEmpty(ver)) {
            VLog.e("FFPM", "Error. Your app version should not be empty !");
        } else {
            this.values.put("version", ver);
        }

        if (level < 1 || level > 5) {
            VLog.e("FFPM", "Error. Your level param should between 1 to 5!");
        } else {
            this.values.put("level", Integer.valueOf(level));
        }

        if (trouble < 0 || trouble > 1) {
            VLog.e("FFPM", "Error. Your trouble param value should be 0 or 1!");
        } else {
            this.values.put("trouble", Integer.valueOf(trouble));
        }
    }

    public FFPMBuilder setSubType(String sub) {
        if (!TextUtils.isEmpty(sub)) {
            // With type 12, the subtype must start with 12_ and carry at least one more character:
            // 12_ alone is rejected and 12_net is stored. A null or empty subtype is ignored
            // without any log.
            if (!sub.startsWith(String.valueOf(this.extype) + "_")) {
                VLog.e("FFPM",
                        "Error. Your subtype is not starts with " + String.valueOf(this.extype)
                                + "_");
            } else if (sub.length() == String.valueOf(this.extype).length() + 1) {
                VLog.e("FFPM", "Error. The length of your subtype is non-compliant.");
            } else {
                this.values.put("subtype", sub);
            }
        }
        return this;
    }

    public FFPMBuilder setAppVersion(String ver) {
        if (TextUtils.isEmpty(ver)) {
            VLog.e("FFPM", "Error. Your app version should not be empty !");
        } else {
            this.values.put("version", ver);
        }
        return this;
    }

    /**
     * A rejected value keeps any earlier one: after the constructor stored level 3, setLevel(7)
     * logs an error and level stays 3.
     */
    public FFPMBuilder setLevel(int lv) {
        if (lv < 1 || lv > 5) {
            VLog.e("FFPM", "Error. Your level param should between 1 to 5!");
        } else {
            this.values.put("level", Integer.valueOf(lv));
        }
        return this;
    }

    public FFPMBuilder setTrouble(int t) {
        if (t < 0 || t > 1) {
            VLog.e("FFPM", "Error. Your trouble param value should be 0 or 1!");
        } else {
            this.values.put("trouble", Integer.valueOf(t));
        }
        return this;
    }

    public FFPMBuilder setExpose(String exp) {
        if (TextUtils.isEmpty(exp)) {
            VLog.e("FFPM", "Error. Your expose param should not be empty !");
        } else {
            this.values.put("expose", exp);
        }
        return this;
    }

    public FFPMBuilder setExpsrc(String expsrc) {
        if (TextUtils.isEmpty(expsrc)) {
            VLog.e("FFPM", "Error. Your expsrc param should not be empty !");
        } else {
            this.values.put("expsrc", expsrc);
        }
        return this;
    }

    public FFPMBuilder setInfoKey(String key) {
        if (TextUtils.isEmpty(key)) {
            VLog.e("FFPM", "Error. Your infokey param should not be empty !");
        } else {
            this.values.put("infokey", key);
        }
        return this;
    }

    /**
     * Shares the infovalue key with setInfoValueLong, so whichever of the two is called later
     * replaces the earlier value.
     */
    public FFPMBuilder setInfoValue(int value) {
        this.values.put("infovalue", Integer.valueOf(value));
        return this;
    }

    public FFPMBuilder setInfoValueLong(long value) {
        this.values.put("infovalue", Long.valueOf(value));
        return this;
    }

    /**
     * Requires a stored subtype first: with subtype 12_net, the reason 12_net_dns is stored, while
     * 12_net_ alone or 12_dns is rejected.
     */
    public FFPMBuilder setReason(String r) {
        if (!TextUtils.isEmpty(r)) {
            String subtype = this.values.getAsString("subtype");
            if (TextUtils.isEmpty(subtype)) {
                VLog.e("FFPM", "Error. You should call setSubType before calling setReason.");
            } else if (!r.startsWith(subtype + "_")) {
                VLog.e("FFPM", "Error. Your reason is not starts with " + subtype + "_.");
            } else if (r.length() == subtype.length() + 1) {
                VLog.e("FFPM", "Error. The length of your reason is non-compliant.");
            } else {
                this.values.put("reason", r);
            }
        } else {
            VLog.e("FFPM", "Error. Your reason param should not be empty !");
        }
        return this;
    }

    public FFPMBuilder setExData(int index, String data) {
        // Index 5 is stored under data5; only indexes 1 to 20 are accepted.
        if (index < 1 || index > 20) {
            VLog.e("FFPM", "Invalid index. Your index should between 1 to 20.");
        } else {
            this.values.put("data" + index, data);
        }
        return this;
    }

    public void buildAndRecord() {
        // The checks run in order and only the first missing field is logged; if any check fails,
        // nothing is sent.
        if (this.values.get("level") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setLevel method!");
        } else if (this.values.get("trouble") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setTrouble method!");
        } else if (TextUtils.isEmpty(this.values.getAsString("version"))) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setAppVersion method!");
        } else if (FFPM_SWITCH) {
            // Double-checked creation: the lock is taken only until the handler exists, so one
            // thread and one handler serve all builders.
            if (sFFPMHandler == null) {
                synchronized (FFPMBuilder.class) {
                    if (sFFPMHandler == null) {
                        sFFPMThread = new HandlerThread("FFPMThread");
                        sFFPMThread.start();
                        Looper loop = sFFPMThread.getLooper();
                        // Without a looper it returns before assigning the handler, so the next
                        // call tries to create it again.
                        if (loop == null) {
                            VLog.e("FFPM", "ErrorState. Can not get Looper!");
                            return;
                        }
                        sFFPMHandler = new FFPMHandler(loop);
                    }
                }
            }
            Message message = sFFPMHandler.obtainMessage();
            message.arg1 = this.extype;
            // Copying the map means this builder can keep changing after the post without altering
            // the queued record.
            message.obj = new ContentValues(this.values);
            sFFPMHandler.sendMessage(message);
        }
    }
}
