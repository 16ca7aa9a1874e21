/*
 * Static logging front end over VLog, plus helpers for numbered local log files and for mirroring
 * a stream. Verbose, debug and logLine calls print only while sLogEnable is true. That flag starts
 * from the eng build type or the log-control property, and checkLogEnable can recompute it later.
 * Info, warning and error calls print whenever isGDPR returns false, which it does here. The file
 * helpers name logs "<index>_<yyyyMMdd_HHmmss>.txt" and delete the lowest-indexed files until the
 * directory holds at most 20 MiB.
 */
package com.vivo.launchercopilot.utils;

import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import vivo.util.VLog;

// 日志工具类
public final class Logit {
    /**
     * Milliseconds; checkAndPrintANRWaringLog compares against the same value written as the
     * literal 2000L.
     */
    private static final long ANR_LOG_WARNING_TIME = 2000;
    public static final boolean DEBUG_SCROLL = false;
    public static final boolean DEBUG_SWITCH = false;
    public static final String KEY_LOG_RATELIMIT = "persist.log.ratelimit";
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    public static final boolean IS_ENG = "eng".equals(Build.TYPE);
    /**
     * Read once at class load: true only when the property is exactly "yes", and the default "no"
     * keeps it false when the property is unset.
     */
    public static final boolean IS_LOG_CTRL_OPEN = "yes".equals(SystemPropertyUtil.getProperties(KEY_VIVO_LOG_CTRL, "no"));
    /**
     * Gate for the verbose, debug, logLine and ...WithCheckGDPR methods; it is not final so
     * checkLogEnable can refresh it after startup.
     */
    public static boolean sLogEnable = IS_ENG || IS_LOG_CTRL_OPEN;
    public static final int MSG_MAX_LENGTH = 4000;
    /**
     * True only when the rate-limit property is exactly "0"; the empty default leaves it false,
     * which silences dNoLimite.
     */
    public static final boolean IS_LOG_NO_LIMIT = "0".equals(SystemPropertyUtil.getProperties(KEY_LOG_RATELIMIT, ""));
    public static final boolean LOADING_TIME = true;
    public static final String TAG_SCROLL = "Launcher.scroll";
    private static final String TAG_ANR = "LauncherCopilt.Logit ANR warning";
    private static final String TAG = "LauncherCopilt.Logit";
    private static String sLogFileName = null;
    private static boolean LOAD_APP_MESSAGE = false;
    private static final StringBuilder APP_MESSAGE_BUFFER = new StringBuilder();
    /**
     * 20971520 is 20 * 1024 * 1024 bytes, the same total that deleteLogFileIfOutOfSpace writes as
     * 2.097152E7.
     */
    private static final int MAX_LOG_SIZE_IN_BYTES = 20971520;
    private static final int MAX_SINGLE_LOG_SIZE_IN_BYTES = 4194304;

    public Logit() {
    }

    public static void checkLogEnable() {
        // Unlike the initial value, this also turns logging on when VLog reports the "Launcher"
        // tag loggable at level 3, the value of android.util.Log.DEBUG.
        sLogEnable = "yes".equals(SystemPropertyUtil.getProperties(KEY_VIVO_LOG_CTRL, "no")) || VLog.isLoggable("Launcher", 3) || IS_ENG;
        i(TAG, "checkLogEnable= " + sLogEnable);
    }

