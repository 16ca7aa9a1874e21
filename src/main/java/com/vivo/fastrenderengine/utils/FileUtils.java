/*
 * Reads text, bytes and bitmaps from the source described by a PathWrap, copies that source to
 * disk, saves bitmaps and turns drawable resources into bitmaps. The source kind is an integer
 * path type: the checks here treat 1 as assets, 3 as a file path and 4 as a raw resource. Each
 * method handles types in its own way: read accepts only 1 and 4, open treats every type other
 * than 1 as a file path, readImageFromAssets treats every type other than 3 as an asset, and
 * loadHardwareBitmap treats every type other than 4 as a file path. Apart from open, the methods
 * shown log exceptions and return null, an empty string or false instead of throwing.
 */
package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件操作工具类
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returned by readTextFileFromRawResource on failure, so read gives "" for a failed raw
     * resource but null for a failed asset.
     */
    private static final String NULL_STRING = "";

    public static String read(PathWrap pathWrap) {
        /**
         * 受限为text类型
         ***/
        // 1：assets文件，4：raw资源
        if (pathWrap.getPathType() == 1) {
            return readStrFromAssets(pathWrap);
        } else if (pathWrap.getPathType() == 4) {
            return readTextFileFromRawResource(pathWrap.getContext(), pathWrap.getRawResourceId());
        }
        // Every other path type, including 3, returns null.
        return null;
    }

    /**
     * The caller owns the returned stream and must close it; the result is null when opening
     * fails.
     */
    public static InputStream readFromAssets(PathWrap pathWrap) {
        InputStream inputStream = null;
        try {
            inputStream = pathWrap.getContext().getAssets().open(pathWrap.getPath());
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
        }

        return inputStream;
    }

    public static String readStrFromAssets(PathWrap pathWrap) {
        try {
            InputStream inputStream = pathWrap.getContext().getAssets().open(pathWrap.getPath());
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The whole asset is decoded as UTF-8; any failure is logged and null is returned.
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
            return null;
        }
    }

    /***
     *  判断文件是否存在
     *  @hide
     */
    public static boolean isFileExist(String filePath) {
        return isFileExist(filePath, false);
    }

    /**
     * With false, a directory gives false because isFile is also required; with true, any existing
     * entry, file or directory, counts.
     */
    public static boolean isFileExist(String filePath, boolean isCheckDirectoryExist) {
        File file = new File(filePath);
        if (isCheckDirectoryExist) {
            return file.exists();
        } else {
            return file.isFile() && file.exists();
        }
    }

    /**
     * @hide 获取硬件加速图片
     */
    public static Bitmap loadHardwareBitmap(PathWrap pathWrap) {
        Bitmap bitmap = null;
        try {
            if (pathWrap.getPathType() == 4) {
                InputStream stream = pathWrap.getContext().getResources().openRawResource(pathWrap.getRawResourceId());
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // A HARDWARE bitmap is kept in graphics memory and is immutable; inScaled false
                // keeps the stored pixel size instead of scaling for screen density, and
                // inPremultiplied false leaves colors not multiplied by alpha.
                options.inPreferredConfig = Bitmap.Config.HARDWARE;
                options.inPremultiplied = false;
                options.inScaled = false;
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } else {
                // Decoded with default options as a plain file path; decodeFile returns null when
                // nothing can be decoded there.
                bitmap = BitmapFactory.decodeFile(pathWrap.getPath());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return bitmap;
    }

    /**
     * @hide 读取图片，路径类型为3时按文件路径读取，其余从assets读取
     */
    public static Bitmap readImageFromAssets(PathWrap pathWrap) {
        Bitmap bitmap = null;
        try {
            // Only type 3 is decoded as a file; every other type, 4 included, is opened as an
            // asset path.
            if (pathWrap.getPathType() != 3) {
                InputStream stream = pathWrap.getContext().getAssets().open(pathWrap.getPath());
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(pathWrap.getPath());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return bitmap;
    }

    public static byte[] readBytesFromAssets(PathWrap pathWrap) {
        byte[] buff = null;
        try {
            InputStream stream = pathWrap.getContext().getAssets().open(pathWrap.getPath());
            try (DataInputStream dis = new DataInputStream(stream)) {
                buff = new byte[stream.available()];
                // buff stays null if the asset fails to open, and that null is returned.
                dis.read(buff);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (IOException ioException) {
            LogUtils.e(TAG, ioException.getMessage());
        }

        return buff;
    }

    /**
     * @hide 拷贝资源文件到指定路径
     */
    public static void copyFile(PathWrap pathWrap, String destPath) {
        //创建文件
        File file = new File(destPath);
        //创建所有父目录
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            // A failed mkdirs is only logged; the FileOutputStream that follows then throws, which
            // the catch below logs.
            if (!parentFile.mkdirs()) {
                LogUtils.e(TAG, "copyFile: mkdirs failed");
            }
        }

        // Sources are opened through open, so assets and file paths work; try-with-resources
        // closes both streams even when copying fails.
        try (InputStream in = open(pathWrap);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[1024];

            int len = 0;
            while ((len = in.read(data)) != -1) {
                // Writes only the len bytes just read, so a last chunk shorter than 1024 bytes is
                // not padded.
                out.write(data, 0, len);
            }
        } catch (IOException ioException) {
            LogUtils.e(TAG, "copyFile IOException: " + ioException.getMessage());
        }
    }

    /**
     * Unlike the other readers, this passes IOException to the caller; type 4 is also treated as a
     * file path here.
     */
    public static InputStream open(PathWrap pathWrap) throws IOException {
        if (pathWrap.getPathType() == 1) {
            return pathWrap.getContext().getAssets().open(pathWrap.getPath());
        } else {
            return new FileInputStream(pathWrap.getPath());
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, PathWrap outputPathWrap) {
        // PNG is lossless, so Bitmap.compress ignores the quality of 100 passed here.
        return saveBitmap(bitmap, outputPathWrap, Bitmap.CompressFormat.PNG, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, PathWrap outputPathWrap, Bitmap.CompressFormat format, int quality) {
        FileOutputStream os = null;
        try {
            File captureFile = new File(outputPathWrap.getPath());
            File parentFile = captureFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    LogUtils.e(TAG, "saveBitmap: mkdirs failed");
                }
            }
            os = new FileOutputStream(captureFile);
            bitmap.compress(format, quality, os);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "saveBitmap: error = " + e.getMessage());
        } finally {
            // The stream is closed in finally on both success and failure, and errors from close
            // are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    public static String readTextFileFromRawResource(final Context context, final int resourceId) {
        // Starting from the empty string means any failure returns "" rather than null.
        String ret = NULL_STRING;
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            ret = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            LogUtils.e(TAG, ex.toString());
            ret = NULL_STRING;
        }

        return ret;
    }

    public static Bitmap drawableToBitmap(final Resources resources, final int resourcesStr) {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(resources, resourcesStr, null);
            if (drawable == null) {
                LogUtils.e(TAG, "[drawableToBitmap] drawable is null");
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // Returns the drawable's own backing bitmap without drawing it again.
                return bitmapDrawable.getBitmap();
            }

            // 宽高至少为1，避免创建Bitmap失败
            int width = drawable.getIntrinsicWidth();
            // Drawables without an intrinsic size report -1, and createBitmap throws for a width
            // or height of 0 or less, so for example a size of -1 by -1 becomes a 1 by 1 bitmap.
            width = width > 0 ? width : 1;
            int height = drawable.getIntrinsicHeight();
            height = height > 0 ? height : 1;
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            LogUtils.e(TAG, "[drawableToBitmap] Exception:", e);
        }

        // Reached only after an exception, which has already been logged.
        return null;
    }

}
