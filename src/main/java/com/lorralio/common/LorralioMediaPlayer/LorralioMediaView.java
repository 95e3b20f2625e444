/*
 * Wraps one MediaPlayer per source Uri in a SurfaceView and exposes it to a MediaController.
 * mCurrentState follows what the player has actually reached, while mTargetState records what the
 * caller last asked for. setVideoURI releases any old player and prepares a new one
 * asynchronously. onPrepared then replays the pending seek and start, and the surface callbacks
 * attach or detach the display as the surface comes and goes.
 */
package com.lorralio.common.LorralioMediaPlayer;

import java.io.IOException;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.lorralio.common.ProperyUtil;

/**
 * A video view like android.widget.VideoView, backed by an android.media.MediaPlayer. It keeps
 * the source Uri (getmUri) and applies ProperyUtil's playback speed on each start. As in
 * VideoView, start() and seekTo() before the player is prepared take effect once it is.
 */
public class LorralioMediaView extends SurfaceView implements MediaController.MediaPlayerControl {

	private static final String TAG = "LorralioMediaView";

	/**
	 * Values of mCurrentState and mTargetState. isInPlaybackState treats PREPARED, PLAYING, PAUSED
	 * and PLAYBACK_COMPLETED as usable, so the controls reach the player only in those states.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * A seek requested before preparation, in milliseconds. The value 0 means none, so onPrepared
	 * skips it.
	 */
	private int mSeekWhenPrepared;
	private int mBufferPercentage;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	public LorralioMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				// The surface may appear after the player already exists, so the display is
				// attached here as well as in openVideo.
				if (mMediaPlayer != null)
					mMediaPlayer.setDisplay(holder);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				mSurfaceHolder = null;
				if (mMediaPlayer != null)
					mMediaPlayer.setDisplay(null);
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public Uri getmUri() {
		return mUri;
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new source drops any seek still pending for the old one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		// Any earlier player is reset and released first, so each view holds at most one player.
		release();
		if (mUri == null)
			return;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mBufferPercentage = percent;
			}
		});
		mBufferPercentage = 0;
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			if (mSurfaceHolder != null)
				mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once and mPreparedListener finishes the start-up later.
			// Until then, start and seekTo only record their request.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "Unable to open " + mUri + " : " + e);
			// A source that cannot be set marks both states as error and goes through the same
			// listener as player errors, so callers get one error callback either way.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			// The caller's listener runs before the pending seek and start, so it sees a prepared
			// but not yet playing player.
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			if (mSeekWhenPrepared != 0)
				seekTo(mSeekWhenPrepared);
			// Only a target of PLAYING starts playback, so a pause between start and preparation
			// leaves the video stopped.
			if (mTargetState == STATE_PLAYING)
				start();
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null)
				return mOnErrorListener.onError(mp, what, extra);
			// Returning true marks the error as handled, so the player does not go on to call the
			// completion listener.
			return true;
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			release();
			// The target is cleared too, so a source set later is prepared but does not start
			// until start is called again.
			mTargetState = STATE_IDLE;
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
		}
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			// The speed is read from ProperyUtil on every start, so a change takes effect at the
			// next start. PlaybackParams need API 23 (M), so older devices play at normal speed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(ProperyUtil.getPlayerSpeed()));
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The target is set even when the player is not yet usable, and onPrepared uses it to
		// start later.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		// Even when nothing is playing, the target becomes PAUSED, which cancels a start still
		// waiting for preparation.
		mTargetState = STATE_PAUSED;
	}

	@Override
	public int getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			// Before preparation the position is only stored, and onPrepared replays it.
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mMediaPlayer != null ? mBufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}
}