    public static boolean isGDPR() {
        return false;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    /**
     * Appending "" turns a null text into the string "null" instead of passing null to VLog; most
     * other level methods do the same.
     */
    public static void v(String tag, String text) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.v(tag, text+"");
            }
        }
    }

    public static void v(String tag, String text, Throwable throwable) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.v(tag, text + "", throwable);
            }
        }
    }

    public static void d(String tag, String text) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d(tag, text + "");
            }
        }
    }

    /**
     * Prints only when IS_LOG_NO_LIMIT is true and, through d, sLogEnable is true as well.
     */
    public static void dNoLimite(String tag, String text) {
        if (IS_LOG_NO_LIMIT) {
            d(tag, text);
        }
    }

    /**
     * Batches short texts in the caller-owned builder sb and prints it under tag + sub when adding
     * text would reach 4000 characters, or when end is true. Example: sb holds 3990 characters and
     * text has 20, so 4010 >= 4000 flushes the 3990 first and sb then holds text + "; ". A text of
     * 4000 or more is appended whole, not split. A null sb makes the call do nothing, while text
     * must be non-null because its length is read.
     */
    public static void dInCircle(String tag, String sub, StringBuilder sb, String text, boolean end) {
        if (!isGDPR()) {
            if (sb != null) {
                if (sb.length() + text.length() >= 4000) {
                    d(tag + sub, sb.toString());
                    sb.delete(0, sb.length());
                    sb.setLength(0);
                }

                if (text.length() > 0) {
                    sb.append(text + "; ");
                }

                if (end) {
                    if (sb.length() > 0) {
                        d(tag + sub, sb.toString());
                        sb.delete(0, sb.length());
                        sb.setLength(0);
                    }
                }
            }
        }
    }

    /**
     * Same batching as the overload above, but prints under tag alone and separates entries with
     * ";" without a space.
     */
    public static void dInCircle(String tag, StringBuilder sb, String text, boolean end) {
        if (!isGDPR()) {
            if (sb != null) {
                if (sb.length() + text.length() >= 4000) {
                    d(tag, sb.toString());
                    sb.delete(0, sb.length());
                    sb.setLength(0);
                }

                if (text.length() > 0) {
                    sb.append(text + ";");
                }

                if (end) {
                    if (sb.length() > 0) {
                        d(tag, sb.toString());
                        sb.delete(0, sb.length());
                        sb.setLength(0);
                    }
                }
            }
        }
    }

    /**
     * The printed tag is tag + "_" + subTag even though subTag comes first: subTag "b" and tag "A"
     * give "A_b".
     */
    public static void dForBusiness(String subTag, String tag, String text) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d(tag + "_" + subTag, text + "");
            }
        }
    }

    public static void d(String tag, String text, Throwable throwable) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d(tag, text + "", throwable);
            }
        }
    }

    /**
     * Prints at info level without checking isGDPR or sLogEnable.
     */
    public static void loadingTime(String tag, String text) {
        VLog.i(tag, text);
    }

    /**
     * These ...WithCheckGDPR variants test only sLogEnable; sWithCheckGDPR prints at debug level.
     */
    public static void iWithCheckGDPR(String tag, String text) {

        if (sLogEnable) {
            VLog.i(tag, text + "");
        }

    }

    public static void sWithCheckGDPR(String tag, String text) {

        if (sLogEnable) {
            VLog.d(tag, text);
        }
    }

    public static void wWithCheckGDPR(String tag, String text) {

        if (sLogEnable) {
            VLog.w(tag, text);
        }
    }

    public static void dWithCheckGDPR(String tag, String text) {
        if (sLogEnable) {
            VLog.d(tag, text + "");
        }
    }

    public static void dWithCheckGDPR(String tag, String text, Throwable throwable) {
        if (sLogEnable) {
            VLog.d(tag, text + "", throwable);
        }
    }

    public static void dDebugVersion(String tag, String text) {
    }

    public static void eDebugVersion(String tag, String text) {
    }

    public static void iDebugVersion(String tag, String text) {
    }

    public static void wDebugVersion(String tag, String text) {
    }

    /**
     * This method and the info, warning and error methods below skip the sLogEnable check, so they
     * print even when verbose and debug output is off.
     */
    public static void iForBusiness(String subTag, String tag, String text) {
        if (!isGDPR()) {
            VLog.i(tag + "_" + subTag, text + "");
        }
    }

    public static void i(String tag, String text) {
        if (!isGDPR()) {
            VLog.i(tag, text + "");
        }
    }

    public static void i(String tag, String text, Throwable throwable) {
        if (!isGDPR()) {
            VLog.i(tag, text + "", throwable);
        }
    }

    public static void w(String tag, String text) {
        if (!isGDPR()) {
            VLog.w(tag, text + "");
        }
    }

    public static void wForbusiness(String subTag, String tag, String text) {
        if (!isGDPR()) {
            VLog.w(tag + "_" + subTag, text + "");
        }
    }

    public static void w(String tag, String text, Throwable throwable) {
        if (!isGDPR()) {
            VLog.w(tag, text + "", throwable);
        }
    }

    public static void e(String tag, String text) {
        if (!isGDPR()) {
            VLog.e(tag, text + "");
        }
    }

    public static void eForBusiness(String subTag, String tag, String text) {
        if (!isGDPR()) {
            VLog.e(tag + "_" + subTag, text + "");
        }
    }

    public static void e(String tag, String text, Throwable throwable) {
        if (!isGDPR()) {
            VLog.e(tag, text + "", throwable);
        }
    }

    /**
     * time must be an earlier System.currentTimeMillis reading. The warning prints only when
     * strictly more than 2000 ms have passed: 2500 ms gives "Slow operation: 2500ms so far,now at
     * " + tag, while exactly 2000 ms prints nothing.
     */
    public static void checkAndPrintANRWaringLog(long time, String tag) {
        if (!isGDPR()) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - time;
            if (interval > 2000L) {
                VLog.w("LauncherCopilt.Logit ANR warning", "Slow operation: " + interval + "ms so far,now at " + tag);
            }
        }
    }

    /**
     * The logLine methods prefix the text with "SimpleClassName:method:line=>" of their caller,
     * under the fixed tag "logLine".
     */
    public static void logLine() {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d("logLine", getCallerInfo());
            }
        }
    }

    public static void logLine(String text) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d("logLine", getCallerInfo() + text);
            }
        }
    }

    public static void logLine(String text, Throwable throwable) {
        if (!isGDPR()) {
            if (sLogEnable) {
                VLog.d("logLine", getCallerInfo() + text, throwable);
            }
        }
    }

    private static String getCallerInfo() {
        // Frame 0 is getCallerInfo and frame 1 the logLine overload, so frame 2 is logLine's
        // caller; any extra calling layer would shift this index.
        StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
        String name = "";
        String fileName = "";
        int lineNumber = 0;
        if (stackTraceElements.length > 2) {
            StackTraceElement element = stackTraceElements[2];

            // If Class.forName cannot load the class, all three values keep their defaults and the
            // prefix becomes "::0=>".
            try {
                fileName = Class.forName(element.getClassName()).getSimpleName();
                name = element.getMethodName();
                lineNumber = element.getLineNumber();
            } catch (ClassNotFoundException e) {
                ;
            }
        }

        return "" + fileName + ":" + name + ":" + lineNumber + "=>";
    }

    /**
     * Sets the flag that lets appendLoadAppMessageToSDcard add to APP_MESSAGE_BUFFER, then writes
     * a timestamped start marker into that buffer.
     */
    public static void startLoadAppMessageToSDcard() {
        if (!isGDPR()) {
            LOAD_APP_MESSAGE = true;
            String time = (new SimpleDateFormat("yy-MM-dd  hh:mm:ss")).format(new Date(System.currentTimeMillis())).toString();
            APP_MESSAGE_BUFFER.append("----------##########-----------" + time + " start-------------##########------------\n");
        }
    }

    private static void appendLoadAppMessageToSDcard(StringBuilder sb) {
        if (!isGDPR()) {
            if (LOAD_APP_MESSAGE) {
                if (sb != null) {
                    APP_MESSAGE_BUFFER.append(sb).append("\n");
                }
            }
        }
    }

    /**
     * dir must end with a path separator because the file path is built as dir + logFileName.
     * Returns only the new file name, or null if any step throws.
     */
    private static String createNewLocalLogFile(String dir) {
        try {
            File f = new File(dir);
            int latestIndex = 0;
            if (!f.exists()) {
                f.mkdirs();
            } else {
                File[] files = f.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; ++i) {
                        if (files[i] != null && files[i].isFile()) {
                            try {
                                String name = files[i].getName();
                                // The index is the number before the first "_". A name without "_"
                                // makes substring(0, -1) throw, and a non-numeric prefix fails
                                // parsing; either way the file is deleted.
                                int index = Integer.valueOf(name.substring(0, name.indexOf("_")));
                                if (latestIndex < index) {
                                    latestIndex = index;
                                }
                            } catch (NumberFormatException e) {
                                files[i].delete();
                            } catch (StringIndexOutOfBoundsException e) {
                                files[i].delete();
                            }
                        }
                    }
                }
            }

            // A new directory or one without indexed files starts at 1; with files indexed 3 and 7
            // the new file is "8_" plus the current time.
            latestIndex++;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String logFileName = String.valueOf(latestIndex) + "_" + format.format(new Date(System.currentTimeMillis())).toString() + ".txt";
            File logFile = new File(dir + logFileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            deleteLogFileIfOutOfSpace(dir);
            return logFileName;
        } catch (Exception e) {
            e(TAG, "createNewLocalLogFile", e);
            return null;
        }
    }

    private static String getLogMessage(String loginfo, String levelInfo, String tag) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = format.format(new Date(System.currentTimeMillis())).toString();
        int pid = Process.myPid();
        int uid = Process.myUid();
        return time + "  " + pid + "  " + uid + "  " + loginfo + "  " + levelInfo + "  " + tag + "\n";
    }

    /**
     * Sums the sizes of indexed files and finds the lowest index; while the total exceeds 20971520
     * bytes it deletes that file and recurses to recount. Example: files 1 (15 MiB) and 2 (8 MiB)
     * total 23 MiB, so file 1 goes and the next pass stops at 8 MiB.
     */
    private static void deleteLogFileIfOutOfSpace(String dir) {
        File dirFile = new File(dir);
        double totalSize = 0.0D;
        int minIndex = 2147483647;
        File oldestFile = null;
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; ++i) {
                if (files[i] != null && files[i].isFile()) {
                    File f = files[i];

                    try {
                        int index = Integer.valueOf(f.getName().substring(0, f.getName().indexOf("_")));
                        totalSize += (double) f.length();
                        if (oldestFile == null || minIndex > index) {
                            minIndex = index;
                            oldestFile = f;
                        }
                    } catch (NumberFormatException e) {
                        f.delete();
                    } catch (StringIndexOutOfBoundsException e) {
                        f.delete();
                    }
                }
            }

            if (totalSize > 2.097152E7D && oldestFile != null) {
                oldestFile.delete();
                deleteLogFileIfOutOfSpace(dir);
            }

        }
    }

    /**
     * A PrintStream that passes each byte-array write to the wrapped stream def and then to out,
     * and flushes both.
     */
    public static class RedirectionPrintStream extends PrintStream {
        PrintStream out;

        public RedirectionPrintStream(PrintStream def, PrintStream out) {
            super(def);
            this.out = out;
        }

        public void write(byte[] buffer, int byteOffset, int byteCount) {
            // Any exception from either write is swallowed; if the write to def throws, out is not
            // written.
            try {
                super.write(buffer, byteOffset, byteCount);
                if (this.out != null) {
                    this.out.write(buffer, byteOffset, byteCount);
                }
            } catch (Exception e) {
                ;
            }

        }

        public void flush() {
            super.flush();
            if (this.out != null) {
                this.out.flush();
            }

        }
    }
}
