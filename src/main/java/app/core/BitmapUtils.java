/*
 * Decodes image files, byte arrays, ByteBuffers and streams into RGB_565 bitmaps sampled down to a
 * target size, and also rotates by EXIF, scales, blurs, dims, rounds corners and encodes to PNG or
 * JPEG. Each decodeSampled* method makes two passes: a bounds-only decode fills
 * outWidth/outHeight, computeSampleSize turns those into a sample size, and a second decode uses
 * it, optionally followed by scaleToFit. decodeForScreen instead picks a target box from the
 * screen size and the image's aspect ratio through pickBestSize and computeInSampleSize. It can
 * also cap the sample against MemoryLimit with computeMaxSize, and it retries with larger samples
 * when a decode yields null. The public static maxRatio is shared mutable state that every
 * decodeForScreen call reads.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.imageblur.Blur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitmapUtils {
    /**
     * Chunk size used by readStreamBytes when copying a stream into memory.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final String TAG = "";
    /**
     * Aspect ratio (long side over short side) at or above which decodeForScreen targets an
     * elongated four-screen box instead of the 2x2 box; assigning it changes every later call.
     */
    public static float maxRatio = 5;

    /**
     * Fit keeps the larger of the two side ratios so the result lies inside the requested box;
     * Fill keeps the smaller so the result covers it.
     */
    enum ScaleMode {
        Fit,
        Fill
    }

    /**
     * Only the three pure rotation tags map to degrees; every other value, including the mirrored
     * orientations and ORIENTATION_NORMAL, gives 0, so those images are neither rotated nor
     * flipped.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Read the image size without allocating memory
     *
     * @param imagePath
     * @return The first element is width, the second element is height
     */
    public static int[] readImageSize(String imagePath) {
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills
        // outWidth/outHeight; decodeForScreen relies on pickBestSize and computeInSampleSize
        // tolerating zero or negative sizes here.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        int[] size = new int[2];
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * Decode the image file sampled down for the screen size.
     *
     * @param rotated path of the image file
     * @return decoded bitmap, or null when decoding failed
     */
    @NonNull
    public static Bitmap decodeForScreen(Context context, String rotated) {
        return decodeForScreen(context, rotated, true);
    }

    @NonNull
    public static Bitmap decodeForScreen(Context context, String rotated, boolean keepOriginal) {
        // Read once into a local so a concurrent change to the static field cannot alter the
        // choice mid-call.
        float maxRatio = BitmapUtils.maxRatio;
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        //different ratio for scaling, see computeInSampleSize
        int[][] bestSize = new int[][]{
                {screenWidth * 4, screenHeight},
                {screenWidth, screenHeight * 4},
                {screenWidth * 2, screenHeight * 2},
        };
        // The three boxes in bestSize each cover four screens' area: a strip four screens wide, a
        // strip four screens tall, and a two-by-two box, matching wide, tall and ordinary images.
        int[] size = BitmapUtils.readImageSize(rotated);
        // Example with a 1080x1920 screen and a 1000x8000 image: w2h is 0.125 and h2w is 8, which
        // is at least 5, so the tall box {1080, 7680} is chosen.
        int[] best = pickBestSize(size, bestSize, maxRatio);

        int width = size[0];
        int height = size[1];

        // Continuing the example: only the height exceeds 7680, both rounded ratios are 1, and
        // 8,000,000 pixels is under the cap of 1080*7680*2, so the sample stays 1.
        int inSampleSize = BitmapUtils.computeInSampleSize(width, height, best[0], best[1]);
        // Raises the sample until neither side divided by it exceeds the memory limit, then rounds
        // it to a power of two.
        if (keepOriginal){
            inSampleSize = BitmapUtils.computeMaxSize(inSampleSize, width, height);
        }

        Bitmap raw = decodeFileSampled(rotated, inSampleSize);
        // try decode file to bitmap,
        // if decoding failed, increase the inSampleSize and decode again.
        int decodeRetryCount = 5;
        // A null decode, from OOM or from an unreadable file, is retried at most five times with
        // the sample raised by one each time; the result can still be null after that.
        while (raw == null && decodeRetryCount > 0) {
            decodeRetryCount--;
            inSampleSize++;
            raw = decodeFileSampled(rotated, inSampleSize);
        }
        return raw;
    }

    public static Bitmap decodeFileSampled(String imagePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int[] pickBestSize(int[] size, int[][] bestSize, float maxRatio2) {
        // A zero dimension makes both ratios 0, so such sizes fall through to the 2x2 box; the
        // wide check runs first.
        float w2h = (size[1] == 0) ? 0 : size[0] / (float) size[1];
        float h2w = (size[0] == 0) ? 0 : size[1] / (float) size[0];
        if (w2h >= maxRatio2) {
            return bestSize[0];
        } else if (h2w >= maxRatio2) {
            return bestSize[1];
        }
        return bestSize[2];
    }

    /**
     * orientation为1 2 4 5 7这些时候，rotate degree失效。
     */
    public static Bitmap rotateByExif(String fileName, @NonNull Bitmap bitmap){
        // Returns null, not the input, for an empty path or a null bitmap.
        if (TextUtils.isEmpty(fileName) || bitmap  == null){
            return null;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            // When the tag is absent the default ORIENTATION_NORMAL maps to 0 degrees, so the
            // bitmap is returned untouched.
            int orientation = exifInterface.getAttributeInt(StringDecoder.decode(new byte[]{}), ExifInterface.ORIENTATION_NORMAL);
            //不在EXIF信息中的图片就不旋转
            float rotationDegree = exifOrientationToDegrees(orientation);
            Matrix matrix = null;
            Bitmap rotated = null;
            if (rotationDegree != 0){
                matrix = new Matrix();
                matrix.postRotate(rotationDegree);
                // Rotating by 90 or 270 swaps width and height in the new bitmap; filtering is
                // off, which is exact for right-angle turns.
                rotated = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (rotated != null){
                    // The caller's bitmap is recycled only after the rotated copy exists, so after
                    // a rotation the passed-in reference must not be used again.
                    if (bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    bitmap = rotated;
                }
            }
        } catch (IOException e) {
        } catch (OutOfMemoryError error) {
        }
        // On IOException, or on OOM while creating the rotated copy, the original bitmap comes
        // back unchanged and unrecycled.
        return bitmap;
    }

    /**
     * The bounds pass sizes the sample; keepOriginal returns the sampled decode as is, otherwise
     * scaleToFit resizes it to fit exactly inside reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledFile(File file, int reqWidth, int reqHeight, boolean keepOriginal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        return keepOriginal ? decoded : scaleToFit(decoded, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBytes(@Nullable byte[] bytes, int reqWidth, int reqHeight, boolean keepOriginal) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // bytes.length is read before any null check, so a null array throws here.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return keepOriginal ? decoded : scaleToFit(decoded, reqWidth, reqHeight);
    }

    @NonNull
    public static Bitmap decodeSampledBuffer(@Nullable ByteBuffer buffer, int reqWidth, int reqHeight, boolean keepOriginal) {
        InputStream stream;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // bufferToStream rewinds the buffer, so the bounds pass and the full decode each start at
        // position 0; the two streams share the buffer's position and must be used one after the
        // other.
        stream = bufferToStream(buffer);
        BitmapFactory.decodeStream(stream, null, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        stream = bufferToStream(buffer);
        Bitmap decoded = BitmapFactory.decodeStream(stream, null, options);
        return keepOriginal ? decoded : scaleToFit(decoded, reqWidth, reqHeight);
    }

    @NonNull
    public static Bitmap decodeSampledStream(InputStream rawStream, int reqWidth, int reqHeight, boolean keepOriginal) throws IOException {
        // The second decode needs reset() to reach the start again; without mark support the whole
        // stream is copied into memory and decoded as bytes.
        if (!rawStream.markSupported()) { // reset()需要mark支持，否则先读成字节数组再decode
            Logger2.warn(TAG, StringDecoder.decode(new byte[]{}));
            return decodeSampledBytes(readStreamBytes(rawStream), reqWidth, reqHeight, keepOriginal);
        }

        //第一次decode，只读取尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // An unlimited read limit keeps the mark valid however far the bounds pass reads.
        rawStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(rawStream, null, options);

        //第二次加载decode图
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        // Rewinds to the mark so the full decode sees the image from its first byte.
        rawStream.reset();
        Bitmap decoded = BitmapFactory.decodeStream(rawStream, null, options);
        return keepOriginal ? decoded : scaleToFit(decoded, reqWidth, reqHeight);
    }

    /**
     * Compute the rect of the bitmap scaled to fit into the given size, keeping its aspect ratio.
     */
    public static Rect computeFitRect(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: a 400x200 bitmap into 100x100 gives ratios 4 and 2; width limits, so the height
        // becomes 200/4 = 50 and the rect is (0, 0, 100, 50), anchored at the origin.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthRatio = (float) width / maxWidth;
        float heightRatio = (float) height / maxHeight;
        if (widthRatio > heightRatio) {
            maxHeight = (int) (height / widthRatio);
        } else {
            maxWidth = (int) (width / heightRatio);
        }
        return new Rect(0, 0, maxWidth, maxHeight);
    }

    public static Bitmap scaleToFit(@Nullable Bitmap source, int reqWidth, int reqHeight) {
        return scaleBitmap(source, reqWidth, reqHeight, ScaleMode.Fit);
    }

    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Integer ratios minus one, floored at 1, keep the sampled image at or above the requested
        // size. Example: 4000x3000 into 1000x1000 gives ratios 4 and 3, so the sample is max(3, 2)
        // = 3; an image within twice the target gets sample 1.
        int widthRatio = options.outWidth / reqWidth;
        int heightRatio = options.outHeight / reqHeight;
        int inSampleSize = Math.max(widthRatio - 1, heightRatio - 1);
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        Logger2.debug(TAG, StringDecoder.decode(new byte[]{}) + reqWidth + StringDecoder.decode(new byte[]{}) + reqHeight + StringDecoder.decode(new byte[]{}) + inSampleSize);

        return inSampleSize;
    }

    /*
     * Converts a direct or indirect ByteBuffer into an InputStream
     */
    private static InputStream bufferToStream(final ByteBuffer buffer) {
        ((Buffer) buffer).rewind();

        // Each read returns one byte masked to 0..255, so bytes from 0x80 up are not mistaken for
        // the -1 end-of-stream value. The stream advances the shared buffer position, which the
        // rewind above resets.
        return new InputStream() {
            @Override
            public int read() {
                return buffer.remaining() > 0 ?
                        (int) buffer.get() & 0xff : -1;
            }
        };
    }

    /**
     * Copies until read returns 0 or -1 and leaves the stream open for the caller to close.
     */
    private static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Scale bitmap keeping the aspect ratio of the original.
     *
     * @param source   source.
     * @param reqWidth required width in int pixel.
     * @param height   required height in int pixel.
     * @param mode     the mode to scale with.
     * @return scaled bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap source, int reqWidth, int height, ScaleMode mode) {
        // Non-positive sizes are rejected. Example: 800x600 into 400x400 gives ratios 2 and 1.5;
        // Fit keeps 2 and yields 400x300, while Fill keeps 1.5 and yields 533x400. A ratio below 1
        // enlarges the bitmap, and nothing is cropped despite the variable names.
        int width = source.getWidth();
        int heightS = source.getHeight();
        if (reqWidth < 1 || height < 1 || width < 1 || heightS < 1) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }

        double widthRatio = (double) width / (double) reqWidth;
        double heightRatio = (double) heightS / (double) height;
        double ratio = widthRatio;
        if (mode == ScaleMode.Fill) {
            if (ratio > heightRatio) {
                ratio = heightRatio;
            }
        } else {
            if (mode != ScaleMode.Fit) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
            }
            if (!(ratio > heightRatio)) {
                ratio = heightRatio;
            }
        }

        int croppedWidth = (int) ((double) width / ratio);
        int croppedHeight = (int) ((double) heightS / ratio);

        Logger2.info(TAG, String.format(StringDecoder.decode(new byte[]{}), width, heightS, reqWidth, height, croppedWidth, croppedHeight));

        return Bitmap.createScaledBitmap(source, croppedWidth, croppedHeight, true);
    }

    /**
     * Increase the sample size until both sides divided by it fit in the memory limit,
     * then round it up to a power of two.
     *
     * @param sampleSize
     * @param width
     * @param height
     * @return the adjusted sample size
     */
    public static final int computeMaxSize(int sampleSize, int width, int height) {
        // Applies only when a limit is set and a side exceeds the sample. Example: limit 4096,
        // 10000x2000, sample 1: 10000 and 5000 exceed the limit, 3333 does not, so the loop stops
        // at 3 and nextPowerOfTwo returns 4.
        int limit = MemoryLimit.getLimit();
        if (limit > 0 && (width > sampleSize ||
                height > sampleSize)) {
            while (
                    ((float) width / (float) sampleSize > limit) ||
                            ((float) height / (float) sampleSize > limit)
                    ) {
                sampleSize++;
            }
            sampleSize = nextPowerOfTwo(sampleSize);
        }
        return sampleSize;
    }

    public static int computeInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if(width <= 0 || height <= 0) return inSampleSize;
        if(reqWidth <= 0 && reqHeight <= 0) return inSampleSize;
        // When one requested side is missing, it is derived from the image's aspect ratio, rounded
        // to the nearest pixel.
        if(reqWidth <= 0) reqWidth = (int)((float) (width * reqHeight) / height + 0.5f);
        else if(reqHeight <= 0) reqHeight = (int)((float) (height * reqWidth) / width + 0.5F);

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio =
                    Math.round((float) height / (float) reqHeight);
            final int widthRatio =
                    Math.round((float) width / (float) reqWidth);

            // The smaller rounded ratio is taken so the decode keeps at least the requested detail
            // on one side, then the loop below raises it while the pixel count exceeds twice the
            // requested area. Example: 4000x3000 to 1000 wide gives a height of 750 and ratios of
            // 4, and 12,000,000/16 = 750,000 is within 1,500,000, so the sample is 4. The result
            // is not rounded to a power of two.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            if (inSampleSize == 0) {
                inSampleSize = 1;
            }

            final float totalPixels = width * height;

            // 临界值
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }


        return inSampleSize;
    }

    public static int sampleSizeForArea(int width, int height, int areaWanted) {
        int ratio = 1;
        if (width > 0 && height > 0) {
            // The square root of the area ratio, truncated, gives a per-side sample. Example:
            // 4000x3000 for 1,000,000 pixels gives sqrt(12) = 3.46, so the sample is 3.
            ratio = (int)Math.sqrt((float) (width * height) / areaWanted);
            if (ratio < 1) { // don't allow scale up
                ratio = 1;
            }
        }
        return ratio;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static byte[] toJpegBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        // Recycling after compress is possible because the encoded bytes are already in the
        // stream.
        if (needRecycle)
            bitmap.recycle();
        return stream.toByteArray();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @NonNull
    public static Bitmap blurDownscale(@Nullable Bitmap rawBitmap, int screenWidth, int screenHeight, int blurRadius, float downscale, int dimAlpha) {
        Bitmap res = null;
        try {
            int width = rawBitmap.getWidth();
            res = Bitmap.createBitmap((int) (width / downscale),
                    (int) ((screenHeight * width / screenWidth) / downscale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);
            canvas.scale(1 / downscale, 1 / downscale);
            canvas.drawBitmap(rawBitmap, 0, 0, null);
            Blur.blurBitMap(res, blurRadius);
            canvas.drawARGB(dimAlpha, 0, 0, 0); // a = 0-255;
        } catch (Exception e) {
        } catch (OutOfMemoryError oom) {
        }
        return res == null ? rawBitmap : res;
    }

    @NonNull
    public static Bitmap blurDownscaleH(@Nullable Bitmap rawBitmap, int screenWidth, int screenHeight, int blurRadius, float downscale, int dimAlpha) {
        Bitmap res = null;
        try {
            int height = rawBitmap.getHeight();
            res = Bitmap.createBitmap((int) ((screenWidth * height / screenHeight) / downscale),
                    (int) (height / downscale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);
            canvas.scale(1 / downscale, 1 / downscale);
            canvas.drawBitmap(rawBitmap, 0, 0, null);
            Blur.blurBitMap(res, blurRadius);
            canvas.drawARGB(dimAlpha, 0, 0, 0); // a = 0-255;
        } catch (Exception e) {
        } catch (OutOfMemoryError oom) {
        }
        return res == null ? rawBitmap : res;
    }

    @NonNull
    public static Bitmap captureBlurredView(@NonNull View stickyBottom, @NonNull View bodyList) {
        if (stickyBottom == null || bodyList == null) return null;
        Bitmap res = null;
        int realheight = 0;
        try {
            // bodyList is measured with AT_MOST 10000 only when it has no measured height yet; its
            // height sets the capture height, while the width comes from stickyBottom.
            realheight = bodyList.getMeasuredHeight();
            if (realheight == 0) {
                bodyList.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
                realheight = bodyList.getMeasuredHeight();
            }
            res = Bitmap.createBitmap(stickyBottom.getWidth(), realheight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);
            canvas.drawColor(stickyBottom.getContext().getResources().getColor(R.color.bgcolor14));
            Matrix m = new Matrix();
            // The translation draws stickyBottom against the bottom edge of the taller capture,
            // over the first background color; a second resource color is then drawn over the
            // whole capture.
            m.setTranslate(0, realheight - stickyBottom.getHeight());
            canvas.setMatrix(m);
            stickyBottom.draw(canvas);
            canvas.drawColor(stickyBottom.getContext().getResources().getColor(R.color.bg_alpha_90_f4f4f4));
            Matrix downscale = new Matrix();
            // Shrinking to 5% with filtering before a radius-4 blur keeps the blur cheap; any
            // exception or OOM yields null.
            downscale.postScale(0.05f, 0.05f);
            Bitmap scaled = Bitmap.createBitmap(res, 0, 0, res.getWidth(), res.getHeight(), downscale, true);
            Blur.blurBitMap(scaled, 4);
            return scaled;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError oe) {
            return null;
        }
    }

    /**
     * Same sizing and dimming as blurDownscale but without blur or error handling, so failures
     * propagate to the caller.
     */
    public static Bitmap downscaleWithDim(Bitmap source, int screenWidth, int screenHeight, float downscale, int dimAlpha) {
        int width = source.getWidth();
        Bitmap res = Bitmap.createBitmap((int) (width / downscale),
                (int) ((screenHeight * width / screenWidth) / downscale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);
        canvas.scale(1 / downscale, 1 / downscale);
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawARGB(dimAlpha, 0, 0, 0); // a = 0-255;
        return res;
    }

    public static Bitmap roundCorners(Bitmap bmp, float round) {
        int sx = bmp.getWidth();
        int sy = bmp.getHeight();
        Bitmap target = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        RectF rect = new RectF(0, 0, sx, sy);
        Rect srcbound = new Rect(0, 0, sx, sy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);
        // The opaque rounded rect acts as a mask: SRC_IN then keeps bitmap pixels only where the
        // mask is drawn, leaving the corners transparent. Only the mask color's alpha matters.
        canvas.drawRoundRect(rect, round, round, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, srcbound, rect, paint);
        return target;
    }

    /**
     * Returns n if it is already a power of two (or zero), otherwise the smallest power of two larger than n.
     *
     * @param n Input.
     * @return Next power of two.
     */
    private static final int nextPowerOfTwo(int n) {
        // n & (n - 1) is 0 only for zero and powers of two. Otherwise the loop counts the bits up
        // to the highest set bit: 3 needs two shifts and gives 1 << 2 = 4, and 5 needs three and
        // gives 8.
        if ((n & n - 1) == 0) return n;
        int power = 0;
        while (n > 0) {
            n >>= 1;
            power++;
        }
        return 1 << power;
    }
}
