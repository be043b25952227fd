/*
 * Image view that draws through an ImageShape helper, which a subclass supplies through
 * createPathHelper and which is created on first use. The helper works from a Bitmap: onDraw
 * converts the current drawable into one when the helper has none, lets the helper draw, and falls
 * back to normal ImageView drawing when the helper declines. Setting a drawable or a resource
 * clears the helper's bitmap, so the next draw rebuilds it. loadImage stores an ImageViewTarget as
 * the view tag and maps the circle and round cache modes to plain ones.
 */
package com.netease.cartoonreader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cartoonreader.widget.shader.ImageShape;
import com.netease.imageloader.CacheMode;
import com.netease.imageloader.ImageViewTarget;

public abstract class ShaderImageView extends ImageView {

    private static final int DEFAULT_FLAG = 1;
        
    /** How does the image display in the view */
    private ImageShape              pathHelper;
    
    /** Whether the image being drawn is a transition drawable */
    private boolean drawingTransition;
    
    
    /**
     * 构造函数
     */
    public ShaderImageView(Context context) {
        super(context);
        init(context, null, 0);
    }
    
    /**
     * 构造函数
     */
    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * 构造函数
     */
	public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context, attrs, defStyle);
	}
	
    
    /**
     * 初始化
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Set scale type
        setScaleType(ScaleType.CENTER_CROP);
        
        // The scale type is set before the helper reads the attributes and receives this view's
        // image matrix.
        getPathHelper().init(context, attrs, defStyle);
        getPathHelper().setImageMatrix(getImageMatrix());
    }

    /**
     * Called from the constructors through init, before the subclass's field initializers have
     * run, so implementations must not depend on their own instance fields.
     */
    protected abstract ImageShape createPathHelper();

    /**
     * Any method here may be the first to need the helper, so it is created on demand rather than
     * in a field initializer.
     */
    protected ImageShape getPathHelper() {
        if (pathHelper == null) {
            pathHelper = createPathHelper();
        }
        
        return pathHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
        // 如果是标准圆形的样式, 需要保证宽和高相等
        if (getPathHelper().isSquare()) {
            // E.g. a measured size of 300x200 becomes 200x200.
            int measuredWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the bitmap makes onDraw rebuild it from the new drawable.
        getPathHelper().setBitmap(null);
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getPathHelper().setBitmap(null);
    }

    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPathHelper().onSizeChanged(w, h);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // Conversion happens on the first draw after a change; a null drawable leaves the bitmap
        // null.
        if (getPathHelper().getBitmap() == null) {
            Bitmap bitmap = drawableToBitmap(getDrawable());
            getPathHelper().setBitmap(bitmap);
        }
        
        // When the helper declines, ImageView draws normally. With drawingTransition set, a fresh
        // snapshot is taken on every frame, so a running transition keeps updating.
        if (getPathHelper().onDraw(canvas)) {
            if (drawingTransition) {
                getPathHelper().setBitmap(null);
            }
        } else {
            super.onDraw(canvas);
        }
    }
    
    public void loadImage(String url, int width, int height, CacheMode cacheMode) {
        // Delegates with fadeIn turned off.
        loadImage(url, width, height, false, cacheMode);
    }

    public void loadImage(String url, int width, int height, boolean fadeIn) {
        // A null or empty URL does nothing and leaves any earlier tag in place. This overload uses
        // ImageViewTarget.defaultCacheMode and ignores the circle and round mapping.
        if (! TextUtils.isEmpty(url)) {
            ImageViewTarget target = new ImageViewTarget(this, url, width, height, ImageViewTarget.defaultCacheMode);
            target.setFadeIn(fadeIn);
            
            setTag(target);
        }
    }
    
    public void loadImage(String url, int width, int height, boolean fadeIn, CacheMode cacheMode) {
        if (! TextUtils.isEmpty(url)) {
            // 圆形和圆角的缓存模式转换为对应的普通缓存模式
            if (cacheMode == CacheMode.CircleMemCache || cacheMode == CacheMode.RoundMemCache) {
                cacheMode = CacheMode.MemCache;
            } else if (cacheMode == CacheMode.CircleNoCache || cacheMode == CacheMode.RoundNoCache) {
                cacheMode = CacheMode.NoCache;
            }
            
            ImageViewTarget target = new ImageViewTarget(this, url, width, height, cacheMode);
            target.setFadeIn(fadeIn);
            
            setTag(target);
        }
    }
    
    /**
     * Return a Bitmap representation of this drawable, or null if there is
     * no drawable or the bitmap could not be created.
     * 
     * @param drawable Drawable to convert
     * @return A Bitmap representing this Drawable
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        
        if (drawable == null) {
            return null;
        }
        
        // The flag is reset here, so only the drawable converted last decides whether onDraw drops
        // the bitmap; a BitmapDrawable leaves it false.
        drawingTransition = false;
        
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly, without drawing it into a new one.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A bitmap drawn from a TransitionDrawable is dropped again after drawing, see onDraw()
            if (drawable instanceof TransitionDrawable) {
                drawingTransition = true;
            }
            
            // Get the bitmap's config
            try {
                // Opaque drawables use RGB_565 at 2 bytes per pixel instead of the 4 bytes of
                // ARGB_8888; all others keep the alpha channel.
                Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                
                Bitmap result;
                // Drawables without an intrinsic size, such as plain colours, are drawn into a 1x1
                // bitmap.
                if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    result = Bitmap.createBitmap(1, 1, config);    
                } else {
                    result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
                }

                Canvas canvas = new Canvas(result);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = result;
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the bitmap stays null, so onDraw tries the conversion again
                // on the next draw.
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }
}
