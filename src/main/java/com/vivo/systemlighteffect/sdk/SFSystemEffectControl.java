/*
 * Sends light-effect commands to the SurfaceFlinger service over Binder, and passes light
 * parameters to a view's root. A lazily created singleton looks up the service once through
 * reflection on ServiceManager and caches the binder. Each animation call then packs a wake-up
 * type and a map of keyed resources into a Parcel and sends it one-way under its own transaction
 * code. setSystemLightParams takes a separate path: it calls a method on the view's ViewRootImpl
 * by reflection.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.hardware.HardwareBuffer;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewRootImpl;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.systemlighteffect.bean.MeshWarpData;

import java.util.HashMap;

/**
 * SFSystemEffectControl: SurfaceFlinger 系统光效控制类
 * more：Sync Control APIs 代替旧接口 startAnim()，旧接口已不推荐使用
 */

public final class SFSystemEffectControl {
    private static final String TAG = "SFSystemEffectControl";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private volatile static SFSystemEffectControl sInstance;
    private static final String INTERFACE_TOKEN_ISURFACECOMPOSER = "android.ui.ISurfaceComposer";
    private static final String SERVICE_NAME_SURFACEFLINGER = "SurfaceFlinger";
    /**
     * Filled on the first successful lookup and reused after that; while the lookup keeps failing
     * it stays null, so every call retries it.
     */
    private IBinder mSurfaceFlinger = null;

    // 唤醒类型
    public static final int WAKEUP_TYPE_POWER_KEY = 0;
    public static final int WAKEUP_TYPE_VOICE = 1;
    public static final int WAKEUP_TYPE_LONG_PRESS = 2;

    // 资源 id
    public static final int RES_ID_MESH_WARPING_DATA = 10000;

    // 资源类型
    private static final int RES_TYPE_IMAGE = 1;
    /**
     * These tags are written before each entry's key, so the receiver knows how to read the
     * payload that follows: 1 for an image, 2 for mesh warp data.
     */
    private static final int RES_TYPE_MESH_WARPING_DATA = 2;

    private SFSystemEffectControl() {
    }

