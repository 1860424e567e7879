/*
 * Builds a screen of two switchable lists from one network response, working on an already
 * inflated view rather than owning one. The constructor binds widgets in init and then calls
 * initData, which shows the progress bar and fires requestDialogurData. Its callback feeds
 * refreshDialogurData, which fills both adapters or, on failure, may show a tappable no-data label
 * that restarts the same request. Tapping either header toggles which list is visible.
 */
package com.ku6.xmsy.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.DialogueAdapter;
import com.ku6.xmsy.entity.DialogueEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.net.NetServerTask.NetDataCallBack;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.view.TextViewCustom;

public class DialogueFragment {
	
	private View mView;
	private Context mContext;
	private ProgressBar mBar;
	private ListView mListView1;
	private ListView mListView2;
	private DialogueAdapter mAdapter1;
	private DialogueAdapter mAdapter2;
	private TextViewCustom mNoData;
	private Handler mHandler;
	
	/**
	 * init must run first because initData reads mBar and mNoData, which stay null until init
	 * assigns them.
	 */
	public DialogueFragment(Context context,View view){
		mContext=context;
		mView=view;
		init();
		initData();
	}
	
	/**
	 * 刷新数据
	 */
	public void initData(){
		// The no-data label also calls this as a retry, so both indicators are reset before each
		// new request.
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		requestDialogurData();
	}
	
	private void init(){
		initTopBar();
		mBar=(ProgressBar)mView.findViewById(R.id.pgb_load_data);
		mNoData=(TextViewCustom)mView.findViewById(R.id.tv_nodata);
		mListView1 =(ListView)mView.findViewById(R.id.listview1);
		mListView2 =(ListView)mView.findViewById(R.id.listview2);
		mAdapter1=new DialogueAdapter(mContext, null);
		mAdapter2=new DialogueAdapter(mContext, null);
		mListView1.setAdapter(mAdapter1);
		mListView2.setAdapter(mAdapter2);
		
		final TextViewCustom tvPerson1=(TextViewCustom)mView.findViewById(R.id.tv_person1);
		final TextViewCustom tvPerson2=(TextViewCustom)mView.findViewById(R.id.tv_person2);
		tvPerson1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvPerson1.setBackgroundResource(R.drawable.fenji_selected);
				tvPerson2.setBackgroundResource(R.drawable.pinglun_normal);
				// Only visibility changes here; both adapters keep their data, so switching lists
				// starts no new request.
				mListView1.setVisibility(View.VISIBLE);
				mListView2.setVisibility(View.INVISIBLE);
			}
		});
		tvPerson2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvPerson2.setBackgroundResource(R.drawable.pinglun_selected);
				tvPerson1.setBackgroundResource(R.drawable.fenji_normal);
				mListView2.setVisibility(View.VISIBLE);
				mListView1.setVisibility(View.INVISIBLE);
			}
		});
		mNoData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
	}
	
	private void requestDialogurData(){
		NetParams params = new NetParams();
		params.setActionId(NetConfig.Dialogue.ACTIONID);
		params.setActionUrl("http://v.video.example/fetchFrag/91762.html");
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				refreshDialogurData(netData);
			}
		});
		task.execute(params);
	}
	
	private void refreshDialogurData(Object netData){
		Ku6Log.d("debug", "hemo   refreshPhotoDat=====netData="+netData);
		if(netData!=null){
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			DialogueEntity dialogueEntity = (DialogueEntity)netData;
			// The first entry of each list is dropped before display, so a first list of 5 lines
			// shows 4; the size check keeps an empty list from throwing.
			if(dialogueEntity.getContent1().size()>0)
				dialogueEntity.getContent1().remove(0);
			if(dialogueEntity.getContent2().size()>0)
				dialogueEntity.getContent2().remove(0);
			// The adapters take the entity's own lists, replacing whatever an earlier response
			// supplied.
			mAdapter1.mData=dialogueEntity.getContent1();
			mAdapter2.mData=dialogueEntity.getContent2();
			mAdapter1.notifyDataSetChanged();
			mAdapter2.notifyDataSetChanged();
		}else{
			mBar.setVisibility(View.GONE);
			// A failed refresh keeps rows already loaded on screen; the no-data label appears only
			// when both adapters hold nothing.
			if(mAdapter1.mData.size()==0&&mAdapter2.mData.size()==0){
				mNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initTopBar(){
		final Button menu = (Button)mView.findViewById(R.id.top_btn_menu);
		TextView title = (TextView)mView.findViewById(R.id.top_title);
		title.setText("经典台词");
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingPage)mContext).showLeftView();
			}
		});
	}
}
