/*
 * Owns one Camera between openDriver and closeDriver. Every method is synchronized on the manager,
 * so the camera, its cached preview size and the framing rectangle are read and changed together.
 * With no camera open, startPreview, stopPreview and requestPreviewFrame return without doing
 * anything. The preview size read at open is the width and height requestPreviewFrame attaches to
 * each frame, and the decoder reads the frame's bytes with it.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera onto the scanner's preview surface and says where on screen the scan frame
 * lies: a centred square five eighths of the screen's shorter side.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Opening twice keeps the first camera, and the second holder is ignored.
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        // Camera.open returns null when the device has no back-facing camera.
        if (opened == null) {
            throw new IOException("no camera");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            opened.release();
            throw e;
        }
        Camera.Size size = opened.getParameters().getPreviewSize();
        cameraResolution = size != null ? new Point(size.width, size.height) : null;
        camera = opened;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Cleared so the next getFramingRect recomputes it from the display metrics current at
            // that time.
            framingRect = null;
        }
    }

    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Example: a 1080 x 1920 screen gives side 1080*5/8 = 675, left (1080-675)/2 = 202 and
            // top (1920-675)/2 = 622, so the frame runs from 202,622 to 877,1297.
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Sends the next preview frame to the handler: what, the frame's width and height, and its bytes. */
    public synchronized void requestPreviewFrame(final android.os.Handler handler, final int what) {
        if (camera != null && cameraResolution != null) {
            final Point size = cameraResolution;
            // One-shot: only the next frame is delivered, so each further frame needs another
            // call.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    // The size is the one captured when the request was made, not read when the
                    // frame arrives.
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }
}
