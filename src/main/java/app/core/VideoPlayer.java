/*
 * Drives one inline video inside a host view. The constructor wires the loading, reload and close
 * views and the media controller, takes audio focus and starts playback of the given address. A
 * state field decides which of the spinner and reload button is visible; it is fed by MediaPlayer
 * callbacks and by a 500 ms position sampler that runs on a one-thread scheduler and hands each
 * sample to a main-thread handler. The host context must implement PlayerCallback, which receives
 * pause, full-screen and close requests. onPause and onResume carry position and paused state
 * across the activity lifecycle, and detach plus release tear everything down when playback
 * completes or the player is closed.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtazo.util.HeadsetPlugEvent;
import com.valtazo.util.PhoneRingEvent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.view.media.MediaController;
import com.netease.cartoonreader.view.media.VideoRootView;
import com.netease.cartoonreader.view.media.VideoView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements VideoControlListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
	// Activity 必须实现该接口
	public interface PlayerCallback
	{
		// 耳机拔出或来电时请求暂停
		void onPauseRequested();
		void onFullScreenChanged(boolean full);
		void onCloseRequested();
	}

	/**
	 * state starts at 0, which matches none of these, so the first setState(STATE_LOADING) only
	 * shows the spinner.
	 */
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_PLAYING = 3;

	@Nullable
	private Context context;
	@Nullable
	private PlayerCallback callback;

	private VideoRootView rootView;
	@Nullable
	private MediaController mediaController;
	private ViewGroup container;
	@Nullable
	private VideoView videoView;
	@Nullable
	private Uri uri;
	private int lastPosition;
	private boolean resumePlayback;
	private boolean resumePaused;
	/**
	 * Stays -1 until onPause records a position; onResume's delayed task resets it to 0, and only
	 * positive values trigger a resume seek.
	 */
	private int seekPosition = -1;
	private int state;
	@Nullable
	private AudioManager audioManager;
	private ProgressBar loadingView;
	private TextView reloadView;
	private ImageView closeView;
	@Nullable
	private ScheduledFuture<?> progressTask;
	@NonNull
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	@Nullable
	private Handler handler = new Handler(Looper.getMainLooper());

	@NonNull
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener()
	{
		@Override
		public void onAudioFocusChange(int focusChange)
		{
		}
	};

	@Nullable
	private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			if (right > 0 && bottom > 0)
				updateCloseButton();
		}
	};

	@Nullable
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// The reload button retries only if some network is connected or connecting.
				case R.id.reload:
				{
					retry();
					break;
				}
				// Close tears the player down first (onOpen detaches and releases), then asks the
				// host to close.
				case R.id.close:
				{
					onOpen();
					if (callback != null) callback.onCloseRequested();
					break;
				}
			}
		}
	};

	/**
	 * Runs on the executor thread, reads the position there and posts it to the main thread, where
	 * the views are changed.
	 */
	@Nullable
	private final Runnable positionRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (videoView == null) return;
			final int position = videoView.getCurrentPosition();
			handler.post(new PositionTracker(position));
		}
	};

	public VideoPlayer(@Nullable Context context, ViewGroup container, @NonNull View view, String url)
	{
		// Without a context or an address the player stays unattached: its fields stay null and
		// isVideoAttached() returns false.
		if (context == null || TextUtils.isEmpty(url)) return;

		boolean isImplemented = false;
		// Only interfaces declared directly on the context's own class are compared by name, so a
		// PlayerCallback inherited from a superclass fails the check and the constructor throws.
		final Class[] interfaces = context.getClass().getInterfaces();
		if (interfaces.length > 0)
		{
			for (Class clazz : interfaces)
			{
				if (TextUtils.equals(clazz.getName(), PlayerCallback.class.getName()))
				{
					isImplemented = true;
					break;
				}
			}
		}

		if (!isImplemented)
			throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}));

		callback = (PlayerCallback) context;

		// Registered for event delivery (the headset and phone events below); detach and
		// unregisterEvents undo this.
		ObjectRegistry.register(this);

		this.context = context;
		this.container = container;
		rootView = (VideoRootView) view;
		rootView.addOnLayoutChangeListener(layoutListener);

		loadingView = (ProgressBar) view.findViewById(R.id.loading);
		reloadView = (TextView) view.findViewById(R.id.reload);
		closeView = (ImageView) view.findViewById(R.id.close);
		reloadView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		setState(STATE_LOADING);

		uri = Uri.parse(url);
		videoView = (VideoView) view.findViewById(R.id.video_view);
		mediaController = (MediaController) view.findViewById(R.id.media_controller);
		mediaController.setOnManualStartListener(new MediaController.OnManualStartListener()
		{
			@Override
			public void onManualStart()
			{
				onClose();
			}
		});
		videoView.setMediaController(mediaController);
		rootView.setVideoView(videoView);

		// Focus is taken before playback starts; detach and onError give it up.
		requestAudioFocus();

		// Listeners are set before setVideoURI, so the prepared, completion and error callbacks
		// for this address reach this object.
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.requestFocus();
		videoView.setVideoURI(uri);
		videoView.start();
	}

	private void requestAudioFocus()
	{
		// The service is looked up once and cached; abandonAudioFocus clears the cache, so a later
		// request looks it up again.
		if (audioManager == null)
			audioManager = (AudioManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));

		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus()
	{
		if (audioManager != null)
		{
			audioManager.abandonAudioFocus(focusListener);
			audioManager = null;
		}
	}

	public boolean isVideoAttached()
	{
		return videoView != null;
	}

	public void detach()
	{
		// Removes the player view from its container, stops event delivery and drops audio focus,
		// but leaves the media player alive; release frees it.
		container.removeView(rootView);
		ObjectRegistry.unregister(this);
		abandonAudioFocus();
	}

	public View getView()
	{
		return rootView;
	}

	/**
	 * Does nothing when the constructor returned early; otherwise it shows the spinner and
	 * restarts the same view with the new address.
	 */
	public void setVideoUrl(String url)
	{
		if (videoView != null)
		{
			setState(STATE_LOADING);
			uri = Uri.parse(url);
			videoView.setVideoURI(uri);
			videoView.start();
		}
	}

	public void setState(int state)
	{
		// Each transition hides only the view tied to the previous state and shows the one for the
		// new state. Example: ERROR to PLAYING hides the reload button, LOADING to PLAYING hides
		// the spinner, and PLAYING itself shows neither.
		if (state == this.state) return;
		switch (state)
		{
			case STATE_LOADING:
			{
				if (this.state == STATE_ERROR)
					reloadView.setVisibility(View.GONE);

				loadingView.setVisibility(View.VISIBLE);
				break;
			}
			case STATE_ERROR:
			{
				if (this.state == STATE_LOADING)
					loadingView.setVisibility(View.GONE);

				reloadView.setVisibility(View.VISIBLE);
				break;
			}
			case STATE_PLAYING:
			{
				if (this.state == STATE_ERROR)
					reloadView.setVisibility(View.GONE);
				else if (this.state == STATE_LOADING)
					loadingView.setVisibility(View.GONE);

				break;
			}
		}
		this.state = state;
	}

	@Override
	public void onClose()
	{
	}

	private void updateCloseButton()
	{
		// The close button shows only in portrait; landscape hides it, and any other orientation
		// value leaves it as it is.
		final Configuration configuration = context.getResources().getConfiguration();
		switch (configuration.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
			{
				closeView.setVisibility(View.GONE);
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT:
			{
				closeView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// When playback finishes, the player is torn down completely.
		detach();
		release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// Stops playback and the sampler and drops queued samples, so no late sample moves the
		// state out of ERROR.
		if (videoView != null) videoView.stopAndRelease();
		if (progressTask != null) progressTask.cancel(true);
		if (handler != null) handler.removeCallbacksAndMessages(null);

		// The toast depends on the error kind: a stream unsuitable for progressive playback gets
		// its own message.
		if (what != MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK)
			ToastUtils.showResourceToast(context, R.string.media_video_play_error);
		else
			ToastUtils.showResourceToast(context, R.string.media_video_stream_not_valid);

		setState(STATE_ERROR);

		abandonAudioFocus();

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		setState(STATE_PLAYING);
		// A prepare after a reload replaces the old sampler instead of adding a second one;
		// sampling starts at once and repeats every 500 ms.
		if (progressTask != null) progressTask.cancel(true);
		progressTask = executor.scheduleAtFixedRate(positionRunnable, 0, 500, TimeUnit.MILLISECONDS);
	}

	private void retry()
	{
		// Without a usable network the user gets a toast and the view stays in the ERROR state.
		final NetworkInfo i = getActiveNetworkInfo(context);
		if (i == null)
		{
			ToastUtils.showResourceToast(context, R.string.topic_play_media_no_network);
			return;
		}

		setState(STATE_LOADING);

		if (videoView != null)
			videoView.reload();
	}

	public void onPause()
	{
		if (videoView != null)
		{
			// Position and play/pause status are saved so that onResume can restore them.
			seekPosition = videoView.getCurrentPosition();
			if (videoView.isPlaying())
			{
				resumePlayback = true;
				// refreshController calls the controller's doPauseResume, which pauses the running
				// video, then shows the controller.
				refreshController();
			}
			else if (videoView.isPaused())
			{
				resumePaused = true;
			}
		}
	}

	public void refreshController()
	{
		hideController();
		showController();
	}

	public void hideController()
	{
		if (mediaController != null) mediaController.doPauseResume();
	}

	public void showController()
	{
		if (mediaController != null && !mediaController.isShowing())
			mediaController.show();
	}

	public void showControllerPersistent()
	{
		if (mediaController != null && !mediaController.isShowing())
			mediaController.show(0);
	}

	public void resetPlayback()
	{
		if (mediaController != null)
		{
			mediaController.hide();
			videoView.pause();
			setState(STATE_LOADING);
		}
	}

	public void onResume()
	{
		if (videoView != null)
		{
			if (resumePlayback)
			{
				videoView.setPausedBeforePaused(false);
			}
			else if (resumePaused)
			{
				videoView.setPausedBeforePaused(true);
				// A video that was paused before the activity paused comes back paused, and the
				// controller is shown.
				showControllerPersistent();
			}
		}
		// Runs 500 ms later on a handler for the calling thread; a saved position of 0 or -1 skips
		// the seek, and all three fields are then cleared for the next pause.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (videoView != null && seekPosition > 0)
					videoView.setResumeSeek(seekPosition);

				resumePlayback = false;
				resumePaused = false;
				seekPosition = 0;
			}
		}, 500);
	}

	public void seekTo(int dir)
	{
		if (videoView != null)
			videoView.adjustLayoutForOrientation(dir);
	}

	public boolean isPlaying()
	{
		return videoView != null && videoView.isPlaying();
	}

	public void setVideoMode(int mode)
	{
		if (videoView != null)
			videoView.seekTo(mode);
	}

	@Override
	public void onOpen()
	{
		detach();
		release();
	}

	public void onEventMainThread(@Nullable HeadsetPlugEvent event)
	{
		if (event == null) return;

		// Only unplugging a headset, not plugging one in, pauses through the controller and tells
		// the host.
		if (!event.plugged)
		{
			refreshController();
			if (callback != null) callback.onPauseRequested();
		}
	}

	public void onEventMainThread(@Nullable PhoneRingEvent event)
	{
		if (event == null) return;

		// An incoming ring pauses the same way as a headset unplug.
		if (event.ringing)
		{
			refreshController();
			if (callback != null) callback.onPauseRequested();
		}
	}

	public void setFullScreen(boolean full)
	{
		if (callback != null)
			callback.onFullScreenChanged(full);
	}

	public void release()
	{
		// Queued samples and the sampler stop first, then listeners are removed before the player
		// is released, so no callback reaches a half-released player.
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		if (progressTask != null)
		{
			progressTask.cancel(true);
			progressTask = null;
		}

		if (executor != null)
			executor.shutdown();

		if (videoView != null)
		{
			videoView.setOnErrorListener(null);
			videoView.setOnCompletionListener(null);
			videoView.setOnPreparedListener(null);
			videoView.setMediaController(null);
			videoView.releasePlayer();
		}
		if (rootView != null)
		{
			rootView.removeView(videoView);
			rootView.removeOnLayoutChangeListener(layoutListener);
			layoutListener = null;
		}
		if (mediaController != null)
			mediaController.release();

		// Nulling these makes isVideoAttached() false and turns the public methods that check for
		// null into no-ops.
		mediaController = null;
		videoView = null;
		uri = null;
	}

	public void unregisterEvents()
	{
		ObjectRegistry.unregister(this);
	}

	@Nullable
	private NetworkInfo getActiveNetworkInfo(Context context)
	{
		// Returns the first entry that is non-null, available and connected or connecting; returns
		// null when the service, the list or a match is missing.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
		if (cm == null) return null;

		final NetworkInfo[] networkInfoList = cm.getAllNetworkInfo();
		if (networkInfoList == null) return null;

		NetworkInfo networkInfo = null;
		for (int i = 0; i < networkInfoList.length; ++i)
		{
			if (networkInfoList[i] != null && networkInfoList[i].isAvailable())
			{
				if (networkInfoList[i].isConnectedOrConnecting())
				{
					networkInfo = networkInfoList[i];
					break;
				}
			}
		}
		return networkInfo;
	}

	/**
	 * Applies one position sample on the main thread.
	 */
	class PositionTracker implements Runnable
	{
		private int position;
		public PositionTracker(int position)
		{
			this.position = position;
		}

		@Override
		public void run()
		{
			if (videoView == null) return;

			// While playing, a position unchanged since the previous sample (500 ms earlier) shows
			// the spinner; a moving position or a video that is not playing gives PLAYING.
			// Example: samples 4000 then 4000 while playing give LOADING.
			if (!videoView.isPlaying() || lastPosition != position)
				setState(STATE_PLAYING);
			else
				setState(STATE_LOADING);
			lastPosition = position;
		}
	}
}
