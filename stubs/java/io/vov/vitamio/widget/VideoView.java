/*
 * Stand-in for the video player library's VideoView. It decodes and draws nothing: it keeps the
 * source, the playing flag and the position, which runs on the main looper's clock, and calls the
 * listeners. Every source lasts DURATION. After setVideoURI it posts: an error (1) for a local file
 * that does not exist; else info 701 (buffering), buffering 100 %, prepared, info 702 (buffered).
 * Completion comes when the position reaches the end while playing.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

public class VideoView extends View {
	private static final long DURATION = 60000;
	private final MediaPlayer player = new MediaPlayer(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Uri uri;
	private boolean playing;
	// Position when playback last started, paused or sought
	private long position;
	private long playedFrom;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnCompletionListener onCompletion;
	private MediaPlayer.OnErrorListener onError;
	private MediaPlayer.OnInfoListener onInfo;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	private MediaPlayer.OnSeekCompleteListener onSeekComplete;
	private final Runnable completion = new Runnable() {
		public void run() {
			position = DURATION;
			playing = false;
			if (onCompletion != null)
				onCompletion.onCompletion(player);
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		handler.removeCallbacksAndMessages(null);
		playing = false;
		position = 0;
		handler.post(new Runnable() {
			public void run() {
				prepare();
			}
		});
	}

	public Uri getVideoURI() {
		return uri;
	}

	private void prepare() {
		String scheme = uri.getScheme();
		// Only a local file is checked here: any other scheme always prepares, where the library
		// reports an error for a source it cannot open.
		if ((scheme == null || scheme.equals("file")) && !new File(uri.getPath()).isFile()) {
			if (onError != null)
				onError.onError(player, 1, 0);
			return;
		}
		if (onInfo != null)
			onInfo.onInfo(player, 701, 0);
		if (onBufferingUpdate != null)
			onBufferingUpdate.onBufferingUpdate(player, 100);
		if (onPrepared != null)
			onPrepared.onPrepared(player);
		if (onInfo != null)
			onInfo.onInfo(player, 702, 0);
	}

	public void start() {
		if (!playing) {
			playing = true;
			playedFrom = SystemClock.uptimeMillis();
			handler.postDelayed(completion, DURATION - position);
		}
	}

	public void pause() {
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		return playing ? Math.min(DURATION, position + SystemClock.uptimeMillis() - playedFrom) : position;
	}

	// Never 0: PlayerPage divides by it
	public long getDuration() {
		// This is the same for every source here, while the library reports the length of the
		// loaded media.
		return DURATION;
	}

	public void seekTo(long msec) {
		boolean wasPlaying = playing;
		pause();
		position = Math.max(0, Math.min(DURATION, msec));
		if (wasPlaying)
			start();
		handler.post(new Runnable() {
			public void run() {
				if (onSeekComplete != null)
					onSeekComplete.onSeekComplete(player);
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdate = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}
}
