/*
 * Plays video episodes in a full-screen Vitamio VideoView and lets the user move through a chapter
 * and episode list, switch between two rates, change the volume, seek and queue downloads.
 * onCreate sets up the view and controls, opens two download-manager cursors, starts the episode
 * passed in the intent and requests the chapter list. When that list arrives, updateSliderRightUI
 * builds the episode buttons, and resetPlayEpisode moves playback and the button highlight
 * together, called from those buttons and from the completion listener. currentChapterIndex and
 * currentEpisodeIndex are shared by most handlers; they index into videoChapterList and are first
 * read from the last two "/" segments of the episode description. A ContentObserver marks
 * downloaded episodes between onResume and onPause, and the lifecycle methods save and restore the
 * play position across a stop.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/** 
 * @description 播放视频界面
 */

public class PlayerPage extends FragmentActivity {
	/**
	 * Rate values sent as the rate query parameter of the stream URL and written into download
	 * descriptions. The rate switch toggles currentRate between exactly these two.
	 */
	private static final int		RATE_BIAOQING			= 299;
	private static final int		RATE_CHAOQING			= 799;
	private AudioManager			mAudioManager;
	private VideoView				mVideoView;
	private LinearLayout			loading;
	private TextView				durationView;
	private TextView				currentTimeView;
	private SeekBar					seekBar;
	private Handler					mHandler				= new Handler();
	/**
	 * Starts at RATE_BIAOQING. initPlayData changes it only for a local file whose description
	 * carries 299 or 799 in its third-from-last segment.
	 */
	private int						currentRate				= RATE_BIAOQING;
	/**
	 * Registered on both download cursors in onResume and unregistered in onPause, so download
	 * changes refresh the episode marks only while the page is in the foreground.
	 */
	private MyContentObserver		mContentObserver		= new MyContentObserver();
	private Cursor					mDownloadCompleteCursor;
	private Cursor					mDownloadingCursor;
	/**
	 * One query object is reused for every lookup, and each use sets its status filter (24 or -25)
	 * just before the query call.
	 */
	private DownloadManager.Query	baseQuery				= new DownloadManager.Query();
	private Runnable				updateCurrentTime		= new Runnable() {
																public void run() {
																	if (mVideoView != null) {
																		long currentPosition = mVideoView.getCurrentPosition();
																		long duration = mVideoView.getDuration();
																		durationView.setText(stringForTime(duration));
																		currentTimeView.setText(stringForTime(currentPosition));
																		// Progress is scaled to the seek bar's 0..1000
																		// range: at 45000 ms of 180000 ms, 1000 * 45000 /
																		// 180000 = 250. The multiplication comes first so
																		// integer division does not round the ratio down to
																		// 0. A duration of 0 (not known yet) leaves the bar.
																		if (duration > 0) {
																			long pos = 1000 * currentPosition / duration;
																			seekBar.setProgress((int) pos);
																		}
																		// Reschedules itself every second until onDestroy,
																		// while mVideoView exists. Dragging the seek bar
																		// removes it, and a completed seek posts it again.
																		mHandler.postDelayed(updateCurrentTime, 1000);
																	}
																}
															};
	
