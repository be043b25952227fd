package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scanner's main-thread handler: it asks the camera for preview frames, has them decoded on a
 * thread of their own and hands each code found to {@link AbstractCaptureActivity#handleDecode}.
 * Messages: 4 restarts the preview and decoding; 7 decodes the picture at the path in obj, scaled to
 * fit arg1 x arg2 (a code that can't be read there calls {@link AbstractCaptureActivity#onScanTick}).
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int RESTART_PREVIEW = 4;
    static final int QUIT = 5;
    static final int DECODE_FILE = 7;

    private final AbstractCaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean previewing;

    public CaptureActivityHandler(AbstractCaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) point -> {
            if (activity.getViewfinderView() != null) {
                activity.getViewfinderView().addPossibleResultPoint(point);
            }
        });
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QUIT) {
                    getLooper().quit();
                }
            }
        };
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.startPreview();
            previewing = true;
            restartPreviewAndDecode();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                activity.handleDecode((Result) message.obj, null, 1.0f);
                break;
            case DECODE_FAILED:
                if (previewing) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            case DECODE_FILE:
                Result result = decodeFile((String) message.obj, message.arg1, message.arg2);
                if (result != null) {
                    activity.handleDecode(result, null, 1.0f);
                } else {
                    activity.onScanTick();
                }
                break;
        }
    }

    /** Stops the preview and the decode thread, and drops the messages still waiting. */
    public void quitSynchronously() {
        previewing = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        decodeHandler.removeCallbacksAndMessages(null);
        removeCallbacksAndMessages(null);
    }

    private void restartPreviewAndDecode() {
        if (previewing) {
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        Result result = data == null ? null
                : decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        Message.obtain(this, result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
    }

    private Result decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
