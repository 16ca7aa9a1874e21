// Stand-in for com.tencent.mmkv.MMKV (Tencent's key-value store; its native library does not load
// on a JVM): a small file-backed store, one file per id under the root given to initialize.
// Every write is saved at once; every read first reloads the file when another instance changed it.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final byte T_STRING = 1;
    private static final byte T_INT = 2;
    private static final byte T_LONG = 3;
    private static final byte T_BYTES = 6;

    private static String sRootDir;
    private static final Map<String, FileState> sLocks = new HashMap<>();

    /** Shared by every instance of one file in this process; counts the saves. */
    private static final class FileState {
        long generation;
    }

    private final File mFile;
    private final FileState mLock;
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private long mLoadedStamp = -1;
    private long mLoadedLength = -1;
    private long mLoadedGeneration = -1;

    private MMKV(File file, FileState lock) {
        mFile = file;
        mLock = lock;
    }

    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    /** The loader is for the real library's native code, which this store does not have. */
    public static synchronized String initialize(String rootDir, LibLoader loader) {
        File root = new File(rootDir);
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("MMKV cannot create " + rootDir);
        }
        sRootDir = root.getAbsolutePath();
        return sRootDir;
    }

    /**
     * The mode argument is ignored here: every instance rechecks the file's timestamp, its length
     * and the in-process save count on each read and write, whatever mode is given. MMKV instead
     * picks up another process's writes only for instances opened in MULTI_PROCESS_MODE.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        String root;
        FileState lock;
        synchronized (MMKV.class) {
            if (sRootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            root = sRootDir;
            File file = new File(root, mmapID);
            lock = sLocks.get(file.getAbsolutePath());
            if (lock == null) {
                lock = new FileState();
                sLocks.put(file.getAbsolutePath(), lock);
            }
        }
        MMKV kv = new MMKV(new File(root, mmapID), lock);
        synchronized (lock) {
            kv.reloadIfChanged();
        }
        return kv;
    }

    // ---- writes

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public MMKV putString(String key, String value) {
        put(key, value);
        return this;
    }

    public MMKV putInt(String key, int value) {
        put(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        put(key, value);
        return this;
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    public void clearAll() {
        synchronized (mLock) {
            reloadIfChanged();
            mValues.clear();
            save();
        }
    }

    // ---- reads

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** Rebuilds the value with the class's CREATOR; null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = get(key);
        if (!(value instanceof byte[]) || tClass == null) {
            return null;
        }
        byte[] bytes = (byte[]) value;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    // ---- storage

    private Object get(String key) {
        synchronized (mLock) {
            reloadIfChanged();
            return mValues.get(key);
        }
    }

    private boolean put(String key, Object value) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        synchronized (mLock) {
            reloadIfChanged();
            if (value == null) {
                mValues.remove(key);
            } else {
                mValues.put(key, value);
            }
            return save();
        }
    }

    private void reloadIfChanged() {
        long stamp = mFile.exists() ? mFile.lastModified() : 0;
        long length = mFile.exists() ? mFile.length() : -1;
        if (stamp == mLoadedStamp && length == mLoadedLength && mLoadedGeneration == mLock.generation) {
            return;
        }
        mValues.clear();
        if (length > 0) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(mFile))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String key = new String(readBytes(in), StandardCharsets.UTF_8);
                    byte type = in.readByte();
                    switch (type) {
                        case T_STRING: mValues.put(key, new String(readBytes(in), StandardCharsets.UTF_8)); break;
                        case T_INT: mValues.put(key, in.readInt()); break;
                        case T_LONG: mValues.put(key, in.readLong()); break;
                        case T_BYTES: mValues.put(key, readBytes(in)); break;
                        default: throw new IOException("bad type " + type);
                    }
                }
            } catch (IOException e) {
                mValues.clear();
            }
        }
        mLoadedStamp = stamp;
        mLoadedLength = length;
        mLoadedGeneration = mLock.generation;
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private boolean save() {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeInt(mValues.size());
            for (Map.Entry<String, Object> entry : mValues.entrySet()) {
                writeBytes(out, entry.getKey().getBytes(StandardCharsets.UTF_8));
                Object value = entry.getValue();
                if (value instanceof String) {
                    out.writeByte(T_STRING);
                    writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
                } else if (value instanceof Integer) {
                    out.writeByte(T_INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(T_LONG);
                    out.writeLong((Long) value);
                } else {
                    out.writeByte(T_BYTES);
                    writeBytes(out, (byte[]) value);
                }
            }
            out.flush();
            File tmp = new File(mFile.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(buffer.toByteArray());
                fos.getFD().sync();
            }
            if (!tmp.renameTo(mFile)) {
                return false;
            }
            mLoadedStamp = mFile.lastModified();
            mLoadedLength = mFile.length();
            mLoadedGeneration = ++mLock.generation;
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
