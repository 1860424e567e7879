/*
 * Binds each download-manager cursor row to a single finished-download item showing a title, a
 * thumbnail and a play or select button. swapCursor looks up column indices on each new cursor
 * before handing it to the base adapter, and bindView reads them for every row. The public bedit
 * flag switches rows between play and select buttons, and ids ticked in edit mode collect in the
 * public delIds list for the owning screen. A failed thumbnail load raises a toast naming the
 * failure type. downloadNetState resumes a download through DownloadManager after a network check.
 */
package com.ku6.xmsy.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.R;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Formatter;

public class DownloadedAdapter extends CursorAdapter {
	private final Context mContext;
	
	private final int mType;
	/**
	 * Obtained from DownloadManager.getInst; unlike DownloadAdapter, this constructor leaves the
	 * Wi-Fi-only setting unchanged.
	 */
	public DownloadManager mDownloadManager;
	
	/**
	 * Column indices into the current cursor; they stay -1 until swapCursor receives a non-null
	 * cursor.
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
	 * Ids ticked for deletion in edit mode; the select buttons add and remove entries, and
	 * bindView reads them to restore each row's tick.
	 */
	public ArrayList<Long> delIds = new ArrayList<Long>();
	/**
	 * When true, rows show the select button in place of play; the change takes effect as rows are
	 * rebound.
	 */
	public boolean bedit;
	private ListView mListView;
	
	/**
	 * Starts with no cursor and no auto-requery, so rows appear once swapCursor supplies one.
	 */
	public DownloadedAdapter(Context context, int type) {
		super(context, null, false);
		mContext = context;
		mType = type;
		mDownloadManager = DownloadManager.getInst(context);
		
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
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	/**
	 * Converts the current row's total_time seconds to mm:ss, or to hh:mm:ss from one hour up; 59
	 * gives 00:59 and 3600 gives 01:00:00.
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
	 * Formats the byte count in the given column of the current row; a negative count gives an
	 * empty string.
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
		Ku6Log.d("qtw", "------------------newView--------------------");
		return LayoutInflater.from(mContext).inflate(R.layout.layout_downloaded_item,
		null);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Ku6Log.d("qtw",
				"==================bindView===================" + cursor.getInt(mStatusColumnId));
		Ku6Log.d("@@@@@@", "bindView " + cursor.getPosition() + ", posion: ");
		ImageView thumb = (ImageView) view.findViewById(R.id.img_thumb);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView ji = (TextView) view.findViewById(R.id.tv_ji);
		final Button edit = (Button) view.findViewById(R.id.btn_select);
		Button play = (Button) view.findViewById(R.id.btn_play);
		// The id is read as an int and widened to long, then captured by the select listener.
		final long id = cursor.getInt(mIdColumnId);
		final int status = cursor.getInt(mStatusColumnId);
		final String titleStr = cursor.getString(mTitleColumnId);
		final String desc = cursor.getString(mDescriptionColumnId);
		Ku6Log.d("qtw", "-----------------======================" + desc);
		if (bedit) {
			edit.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
		} else {
			edit.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
		}
		Ku6Log.d("qtw", "delIds.isEmpty() =   " + delIds.isEmpty());
		// The tick is restored from delIds because a recycled button keeps the last row's
		// selection; an empty list always clears it.
		if (delIds.isEmpty()) {
			edit.setBackgroundResource(R.drawable.ico_del_select);
			edit.setSelected(false);
		} else if (delIds.contains(id)) {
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
					// Casting to Long removes by value; remove(int) would treat the id as a list
					// index.
					delIds.remove((Long) id);
					v.setBackgroundResource(R.drawable.ico_del_select);
					v.setSelected(false);
				} else {
					delIds.add(id);
					v.setBackgroundResource(R.drawable.ico_del_selected);
					v.setSelected(true);
				}
			}
			
		});
		title.setText(cursor.getString(mTitleColumnId));
		ji.setText("adhfajd");
		play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "play", Toast.LENGTH_SHORT).show();
			}
		});
		// Unlike DownloadAdapter, the URL column is used as stored, without a scheme prefix.
		String path = cursor.getString(mVideoImageColumnId);
		ImageLoader.getInstance().displayImage(path, thumb,
				options, new SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Failure types outside the five listed leave message null before the
						// toast is shown.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});
	}
	
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Indices are found first because the base swap notifies the list, which then rebinds rows
		// using them.
		findColumns(newCursor);
		return super.swapCursor(newCursor);
	}
	
	/**
	 * Resumes download id only when a network is up and, if Wi-Fi-only is set, Wi-Fi is connected.
	 * Otherwise, it reports the network state through IUtil or shows a toast.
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
	 * Resolves each column that bindView and the helpers read; a missing column throws
	 * IllegalArgumentException, and a null cursor keeps the old indices.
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
