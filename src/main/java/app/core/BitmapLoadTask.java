/*
 * Runs one bitmap load for a ComicPage through a BitmapLoader and reports the outcome through
 * postResult. Success posts code -100 with the page id and the bitmap, and failure posts code -101
 * with the page id and a message. execute always ends with finish(), even when loader or request
 * is null, and in that case nothing is posted.
 */
package app.core;

import android.graphics.Bitmap;

/** 位图加载任务*/
public class BitmapLoadTask extends Item2 {

    public static final String FIRST_TEXT = ByteStringDecoder.decode(new byte[]{
    });

    public static final String SECOND_TEXT =  ByteStringDecoder.decode(new byte[]{

    });

    private BitmapLoader loader;

    private ComicPage request;

    /** 给定加载器和请求，创建位图加载任务 */
    protected BitmapLoadTask(BitmapLoader loader, ComicPage request) {
        super(-4);

        this.loader = loader;
        this.request = request;
    }

    @Override
    protected void onStatus(int _code, Object _value) {
        /* no-op */
    }

    @Override
    protected void onResult(int _code, Object _result) {
        /* no-op */
    }

    @Override
    public void execute() {
        if(loader == null || request == null) {
            finish();
            return;
        }

        Bitmap bitmap = null;
        try {
            bitmap = loader.load(request);
        } catch (Exception ae) {
            notifyFailure(ByteStringDecoder.decode(new byte[]{}));
            finish();
            return;
        } catch (OutOfMemoryError oe) {
            notifyFailure(ByteStringDecoder.decode(new byte[]{}));
            finish();
            return;
        }
        notifySuccess(bitmap);
        finish();
    }

    private void notifySuccess(Bitmap result) {
        // The payload array is laid out as page id in text form, then the bitmap. The failure
        // payload uses the same slot order.
        postResult(-100, new Object[] { String.valueOf(request.id), result });
    }

    private void notifyFailure(String reason) {
        postResult(-101, new Object[] { String.valueOf(request.id), reason });
    }
}
