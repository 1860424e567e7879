/*
 * A fragment page whose live behaviour is its top bar. onCreateView inflates the layout and keeps
 * it in mView. Once the host activity exists, onActivityCreated runs init, which sets the title
 * text and wires the menu button to open the host's left panel.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.PhotoAdapter;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.view.TextViewCustom;

public class TitbitsFragment extends Fragment {

	private TextViewCustom mNoData;
	private Context mContext;
	private View mView;
	private GridView mWmjzList;
	private ProgressBar mBar;
	PhotoEntity mPhotoEntity;
	private PhotoAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in mView, because initTopBar later looks up its views
		// there; init must therefore run after this method.
		mView = inflater.inflate(R.layout.layout_model, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity is stored because the menu button casts it to SlidingPage; a host of
		// any other type would throw ClassCastException on click.
		this.mContext = getActivity(); // 获取Activity
		init();
	}

	// 初始化
	private void init() {
		initTopBar();
	}

	// 初始化头部
	public void initTopBar() {
		final Button IB_MENU = (Button) mView.findViewById(R.id.top_btn_menu);
		TextView title = (TextView) mView.findViewById(R.id.top_title);
		title.setText("爆笑花絮");
		IB_MENU.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((SlidingPage) mContext).showLeftView();
			}

		});
	}

}
