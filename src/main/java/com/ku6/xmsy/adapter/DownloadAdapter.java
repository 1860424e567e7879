/*
 * Binds download-manager cursor rows to list items that each hold two layouts: one for downloads
 * in progress and one for finished downloads. The public flag field chooses the layout for every
 * row. swapCursor resolves column indices from each new cursor before the base adapter sees it,
 * and bindView reads those indices to fill labels, a progress bar and a thumbnail. Row buttons
 * call DownloadManager to pause, resume, restart or remove a download, or start PlayerPage with an
 * EpisodeEntity. The owning screen shares the public id lists and the bedit flag; bound ids
 * collect in downloadingIds and downloadedIds, and ids ticked in edit mode collect in
 * delDownloadingIds and delDownloadedIds.
 */
package com.ku6.xmsy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.ui.PlayerPage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Formatter;

public class DownloadAdapter extends CursorAdapter {
	private final Context mContext;
	
	private final int mType;
	/**
	 * Obtained from DownloadManager.getInst; the constructor switches its Wi-Fi-only setting off
	 * on that object, so any code holding the same instance sees the change.
	 */
	public DownloadManager mDownloadManager;
	
	/**
	 * Column indices into the current cursor; they stay -1 until swapCursor receives a non-null
	 * cursor, and a null cursor leaves the previous values in place.
	 */
	private int mTitleColumnId;
	private int mDescriptionColumnId;
	private int mStatusColumnId;
	private int mReasonColumnId;
	private int mCurrentBytesColumnId;
	private int mTotalBytesColumnId;
	private int mDateColumnId;
	private int mIdColumnId;
	private int mFileNameColumnId;
	private int mTotalTimeColumnId;
	/**
	 * Holds the index of the current_progress column, not a progress value.
	 */
	private int mCurrentProgress;
	private int mVideoImageColumnId;
	private DisplayImageOptions options;
	/**
	 * Ids ticked for deletion in edit mode, one list per layout; the select buttons add and remove
	 * entries, and bindView reads them to restore each row's tick.
	 */
	public ArrayList<Long> delDownloadingIds = new ArrayList<Long>();
	public ArrayList<Long> delDownloadedIds = new ArrayList<Long>();
	/**
	 * Every id bound so far in each layout, kept free of duplicates by a contains check; the
	 * adapter itself only adds entries.
	 */
	public ArrayList<Long> downloadingIds = new ArrayList<Long>();
	public ArrayList<Long> downloadedIds = new ArrayList<Long>();
	/**
	 * When true, rows show the select button instead of the status or play button; each row picks
	 * this up on its next bind.
	 */
	public boolean bedit;
	public final int DOWNLOADING_TAG = -1;//未下载完成
	public final int DOWNLOADED_TAG = 1;//下载完成
	/**
	 * Picks the layout half that bindView fills for every row: DOWNLOADED_TAG by default, or
	 * DOWNLOADING_TAG for the in-progress layout.
	 */
	public int flag = DOWNLOADED_TAG;//下载状态
	private ListView mListView;
	
