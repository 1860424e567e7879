package com.ku6.xmsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.PKCommentEntity;

import java.util.ArrayList;

/**
 * List adapter for the PK comments: author, time and text.
 */
public class PKCommentAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<PKCommentEntity.PKCommentInfo> mData = new ArrayList<PKCommentEntity.PKCommentInfo>();
	private Context mContext;

	/**
	 * A null list leaves the empty default in place.
	 */
	public PKCommentAdapter(Context context, ArrayList<PKCommentEntity.PKCommentInfo> data) {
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
		PKCommentEntity.PKCommentInfo commentInfo = mData.get(position);
		CommentAdapter.ViewHolder holder = null;
		if (convertView == null) {
			// This layout must have tv_author, tv_time and tv_content, as
			// CommentAdapter.ViewHolder looks them up.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pkcomment_item, null);
			holder = new CommentAdapter.ViewHolder(convertView);
		} else {
			holder = (CommentAdapter.ViewHolder) convertView.getTag();
		}
		holder.tvAuthor.setText(commentInfo.getCommentAuthor());
		// Same time formatting as the video comments.
		holder.tvTime.setText(CommentAdapter.formatTime(commentInfo.getCommentCtime()));
		holder.tvContent.setText(commentInfo.getCommentContent());
		return convertView;
	}
}
