package com.ku6.xmsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ku6.xmsy.R;

import java.util.ArrayList;

/**
 * List adapter for one person's dialogue quotes, one line per row.
 */
public class DialogueAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<String> mData = new ArrayList<String>();
	private Context mContext;

	/**
	 * A null list leaves the empty default in place.
	 */
	public DialogueAdapter(Context context, ArrayList<String> data) {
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
		// The row is the TextView itself.
		if (convertView == null) {
			// The layout's root must be a TextView for the cast below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialogue_item, null);
		}
		((TextView) convertView).setText(mData.get(position));
		return convertView;
	}
}
