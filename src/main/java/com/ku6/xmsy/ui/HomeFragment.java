/*
 * Turns the home page into shortcuts: each of seven layouts carries a SlidingPage page tag, and
 * one listener type routes a tap to the side menu and to the sliding page host.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.ku6.xmsy.R;

public class HomeFragment {
	
	private View mView;
	
	private Context mContext;
	
	private MenuFragment mMenuFragment;
	
	public HomeFragment(Context context, View view,MenuFragment menuFragment){
		mContext = context;
		mView = view;
		mMenuFragment=menuFragment;
		RelativeLayout tvLayout = (RelativeLayout)mView.findViewById(R.id.layout_tv);
		RelativeLayout fictionLayout = (RelativeLayout)mView.findViewById(R.id.layout_fiction);
		RelativeLayout cartoonLayout = (RelativeLayout)mView.findViewById(R.id.layout_cartoon);
		RelativeLayout dialogueLayout = (RelativeLayout)mView.findViewById(R.id.layout_dialogue);
		RelativeLayout pkLayout = (RelativeLayout)mView.findViewById(R.id.layout_pk);
		RelativeLayout stagephotoLayout = (RelativeLayout)mView.findViewById(R.id.layout_stagephoto);
		RelativeLayout avdLayout = (RelativeLayout)mView.findViewById(R.id.layout_adv);
		
		// 标签为对应页面的编号
		tvLayout.setTag(Integer.valueOf(SlidingPage.TV_FRAGMENT_TAG));
		pkLayout.setTag(Integer.valueOf(SlidingPage.PK_FRAGMENT_TAG));
		dialogueLayout.setTag(Integer.valueOf(SlidingPage.DIALOGUE_FRAGMENT_TAG));
		stagephotoLayout.setTag(Integer.valueOf(SlidingPage.STAGEPHOTO_FRAGMENT_TAG));
		fictionLayout.setTag(Integer.valueOf(SlidingPage.FICTION_FRAGMENT_TAG));
		cartoonLayout.setTag(Integer.valueOf(SlidingPage.CARTOON_FRAGMENT_TAG));
		avdLayout.setTag(Integer.valueOf(SlidingPage.ADV_FRAGMENT_TAG));
		
		// Each layout gets its own listener instance, but the listener keeps no state and reads
		// everything from the tapped view's tag.
		tvLayout.setOnClickListener(new HomeOnClickListener());
		fictionLayout.setOnClickListener(new HomeOnClickListener());
		cartoonLayout.setOnClickListener(new HomeOnClickListener());
		dialogueLayout.setOnClickListener(new HomeOnClickListener());
		pkLayout.setOnClickListener(new HomeOnClickListener());
		stagephotoLayout.setOnClickListener(new HomeOnClickListener());
		avdLayout.setOnClickListener(new HomeOnClickListener());
	}
	
	class HomeOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The order keeps the screens in step: the side menu marks the matching item first,
			// then SlidingPage builds the page with initView before initData loads it. The tag
			// must be an Integer and the Context a SlidingPage, or a cast throws.
			mMenuFragment.initSelectedItemStyle((Integer)v.getTag());
			((SlidingPage)mContext).initView((Integer)v.getTag());
			((SlidingPage)mContext).initData((Integer)v.getTag());
		}
	}
	
}
