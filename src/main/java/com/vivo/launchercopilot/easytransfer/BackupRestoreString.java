/*
 * Bridges the EasyTransfer chunk protocol to CopilotIntertransmissionManager, the shared singleton
 * that holds the launcher copilot settings. onInit picks a role from the mode. Mode 4 stages the
 * manager's JSON, or a single 1/0 flag, for onRead to stream out. Mode 5 collects incoming chunks
 * through onWrite and hands the joined text to the manager in onWriteFinish. setInfo and getInfo
 * exchange device-compatibility JSON, and the device info that setInfo stores on the manager
 * decides, at the next mode 4 init, whether the full settings or only the flag are sent.
 */
package com.vivo.launchercopilot.easytransfer;

import android.content.ContentResolver;
import android.content.Context;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.launchercopilot.utils.Logit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.json.JSONObject;

public class BackupRestoreString extends DataBackupRestore {

    /**
     * 是否兼容该设备
     */
    public final static int TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD = 0x1000;

    /**
     * 是否兼容该设备
     */
    public final static int TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW = 0x2000;

    /**
     * 兼容结果（是否兼容该设备、版本、数据）
     */
    public final static int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE = 0x4000;
    /**
     * 兼容结果（是否兼容该设备、版本、数据）
     */
    public final static int TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_RESULT = 0x8000;
    private ContentResolver contentResolver;
    private static final String TAG = "BackupRestoreString";
    private InputStream mInputStream = null;
    /**
     * Byte count from the last onRead, or -1 once the staged stream is exhausted.
     */
    int mLength;
    private OutputStream outputStream;
    private CopilotIntertransmissionManager copilotIntertransmissionManager;
    private byte[] data;
    private int position;
    private int mode;


    @Override
    public boolean onInit(Context context, int mode) {
        copilotIntertransmissionManager = CopilotIntertransmissionManager.getEasyTransferManager();
        Logit.d(TAG, "onInit() called with: mode = [" + mode + "], info :" + copilotIntertransmissionManager.getInfo());
        this.mode = mode;
        switch (mode) {
            // Modes 0 to 3 need no setup and simply report success.
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            case 4:
                // 读取数据：有设备信息时发送完整设置，否则只发送建议开关状态
                JSONObject jsonObject = copilotIntertransmissionManager.getJsonObject();
                // Device info is present only if setInfo earlier received a device-info type. It
                // is cleared after use, so a later read without a new handshake sends just the
                // flag.
                if (copilotIntertransmissionManager.getInfo() != null) {
                    if (jsonObject != null) {
                        mInputStream = new ByteArrayInputStream(jsonObject.toString().getBytes());
                        Logit.d(TAG, "MODE_GET_DATA jsonObject.toString():" + jsonObject.toString());
                    } else {
                        Logit.d(TAG, "MODE_GET_DATA jsonObject.toString() is null");
                    }
                    copilotIntertransmissionManager.setInfo(null);
                } else {
                    Logit.d(TAG, "MODE_GET_DATA info is null");
                    try {
                        // Encodes the flag as one character: true becomes the single byte of "1".
                        // Any failure here, including an absent key, is rethrown unchecked and
                        // aborts init.
                        int isOpen = jsonObject.getBoolean("copilot_service_suggest_active") ? 1 : 0;
                        mInputStream = new ByteArrayInputStream(String.valueOf(isOpen).getBytes());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                return true;
            case 5:
                contentResolver = context.getContentResolver();
                outputStream = new ByteArrayOutputStream();
                return true;
            default:
        }

        // Any unrecognised mode reports failure to the caller.
        return false;
    }

    @Override
    public int onRead(byte[] buffer) {
        // Nothing is staged in modes other than 4, or in mode 4 without JSON, so the reader sees
        // end of data at once.
        if (mInputStream == null) {
            return -1;
        }

        try {
            // Fills as much of the buffer as remains and returns that count, or -1 when the stream
            // is exhausted, which ends the read.
            mLength = mInputStream.read(buffer);
        } catch (IOException e) {
            Logit.e(TAG, "", e);
            return -1;
        }

        Logit.d(TAG, "onRead: mLength = " + mLength);
        return mLength;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        Logit.d(TAG, "onWrite() called with: bytes = [" + Arrays.toString(bytes) + "], off = [" + off + "], len = [" + len + "]");
        try {
            // Chunks are appended in arrival order. A write error is only logged, so the collected
            // text may be incomplete.
            outputStream.write(bytes, off, len);
            outputStream.flush();
        } catch (Exception e) {
            Logit.e(TAG, "onWrite error: " +  e.getMessage());
        }
    }

    @Override
    public void onReadFinish(int code) {
        Logit.d(TAG, "onReadFinish() called with: code = [" + code + "]");

    }

    @Override
    public void onWriteFinish(int code) {
        Logit.d(TAG, "onWriteFinish() called with: code = [" + code + "]");
        if (outputStream != null && copilotIntertransmissionManager != null) {
            // Decodes all collected bytes with the platform default charset and passes them to the
            // manager as one JSON string.
            copilotIntertransmissionManager.setJsondata(outputStream.toString());
        }
    }

    @Override
    public boolean setInfo(int type, String select) {
        Logit.d(TAG, "setInfo type:" + type + ", select:" + select);
        // Both device-info types store the peer's string on the manager. The base class still
        // receives every call and supplies the return value.
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD || type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            CopilotIntertransmissionManager.getEasyTransferManager().setInfo(select);
            Logit.d(TAG, "setInfo TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD:" + type + ", select:" + select);
        }
        return super.setInfo(type, select);
    }

    @Override
    public String getInfo(int type) {
        // Device-info queries answer with this device's compatibility JSON, and the
        // exchange-enable query always reports CODE_ENABLED. Other types defer to the base class.
        if (type == TYPE_DEVICES_COMPAT_DEVICE_INFO_OLD || type == TYPE_DEVICES_COMPAT_DEVICE_INFO_NEW) {
            DeviceCompatInfo deviceCompatInfo = new DeviceCompatInfo();
            return deviceCompatInfo.toJson();
        } else if (type == TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE) {
            CompatResult compatResult = new CompatResult();
            compatResult.setCode(CompatResult.CODE_ENABLED);
            Logit.d(TAG, "getInfo TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE info:" + compatResult.toJson());
            return compatResult.toJson();
        }
        Logit.d(TAG, "getInfo TYPE_DEVICES_COMPAT_EXCHANGE_COMPAT_ENABLE i:" + type);
        return super.getInfo(type);
    }


    @Override
    public void onClose() {
        Logit.d(TAG, "onClose() called. ");
        if (outputStream != null) {
            try {
                outputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                Logit.e(TAG, "outputStream.close() error: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        Logit.d(TAG, "onBackup() called. ");
        if (progressCallBack != null && copilotIntertransmissionManager != null) {
            // Progress starts at zero and the manager reports the rest. True is returned even when
            // either argument is null and nothing runs.
            progressCallBack.onStart(0);
            copilotIntertransmissionManager.getLauncherSettings(progressCallBack);
        }
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        Logit.d(TAG, "onRestore() called. ");
        if (progressCallBack != null && copilotIntertransmissionManager != null) {
            progressCallBack.onStart(0);
            copilotIntertransmissionManager.restoreLauncherCopiloSettings(progressCallBack);
        }
        return true;
    }
}
