/*
 * Shows one bitmap through a matrix built from a base matrix, which places the bitmap in the view,
 * and a supplementary matrix, which holds the user's zoom and pan; their product is copied into
 * the matrix that onDraw uses. A bitmap set before the view has a width is held in a runnable that
 * onLayout runs later. Zoom, fling and bounds methods mostly change the supplementary matrix, push
 * the combined matrix through setImageMatrix, and often call moveToBounds so the image stays
 * centred or edge-aligned. Flings and animated zooms are runnables that re-post themselves to the
 * view's queue until their duration has passed.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

public class ZoomImageView extends View
{
	public ZoomImageView(final @NonNull Context context)
	{
		super(context);
		this.initialize(context);
	}
	
	public ZoomImageView(final @NonNull Context context, final AttributeSet attributes)
	{
		super(context, attributes);
		this.initialize(context);
	}
	
	@SuppressLint("NewApi")
	protected void initialize(final @NonNull Context context)
	{
		// The filtering paint is used only by the software drawing path in onDraw, and only for
		// frames drawn after a pause.
		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setFilterBitmap(true);
		this.paint.setAntiAlias(true);
		
		// Orientation is read once here, and fitImage relies on it; nothing in this class
		// refreshes it later.
		this.landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		// onDraw posts this runnable with a delay, so a redraw follows once rapid redraws stop.
		this.invalidateRunnable = new Runnable()
		{
			public void run()
			{
				postInvalidate();
			}
		};
	}
	
	public void setImageGestureListener(final ImageGestureListener listener)
	{
		this.gestureListener = listener;
	}
	
	public void setViewPager(final ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}
	
	public @Nullable2 Bitmap getImageBitmap()
	{
		return this.imageBitmap;
	}
	
	public void recycleImage()
	{
		if (this.imageBitmap != null && !this.imageBitmap.isRecycled())
			this.imageBitmap.recycle();
		
		this.imageBitmap = null;
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// These sizes feed computeMinScale, getMaxScale, getFitScale and fitImage, and stay -1
		// until the first layout.
		this.viewWidth = right - left;
		this.viewHeight = bottom - top;
		if (this.pendingOnLayout != null)
		{
			// The field is cleared before the runnable runs, so a deferred call that defers itself
			// again keeps its new runnable.
			final Runnable runnable = this.pendingOnLayout;
			this.pendingOnLayout = null;
			runnable.run();
		}
	}
	
	protected static void mapPoints(final Matrix matrix, final float[] points)
	{
		matrix.mapPoints(points);
	}
	
	public void setImageMatrix(@Nullable2 Matrix newMatrix)
	{
		// An identity matrix is turned into null, because Matrix.set(null) resets to identity, so
		// both forms compare the same way below.
		if (newMatrix != null && newMatrix.isIdentity())
			newMatrix = null;
		
		// A redraw is requested only when the matrix really changes; passing identity while the
		// current matrix is already identity does nothing.
		if ((newMatrix == null && !this.imageMatrix.isIdentity()) || (newMatrix != null && !this.imageMatrix.equals(newMatrix)))
		{
			this.imageMatrix.set(newMatrix);
			invalidate();
		}
	}
	
	public void setImageBitmap(final Bitmap bitmap)
	{
		setBitmap(bitmap, true);
	}
	
	@SuppressLint("NewApi")
	public void setBitmap(final @Nullable2 Bitmap bitmap, final boolean adjustToFit)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// A bitmap with either side above the limit from TextureLimits gets a software layer,
			// and any other bitmap gets a hardware layer; onDraw picks its drawing path from this
			// choice.
			if (bitmap != null && (bitmap.getHeight() > TextureLimits.getMaxTextureSize() || bitmap.getWidth() > TextureLimits.getMaxTextureSize()))
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			else
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		// With no width yet, only the latest call is kept; an earlier pending bitmap is replaced.
		if (this.getWidth() <= 0)
		{
			this.pendingOnLayout = new Runnable()
			{
				public void run()
				{
					setBitmap(bitmap, adjustToFit);
				}
			};
			return;
		}
		
		final Bitmap oldBitmap = this.imageBitmap;
		if (bitmap != null)
		{
			this.imageBitmap = bitmap;
			// minScale must be computed first, because resetToFit raises its scale to at least
			// minScale.
			this.minScale = this.computeMinScale();
			this.resetToFit(bitmap, this.baseMatrix);
		}
		else
		{
			this.baseMatrix.reset();
			this.imageBitmap = bitmap;
		}
		
		// The replaced bitmap is recycled, so callers must not draw it afterwards; passing the
		// current bitmap again leaves it alone.
		if (oldBitmap != null && oldBitmap != this.imageBitmap && !oldBitmap.isRecycled())
			oldBitmap.recycle();
		
		// Each new bitmap starts with no zoom or pan.
		this.suppMatrix.reset();
		this.setImageMatrix(this.getImageViewMatrix());
		this.maxScale = this.getMaxScale();
		
		if (adjustToFit)
			this.fitImage();
	}
	
	public void setBitmapWithRect(final @Nullable2 Bitmap bitmap, final Rect boundsRect)
	{
		// Works like setBitmap, but the base matrix comes from fitToRect, the layer type is left
		// as it is, and fitImage is not called.
		if (this.getWidth() <= 0)
		{
			this.pendingOnLayout = new Runnable()
			{
				public void run()
				{
					// When deferred, the re-run uses the view's own bounds as the rectangle.
					setBitmapWithRect(bitmap, getViewBounds());
				}
			};
			return;
		}
		
		final Bitmap oldBitmap = this.imageBitmap;
		if (bitmap != null)
		{
			this.fitToRect(bitmap, baseMatrix, boundsRect);
			this.imageBitmap = bitmap;
		}
		else
		{
			this.baseMatrix.reset();
			this.imageBitmap = bitmap;
		}
		
		if (oldBitmap != null && oldBitmap != this.imageBitmap && !oldBitmap.isRecycled())
			oldBitmap.recycle();
		
		this.suppMatrix.reset();
		this.setImageMatrix(this.getImageViewMatrix());
		this.maxScale = this.getMaxScale();
	}
	
	protected @Nullable2 Rect getViewBounds()
	{
		return new Rect(0, 0, getWidth(), getHeight());
	}
	
	protected void moveToBounds(final boolean top_Bottom, final boolean left_Right, final boolean animate)
	{
		if (this.imageBitmap == null)
			return;
		
		// The bitmap's top-left and bottom-right corners are mapped to screen space to get its
		// displayed edges.
		final float[] matrixPoints = new float[] { 0f, 0f };
		final float[] matrixPoints2 = new float[] { this.imageBitmap.getWidth(), this.imageBitmap.getHeight() };
		final Matrix matrix = getImageViewMatrix();
		
		ZoomImageView.mapPoints(matrix, matrixPoints);
		ZoomImageView.mapPoints(matrix, matrixPoints2);
		
		final float height = matrixPoints2[1] - matrixPoints[1];
		final float width = matrixPoints2[0] - matrixPoints[0];
		
		float deltaX = 0.0f;
		float deltaY = 0.0f;
		
		if (top_Bottom)
		{
			final float x = this.getHeight();
			// On each axis an image smaller than the view is centred; otherwise a gap at the
			// leading edge or the trailing edge is closed. Example: view height 1000, displayed
			// height 600 with its top at 100 gives deltaY = 400/2 - 100 = 100, so the top moves to
			// 200.
			if (height < x)
				deltaY = (x - height) / 2.0f - matrixPoints[1];
			
			else if (matrixPoints[1] > 0.0f)
				deltaY = -matrixPoints[1];
			
			else if (matrixPoints2[1] < x)
				deltaY = this.getHeight() - matrixPoints2[1];
		}
		
		if (left_Right)
		{
			final float x2 = this.getWidth();
			if (width < x2)
				deltaX = (x2 - width) / 2.0f - matrixPoints[0];
			
			else if (matrixPoints[0] > 0.0f)
				deltaX = -matrixPoints[0];
			
			else if (matrixPoints2[0] < x2)
				deltaX = x2 - matrixPoints2[0];
		}
		
		// The shift goes into the supplementary matrix as a post-translation, so it is in screen
		// pixels.
		this.translate(deltaX, deltaY);
		
		if (animate)
		{
			// The animation starts at minus the shift and ends at zero, so the view seems to slide
			// from where it was into its new spot.
			final Animation animation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
			animation.setStartTime(SystemClock.elapsedRealtime());
			animation.setDuration(ZoomImageView.ANIMATION_DURATION);
			
			this.setAnimation(animation);
		}
		
		this.setImageMatrix(this.getImageViewMatrix());
	}
	
	// ------------------- MATRIX FUNCTIONS -------------------
	
	protected float getMatrixValue(final @NonNull Matrix matrix, final int whichValue)
	{
		// One shared nine-element array holds the values, so read the result before the next call.
		matrix.getValues(this.matrixValues);
		
		return this.matrixValues[whichValue];
	}
	
	// Get the scale factor out of the matrix.
	protected float getScaleFrom(final @NonNull Matrix matrix)
	{
		// Only the X scale is read; every scale applied in this class is uniform, so it stands for
		// both axes. Without a bitmap the result is 1.
		if (this.imageBitmap != null)
			return this.getMatrixValue(matrix, Matrix.MSCALE_X);
		
		return 1;
	}
	
	/**
	 * The zoom factor applied on top of the base matrix.
	 */
	public float getScale()
	{
		return this.getScaleFrom(this.suppMatrix);
	}
	
	// Set the initial scale of the matrix based on the bitmap's size.
	private void resetToFit(final Bitmap bitmap, final Matrix matrix)
	{
		// Each axis factor is capped at 1, so the bitmap is never enlarged here unless minScale
		// asks for it. Example: view 1080x1920 and bitmap 2160x1000 give factors 0.5 and 1, so
		// scale 0.5, and the image is centred with a vertical offset of (1920 - 500) / 2 = 710.
		final float viewWidth = this.getWidth();
		final float viewHeight = this.getHeight();
		matrix.reset();
		final float scaleFactorWidth = Math.min(viewWidth / bitmap.getWidth(), 1f);
		final float scaleFactorHeight = Math.min(viewHeight / bitmap.getHeight(), 1f);
		final float scale = (scaleFactorWidth > scaleFactorHeight) ? scaleFactorHeight : scaleFactorWidth;
		final float scaleFactor = (scale < this.minScale) ? this.minScale : scale;
		matrix.setScale(scaleFactor, scaleFactor);
		matrix.postTranslate((viewWidth - (bitmap.getWidth() * scaleFactor)) / 2F, (viewHeight - (bitmap.getHeight() * scaleFactor)) / 2F);
	}
	
	private void fitToRect(final @NonNull Bitmap bitmap, final @NonNull Matrix matrix, final @Nullable2 Rect rect)
	{
		// A null rectangle leaves the matrix untouched.
		if (rect == null)
			return;
		
		final float width = rect.right - rect.left;
		final float height = rect.bottom - rect.top;
		matrix.reset();
		final float scaleX = width / bitmap.getWidth();
		final float scaleY = height / bitmap.getHeight();
		// The larger ratio is used so the rectangle is covered on both axes, and the result is
		// centred in the view, not in the rectangle.
		final float scale = (scaleX > scaleY) ? scaleX : scaleY;
		matrix.setScale(scale, scale);
		matrix.postTranslate((this.getWidth() - (bitmap.getWidth() * scale)) / 2F, (this.getHeight() - (bitmap.getHeight() * scale)) / 2F);
	}
	
	protected @NonNull Matrix getImageViewMatrix()
	{
		// Base is applied first and the supplementary matrix after it, in screen space. The same
		// displayMatrix object is returned every time and overwritten by the next call.
		this.displayMatrix.set(this.baseMatrix);
		this.displayMatrix.postConcat(this.suppMatrix);
		
		return this.displayMatrix;
	}
	
	protected float getMaxScale()
	{
		if (this.imageBitmap == null)
			return 1;
		
		final float imageWidth = this.imageBitmap.getWidth();
		final float imageHeight = this.imageBitmap.getHeight();
		final float scaleX = imageWidth / this.viewWidth;
		final float scaleY = imageHeight / this.viewHeight;
		
		// The limit is three times the larger ratio of image size to view size, and at least 1.
		// Example: a 4000x3000 image in a 1000x2000 view gives ratios 4 and 1.5, so max scale 12.
		final float maxScale = Math.max(scaleX, scaleY) * 3f;
		return (maxScale < 1f) ? 1f : maxScale;
	}
	
	protected float computeMinScale()
	{
		if (this.imageBitmap == null)
			return 1f;
		
		// This starts from the scale that fits the whole image. If the scaled image falls short of
		// the view on one axis while overflowing the other, or falls short on both, the scale is
		// raised by the shortfall ratio so that axis fills the view.
		final float actualScale = Math.min(this.viewWidth / (float) this.imageBitmap.getWidth(), this.viewHeight / (float) this.imageBitmap.getHeight());
		final float imageWidth = this.imageBitmap.getWidth() * actualScale;
		final float imageHeight = this.imageBitmap.getHeight() * actualScale;
		final Rect rect = this.getViewBounds();
		
		if (imageWidth < rect.width() && imageHeight > rect.height())
			return actualScale * rect.width() / imageWidth;
		else if (imageWidth > rect.width() && imageHeight < rect.height())
			return actualScale * rect.height() / imageHeight;
		else if (imageWidth < rect.width() && imageHeight < rect.height())
			return actualScale * Math.max(rect.width() / imageWidth, rect.height() / imageHeight);
		
		return actualScale;
	}
	
	public float getFitScale()
	{
		if (this.imageBitmap == null)
			return 1f;
		
		// This is the fit scale raised to at least 1. Example: a 500x500 image in a 1000x2000 view
		// gives 2; a 4000x4000 image gives 0.25, which becomes 1.
		final float fitScale = Math.min(this.viewWidth / (float) this.imageBitmap.getWidth(), this.viewHeight / (float) this.imageBitmap.getHeight());
		
		return Math.max(fitScale, 1f);
	}
	
	public float getMinScale()
	{
		return this.minScale;
	}
	
	protected boolean translate(final float deltaX, final float deltaY)
	{
		return this.suppMatrix.postTranslate(deltaX, deltaY);
	}
	
	protected void zoomTo(float scale, final float centerX, final float centerY)
	{
		// The target is clamped to minScale and maxScale, checked in that order.
		if (scale > this.maxScale)
			scale = this.maxScale;
		if (scale < this.minScale)
			scale = this.minScale;
		
		final float oldScale = this.getScale();
		// The current zoom is scaled by the ratio, about the given centre, so that point stays
		// still on screen. Example: going from 1.5 to 3 posts a scale of 2.
		final float deltaScale = scale / oldScale;
		this.suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		this.setImageMatrix(getImageViewMatrix());
		
		this.moveToBounds(true, true, false);
	}
	
	protected void animateZoom(final float endScale, final float centerX, final float centerY, final float duration)
	{
		// The rate is linear, in scale units per millisecond. Example: 1 to 3 over 300 ms gives
		// 2/300, so after 150 ms the scale is 2. Elapsed time is capped at duration, so the last
		// frame lands on endScale.
		final float deltaScale = (endScale - this.getScale()) / duration;
		final float startScale = this.getScale();
		final long startTime = System.currentTimeMillis();
		
		this.post(new Runnable()
		{
			public void run()
			{
				final long currentMs = System.currentTimeMillis();
				final float currentTime = Math.min(duration, currentMs - startTime);
				final float newScale = startScale + deltaScale * currentTime;
				
				zoomTo(newScale, centerX, centerY);
				
				if (currentTime < duration)
					post(this);
			}
		});
	}
	
	public void fitImage()
	{
		if (this.imageBitmap == null)
			return;
		
		final float scaleX = this.viewWidth / (float) this.imageBitmap.getWidth();
		final float scaleY = this.viewHeight / (float) this.imageBitmap.getHeight();
		float scale;
		
		/*
		 * Fill screen hack
		 */
		if (imageBitmap.getWidth() / (float) imageBitmap.getHeight() > ZoomImageView.ASPECT_RATIO_LIMIT)
			scale = scaleY;
		else if (imageBitmap.getHeight() / (float) imageBitmap.getWidth() > ZoomImageView.ASPECT_RATIO_LIMIT)
			scale = scaleX;
		else if (this.landscape && imageBitmap.getHeight() / (float) imageBitmap.getWidth() > 2f)
			scale = scaleX;
		else
		{
			this.zoomToCenter(this.getFitScale());
			return;
		}
		
		// Dividing by the current zoom makes the post-scale set the supplementary X scale to the
		// chosen value. The base matrix is cleared and the pivot is the origin, so the image is
		// pinned to the top-left.
		scale = scale / this.getScale();
		this.baseMatrix.reset();
		this.suppMatrix.postScale(scale, scale, 0, 0);
		this.setImageMatrix(getImageViewMatrix());
	}
	
	public void zoomToCenter(final float scale)
	{
		this.zoomTo(scale, this.getWidth() / 2f, this.getHeight() / 2f);
	}
	
	// ------------------- ZOOM FUNCTIONS -------------------
	public void zoomIn()
	{
		this.zoomInBy(ZoomImageView.ZOOM_STEP);
	}
	
	public void zoomOut()
	{
		this.zoomOutBy(ZoomImageView.ZOOM_STEP);
	}
	
	protected void zoomInBy(final float factor)
	{
		// Zooming stops only once the scale has already reached maxScale. This method does not
		// clamp the new scale or call moveToBounds.
		if (this.getScale() >= this.maxScale)
			return; // Don't let the user zoom into the molecular level.
		if (this.imageBitmap == null)
			return;
		
		final float x = this.getWidth(), y = this.getHeight();
		this.suppMatrix.postScale(factor, factor, x / 2, y / 2);
		this.setImageMatrix(this.getImageViewMatrix());
	}
	
	protected void zoomOutBy(final float factor)
	{
		if (this.imageBitmap == null)
			return;
		
		final float width = this.getWidth();
		final float height = this.getHeight();
		// A trial copy is scaled first; if it would drop below 1, the zoom is reset to scale 1
		// instead. Since the pivot is then unscaled, this also clears any pan.
		final Matrix matrix = new Matrix(this.suppMatrix);
		matrix.postScale(0.8f, 0.8f, width / 2.0f, height / 2.0f);
		
		if (this.getScaleFrom(matrix) < 1.0f)
			this.suppMatrix.setScale(1.0f, 1.0f, width / 2.0f, height / 2.0f);
		else
			this.suppMatrix.postScale(1.0f / factor, 1.0f / factor, width / 2.0f, height / 2.0f);
		
		this.setImageMatrix(this.getImageViewMatrix());
		this.moveToBounds(true, true, false);
	}
	
	// ------------------- SCROLL FUNCTIONS -------------------
	protected boolean canScrollHorizontally(final float direction)
	{
		try
		{
			if (this.displayMatrix != null)
			{
				// Returns true only when the left edge sits exactly at 0 and direction is at most
				// 0, or the scaled width ends exactly at the view's right edge and direction is at
				// least 0. An IllegalArgumentException is logged and gives false.
				final float left = this.getMatrixValue(this.displayMatrix, Matrix.MTRANS_X);
				final float imageRight = this.getWidth() - left;
				
				return (left == 0f && direction <= 0f) ? true : (imageRight == (imageBitmap.getWidth() * this.getMatrixValue(this.displayMatrix, Matrix.MSCALE_X)) && direction >= 0f);
			}
		}
		catch (final IllegalArgumentException e)
		{
			Logger5.logError(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
			e.printStackTrace();
		}
		
		return false;
	}
	
	protected void fling(final float velocityX, final float velocityY, final float duration)
	{
		final long startTime = System.currentTimeMillis();
		
		// Each frame translates by the change in eased distance since the last frame, so the
		// velocity arguments act as total distances in pixels, and moveToBounds keeps the image in
		// bounds at every step.
		this.animationRunnable = new Runnable()
		{
			float lastX = 0;
			float lastY = 0;
			
			public void run()
			{
				final long currentMs = System.currentTimeMillis();
				final float currentTime = Math.min(duration, currentMs - startTime);
				final float currentX = easeOut(currentTime, 0, velocityX, duration);
				final float currentY = easeOut(currentTime, 0, velocityY, duration);
				final float diffX = currentX - lastX;
				final float diffY = currentY - lastY;
				translate(diffX, diffY);
				moveToBounds(true, true, false);
				lastX = currentX;
				lastY = currentY;
				
				if (currentTime < duration)
					animating = post(this);
				else
					stopFling();
			}
		};
		this.animating = this.post(this.animationRunnable);
	}
	
	protected void stopFling()
	{
		// The pending frame is removed first. onFlingEnd fires only if a fling was marked running,
		// so repeated calls fire it once.
		this.removeCallbacks(this.animationRunnable);
		
		if (this.animating)
		{
			this.animating = false;
			this.onFlingEnd();
		}
	}
	
	/**
	 * Empty hook that runs when a fling ends.
	 */
	protected void onFlingEnd()
	{}
	
	protected boolean isFlinging()
	{
		return this.animating;
	}
	
	// --------------------------------------------------
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(final @NonNull Canvas canvas)
	{
		if (this.imageBitmap != null && !this.imageBitmap.isRecycled())
		{
			// On a hardware layer the bitmap is drawn without a paint. In software a filtered draw
			// happens only if more than ANIMATION_DURATION ms have passed since the last one.
			// Otherwise an unfiltered draw is made and a single redraw is set for later, replacing
			// any pending one, so a filtered frame follows once motion stops.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.getLayerType() == View.LAYER_TYPE_HARDWARE)
				canvas.drawBitmap(this.imageBitmap, this.imageMatrix, null);
			
			else if ((System.currentTimeMillis() - this.lastDrawTime) > ZoomImageView.ANIMATION_DURATION)
			{
				canvas.drawBitmap(this.imageBitmap, this.imageMatrix, this.paint);
				this.lastDrawTime = System.currentTimeMillis();
			}
			else
			{
				canvas.drawBitmap(this.imageBitmap, this.imageMatrix, null);
				this.removeCallbacks(this.invalidateRunnable);
				this.postDelayed(this.invalidateRunnable, ZoomImageView.ANIMATION_DURATION);
			}
		}
	}
	
	// --------------------------------------------------
	
	private float easeOut(final float currentTime, final float start, final float velocity, final float finalTime)
	{
		// Cubic ease-out: t runs from -1 to 0, and the result goes from start to start + velocity,
		// fastest at first. Example: halfway, t = -0.5, so 0.875 of velocity has been covered.
		final float time = currentTime / finalTime - 1;
		
		return velocity * (time * time * time + 1) + start;
	}
	
	// --------------------------------------------------
	
	private @NonNull Matrix baseMatrix = new Matrix();
	/**
	 * Zoom and pan in screen coordinates, applied after baseMatrix.
	 */
	private @NonNull Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix for the product returned by getImageViewMatrix.
	 */
	private @NonNull Matrix displayMatrix = new Matrix();
	/**
	 * The matrix onDraw uses, changed only through setImageMatrix.
	 */
	private @NonNull Matrix imageMatrix = new Matrix();
	protected @Nullable2 Bitmap imageBitmap;
	protected ImageGestureListener gestureListener;
	protected ViewPager viewPager;
	
	private @NonNull float[] matrixValues = new float[9];
	
	private int viewWidth = -1;
	private int viewHeight = -1;
	private Paint paint;
	/**
	 * Both are recomputed whenever a non-null bitmap is set.
	 */
	private float minScale;
	private float maxScale;
	
	/**
	 * Holds a deferred bitmap call until onLayout runs it.
	 */
	private @Nullable2 Runnable pendingOnLayout = null;
	private @Nullable2 Runnable invalidateRunnable = null;
	/**
	 * Time of the last filtered software draw.
	 */
	private double lastDrawTime = 0d;
	private @Nullable2 Runnable animationRunnable = null;
	
	/**
	 * True while fling frames are being posted.
	 */
	public boolean animating = false;
	private boolean landscape = false;
	
	// --------------------------------------------------
	
	static final int ANIMATION_DURATION = 250;
	static final int ANIMATION_DURATION_DEFAULT = 500;
	static final float MAX_SCALE = 7.0f;
	static final float ZOOM_STEP = 1.25f;
	
	// --------------------------------------------------
	
	private static final float DOUBLE_TAP_SCALE = 2f;
	/**
	 * Width-to-height or height-to-width ratio above which fitImage fills one axis instead of
	 * fitting the whole image.
	 */
	private static final float ASPECT_RATIO_LIMIT = 5f;
	
	// --------------------------------------------------
}