	private ImageView				playOrPause;
	private ImageView				volumeImage;
	private SeekBar					volumeSeekBar;
	private RelativeLayout			toolsLayout;
	private RelativeLayout			topBar;
	private RelativeLayout			controller;
	/**
	 * Posted by showTools with a 6000 ms delay to hide the top bar, the controller and the
	 * sidebar.
	 */
	private Runnable				showRunnable			= new Runnable() {
																public void run() {
																	hideTools();
																}
															};
	TextView						title;
	ImageView						rateView;
	private RelativeLayout			sideBar;
	float							density;
	/**
	 * Step in pixels of each sideBarRunnable run. resetSidebar sets it to 60 before the first
	 * slide, and the episode button flips its sign together with range.
	 */
	private int						distance				= 50;
	private RelativeLayout			sidebarRight;
	/**
	 * The episode handed in through the INITEPISODEENTITY extra. It is the fallback before
	 * videoChapterList arrives, and finishPlay keys its statistic by its vid.
	 */
	VideoChapterEntity.EpisodeEntity				initEpisodeEntity;
	public static final String		INITEPISODEENTITY		= "initEpisodeEntity";
	/**
	 * Null until the chapter request returns. resetPlayEpisode is reached only from the episode
	 * buttons and from the completion listener after a non-null check, and both exist only once it
	 * is set.
	 */
	ArrayList<VideoChapterEntity>	videoChapterList;
	/**
	 * -1 until initPlayData parses the description; downloadVideo does nothing while it is still
	 * -1.
	 */
	private int						currentChapterIndex		= -1;
	private int						currentEpisodeIndex		= -1;
	/**
	 * Slides the sidebar by moving its left margin distance pixels per run and reposting itself
	 * straight away until distanceSum has covered range. The signs of the two values set the
	 * direction.
	 */
	private Runnable				sideBarRunnable			= new Runnable() {
																@Override
																public void run() {
																	Ku6Log.d("PlayerPage", "sideBarRunnable=====range=" + range + ":distanceSum" + distanceSum);
																	if (Math.abs(distanceSum) < Math.abs(range)) {
																		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																				RelativeLayout.LayoutParams.MATCH_PARENT);
																		int d = distance;
																		// The last step is clamped so the total lands on
																		// range. With range 250 and distance 60, four runs
																		// move 60 each and the fifth moves 250 - 240 = 10.
																		// distanceSum still grows by the full 60, to 300,
																		// which ends the loop.
																		if (Math.abs(distanceSum + distance) > Math.abs(range)) {
																			d = range - distanceSum;
																		}
																		// The new margin is measured from the sidebar's
																		// current left edge. These fresh params drop the
																		// right-align rule that resetSidebar set.
																		layoutParams.leftMargin = sideBar.getLeft() + d;
																		distanceSum = distanceSum + distance;
																		sideBar.bringToFront();
																		sideBar.setLayoutParams(layoutParams);
																		mHandler.post(sideBarRunnable);
																	}
																}
															};
	/**
	 * Pixels moved so far in the current slide; zeroed by resetSidebar and before each
	 * episode-button slide.
	 */
	private int						distanceSum;
	/**
	 * Total pixels to slide. resetSidebar sets it to the right panel's width, and the episode
	 * button flips its sign.
	 */
	private int						range;
	ScrollView sidebarScroll;
	/**
	 * Scroll target computed by computeScrollToChapter and read later by the runnable it posts.
	 */
	int targetPosition;
	/**
	 * Position in ms captured before a rate switch reloads the video. onPrepared seeks back to it
	 * and clears it; 0 means no seek.
	 */
	private long currentPlayPosition;
	/**
	 * Captured in onPause from the video view. lastPosition is where onResume seeks after a stop,
	 * and both values feed the saved play percentage.
	 */
	private long lastDuration;
	private long lastPosition;
	/**
	 * Set in onStop and cleared by the next onResume, which then seeks to lastPosition instead of
	 * calling start.
	 */
	private boolean isStop;

	/**
	 * @description 设置完成状态的视频
	 */
	private void setCompleteElisodeState() {
		// Each row matching status filter 24 is mapped back to its episode through the last two
		// description segments. The episode gets the row's local file path and description, and
		// its sidebar button text turns green. The stored description keeps the rate as its
		// third-from-last segment, which the rate switch reads later. This needs videoChapterList
		// and the button views, which is why it runs only from onChange after a null check and at
		// the end of updateSliderRightUI.
		Cursor newCompleteCursor = DownloadManager.getInst(this).query(baseQuery.setFilterByStatus(24));
		if (newCompleteCursor != null) {
			// On an empty cursor isAfterLast is already true after moveToFirst, so the loop body
			// does not run.
			newCompleteCursor.moveToFirst();
			while (!newCompleteCursor.isAfterLast()) {
				// description ends with ".../chapterIndex/episodeIndex"
				String desc = newCompleteCursor.getString(newCompleteCursor.getColumnIndex("description"));
				String[] index = desc.split("/");
				VideoChapterEntity.EpisodeEntity completeElisode = videoChapterList.get(Integer.parseInt(index[index.length - 2])).episodeEntity.get(Integer
						.parseInt(index[index.length - 1]));
				Ku6Log.i("PlayerPage",
						"setLocalFilepath" + newCompleteCursor.getString(newCompleteCursor.getColumnIndex("local_filename")));
				completeElisode.setLocalFilepath(newCompleteCursor.getString(newCompleteCursor.getColumnIndex("local_filename")));
				completeElisode.setDesc(desc);
				((TextView)completeElisode.getView()).setTextColor(Color.GREEN);
				Ku6Log.i("PlayerPage", "MyContentObserver newCompleteCursor" + desc);
				newCompleteCursor.moveToNext();
			}
			// Closed here, unlike the two long-lived cursors opened in initDownloadCursor.
			newCompleteCursor.close();
		}
	}

	private void setDownloadingElisodeState() {
		// Walks the rows matching status filter -25 and logs each description; no episode state is
		// changed.
		Cursor newDownloadingCursor = DownloadManager.getInst(this).query(baseQuery.setFilterByStatus(-25));
		if (newDownloadingCursor != null) {
			newDownloadingCursor.moveToFirst();
			while (!newDownloadingCursor.isAfterLast()) {
				String desc = newDownloadingCursor.getString(newDownloadingCursor.getColumnIndex("description"));
				desc.split("/");
				Ku6Log.i("PlayerPage", "MyContentObserver newDownloadingCursor" + desc);
				newDownloadingCursor.moveToNext();
			}
			newDownloadingCursor.close();
		}

	}

	/**
	 * Its handler is created with the observer during field initialization, on the main thread
	 * that constructs the activity, so onChange is delivered on the thread that may touch views.
	 */
	private class MyContentObserver extends ContentObserver {

		public MyContentObserver() {

			super(new Handler());

		}

		@Override
		public void onChange(boolean selfChange) {
			Ku6Log.i("PlayerPage", "MyContentObserver onChange");
			if (videoChapterList != null) {
				setCompleteElisodeState();
				setDownloadingElisodeState();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// initPlayData relies on this extra being present and on its description ending in at
		// least two numeric segments.
		initEpisodeEntity = (VideoChapterEntity.EpisodeEntity) getIntent().getSerializableExtra(INITEPISODEENTITY);
		initVideoView();
		initTools();
		initDownloadCursor();
		initPlayData();
		requestVideoChapterData();
	}

	/**
	 * Both cursors stay open for the life of the activity so the content observer can be
	 * registered on them; onDestroy closes them.
	 */
	private void initDownloadCursor() {
		mDownloadCompleteCursor = DownloadManager.getInst(this).query(baseQuery.setFilterByStatus(24));
		mDownloadingCursor = DownloadManager.getInst(this).query(baseQuery.setFilterByStatus(-25));
	}

	/**
	 * Reads the target indices from the description's last two segments. For "a/b/799/1/3" the
	 * chapter index is 1 and the episode index is 3, and with a local file the 799 selects
	 * RATE_CHAOQING. Without a local file the episode streams at currentRate.
	 */
	private void initPlayData() {
		title.setText(initEpisodeEntity.getTitle());
		String[] index = initEpisodeEntity.getDesc().split("/");
		int lenght = index.length;
		currentChapterIndex = Integer.parseInt(index[lenght - 2]);
		currentEpisodeIndex = Integer.parseInt(index[lenght - 1]);
		if (mVideoView != null) {
			if (initEpisodeEntity.getLocalFilepath() != null) {
				if (rateView != null) {
					// Values other than 299 and 799 leave currentRate and the rate icon as they
					// were.
					switch (Integer.parseInt(index[lenght - 3])) {
					case RATE_BIAOQING:
						currentRate = RATE_BIAOQING;
						rateView.setImageResource(R.drawable.biaoqing);
						break;
					case RATE_CHAOQING:
						currentRate = RATE_CHAOQING;
						rateView.setImageResource(R.drawable.chaoqing);
						break;
					}
				}
				mVideoView.setVideoURI(Uri.parse(initEpisodeEntity.getLocalFilepath()));
				// Each start from a local file records one offline-play statistic under the
				// episode's vid.
				StatisticData.addStatisticData("offlinePlay_" + initEpisodeEntity.getVid(), "1");
			} else {
				mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + initEpisodeEntity.getVid() + ".m3u8?rate=" + currentRate));
			}
		}
	}

	@Override
	protected void onResume() {
		// Observers are registered here and removed in onPause, keeping them paired with the
		// visible period.
		super.onResume();
		Ku6Log.i("PlayerPage", "onResume");
		if (mDownloadingCursor != null) {
			mDownloadingCursor.registerContentObserver(mContentObserver);
		}
		if (mDownloadCompleteCursor != null) {
			mDownloadCompleteCursor.registerContentObserver(mContentObserver);
		}
		if (mVideoView != null) {
			// After onStop, playback resumes by seeking to the position saved in onPause instead
			// of calling start. On the first resume after onCreate isStop is false, and start
			// begins the video set up by initPlayData.
			if (isStop) {
				mVideoView.seekTo(lastPosition);
				isStop = false;
			}else {
				mVideoView.start();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDownloadingCursor != null) {
			mDownloadingCursor.unregisterContentObserver(mContentObserver);
		}
		if (mDownloadCompleteCursor != null) {
			mDownloadCompleteCursor.unregisterContentObserver(mContentObserver);
		}
		if (mVideoView != null) {
			// Position and duration are read before pausing so the saved percentage reflects where
			// the user stopped.
			lastPosition = mVideoView.getCurrentPosition();
			lastDuration = mVideoView.getDuration();
			mVideoView.pause();
		}
		Ku6Log.i("PlayerPage", "////onPause" + lastPosition+":"+lastDuration);
		try {
			// The saved value is a percentage: 45000 ms of 180000 ms gives 45000 * 100 / 180000 =
			// 25. A duration of 0 makes the long division throw ArithmeticException, which the
			// catch absorbs so pausing still completes.
			SharedPreference.saveVideoChapterPlayPosition(this, currentChapterIndex, currentEpisodeIndex, lastPosition * 100 / lastDuration);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		Ku6Log.i("PlayerPage", "////onStop");
		// Marks that the next onResume follows a stop, so it restores lastPosition instead of only
		// starting.
		isStop = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends the one-second time display and releases the cursors the observer was kept on.
		mHandler.removeCallbacks(updateCurrentTime);
		mDownloadCompleteCursor.close();
		mDownloadingCursor.close();
		super.onDestroy();
	}

	private void initVideoView() {
		// mVideoView, loading and all the listeners are set only when the decoder library check
		// passes. Otherwise both fields stay null, and the mVideoView checks in initPlayData,
		// onResume, onPause and resetPlayEpisode skip playback work.
		if (LibsChecker.checkVitamioLibs(this, R.string.init_decoders, R.raw.libarm)) {
			loading = (LinearLayout) findViewById(R.id.player_loading);
			mVideoView = (VideoView) findViewById(R.id.video_view);
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					Toast.makeText(PlayerPage.this, "视频加载失败，请重试", Toast.LENGTH_SHORT).show();
					// Returning true marks the error as handled after the toast.
					return true;
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// A finished episode is saved as 100 percent before the code decides what
					// plays next.
					SharedPreference.saveVideoChapterPlayPosition(PlayerPage.this, currentChapterIndex, currentEpisodeIndex, 100L);
					if (videoChapterList == null) {
						finishPlay();
					} else {
						// Example: chapter 0 holds 3 episodes and episode 2 has just finished.
						// nextEpisode is 3, which equals the size, so playback goes to episode 0
						// of chapter 1 if that chapter exists and has episodes; otherwise the page
						// finishes.
						int nextChapter = currentChapterIndex + 1;
						int nextEpisode = currentEpisodeIndex + 1;
						// The page finishes past the last episode when there is no next chapter or
						// it has no episodes. Otherwise it moves to the next episode, or to episode
						// 0 of the next chapter.
						if (nextEpisode >= videoChapterList.get(currentChapterIndex).episodeEntity.size() && (nextChapter >= videoChapterList.size() || videoChapterList.get(nextChapter).episodeEntity.isEmpty())) {
							finishPlay();
						} else {
							// Keyed by the episode that has just finished, before the indices move.
							StatisticData.addStatisticData("play_" + videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex).getVid(),
									String.valueOf(mVideoView.getDuration() / 1000));
							if (nextEpisode >= videoChapterList.get(currentChapterIndex).episodeEntity.size()) {
								resetPlayEpisode(nextChapter, 0);
							} else {
								resetPlayEpisode(currentChapterIndex, nextEpisode);
							}
						}
					}
				}

			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					Ku6Log.i("PlayerPage", "onPrepared"+currentPlayPosition);
					// Only a rate switch sets currentPlayPosition. A newly chosen episode
					// therefore starts from the beginning, while a rate reload resumes where it
					// was. Clearing the value keeps later preparations from seeking again.
					if (currentPlayPosition != 0) {
						mVideoView.seekTo(currentPlayPosition);
						currentPlayPosition = 0;
					}
				}
			});
			mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// Restarts the time updates three seconds after a seek lands; dragging the
					// seek bar had removed them.
					mHandler.postDelayed(updateCurrentTime, 3000);
				}
			});
			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer player, int what, int extra) {
					// Code 701 shows the loading view, pauses and shows the play icon. Code 702
					// hides the loading view, resumes, shows the pause icon and brings the tools
					// up.
					if (what == 701) {
						loading.setVisibility(View.VISIBLE);
						player.pause();
						playOrPause.setImageResource(R.drawable.play);
					} else if (what == 702) {
						loading.setVisibility(View.GONE);
						player.start();
						playOrPause.setImageResource(R.drawable.pause);
						showTools();
					}
					return false;
				}
			});
			mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer arg0, int percent) {
				}
			});
			mVideoView.requestFocus();
		}
	}

	private void initTools() {
		toolsLayout = (RelativeLayout) findViewById(R.id.player_tools);
		// Any touch on the tools layout toggles the bars; returning false leaves the event
		// unconsumed.
		toolsLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				toggleToolsVisiblity();
				return false;
			}
		});
		initTopBar();
		initSidebar();
		initControllerView();
	}

	private void initTopBar() {
		topBar = (RelativeLayout) findViewById(R.id.player_topbar);
		// An empty click listener makes the bar clickable, so touches on it are consumed by the
		// bar instead of passing to the views beneath. The controller and the sidebar are set up
		// the same way.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		title = (TextView) findViewById(R.id.player_topbar_title);
		ImageView back = (ImageView) findViewById(R.id.player_topbar_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishPlay();
			}
		});
	}

	/**
	 * Splits a millisecond count into whole seconds, minutes and hours: 3725000 ms gives 1:02:05
	 * and 65000 ms gives 01:05. The hour field appears only when it is nonzero, and a new
	 * Formatter is built for each call.
	 */
	private String stringForTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	private void initControllerView() {
		controller = (RelativeLayout) findViewById(R.id.player_controller);
		controller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		playOrPause = (ImageView) findViewById(R.id.player_controller_playorpause);
		playOrPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Ku6Log.i("PlayerPage", "mVideoView.isPlaying()" + mVideoView.isPlaying());
				playOrPause();
			}
		});
		currentTimeView = (TextView) findViewById(R.id.player_controller_currenttime);
		durationView = (TextView) findViewById(R.id.player_controller_duration);
		rateView = (ImageView) findViewById(R.id.player_controller_rate);
		// Toggles between the two rates and reloads the video at the same position. Without a
		// network it only shows a toast. A user who is not logged in is sent to the login flow,
		// playback is toggled and the rate stays unchanged, unless the current episode is a local
		// file downloaded at 799.
		rateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!IUtil.checkNetWork(PlayerPage.this)) {
					Toast.makeText(PlayerPage.this, "抱歉！网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					// switching rate requires login, except for a local super-quality file
					if(videoChapterList!=null && videoChapterList.size()>0) {
						// With the list loaded, the current episode comes from it. A local file's
						// rate is the third-from-last description segment, which downloadVideo
						// wrote.
						VideoChapterEntity.EpisodeEntity episode = videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex);
						if(episode.getLocalFilepath()!=null) {
							String[] index = episode.getDesc().split("/");
							int downloadRate = Integer.parseInt(index[index.length-3]);
							Ku6Log.i("PlayerPage", "downloadRate"+downloadRate+":"+currentRate+"::"+(downloadRate==currentRate));
							if((downloadRate!=RATE_CHAOQING)&&(!SharedPreference.isLogin(PlayerPage.this))) {
								UserLogin mUserLogin = new UserLogin(PlayerPage.this);
								mUserLogin.userLoginType();
								mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack() {
									@Override
									public void callBack(boolean loginExitResult) {
										
									}
								});
								playOrPause();
								return;
							}
						}else {
							if(!SharedPreference.isLogin(PlayerPage.this)) {
								UserLogin mUserLogin = new UserLogin(PlayerPage.this);
								mUserLogin.userLoginType();
								mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack() {
									@Override
									public void callBack(boolean loginExitResult) {
										
									}
								});
								playOrPause();
								return;
							}
						}
					}else {
						// Without the list the same rules apply to the intent episode; if there is
						// no intent episode either, the click does nothing.
						if(initEpisodeEntity == null) {
							return ;
						}
						if(initEpisodeEntity.getLocalFilepath()!=null) {
							String[] index = initEpisodeEntity.getDesc().split("/");
							int downloadRate = Integer.parseInt(index[index.length-3]);
							Ku6Log.i("PlayerPage", "downloadRate"+downloadRate+":"+currentRate+"::"+(downloadRate==currentRate));
							if((downloadRate!=RATE_CHAOQING)&&(!SharedPreference.isLogin(PlayerPage.this))) {
								UserLogin mUserLogin = new UserLogin(PlayerPage.this);
								mUserLogin.userLoginType();
								mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack() {
									@Override
									public void callBack(boolean loginExitResult) {
										
									}
								});
								playOrPause();
								return;
							}
						}else {
							if(!SharedPreference.isLogin(PlayerPage.this)) {
								UserLogin mUserLogin = new UserLogin(PlayerPage.this);
								mUserLogin.userLoginType();
								mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack() {
									@Override
									public void callBack(boolean loginExitResult) {
										
									}
								});
								playOrPause();
								return;
							}
						}
					}
					
					// Flips 299 to 799 and 799 to 299 and updates the icon to match.
					switch (currentRate) {
					case RATE_BIAOQING:
						currentRate = RATE_CHAOQING;
						rateView.setImageResource(R.drawable.chaoqing);
						break;
					case RATE_CHAOQING:
						currentRate = RATE_BIAOQING;
						rateView.setImageResource(R.drawable.biaoqing);
						break;
					}
					// Saved before the new URI is set so onPrepared can seek back to it once the
					// reloaded video is prepared.
					currentPlayPosition = mVideoView.getCurrentPosition();
					if(videoChapterList!=null&&videoChapterList.size()>0) {
						VideoChapterEntity.EpisodeEntity episode = videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex);
						if(episode.getLocalFilepath()!=null) {
							String[] index = episode.getDesc().split("/");
							int downloadRate = Integer.parseInt(index[index.length-3]);
							Ku6Log.i("PlayerPage", "downloadRate"+downloadRate+":"+currentRate+"::"+(downloadRate==currentRate));
							// A local file plays only when it was downloaded at the newly chosen
							// rate; otherwise the stream for that rate is used. Switching a 799
							// download to 299, for example, streams at rate 299.
							if(downloadRate==currentRate) {
								mVideoView.setVideoURI(Uri.parse(episode.getLocalFilepath()));
								StatisticData.addStatisticData("offlinePlay_" + episode.getVid(), "1");
							}else {
								mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + episode.getVid() + ".m3u8?rate=" + currentRate));
							}
						}else {
							mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + episode.getVid() + ".m3u8?rate=" + currentRate));
						}
					}else if(initEpisodeEntity!=null){
						if(initEpisodeEntity.getLocalFilepath()!=null) {
							String[] index = initEpisodeEntity.getDesc().split("/");
							// Here the rate is compared as text: "799" equals String.valueOf(799),
							// which gives the same result as the integer comparison used above for
							// plain digit segments.
							String downloadRate = index[index.length-3];
							Ku6Log.i("PlayerPage", "downloadRate"+downloadRate+":"+currentRate+"::"+(downloadRate.equals(String.valueOf(currentRate))));
							if(downloadRate.equals(String.valueOf(currentRate))) {
								mVideoView.setVideoURI(Uri.parse(initEpisodeEntity.getLocalFilepath()));
								StatisticData.addStatisticData("offlinePlay_" + initEpisodeEntity.getVid(), "1");
							}else {
								mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + initEpisodeEntity.getVid() + ".m3u8?rate=" + currentRate));
							}
						}else {
							mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + initEpisodeEntity.getVid() + ".m3u8?rate=" + currentRate));
						}
					}
				}
			}
		});
		volumeImage = (ImageView) findViewById(R.id.player_controller_volume_image);
		volumeSeekBar = (SeekBar) findViewById(R.id.player_controller_volume_seekBar);
		// The slider range mirrors the music stream's own volume steps, so progress values are
		// volume indices.
		volumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also runs for the programmatic setProgress calls from the volume keys and the
				// mute button, which re-apply the same value to the stream.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				if(progress==0) {
					volumeImage.setImageResource(R.drawable.volume_n);
				}else {
					volumeImage.setImageResource(R.drawable.volume);
				}
			}
		});
		volumeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When muted, the volume goes back to five steps below the maximum, for example 10
				// on a 15-step stream; at any other level it mutes. The setProgress call already
				// sets the stream through the slider listener, so the direct set repeats the same
				// value.
				if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)==0) {
					volumeImage.setImageResource(R.drawable.volume);
					volumeSeekBar.setProgress(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)-5);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)-5, 0);
				}else {
					volumeImage.setImageResource(R.drawable.volume_n);
					volumeSeekBar.setProgress(0);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
			}
		});
		seekBar = (SeekBar) findViewById(R.id.player_controller_seekbar);
		// A 0..1000 scale keeps the bar independent of the video length; updateCurrentTime and the
		// drag handler both convert through it.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			long		newPosition;

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The seek happens only on release, and onSeekComplete then restarts the time
				// updates.
				mVideoView.seekTo((int) newPosition);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stops the periodic refresh so it does not move the thumb while the user drags.
				mHandler.removeCallbacks(updateCurrentTime);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				// Progress set by updateCurrentTime arrives with fromuser false and is ignored
				// here.
				if (!fromuser) {
					return;
				} else {
					long duration = mVideoView.getDuration();
					// Converts back from the 0..1000 scale: progress 250 of a 180000 ms video
					// gives 45000 ms, which is shown at once and used on release.
					newPosition = (long) (progress * duration / 1000.0F);
					if (currentTimeView != null)
						currentTimeView.setText(stringForTime(newPosition));
				}
			}

		});
		// First run of the periodic time refresh, which then reposts itself.
		mHandler.postDelayed(updateCurrentTime, 1000);
	}

	/**
	 * Flips between playing and paused and keeps the button icon in step; mVideoView must be
	 * non-null here.
	 */
	private void playOrPause() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			playOrPause.setImageResource(R.drawable.play);
		} else {
			mVideoView.start();
			playOrPause.setImageResource(R.drawable.pause);
		}
	}

	/**
	 * controller.isShown decides for the whole group because hideTools and showTools change all
	 * three bars together.
	 */
	private void toggleToolsVisiblity() {
		if (controller.isShown()) {
			hideTools();
		} else {
			showTools();
		}
	}

	private void hideTools() {
		topBar.setVisibility(View.GONE);
		controller.setVisibility(View.GONE);
		sideBar.setVisibility(View.GONE);
	}

	/**
	 * Each call resets the sidebar to its closed position and restarts the six-second hide timer.
	 * Removing the pending hide first means repeated calls extend the visible period instead of
	 * stacking hides.
	 */
	private void showTools() {
		topBar.setVisibility(View.VISIBLE);
		topBar.bringToFront();
		controller.setVisibility(View.VISIBLE);
		controller.bringToFront();
		sideBar.setVisibility(View.VISIBLE);
		sideBar.bringToFront();
		resetSidebar();
		mHandler.removeCallbacks(showRunnable);
		mHandler.postDelayed(showRunnable, 6000);
	}

	private void initSidebar() {
		sideBar = (RelativeLayout) findViewById(R.id.player_sidebar);
		sideBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {}
		});
		sidebarScroll = (ScrollView) findViewById(R.id.player_sidebar_scroll);
		sidebarRight = (RelativeLayout) findViewById(R.id.player_sidebar_right);
		LinearLayout episodeButton = (LinearLayout) findViewById(R.id.player_sidebar_choice_episode);
		LinearLayout downloadButton = (LinearLayout) findViewById(R.id.player_sidebar_choice_download);
		ImageView episodeImage = (ImageView) findViewById(R.id.player_sidebar_choice_episode_image);
		ImageView downloadImage = (ImageView) findViewById(R.id.player_sidebar_choice_download_image);
		TextView episodeText = (TextView) findViewById(R.id.player_sidebar_choice_episode_text);
		TextView downloadText = (TextView) findViewById(R.id.player_sidebar_choice_download_text);
		resetSidebar();
		episodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reverse the slide direction and animate the sidebar
				distanceSum = 0;
				mHandler.removeCallbacks(sideBarRunnable);
				// The first press after resetSidebar slides by minus the panel width and a second
				// press slides back; showTools returns the state to the first case.
				range = -range;
				distance = -distance;
				mHandler.post(sideBarRunnable);

			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloading needs a network and a login. Without a login the login flow opens
				// and playback is toggled instead of queuing the download.
				if (!IUtil.checkNetWork(PlayerPage.this)) {
					Toast.makeText(PlayerPage.this, "抱歉！网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				} else {
					if(!SharedPreference.isLogin(PlayerPage.this)) {
						UserLogin mUserLogin = new UserLogin(PlayerPage.this);
						mUserLogin.userLoginType();
						mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack() {
							@Override
							public void callBack(boolean loginExitResult) {
								
							}
						});
						playOrPause();
					}else {
						downloadVideo();
					}
				}

			}
		});
	}

	private void requestVideoChapterData() {
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Videolistsinfo.ACTIONID);
		params.setActionUrl("http://mapi.video.example/xmsy/videolistsinfo");
		// The callback hands the result straight to updateSliderRightUI and ignores resultCode. A
		// null result is skipped there, so the sidebar loading view stays visible.
		NetServerTask task = new NetServerTask(this, new NetServerTask.NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				updateSliderRightUI(netData);
			}
		});
		task.execute(params);
	}

	/**
	 * Builds one block per chapter: a title row, then rows of four numbered buttons whose tags
	 * hold "chapter/episode". It also records an estimated pixel height for each chapter, which
	 * computeScrollToChapter uses.
	 */
	private void updateSliderRightUI(Object netData) {
		Ku6Log.d("PlayerPage", "refreshPhotoDat=====netData=" + netData);
		if (netData != null) {
			findViewById(R.id.player_sidebar_loading).setVisibility(View.GONE);
			videoChapterList = (ArrayList<VideoChapterEntity>) netData;
			LinearLayout sidebarScrollLayout = (LinearLayout)findViewById(R.id.player_sidebar_scroll_layout);
			for (int i = 0; i < videoChapterList.size(); i++) {
				int rowHeight = 0;
				VideoChapterEntity chapter = videoChapterList.get(i);
				RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(sidebarRight.getLayoutParams().width, RelativeLayout.LayoutParams.WRAP_CONTENT);
				TextView chapterTitle = new TextView(this);
				chapterTitle.setBackgroundResource(R.drawable.right_bar02);
				chapterTitle.setText(chapter.getTitle());
				chapterTitle.setGravity(Gravity.CENTER);
				// The height estimate adds 38 for the title, 20 for padding and 50 per button row:
				// 10 episodes make 3 rows, so 38 + 20 + 150 = 208.
				rowHeight = rowHeight + 38;
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(10, 10, 10, 10);
				rowHeight = rowHeight + 20;
				sidebarScrollLayout.addView(chapterTitle, parentParams);
				sidebarScrollLayout.addView(layout, parentParams);
				LinearLayout rowLayout = null;
				for (int j = 0; j < chapter.episodeEntity.size(); j++) {
					VideoChapterEntity.EpisodeEntity episode = chapter.episodeEntity.get(j);
					// four episode buttons per row
					if (j % 4 == 0) {
						rowLayout = new LinearLayout(this);
						rowLayout.setGravity(Gravity.CENTER_VERTICAL);
						layout.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
						rowHeight = rowHeight + 50;
					}
					LinearLayout buttonLayout = new LinearLayout(this);
					buttonLayout.setGravity(Gravity.CENTER);
					TextView text = new TextView(this);
					text.setGravity(Gravity.CENTER);
					text.setBackgroundResource(R.drawable.player_button_01);
					text.setText((j + 1) + "");
					// The tag is the only link from a button back to its indices; the click
					// handler splits it and calls resetPlayEpisode.
					text.setTag(i + "/" + j);
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String tag[] = view.getTag().toString().split("/");
							resetPlayEpisode(Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
						}
					});
					buttonLayout.addView(text);
					// Each button cell is a quarter of the right panel width, after taking off 20
					// pixels for the padding of ten on each side.
					rowLayout.addView(buttonLayout, new LinearLayout.LayoutParams((sidebarRight.getLayoutParams().width - 20) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
					
					// Stored so resetPlayEpisode and setCompleteElisodeState can restyle the
					// button later.
					episode.setView(text);
				}
				videoChapterList.get(i).setRowHeight(rowHeight);
				Ku6Log.d("PlayerPage","setCellHeight"+rowHeight);
			}
			// After building, scrolls to the playing chapter, marks downloaded episodes and
			// highlights the current button. A current index outside the received list throws, and
			// the catch leaves the buttons unhighlighted.
			if(videoChapterList.size()>0) {
				computeScrollToChapter(currentChapterIndex);
				setCompleteElisodeState();
				try {
					VideoChapterEntity.EpisodeEntity newEpisode = videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex);
					newEpisode.getView().setBackgroundResource(R.drawable.player_button_on);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Records the watched seconds under the intent episode's vid, for example 95000 ms as "95",
	 * then closes the page. Without a video view only finish runs.
	 */
	private void finishPlay() {
		if (mVideoView != null)
			StatisticData.addStatisticData("play_" + initEpisodeEntity.getVid(), String.valueOf(mVideoView.getCurrentPosition() / 1000));
		finish();
	}
	
	/**
	 * Moves playback to another episode. It shows the loading view and moves the highlight from
	 * the old button to the new one. It then loads the recorded local file, or else the stream at
	 * currentRate, and only after that updates the current indices. videoChapterList and the
	 * episode views must already exist.
	 */
	private void resetPlayEpisode(int newChapterIndex, int newEpisodeIndex) {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		// The -1 check skips unhighlighting when no episode has been current yet.
		if(currentChapterIndex!=-1) {
			VideoChapterEntity.EpisodeEntity episode = videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex);
			episode.getView().setBackgroundResource(R.drawable.player_button_01);
		}
		VideoChapterEntity.EpisodeEntity newEpisode = videoChapterList.get(newChapterIndex).episodeEntity.get(newEpisodeIndex);
		newEpisode.getView().setBackgroundResource(R.drawable.player_button_on);
		String vid = newEpisode.getVid();
		if (mVideoView != null) {
			setDownloadingElisodeState();
			title.setText(newEpisode.getTitle());
			if (newEpisode.getLocalFilepath() != null) {
				mVideoView.setVideoURI(Uri.parse(newEpisode.getLocalFilepath()));
				StatisticData.addStatisticData("offlinePlay_" + newEpisode.getVid(), "1");
			} else {
				mVideoView.setVideoURI(Uri.parse("http://v.video.example/fetchwebm/" + vid + ".m3u8?rate=" + currentRate));
			}
			currentChapterIndex = newChapterIndex;
			currentEpisodeIndex = newEpisodeIndex;
		}
	}
	
	/**
	 * Sums the recorded heights of the chapters before toIndex: with heights 208 and 108, chapter
	 * 2 scrolls to 316. The scroll is posted, so it runs on a later pass of the main loop instead
	 * of during this call.
	 */
	private void computeScrollToChapter(int toIndex) {
		targetPosition = 0;
		for(int i=0;i<toIndex;i++) {
			Ku6Log.d("PlayerPage", "computeScrollPosition for"+targetPosition);
			targetPosition = targetPosition + videoChapterList.get(i).getRowHeight();
		}
		Ku6Log.d("PlayerPage", "computeScrollPosition"+targetPosition);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sidebarScroll.smoothScrollTo(0, targetPosition);
			}
		});
	}

	/**
	 * Queues the current episode for download at currentRate, or the intent episode if the list
	 * has not arrived. The rate, chapter and episode are appended to the description, giving
	 * "x/799/1/3" for description "x", and setCompleteElisodeState and the rate switch parse these
	 * back.
	 */
	private void downloadVideo() {
		if (currentChapterIndex != -1) {
			VideoChapterEntity.EpisodeEntity entity = null;
			if(videoChapterList!=null&&videoChapterList.size()>0) {
				entity = videoChapterList.get(currentChapterIndex).episodeEntity.get(currentEpisodeIndex);
			}else{
				entity = initEpisodeEntity;
			}
			if(entity == null) {
				return;
			}
				Ku6Log.i("PlayerPage", "MyContentObserver vid" + entity.getVid());
				int rate = currentRate;
				switch (currentRate) {
				case RATE_BIAOQING:
					rate = RATE_BIAOQING;
					break;
				case RATE_CHAOQING:
					rate = RATE_CHAOQING;
					break;
				}
				DownloadManager.Request request = new DownloadManager.Request("http://v.video.example/fetchwebm/" + entity.getVid() + ".m3u8?rate=" + rate);
				request.setTitle(entity.getTitle())
				.setDescription(entity.getDesc() + "/" + rate + "/" + currentChapterIndex + "/" + currentEpisodeIndex)
				.setVideoId(entity.getVid())
				.setVideoImageUrl(entity.getPicPath());
				DownloadManager.getInst(this).enqueue(request);
				Toast.makeText(PlayerPage.this, "已添加到下载列表", Toast.LENGTH_SHORT).show();
				// Each queued download records one statistic under the episode's vid.
				StatisticData.addStatisticData("download_" + entity.getVid(), "1");
		}
	}
	
	/**
	 * Returns the sidebar to its closed position: right-aligned, with a negative right margin
	 * equal to the right panel's width so that panel sits past the parent's right edge. The slide
	 * state is reset to distance 60 and a range equal to that width.
	 */
	private void resetSidebar() {
		distanceSum = 0;
		distance = 60;
		range = sidebarRight.getLayoutParams().width;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = -sidebarRight.getLayoutParams().width;
		sideBar.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishPlay();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Both volume keys step the music stream here and then copy its new volume onto the
			// slider; the key is consumed, so the system does not step it a second time.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			volumeSeekBar.setProgress(mAudioManager.getStreamVolume
					(AudioManager.STREAM_MUSIC));
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			volumeSeekBar.setProgress(mAudioManager.getStreamVolume
					(AudioManager.STREAM_MUSIC));
			return true;
		default:
			break;
		}
		// Other key events are passed on to the superclass. Back therefore both calls finishPlay
		// and reaches the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
