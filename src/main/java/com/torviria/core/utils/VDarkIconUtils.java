/*
 * Dims icons and views for a dark theme on the GPU. Views get a RenderEffect built from an AGSL
 * runtime shader: the plain shader is compiled once and shared by every caller, each use setting
 * its u_resolution uniform first, while the material variant is compiled per call and handed to
 * the view either directly or, with setMaterial, through cached reflection. Bitmaps are dimmed
 * either by an EglProcessor or by drawing them through the shared shader into an offscreen
 * HardwareRenderer and reading the frame back. A LightingColorFilter offers a simpler darkening by
 * scaling channels.
 */
package com.torviria.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.HardwareRenderer;
import android.graphics.LightingColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class VDarkIconUtils {
    private static final String TAG = "VDarkIconUtils";
    // Map<String, Method>的并发安全实现
    private static final Map<String, Method> sMethodCache = new ConcurrentHashMap<>();
    /**
     * Created on first use by getCachedRuntimeShader and then reused, so its uniforms keep
     * whatever the last caller set.
     */
    private static RuntimeShader sCachedShader;

    /**
     * Takes the EglProcessor instance, runs the bitmap through it and calls release after every
     * call, before the result is returned.
     */
    public static Bitmap setDarkBitmap(Bitmap bitmap) {
        VLogUtils.d(TAG, "setDarkBitmap start ,bitmap: " + bitmap);
        EglProcessor eglProcessor = EglProcessor.getInstance();
        Bitmap outBitmap = eglProcessor.processBitmap(bitmap);
        eglProcessor.release();
        VLogUtils.d(TAG, "setDarkBitmap end ,outputBitmap: " + outBitmap);
        return outBitmap;
    }

    /**
     * Does nothing when darkening is off. Otherwise calls setMaterial(int, int) with 0 and 2, then
     * setVibrancyEffect(RuntimeShader), by reflection on the view's class or a superclass. A
     * method that cannot be found is logged and skipped inside invokeMethodAll, while an exception
     * from the lookup or the call is logged here and stops the remaining step.
     */
    public static void applyMaterialShaderEffect(View view, boolean isDarkenEnabled) {
        if (!isDarkenEnabled) {
            return;
        }
        try {
            invokeMethodAll(view, "setMaterial", 0, 2);
            invokeMethodAll(view, "setVibrancyEffect", new RuntimeShader(sMaterialShader));
        } catch (Exception e) {
            VLogUtils.e(TAG, "onInitialization: ", e);
        }
    }

    public static ColorFilter createLightingColorFilter(boolean isDark) {
        // Multiplies each RGB channel by 0xDB/0xFF, about 0.86, and adds nothing, so a white pixel
        // 0xFFFFFF becomes 0xDBDBDB; the light variant multiplies by 0xFF/0xFF and leaves colors
        // unchanged.
        return isDark ? new LightingColorFilter(0xDBDBDB, 0x000000)
                : new LightingColorFilter(0xFFFFFF, 0x000000);
    }

    public static void applyRenderEffect(View sceneRootLayout) {
        // Binds the view's own rendered content to the shader input uContext, so the material
        // shader darkens whatever the view draws; any earlier render effect on the view is
        // replaced.
        sceneRootLayout.setRenderEffect(RenderEffect.createRuntimeShaderEffect(new RuntimeShader(sMaterialShader), "uContext"));
    }

    /**
     * A null view or shader returns without touching the view. When darkening is off, the null
     * effect clears any effect set earlier, so the same call both applies and removes the dimming.
     */
    private static void applyShaderEffectInternal(View view, RuntimeShader shader, boolean isDarkenEnabled) {
        if (view == null || shader == null) return;

        RenderEffect effect = null;
        if (isDarkenEnabled) {
            // Uses the view's size at call time, which is 0 by 0 before layout; the view's drawn
            // content is fed to the shader as u_texture0.
            shader.setFloatUniform(U_RESOLUTION, view.getWidth(), view.getHeight());
            effect = RenderEffect.createRuntimeShaderEffect(shader, U_TEXTURE_0);
        }
        view.setRenderEffect(effect);
    }

    // 懒加载Shader实例
    public static synchronized RuntimeShader getCachedRuntimeShader() {
        // The method is synchronized so two threads cannot each compile a shader and leave
        // different instances in use.
        if (sCachedShader == null) {
            sCachedShader = new RuntimeShader(sShader);
        }
        return sCachedShader;
    }

    /**
     * Applies or clears the shared shader effect and returns the same view so calls can be
     * chained.
     */
    public static View applyShaderEffect(View view, boolean isDarkenEnabled) {
        RuntimeShader runtimeShader = getCachedRuntimeShader();
        applyShaderEffectInternal(view, runtimeShader, isDarkenEnabled);
        return view;
    }

    public static View applyShaderEffect(View view, Drawable drawable, boolean isDarkenEnabled) {
        Bitmap bitmap = null;
        try {
            // 统一Bitmap获取逻辑
            bitmap = (drawable instanceof BitmapDrawable)
                    ? ((BitmapDrawable) drawable).getBitmap()
                    : drawableToBitmap(drawable);
            RuntimeShader runtimeShader = getCachedRuntimeShader();
            applyShaderEffectInternal(view, runtimeShader, isDarkenEnabled);
        } finally {
            // 清理临时Bitmap
            if (bitmap != null && !(drawable instanceof BitmapDrawable)) {
                // Recycles only a bitmap drawn by drawableToBitmap for this call; a
                // BitmapDrawable's bitmap still belongs to the drawable. The finally block runs
                // even if applying the effect throws.
                bitmap.recycle();
            }
        }
        return view;
    }

    // 异步处理版本（回调方式）
    public static void applyShaderEffectAsync(View view, boolean isDarkenEnabled, Consumer<View> callback) {
        // The background task only posts back to the view's thread, so the effect is applied and
        // the callback runs there, in post order; a new single-thread executor is created on every
        // call.
        Executors.newSingleThreadExecutor().execute(() -> {
            view.post(() -> callback.accept(applyShaderEffect(view, isDarkenEnabled)));
        });
    }

    /**
     * Returns null only for a null or recycled input. Every other failure, including a caught
     * exception, logs and returns the input bitmap itself, so callers compare the result with the
     * input to tell whether the effect was applied; on success the result is a new hardware-backed
     * bitmap of the same size.
     */
    public static Bitmap applyRenderEffectToBitmap(Bitmap inputBitmap) {
        VLogUtils.d(TAG, "applyRenderEffectToBitmap start ,bitmap: " + inputBitmap);
        if (inputBitmap == null || inputBitmap.isRecycled()) {
            VLogUtils.d(TAG, "applyRenderEffectToBitmap bitmap null");
            return null;
        }
        RuntimeShader runtimeShader = getCachedRuntimeShader();
        // The shared shader's resolution is set to the bitmap's size before the effect is built
        // from it.
        runtimeShader.setFloatUniform(U_RESOLUTION, inputBitmap.getWidth(), inputBitmap.getHeight());
        RenderEffect renderEffect = RenderEffect.createRuntimeShaderEffect(runtimeShader, U_TEXTURE_0);
        Bitmap outputBitmap = null;
        HardwareRenderer hardwareRenderer = null;
        ImageReader imageReader = null;
        // The reader holds at most one image, enough for the single frame drawn here; its usage
        // flags let the GPU render into the buffer and sample it afterwards as a bitmap.
        try {
            // 准备离屏渲染buffer
            imageReader = ImageReader.newInstance(
                    inputBitmap.getWidth(),
                    inputBitmap.getHeight(),
                    PixelFormat.RGBA_8888,
                    1,
                    HardwareBuffer.USAGE_GPU_COLOR_OUTPUT |
                            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
            );

            // 准备硬件渲染器
            hardwareRenderer = new HardwareRenderer();

            // 创建RenderNode承载图片
            RenderNode node = new RenderNode("RenderEffect");
            // The renderer draws the node into the reader's surface; the node spans the whole
            // buffer and carries the shader effect, so everything recorded into it is dimmed.
            hardwareRenderer.setSurface(imageReader.getSurface());
            hardwareRenderer.setContentRoot(node);
            node.setPosition(0, 0, imageReader.getWidth(), imageReader.getHeight());
            node.setRenderEffect(renderEffect);

            // 开始录制绘制命令
            RecordingCanvas canvas = node.beginRecording();
            // Drawn at the origin with no paint, so the bitmap covers the node exactly, its size
            // matching the buffer.
            canvas.drawBitmap(inputBitmap, 0, 0, null);
            node.endRecording();

            // 执行渲染
            HardwareRenderer.FrameRenderRequest renderRequest = hardwareRenderer.createRenderRequest();
            // Waiting for present makes syncAndDraw block until the frame has reached the surface,
            // so acquireNextImage below can find it.
            renderRequest.setWaitForPresent(true);
            renderRequest.syncAndDraw();

            // 获取渲染结果
            Image image = imageReader.acquireNextImage();
            // A missing image or hardware buffer falls back to the undimmed input; the reader and
            // renderer are still freed in finally.
            if (image == null) {
                VLogUtils.d(TAG, "applyRenderEffectToBitmap Failed to acquire image");
                return inputBitmap;
            }
            HardwareBuffer hardwareBuffer = null;
            hardwareBuffer = image.getHardwareBuffer();
            if (hardwareBuffer == null) {
                image.close();
                VLogUtils.d(TAG, "applyRenderEffectToBitmap Failed to get hardware buffer");
                return inputBitmap;
            }
            outputBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
            // 必须释放HardwareBuffer
            hardwareBuffer.close();
            image.close();

            if (outputBitmap != null) {
                VLogUtils.d(TAG, "applyRenderEffectToBitmap end , result : " + outputBitmap);
                return outputBitmap;
            }
            VLogUtils.d(TAG, "applyRenderEffectToBitmap Failed to create bitmap from hardware buffer");
        } catch (Exception e) {
            VLogUtils.e(TAG, "Error applying render effect", e);
        } finally {
            // 清理资源
            if (imageReader != null) {
                // Runs on every exit, early returns included; the reader is null only if
                // newInstance threw, and the renderer only if it was never created.
                imageReader.close();
            }
            if (hardwareRenderer != null) {
                hardwareRenderer.destroy();
            }
        }
        // Shared fallback for a null wrapped bitmap and for any exception caught above.
        return inputBitmap;
    }

    /**
     * Returns a BitmapDrawable's own bitmap, which the caller must not recycle, or draws any other
     * drawable into a new ARGB_8888 bitmap at its intrinsic size. A null drawable, or one with no
     * intrinsic size such as a ColorDrawable reporting -1, gives null. The drawable's bounds are
     * changed to the bitmap's size along the way.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static void cancelRenderEffect(View view) {
        // A null view is ignored; otherwise any render effect is removed, including the material
        // one.
        if (view != null) {
            view.setRenderEffect(null);
        }
    }

    // 反射调用方法，结果按类名、方法名和参数类型缓存
    private static Object invokeMethodAll(Object targetObject, String methodName, Object... args)
            throws Exception {
        // A cache hit skips the class walk. Arguments must be non-null because their runtime
        // classes select the overload; a missing method is logged and gives null, while exceptions
        // thrown by the invoked method propagate to the caller.
        Class<?> clazz = targetObject.getClass();
        String cacheKey = buildCacheKey(clazz, methodName, args);
        Method method = sMethodCache.get(cacheKey);
        if (method == null) {
            // 向上查找父类方法
            method = findMethod(clazz, methodName, args);
            if (method == null) {
                VLogUtils.e(TAG, "invokeMethodAll can not find method" + methodName);
                return null;
            }
            // Lets methods declared private or protected be invoked; only methods already made
            // accessible are stored in the cache.
            method.setAccessible(true);
            sMethodCache.put(cacheKey, method);
        }

        return method.invoke(targetObject, args);
    }

    private static String buildCacheKey(Class<?> clazz, String methodName, Object... args) {
        // Example key: the view's class name, then #setMaterial#int#int. Boxed arguments are
        // mapped to primitives first so the key matches the signature findMethod searches for.
        StringBuilder sb = new StringBuilder(clazz.getName()).append("#").append(methodName);
        for (Object arg : args) {
            sb.append("#").append(getPrimitiveType(arg.getClass()));
        }
        return sb.toString();
    }

    /**
     * Walks from the concrete class up to Object and returns the first class's own declaration
     * whose parameter types match exactly; a parameter declared as a supertype of an argument's
     * class does not match, and interfaces are not searched. Gives null when no class in the chain
     * declares it.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Object... args) {
        Class<?>[] paramTypes = getParameterTypes(args);
        Class<?> currentClazz = clazz;
        while (currentClazz != null) {
            try {
                return currentClazz.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
                currentClazz = currentClazz.getSuperclass();
            }
        }
        return null;
    }

    private static Class<?>[] getParameterTypes(Object... args) {
        Class<?>[] paramTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            paramTypes[i] = getPrimitiveType(args[i].getClass());
        }
        return paramTypes;
    }

    // 基本类型转换处理
    private static Class<?> getPrimitiveType(Class<?> clazz) {
        // Maps each wrapper to its primitive, e.g. Integer to int, since varargs arrive autoboxed;
        // any other class is returned unchanged.
        if (clazz == Integer.class) return Integer.TYPE;
        if (clazz == Float.class) return Float.TYPE;
        if (clazz == Double.class) return Double.TYPE;
        if (clazz == Boolean.class) return Boolean.TYPE;
        if (clazz == Long.class) return Long.TYPE;
        if (clazz == Short.class) return Short.TYPE;
        if (clazz == Byte.class) return Byte.TYPE;
        if (clazz == Character.class) return Character.TYPE;
        return clazz;
    }

    // Shader常量管理
    private static final String U_RESOLUTION = "u_resolution";

    private static final String U_TEXTURE_0 = "u_texture0";

    /**
     * The black tint adds nothing to RGB, so only texture0 * (1 - 0.14) remains and a white pixel
     * 1.0 becomes 0.86. Alpha is multiplied by a smoothstep mask from 0.05 to 0.15: alpha 0.04
     * becomes 0, 0.1 becomes 0.05 and 0.2 stays 0.2.
     */
    private static final String sShader =
                    "uniform float2 u_resolution;\n" +
                    "uniform shader u_texture0;\n" +
                    "\n" +
                    "half4 main(float2 fragCoord) {\n" +
                    "    float2 uv = fragCoord / u_resolution;\n" +
                    "    float2 st = (2.0 * uv - 1.0) * float2(u_resolution.x / u_resolution.y, 1.0);\n" +
                    "\n" +
                    "    half4 texture0 = u_texture0.eval(fragCoord);\n" +
                    "    half4 color = half4(0.0, 0.0, 0.0, 0.14);\n" +
                    "\n" +
                    "    float edgeSoftness = 0.05;\n" +
                    "    float alphaThreshold = 0.1;\n" +
                    "    half alphaMask = smoothstep(\n" +
                    "        alphaThreshold - edgeSoftness,\n" +
                    "        alphaThreshold + edgeSoftness,\n" +
                    "        texture0.a\n" +
                    "    );\n" +
                    "\n" +
                    "    half4 blendedColor = color * texture0 + color * (1.0 - texture0.a) + texture0 * (1.0 - color.a);\n" +
                    "    return half4(blendedColor.rgb, texture0.a * alphaMask);\n" +
                    "}";


    /**
     * Same dimming as sShader, but the input is named uContext to match applyRenderEffect and no
     * resolution uniform is read, so it can be applied without knowing the view's size.
     */
    public static final String sMaterialShader =
            "uniform shader uContext;\n" +
                    "uniform shader uBackground;\n" +
                    "\n" +
                    "half4 main(float2 fragCoord) {\n" +
                    "    half4 texture0 = uContext.eval(fragCoord);\n" +
                    "    half4 color = half4(0.0, 0.0, 0.0, 0.14);\n" +
                    "    float edgeSoftness = 0.05;\n" +
                    "    float alphaThreshold = 0.1;\n" +
                    "    half alphaMask = smoothstep(\n" +
                    "        alphaThreshold - edgeSoftness,\n" +
                    "        alphaThreshold + edgeSoftness,\n" +
                    "        texture0.a\n" +
                    "    );\n" +
                    "\n" +
                    "    half4 blendedColor = color * texture0 + color * (1.0 - texture0.a) + texture0 * (1.0 - color.a);\n" +
                    "    return half4(blendedColor.rgb, texture0.a * alphaMask);\n" +
                    "}";

}