	/**
	 * Passes a null cursor with no auto-requery, so rows appear only once swapCursor supplies
	 * data.
	 */
	public DownloadAdapter(Context context, int type) {
		super(context, null, false);
		mContext = context;
		mType = type;
		mDownloadManager = DownloadManager.getInst(context);
		mDownloadManager.setWifiOnly(false);
		mTitleColumnId = -1;
		mDescriptionColumnId = -1;
		mStatusColumnId = -1;
		mReasonColumnId = -1;
		mCurrentBytesColumnId = -1;
		mTotalBytesColumnId = -1;
		mDateColumnId = -1;
		mIdColumnId = -1;
		mFileNameColumnId = -1;
		mTotalTimeColumnId = -1;
		mCurrentProgress = -1;
		mVideoImageColumnId = -1;
		mContext.getResources();
		// Thumbnails fall back to the app icon for an empty or failed URI, are cached on disc,
		// decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	/**
	 * Turns the current row's total_time seconds into mm:ss, or hh:mm:ss from one hour up. For
	 * example, 3725 gives 1 hour with 125 left, then 2 minutes and 5 seconds, so 01:02:05, while
	 * 125 gives 02:05.
	 */
	private String getTimeString() {
		long sec = mCursor.getLong(mTotalTimeColumnId);
		long hour = sec / 3600;
		sec -= hour * 3600;
		long min = sec / 60;
		sec -= min * 60;
		Formatter timeFormatter = new Formatter();
		return (hour > 0) ? timeFormatter
				.format("%02d:%02d:%02d", hour, min, sec).toString() : timeFormatter
				.format("%02d:%02d", min, sec).toString();
	}
	
	/**
	 * Formats the byte count in the given column of the current row with the platform size
	 * formatter; a negative count yields an empty string.
	 */
	private String getSizeText(int columnid) {
		long totalBytes = mCursor.getLong(columnid);
		String sizeText = "";
		if (totalBytes >= 0) {
			sizeText = android.text.format.Formatter.formatFileSize(mContext, totalBytes);
		}
		return sizeText;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent, so the root's layout parameters are not applied; both layouts
		// live in this one item, and bind decides which is visible.
		return LayoutInflater.from(mContext).inflate(R.layout.layout_downloading_item,
		null);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Ku6Log.d("@@@@@@", "bindView " + cursor.getPosition() + ", posion: ");
		// Every row uses the same layout half, because flag applies to the whole adapter rather
		// than to each row.
		if(flag == DOWNLOADING_TAG){
			initDownloadingVIew(view, context, cursor);
		}else{
			initDownloadedView(view, context, cursor);
		}
	}
	
	private void initDownloadingVIew(View view, Context context, Cursor cursor) {
		RelativeLayout layout_downloaded = (RelativeLayout) view.findViewById(R.id.layout_downloaded);
		RelativeLayout layout_downloading = (RelativeLayout) view.findViewById(R.id.layout_downloading);
		
		// Both halves are set on every bind because a recycled view may have shown the other
		// layout.
		layout_downloaded.setVisibility(View.GONE);
		layout_downloading.setVisibility(View.VISIBLE);
		
		final TextView title = (TextView) view.findViewById(R.id.tv_downloading_title);
		TextView jindu = (TextView) view.findViewById(R.id.tv_jindu);
		TextView jindushu = (TextView) view.findViewById(R.id.tv_jindushu);
		TextView daxiao = (TextView) view.findViewById(R.id.tv_daxiao);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		final Button state = (Button) view.findViewById(R.id.btn_status);
		final Button edit = (Button) view.findViewById(R.id.btn_downloading_select);
		
		// The id is read as an int and widened to long. The final copies are captured by the click
		// listeners, so a click acts on the status seen at the last bind.
		final long id = cursor.getInt(mIdColumnId);
		final int status = cursor.getInt(mStatusColumnId);
		final String titleStr = cursor.getString(mTitleColumnId);
		if(!downloadingIds.contains(id)){
			downloadingIds.add(id);
		}
		if (bedit) {
			edit.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
		} else {
			edit.setVisibility(View.GONE);
			state.setVisibility(View.VISIBLE);
		}
		// Restores the tick from delDownloadingIds, since a recycled button may still carry the
		// previous row's state; an empty list always clears it.
		if (delDownloadingIds.isEmpty()) {
			edit.setBackgroundResource(R.drawable.ico_del_select);
			edit.setSelected(false);
		} else if (delDownloadingIds.contains(id)) {
			edit.setBackgroundResource(R.drawable.ico_del_selected);
			edit.setSelected(true);
		} else {
			edit.setBackgroundResource(R.drawable.ico_del_select);
			edit.setSelected(false);
		}
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					// The Long cast selects remove(Object), which removes by value; without it,
					// remove(int) would treat the id as a list index.
					delDownloadingIds.remove((Long) id);
					v.setBackgroundResource(R.drawable.ico_del_select);
					v.setSelected(false);
				} else {
					delDownloadingIds.add(id);
					v.setBackgroundResource(R.drawable.ico_del_selected);
					v.setSelected(true);
				}
			}
		});
		// current_progress is in hundredths of a percent: 4567 sets the bar to 45 of 100 and the
		// label to 45.67%.
		progressBar.setMax(100);
		progressBar.setProgress(mCursor.getInt(mCurrentProgress)/100);
		title.setText(cursor.getString(mTitleColumnId));
		jindushu.setText(String.format("%.2f%%", mCursor.getInt(mCurrentProgress) / (float)100 ));
		// Shows the bytes downloaded so far, not the total size.
		daxiao.setText(getSizeText(mCurrentBytesColumnId));
		// Status 2, 4 and 32 choose the label and icon; any other status (pending) shows as waiting,
		// so a recycled view keeps nothing from the row it showed before.
		switch (status) {
		case 2:
			jindu.setText("正在下载：");
			state.setBackgroundResource(R.drawable.ico_pause);
			break;
		case 4:
			jindu.setText("已暂停：");
			state.setBackgroundResource(R.drawable.ico_download);
			break;
		case 32:
			jindu.setText("下载失败");
			state.setBackgroundResource(R.drawable.ico_download);
			break;
		default:
			jindu.setText("等待下载：");
			state.setBackgroundResource(R.drawable.ico_pause);
			break;
		}
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the status captured at bind time: 2 pauses, 4 resumes and 32 restarts
				// the download, while 8 and 16 ask for confirmation before removing it; any other
				// status does nothing.
				switch (status) {
				case 2:// 下载中
					mDownloadManager.pauseDownload(id);
					break;
				case 4:// 暂停
					mDownloadManager.resumeDownload(id);
					break;
				case 32:// 失败
					mDownloadManager.restartDownload(id);
					break;
				case 8:
				case 16:
						// 确认后删除
						AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
						alert.setTitle("提示");
						alert.setMessage("是否确认删除？");
		
						alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		
						alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removal happens only on confirm; cancel just dismisses the
								// dialog.
								mDownloadManager.removeDownload(id);
							}
						});
						alert.show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void initDownloadedView(View view, Context context, Cursor cursor) {
		RelativeLayout layout_downloading = (RelativeLayout) view.findViewById(R.id.layout_downloading);
		RelativeLayout layout_downloaded = (RelativeLayout) view.findViewById(R.id.layout_downloaded);
		
		layout_downloading.setVisibility(View.GONE);
		layout_downloaded.setVisibility(View.VISIBLE);
		
		ImageView thumb = (ImageView) view.findViewById(R.id.img_thumb);
		TextView title = (TextView) view.findViewById(R.id.tv_downloaded_title);
		TextView ji = (TextView) view.findViewById(R.id.tv_ji);
		final Button edit = (Button) view.findViewById(R.id.btn_downloaded_select);
		Button play = (Button) view.findViewById(R.id.btn_play);
		final long id = cursor.getInt(mIdColumnId);
		final int status = cursor.getInt(mStatusColumnId);
		final String titleStr = cursor.getString(mTitleColumnId);
		final String desc = cursor.getString(mDescriptionColumnId);
		final String localFileName = cursor.getString(mFileNameColumnId);
		// video_id is looked up by name on every bind rather than through findColumns, and the
		// lookup throws if the cursor lacks that column.
		final String vid = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
		// The last slash-separated segment of description is a zero-based episode number, so
		// "abc/3" shows 第4集. A non-numeric last segment makes Integer.valueOf throw
		// NumberFormatException.
		String[] segments = desc.split("/");
		if(segments != null && segments.length >0){
			int episode = Integer.valueOf(segments[segments.length - 1]) + 1;
			ji.setText("第" + episode + "集");
		}
		if(!downloadedIds.contains(id)){
			downloadedIds.add(id);
		}
		if (bedit) {
			edit.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
		} else {
			edit.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
		}
		if(delDownloadedIds.isEmpty()){
			edit.setBackgroundResource(R.drawable.ico_del_select);
			edit.setSelected(false);
		}else if (delDownloadedIds.contains(id)) {
			edit.setBackgroundResource(R.drawable.ico_del_selected);
			edit.setSelected(true);
		} else {
			edit.setBackgroundResource(R.drawable.ico_del_select);
			edit.setSelected(false);
		}
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					delDownloadedIds.remove((Long) id);
					v.setBackgroundResource(R.drawable.ico_del_select);
					v.setSelected(false);
				} else {
					delDownloadedIds.add(id);
					v.setBackgroundResource(R.drawable.ico_del_selected);
					v.setSelected(true);
				}
			}
			
		});
		title.setText(cursor.getString(mTitleColumnId));
		// Hands PlayerPage an EpisodeEntity built from this row's title, video id, local file name
		// and description, so playback uses the downloaded file.
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoChapterEntity.EpisodeEntity entity = new VideoChapterEntity.EpisodeEntity();
				entity.setTitle(titleStr);
				entity.setVid(vid);
				entity.setLocalFilepath(localFileName);
				entity.setDesc(desc);
				Intent intent = new Intent(mContext, PlayerPage.class);
				intent.putExtra("initEpisodeEntity", entity);
				mContext.startActivity(intent);
			}
		});
		String path = "http://" + cursor.getString(mVideoImageColumnId);
		ImageLoader.getInstance().displayImage(path, thumb,
				options, new SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Column indices must be found before the base class swaps in the cursor, because the swap
		// notifies the list and rows are then rebound with the new indices.
		findColumns(newCursor);
		return super.swapCursor(newCursor);
	}
	
	/**
	 * Resumes download id after a connectivity check. With no network, it calls
	 * IUtil.setNetWork(mContext, false) and resumes nothing. With Wi-Fi-only set and no Wi-Fi, it
	 * shows a toast. Otherwise, it resumes the download.
	 */
	public void downloadNetState(Long id) {
		boolean netState = IUtil.checkNetWork(mContext);
		if (!netState) {
			IUtil.setNetWork(mContext, false);
		} else {
			boolean wifiOnly = DownloadManager.getInst(mContext).isWifiOnly();
			if (wifiOnly) {
				boolean bwifi = IUtil.isWifiConnect(mContext);
				if (bwifi) {
					mDownloadManager.resumeDownload(id);
				} else {
					Toast.makeText(mContext, "您设置了仅通过wifi上传下载", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mDownloadManager.resumeDownload(id);
			}
		}
	}
	
	/**
	 * Resolves every column the adapter reads; getColumnIndexOrThrow throws
	 * IllegalArgumentException if any one is missing, and a null cursor changes nothing.
	 */
	private void findColumns(Cursor cursor) {
		if (cursor != null) {
			mIdColumnId = cursor.getColumnIndexOrThrow("_id");
			mTitleColumnId = cursor.getColumnIndexOrThrow("title");
			mDescriptionColumnId = cursor.getColumnIndexOrThrow("description");
			mStatusColumnId = cursor.getColumnIndexOrThrow("status");
			mReasonColumnId = cursor.getColumnIndexOrThrow("reason");
			mTotalBytesColumnId = cursor.getColumnIndexOrThrow("total_size");
			mCurrentProgress = cursor.getColumnIndexOrThrow("current_progress");
			mCurrentBytesColumnId = cursor.getColumnIndexOrThrow("bytes_so_far");
			mDateColumnId = cursor.getColumnIndexOrThrow("last_modified_timestamp");
			mFileNameColumnId = cursor.getColumnIndexOrThrow("local_filename");
			mTotalTimeColumnId = cursor.getColumnIndexOrThrow("total_time");
			mVideoImageColumnId = cursor.getColumnIndexOrThrow("video_image_url");
		}
	}
	
}
