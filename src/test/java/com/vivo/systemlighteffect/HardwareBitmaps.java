/*
 * Records the drawer's output into a RenderNode and renders the node with a HardwareRenderer onto
 * an ImageReader surface. It then takes the single RGBA_8888 frame back and copies it into an
 * ARGB_8888 bitmap cropped to the requested size. The renderer and the display list are released
 * on every exit path.
 */
package com.vivo.systemlighteffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.HardwareRenderer;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;

import java.util.function.Consumer;

/**
 * Draws on a hardware canvas and reads the frame back into a bitmap: RuntimeShader draws only
 * there, as on a device (a software canvas rejects it).
 */
public final class HardwareBitmaps {
    /**
     * Only static helpers, so the class cannot be instantiated.
     */
    private HardwareBitmaps() {
    }

    public static Bitmap draw(int width, int height, Consumer<Canvas> drawer) {
        RenderNode node = new RenderNode("test");
        // Gives the node bounds that match the recording size, so the whole recording lands in the
        // frame.
        node.setPosition(0, 0, width, height);
        RecordingCanvas canvas = node.beginRecording(width, height);
        drawer.accept(canvas);
        // Recording must end before the node is set as the renderer's content.
        node.endRecording();
        HardwareRenderer renderer = new HardwareRenderer();
        // One buffer is enough for the single frame. The GPU usage bits let the renderer draw into
        // the buffer, and the reader is closed when the block exits.
        try (ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT)) {
            renderer.setSurface(reader.getSurface());
            renderer.setContentRoot(node);
            // setWaitForPresent(true) blocks until the frame is presented, so acquireNextImage
            // finds it ready.
            renderer.createRenderRequest().setWaitForPresent(true).syncAndDraw();
            try (Image image = reader.acquireNextImage()) {
                Image.Plane plane = image.getPlanes()[0];
                // Rows may be padded, so the bitmap is made rowStride / pixelStride pixels wide to
                // match the buffer layout. For example, a 200 px width with a 832-byte stride and
                // a 4-byte pixel stride gives 208-pixel rows.
                Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height,
                        Bitmap.Config.ARGB_8888);
                rows.copyPixelsFromBuffer(plane.getBuffer());
                // Crops away any padding columns to return exactly width × height.
                return Bitmap.createBitmap(rows, 0, 0, width, height);
            }
        } finally {
            // try-with-resources closes the image and reader first, and this finally block then
            // runs even if drawing or readback throws.
            renderer.destroy();
            node.discardDisplayList();
        }
    }
}
