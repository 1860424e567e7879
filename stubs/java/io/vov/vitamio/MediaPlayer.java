/* Stand-in for the video player library's MediaPlayer: the handle VideoView gives its listeners. */
package io.vov.vitamio;

import io.vov.vitamio.widget.VideoView;

public class MediaPlayer {
	private VideoView view;

	public MediaPlayer(VideoView view) {
		this.view = view;
	}

	public void start() {
		view.start();
	}

	public void pause() {
		view.pause();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
