/*
 * Runs the camera side of a barcode-scanning screen. onResume or restartCamera builds a fresh
 * CameraManager and viewfinder, then opens the camera at once if the preview surface exists, or
 * registers this class as the surface callback and waits for surfaceCreated. initCamera opens the
 * driver and creates the CaptureActivityHandler, which delivers results to handleDecode. onPause
 * and stopCamera tear down in reverse order: stop the handler, pause the inactivity timer, close
 * the driver. The hasSurface flag decides which of the two init paths is taken.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import client.android.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public abstract class AbstractCaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Wait before re-arming the preview after a decode the subclass did not accept: 1000 ms.
     */
    private static final long DELAY_MS = 1000L;
    /**
     * When false, onResume returns early and surfaceCreated records the surface but skips
     * initCamera, so the camera is only opened through restartCamera.
     */
    protected boolean cameraEnabled = true;
    @Nullable
    protected CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume open the camera directly
     * instead of waiting for a callback.
     */
    private boolean hasSurface;
    @Nullable
    private Collection<BarcodeFormat> decodeFormats;
    @Nullable
    private String characterSet;
    private CameraManager cameraManager;
    private InactivityTimer inactivityTimer;
    private Map<DecodeHintType, ?> decodeHints;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Nullable
    public Handler getHandler() {
        return handler;
    }

    /**
     * A false return from handleDecodeResult schedules a preview restart after DELAY_MS so
     * scanning resumes. A true return leaves the preview stopped for the subclass to handle.
     */
    public final void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        {
            if (!handleDecodeResult(result, barcode, scaleFactor)) {
                sendDelayedRestart(DELAY_MS);
            }
        }
    }

    /**
     * 重新启动预览
     */
    public void restartPreviewAfterDelay() {
        sendDelayedRestart(DELAY_MS);
    }

    /**
     * Does nothing while handler is null, for example after onPause.
     */
    protected void sendDelayedRestart(long delay) {
        if (handler != null) {
            // 4: 通知 handler 重新启动预览的消息
            handler.sendEmptyMessageDelayed(4, delay);
        }
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The surface cannot exist yet, so the first onResume takes the callback path.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume with the camera disabled, cameraManager stays null; onPause and
        // surfaceChanged null-check it for this case.
        if (!cameraEnabled) return;

        // A new manager is created each time because onPause closed the previous driver.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = createViewfinderView();
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that ensureHandler builds a handler bound to the new cameraManager.
        handler = null;

        decodeFormats = null;
        characterSet = null;

        inactivityTimer.onActivity();

        // 初始化 camera 和要扫描的东西
        SurfaceView surfaceView = getPreviewView();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called; init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * 重启camera
     */
    public void restartCamera() {
        // Mirrors onResume but skips the cameraEnabled check and super.onResume, so it can reopen
        // the camera after stopCamera or when automatic start is disabled.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = createViewfinderView();
        viewfinderView.setCameraManager(cameraManager);
        handler = null;

        decodeFormats = null;
        characterSet = null;
        inactivityTimer.onActivity();

        SurfaceView surfaceView = getPreviewView();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the driver is closed so no decode runs against a
        // closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // If the surface never appeared, the callback is removed so a late surfaceCreated cannot
        // open the camera while paused. If the surface exists, the callback is kept so
        // surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            SurfaceView surfaceView = getPreviewView();
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    /**
     * 停止预览
     */
    public void stopCamera() {
        // Same teardown as onPause without the lifecycle call; restartCamera undoes it.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            SurfaceView surfaceView = getPreviewView();
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    protected void ensureHandler() {
        // Creates a handler only when none exists, so calling it repeatedly is harmless.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera(@Nullable SurfaceHolder holder) {
        if (null == holder) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open camera returns early, so a second trigger from onResume or
        // surfaceCreated does not reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        // IOException and RuntimeException both go to onCameraError. In that case no handler is
        // created, so handleDecode is not reached.
        try {
            cameraManager.openDriver(holder);
            ensureHandler();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            onCameraError();
        } catch (RuntimeException e) {
            e.printStackTrace();
            onCameraError();
        }
    }

    protected abstract void onCameraError();

    protected abstract ViewfinderView createViewfinderView();

    protected abstract SurfaceView getPreviewView();

    public void clearBackground() {
        // Resource id 0 removes the view's background drawable.
        getPreviewView().setBackgroundResource(0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores repeated surfaceCreated calls. hasSurface is still set when the camera is
        // disabled, so a later restartCamera opens the camera directly.
        if (!hasSurface) {
            hasSurface = true;
            if (!cameraEnabled) return;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 根据相机分辨率调整预览视图的大小
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Makes the view height match the camera aspect ratio at the given width. For example, a
        // 1920x1080 resolution at width 1080 gives 1080*1080/1920 = 607 after integer division.
        // Once the height matches, the next surfaceChanged skips the resize.
        if (cameraManager == null) return;

        Point point = cameraManager.getCameraResolution();
        if (point == null) return;

        int cameraWidth = point.x;
        int cameraHeight = point.y;
        int realHeight = cameraHeight * width / cameraWidth;

        if (realHeight != height) {
            SurfaceView surfaceView = getPreviewView();
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, realHeight);
            } else {
                params.width = width;
                params.height = realHeight;
            }
            surfaceView.setLayoutParams(params);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onScanTick() {

    }

    /**
     * Return true when the result has been consumed; false makes handleDecode restart the preview.
     */
    protected abstract boolean handleDecodeResult(Result rawResult, Bitmap barcode, float scaleFactor);
}