    public static SFSystemEffectControl getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (SFSystemEffectControl.class) {
                if (sInstance == null) {
                    sInstance = new SFSystemEffectControl();
                }
            }
        }
        return sInstance;
    }

    private IBinder getComposerService() {
        if (mSurfaceFlinger == null) {
            // ServiceManager.getService is not public API, so it is reached by reflection; any
            // result that is not an IBinder is dropped.
            Object service = ReflectUtils.invokeStaticMethod("android.os.ServiceManager", "getService",
                    new Class[]{String.class}, new Object[]{SERVICE_NAME_SURFACEFLINGER});
            if (service instanceof IBinder) {
                mSurfaceFlinger = (IBinder) service;
            }
        }
        // This is logged on every call for as long as the service cannot be found, and callers
        // then send nothing.
        if (mSurfaceFlinger == null) {
            LogUtils.e(TAG, "can not get composer service.");
        }
        return mSurfaceFlinger;
    }

    /**
     * Parcel layout is interface token, wake-up type, entry count, then for each entry a type tag,
     * the key and a payload; e.g. a map {5 → software Bitmap} writes token, 0, 1, then 1, 5, false
     * and no buffer.
     */
    private void transact(int cmd, int wakeUpType, HashMap<Integer, Object> objects) {
        IBinder composerService = getComposerService();
        if (composerService == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(INTERFACE_TOKEN_ISURFACECOMPOSER);
            // A null map counts as zero entries, so only the header goes out.
            int size = objects != null ? objects.size() : 0;
            parcel.writeInt(wakeUpType);
            parcel.writeInt(size);
            if (size > 0) {
                // Entries are written in HashMap iteration order, each led by its key; values that
                // are neither Bitmap nor MeshWarpData, including null, add no bytes.
                objects.forEach((key, object) -> {
                    if (object instanceof Bitmap) {
                        parcel.writeInt(RES_TYPE_IMAGE);
                        parcel.writeInt(key);
                        Bitmap bitmap = (Bitmap) object;
                        // A null or non-hardware bitmap writes only a false flag, with no pixel
                        // data after it.
                        boolean hardware = bitmap != null && bitmap.getConfig() == Bitmap.Config.HARDWARE;
                        parcel.writeBoolean(hardware);
                        if (hardware) {
                            HardwareBuffer hardwareBuffer = bitmap.getHardwareBuffer();
                            parcel.writeParcelable(hardwareBuffer, 0);
                            ColorSpace colorSpace = bitmap.getColorSpace();
                            // The data space comes from the bitmap's color space, or is 0 when it
                            // has none.
                            parcel.writeInt(colorSpace != null ? colorSpace.getDataSpace() : 0);
                        }
                    } else if (object instanceof MeshWarpData) {
                        MeshWarpData meshWarpData = (MeshWarpData) object;
                        parcel.writeInt(RES_TYPE_MESH_WARPING_DATA);
                        parcel.writeInt(key);
                        // Parcel.writeByteArray also writes its own length prefix, so the receiver
                        // reads the size twice before the bytes.
                        parcel.writeInt(meshWarpData.getData().length);
                        parcel.writeByteArray(meshWarpData.getData());
                    }
                });
            }
            // With FLAG_ONEWAY the call returns without waiting and no reply parcel is used, so
            // only transport errors reach the catch below.
            composerService.transact(cmd, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "failed to transact " + cmd + " , msg = " + e.getMessage());
        } finally {
            // Recycling in finally returns the parcel to the pool even when the transaction
            // throws.
            parcel.recycle();
        }
    }

    /**
     * Older layout with no wake-up type and no type tags: token, count, then for each picture its
     * key, a hardware flag and, if set, the buffer and data space.
     */
    private void transact(int cmd, HashMap<Integer, Bitmap> pictures) {
        IBinder composerService = getComposerService();
        if (composerService == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(INTERFACE_TOKEN_ISURFACECOMPOSER);
            int size = pictures != null ? pictures.size() : 0;
            parcel.writeInt(size);
            if (size > 0) {
                pictures.forEach((key, bitmap) -> {
                    parcel.writeInt(key);
                    boolean hardware = bitmap != null && bitmap.getConfig() == Bitmap.Config.HARDWARE;
                    parcel.writeBoolean(hardware);
                    if (hardware) {
                        HardwareBuffer hardwareBuffer = bitmap.getHardwareBuffer();
                        parcel.writeParcelable(hardwareBuffer, 0);
                        ColorSpace colorSpace = bitmap.getColorSpace();
                        parcel.writeInt(colorSpace != null ? colorSpace.getDataSpace() : 0);
                    }
                });
            }
            composerService.transact(cmd, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "failed to transact " + cmd + " , msg = " + e.getMessage());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @deprecated 旧接口，不推荐使用。
     */
    @Deprecated
    public void startAnim(HashMap<Integer, Object> objects) {
        LogUtils.d(TAG, "startAnim");
        // The three animation calls differ only in transaction code; each sends the power-key
        // wake-up type.
        transact(120074, WAKEUP_TYPE_POWER_KEY, objects);
    }

    public void startSyncAnim(HashMap<Integer, Object> objects) {
        LogUtils.d(TAG, "startSyncAnim");
        transact(120075, WAKEUP_TYPE_POWER_KEY, objects);
    }

    public void stopAnim(HashMap<Integer, Object> pictures) {
        LogUtils.d(TAG, "stopAnim");
        transact(120076, WAKEUP_TYPE_POWER_KEY, pictures);
    }

    /**
     * No-op when the view is null or not yet attached (no ViewRootImpl); an exception from the
     * reflective call is logged and swallowed, so callers get no failure signal.
     */
    public void setSystemLightParams(int scene, float prev_anim, float curr_anim,
                                     float width, float height, float top, boolean touchscreen, View view) {
        if (view != null) {
            ViewRootImpl viewRootImpl = view.getViewRootImpl();
            if (viewRootImpl != null) {
                try {
                    ReflectUtils.invokeMethod(viewRootImpl, "setSystemLightParams", new Class[]{
                            int.class, float.class, float.class, float.class, float.class,
                            float.class, boolean.class, View.class
                    }, new Object[]{scene, prev_anim, curr_anim, width, height, top, touchscreen, view});
                } catch (Exception e) {
                    LogUtils.e(TAG, "setSystemLightParams error: " + e.getMessage());
                }
            }
        }
    }
}
