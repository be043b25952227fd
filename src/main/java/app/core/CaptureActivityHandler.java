/*
 * Two handlers work together. This one runs on the main thread and talks to the activity, while
 * decodeHandler runs zxing on the "decode" HandlerThread, so decoding stays off the UI thread.
 * Each frame request names decodeHandler as its target. The decode thread posts back MSG_DECODED
 * with a result and an optional bitmap, or a failure that either asks for the next frame or tells
 * the activity a file held no code. After construction the reader is used only from
 * decode(Message), on the decode thread. The running flag stops results and frame requests once
 * quitSynchronously has begun.
 */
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
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The scanner's decode loop for an AbstractCaptureActivity: it asks the camera for one preview frame at a
 * time and decodes it with zxing on its own thread; a code found goes to the activity's handleDecode, else
 * the next frame is asked for. Message 4 asks for frames again after a result; message 7 decodes a picture
 * file instead (its path, read at most arg1 x arg2 pixels), and a picture without a code ends in the
 * activity's onScanTick.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * 4 and 7 are the codes other code sends to this handler. 100 to 103 pass only between this
     * handler, its decode thread and the camera callback.
     */
    private static final int MSG_RESTART_PREVIEW = 4;
    private static final int MSG_DECODE_FILE = 7;
    private static final int MSG_FRAME = 100;
    private static final int MSG_DECODED = 101;
    private static final int MSG_FRAME_FAILED = 102;
    private static final int MSG_FILE_FAILED = 103;

    private final AbstractCaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Set false once by quitSynchronously and never set back, so a handler that has quit cannot
     * resume.
     */
    private volatile boolean running = true;

    CaptureActivityHandler(AbstractCaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                           Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // With no formats given, only QR codes are looked for. This put comes after putAll, so it
        // overwrites any POSSIBLE_FORMATS in baseHints.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // The thread's looper exists only after start, so start must come first. Messages sent to
        // decodeHandler go to decode(Message) on that thread.
        decodeHandler = new Handler(decodeThread.getLooper(), this::decode);
        // Construction starts the loop at once. If the camera is not open yet, no frame is
        // requested and the loop never starts.
        cameraManager.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_FILE:
                // Forwarded unchanged to the decode thread: arg1 and arg2 are the maximum width
                // and height, and obj is the path.
                decodeHandler.obtainMessage(MSG_DECODE_FILE, message.arg1, message.arg2, message.obj).sendToTarget();
                break;
            case MSG_DECODED:
                if (running) {
                    Object[] found = (Object[]) message.obj;
                    // Camera frames carry a null bitmap, and file decodes carry the decoded
                    // picture. No new frame is requested here, so the loop pauses until a
                    // MSG_RESTART_PREVIEW arrives.
                    activity.handleDecode((Result) found[0], (Bitmap) found[1], 1f);
                }
                break;
            case MSG_RESTART_PREVIEW:
            // A frame without a code just asks for the next one, which keeps the loop going until
            // a result or a quit.
            case MSG_FRAME_FAILED:
                if (running) {
                    requestFrame();
                }
                break;
            case MSG_FILE_FAILED:
                // Reached both when the picture holds no code and when it could not be read. It
                // does not request camera frames.
                activity.onScanTick();
                break;
            default:
                break;
        }
    }

    /** Runs on the decode thread. */
    private boolean decode(Message message) {
        if (message.what == MSG_FRAME) {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            // The whole frame is decoded, not only the framing rectangle. Width and height are the
            // preview size that CameraManager attached to the frame.
            Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            if (result != null) {
                // Sending through this handler rather than decodeHandler delivers the result on
                // the main thread.
                obtainMessage(MSG_DECODED, new Object[]{result, null}).sendToTarget();
            } else {
                sendEmptyMessage(MSG_FRAME_FAILED);
            }
        } else if (message.what == MSG_DECODE_FILE) {
            Bitmap bitmap = readBitmap((String) message.obj, message.arg1, message.arg2);
            Result result = bitmap != null ? decode(new BitmapLuminanceSource(bitmap)) : null;
            if (result != null) {
                obtainMessage(MSG_DECODED, new Object[]{result, bitmap}).sendToTarget();
            } else {
                sendEmptyMessage(MSG_FILE_FAILED);
            }
        }
        // Returning true marks every message as handled, so unknown codes are ignored.
        return true;
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs whether or not a code was found, so the state that decodeWithState keeps
            // never carries over to the next frame.
            reader.reset();
        }
    }

    /** The picture, scaled down by powers of two until it fits in maxWidth x maxHeight. */
    private static Bitmap readBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000 x 3000 picture with a 1000 x 1000 limit tries sample 2 (2000 x 1500),
        // then stops at 4 (1000 x 750).
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Stops the loop and the camera's preview, and waits for the decode thread to end. */
    public void quitSynchronously() {
        // Cleared first, so a result or failure already queued on the main thread is ignored and
        // no new frame is requested.
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to finish the message it is handling.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // Drops every message still queued for this handler.
        removeCallbacksAndMessages(null);
    }
}
