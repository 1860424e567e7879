package com.ku6.xmsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ku6.xmsy.R;
import com.ku6.xmsy.entity.CartoonEntity;
import com.ku6.xmsy.view.TextViewCustom;

import java.util.ArrayList;

/**
 * List adapter for the comic chapters: name and number of pages.
 */
public class CartoonAdapter extends BaseAdapter {

	/** 数据 */
	public ArrayList<CartoonEntity.CartoonChapterEntity> data = new ArrayList<CartoonEntity.CartoonChapterEntity>();
	private Context mContext;

	public CartoonAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// data is read as it is; the caller must call notifyDataSetChanged after changing it.
		CartoonEntity.CartoonChapterEntity chapter = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cartoon_item, null);
			holder.tvTitle = (TextViewCustom) convertView.findViewById(R.id.layout_cartoon_item_title);
			holder.tvPage = (TextViewCustom) convertView.findViewById(R.id.layout_cartoon_item_page);
			// The tag holds the views, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(chapter.getName());
		// image_total is text and is shown with the 页 suffix as it is.
		holder.tvPage.setText(chapter.getImage_total() + "页");
		return convertView;
	}

	static class ViewHolder {
		TextViewCustom tvTitle;
		TextViewCustom tvPage;
	}
}
