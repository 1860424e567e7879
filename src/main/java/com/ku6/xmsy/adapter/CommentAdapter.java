package com.ku6.xmsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.CommentEntity;
import com.ku6.xmsy.view.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter for the video comments: author, time and text.
 */
public class CommentAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<CommentEntity.CommentInfo> mData = new ArrayList<CommentEntity.CommentInfo>();
	private Context mContext;

	/**
	 * A null list leaves the empty default in place.
	 */
	public CommentAdapter(Context context, ArrayList<CommentEntity.CommentInfo> data) {
		mContext = context;
		if (data != null) {
			// The caller's list itself is kept, not a copy.
			mData = data;
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEntity.CommentInfo commentInfo = mData.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_item, null);
			// The holder sets itself as the tag, so nothing else has to.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAuthor.setText(commentInfo.getAuthor());
		holder.tvTime.setText(formatTime(commentInfo.getCtime()));
		holder.tvContent.setText(commentInfo.getContent());
		return convertView;
	}

	/**
	 * A time in milliseconds, as the app stamps the comments it sends, e.g. "1370070000000", is
	 * shown as a date such as "2013-06-01 15:00"; any other text is shown as it is.
	 */
	static String formatTime(String ctime) {
		// Only plain digits are read as a time; null, a sign or a decimal point returns the text
		// unchanged.
		if (ctime == null || !ctime.matches("\\d+")) {
			return ctime;
		}
		// New formatter on each call; the device's default time zone decides the hours shown.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(ctime)));
	}

	/** Also used by PKCommentAdapter, whose rows have the same views. */
	static class ViewHolder {
		TextViewCustom tvAuthor;
		TextViewCustom tvTime;
		TextViewCustom tvContent;

		ViewHolder(View convertView) {
			tvAuthor = (TextViewCustom) convertView.findViewById(R.id.tv_author);
			tvTime = (TextViewCustom) convertView.findViewById(R.id.tv_time);
			tvContent = (TextViewCustom) convertView.findViewById(R.id.tv_content);
			convertView.setTag(this);
		}
	}
}
