/*
 * An ImageView that plays a GIF held as a linked list of GifFrame, scaling each frame to the size
 * given by setDestWH. Playback runs through onDraw. Each draw, if no frame is pending, posts one
 * task that shows the current frame and advances the list, and that task's setImageBitmap causes
 * the next draw. Attaching and detaching turn the loop flag on and off, and setImageResourceASync
 * lets another thread hand over frames through a Handler.
 */
package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.netease.ad.pic.tool.BaseImage;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.pic.tool.JPGifDecoder;

import java.util.Vector;

public class GImageView extends ImageView {

	public static final int FrameCachedNum = 3;

	private int m_destW;
	private int m_destH;

	private Vector<Bitmap> s_bitmaps = null;
	private GifFrame frame_del = null;
	private Bitmap bitmap_del = null;

	private long times_delay = 1;
	
	long lastTime = 0; 
	/**
	 * True when no frame task is pending, so at most one is queued at a time.
	 */
	boolean free = true;
	
	boolean loop = false;

	GifFrame gifFrame = null;
	GifFrame curFrame = null;
	boolean isGif = false;
	
	/**
	 * Bound to the looper of the thread that builds the view, so setImageResource runs on that
	 * thread whichever thread sends the message.
	 */
	private Handler redrawHandler2 = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
        	setImageResource((GifFrame)msg.obj);
        }  
    }; 
    
    @Override
    protected void onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    	if(isGif)
    	{
    		loop = true;
    	}
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
    	super.onDetachedFromWindow();
    	loop = false;
    }
	
	public GImageView(Context context) {
		super(context);
	}

	public void setDestWH(int w, int h) {
		m_destW = w;
		m_destH = h;
		s_bitmaps = new Vector<Bitmap>();
	}

	public void destroyImg() {
		if (s_bitmaps != null) {
			for (Bitmap bm : s_bitmaps) {
				if (bm == null) {
					continue;
				}
				if (bm.isRecycled()) {
					continue;
				}
				bm.recycle();
			}
			s_bitmaps.clear();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (loop && isGif && free) {
            free = false;
			// free is already false here, so returning leaves no task to set it back, and later
			// draws schedule no more frames.
			if (curFrame == null) {
				return;
			}

			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					if (curFrame.image != null
							&& !curFrame.image.isRecycled()) {
						Bitmap bitmap = BaseImage.setBitmapAttr(curFrame.image, m_destW, m_destH);
						if (bitmap != null) {
							setImageBitmap(bitmap);
							s_bitmaps.add(bitmap);
						}
					}
					
		            free = true;
					curFrame = curFrame.nextFrame;
					// On reaching the last decoded frame, the decoder is asked to read the frames
					// after it.
					if (curFrame != null && curFrame.nextFrame == null) {
						JPGifDecoder.getInstance().continueReadFrame(curFrame);
					}

					int num_del = s_bitmaps.size();
					// Recycles all but the two newest bitmaps; for example, with 5 stored it
					// recycles indexes 0 to 2. Recycled bitmaps stay in the list, and the
					// isRecycled check skips them on later passes.
					for (int i = 0; i < num_del - 2; i++) {
						Bitmap bitmap = s_bitmaps.elementAt(i);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}

					if (curFrame != null) {
						long dt = System.currentTimeMillis() - startTime;
						// The next wait is the frame delay minus the time spent here, at least 1
						// ms. A delay of 100 with 30 spent gives 70; with 120 spent it gives 1.
						if (dt >= curFrame.delay) {
							times_delay = 1;
						} else {
							times_delay = curFrame.delay - dt;
						}
					}
				}
			}, times_delay);
		}
	}

	public void setImageResourceASync(GifFrame f) {
		Message message = new Message();  
        message.obj = f;
        redrawHandler2.sendMessage(message);  
	}

	public void setImageResource(GifFrame frame) {

		gifFrame = frame;
		curFrame = gifFrame;

		if (gifFrame == null) {
			isGif = false;
			setImageBitmap(null);
			return;
		}

		if (gifFrame.nextFrame == null) {
			isGif = false;
			// A single frame is shown once as a still image, with no playback.
			Bitmap bitmap = BaseImage.setBitmapAttr(curFrame.image, m_destW, m_destH);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		} else {
			times_delay = frame.delay;
			isGif = true;
            loop = true;
		}
	}
}
