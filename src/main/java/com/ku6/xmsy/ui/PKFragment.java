/*
 * Runs a two-sided voting screen built on a comment ListView. The vote header (fan counts, a
 * display-only SeekBar, two heart buttons and a share button) is the list's header view, and the
 * fetched comments fill the rows below it. The constructor wires the top bar, then the views, then
 * starts the vote-count and comment requests, and that order matters because initData uses views
 * found in initView. Voting and commenting need both network and login. A successful vote
 * refetches the counts. A successful comment is inserted locally at the top of the list instead of
 * reloading the list.
 */
package com.ku6.xmsy.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.PKCommentAdapter;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.PKCommentEntity;
import com.ku6.xmsy.entity.PKSendCommentEntity;
import com.ku6.xmsy.entity.VoteEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.net.NetServerTask.NetDataCallBack;
import com.ku6.xmsy.tools.IUtil;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.ui.UserLogin.LoginExitCallBack;
import com.ku6.xmsy.view.TextViewCustom;

import java.util.ArrayList;

public class PKFragment {
	private Context mContext;
	private View mView;
	ImageView duanhead,menghead;
	TextView duanNum,mengNum ;
	SeekBar seekBar;
	ListView mComments;
	PKCommentAdapter mPkCommentAdapter;
	PKCommentEntity mPkCommentEntity;
	private UserLogin mUserLogin;
	private ShareDialog shareDialog;
	PKCommentEntity.PKCommentInfo mpkCommentInfo;
	private ProgressBar mBar;
	private TextViewCustom mNoData;
	/**
	 * The Context must be a SlidingPage, because the menu button casts it to one. The View must
	 * contain the top bar, comment list, progress bar and no-data view.
	 */
	public PKFragment(Context context, View view) {
		this.mContext = context;
		this.mView = view;
		initTopBar();
		initView();
		initData();
	}

	/**
	 * Shows the spinner and hides the no-data view, then fires both requests in parallel. The
	 * no-data view also calls this method again, so tapping it retries the load.
	 */
	public void initData() {
		mBar.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
		reuqestGetVote();
		requestPKCommentData();
	}
  @SuppressLint("ClickableViewAccessibility")
private void initView() {
	    // The header is inflated with no parent, so its root layout params come from the list when
	    // it is attached as a header.
	    RelativeLayout rlayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_pk_middle, null);
	    mengNum=(TextView) rlayout.findViewById(R.id.layout_pk_meng_fans_num);
	    duanNum=(TextView) rlayout.findViewById(R.id.layout_pk_duan_fans_num);
	    seekBar = (SeekBar) rlayout.findViewById(R.id.seekBar1);
	    // 进度条只用于显示，屏蔽用户拖动
	    seekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	    duanhead=(ImageView) rlayout.findViewById(R.id.layout_pk_headpic_duan);
		menghead=(ImageView) rlayout.findViewById(R.id.layout_pk_headpic_mang);
	    ImageView heartDuan= (ImageView) rlayout.findViewById(R.id.layout_pk_heart_duan);
	    heartDuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check comes before the login check, so an offline user gets the
				// toast and never sees the login flow.
				if(!IUtil.checkNetWork(mContext)){
					Toast.makeText(mContext, "抱歉！网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The login callback is empty, so after logging in the user must tap the heart
				// again to vote. The animation only plays on the logged-in path, where the vote
				// request is actually sent.
				if(!SharedPreference.isLogin(mContext)){
					UserLogin mUserLogin=new UserLogin(mContext);
					mUserLogin.userLoginType();
					mUserLogin.setLoginCallBack(new LoginExitCallBack() {
						
						@Override
						public void callBack(boolean loginExitResult) {
						}
					});
				}else{
					// "d" and "m" are the side keys the vote-count callback matches on.
					requestAddVote("d");
					v.startAnimation(heartDuanAnimation());
				}
			
			}
		});
	    ImageView heartMeng= (ImageView) rlayout.findViewById(R.id.layout_pk_heart_meng);
	    heartMeng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!IUtil.checkNetWork(mContext)){
					Toast.makeText(mContext, "抱歉！网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!SharedPreference.isLogin(mContext)){
					UserLogin mUserLogin=new UserLogin(mContext);
					mUserLogin.userLoginType();
					mUserLogin.setLoginCallBack(new LoginExitCallBack() {
						
						@Override
						public void callBack(boolean loginExitResult) {
						}
					});
				}else{
					requestAddVote("m");
					v.startAnimation(heartMengAnimation());
				}
			
			}
		});
	    TextView cutPic=(TextView) rlayout.findViewById(R.id.layout_pk_cut_pic);
	    cutPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog instance is created on each tap and replaces the one held in the
				// field.
				shareDialog = new ShareDialog(mContext, R.style.share_dialog);
				shareDialog.show();
				
			}
		});
	    mComments = (ListView) mView.findViewById(R.id.layout_pk_comment_list);
	    mPkCommentAdapter=new PKCommentAdapter(mContext, null);
	    // The header is added before setAdapter, because older ListView versions reject
	    // addHeaderView once an adapter is set.
	    mComments.addHeaderView(rlayout);
	    mComments.setAdapter(mPkCommentAdapter);
	    
	    mBar = (ProgressBar) mView.findViewById(R.id.pgb_load_data);
		mNoData = (TextViewCustom) mView.findViewById(R.id.tv_nodata);
		mNoData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	/**
	 * 投票
	 */
	private void requestAddVote(String name) {
		// The vote name goes into the static NetConfig.AddVote.param map, so each call overwrites
		// the "name" left there by the previous vote. A "-1" status shows the server's message
		// text. Any other non-empty status triggers a refetch of both counts so the header
		// reflects the new vote.
		NetParams params = new NetParams();
		params.setActionId(NetConfig.AddVote.ACTIONID);
		params.setActionUrl("http://hd.video.example/huodong/xmsy.htm");
		params.setParam(NetConfig.AddVote.param);
		NetConfig.AddVote.param.put("name", name);
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				if (netData != null) {
					VoteEntity voteEntity = (VoteEntity) netData;
					String status = voteEntity.getStatus();
					if(!IUtil.isNullOrEmpty(status)) {
						if(status.equals("-1")) {
							Toast.makeText(mContext, voteEntity.getData(),1000).show();
							Ku6Log.i("debug", "voteEntity"+voteEntity.getData()+":"+voteEntity.getStatus());
						}else {
							reuqestGetVote();
						}
					}
				}
			}
		});
		task.execute(params);
	}

	/**
	 * 获取双方投票数
	 */
	private void reuqestGetVote() {
		// The callback expects a list of per-side counts. An entry named "d" updates duanNum, and
		// every other name updates mengNum. The SeekBar shows the meng share as a whole
		// percentage. For example, d=70 and m=30 give total 100 and progress 30*100/100 = 30. With
		// d=1 and m=2, progress is 200/3 = 66, because of integer division.
		NetParams params = new NetParams();
		params.setActionId(NetConfig.GetVote.ACTIONID);
		params.setActionUrl("http://hd.video.example/huodong/xmsy.htm");
		params.setParam(NetConfig.GetVote.param);
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				if (netData != null) {
					@SuppressWarnings("unchecked")
					ArrayList<VoteEntity> VoteEntityList = (ArrayList<VoteEntity>) netData;
					int total=0;
					for (VoteEntity voteEntity : VoteEntityList) {
						if (voteEntity.getName().equals("d")) {
							duanNum.setText(voteEntity.getCount());
						} else {
							mengNum.setText(voteEntity.getCount());
						}
						total=total+Integer.parseInt(voteEntity.getCount());
					}
					// The zero-total guard avoids dividing by zero when neither side has votes.
					// The meng value is read back from the TextView, so if the response has no
					// meng entry, the previously displayed number is used.
					if(total!=0){
					int progress=(Integer.parseInt(mengNum.getText().toString())*100)/total;
					Ku6Log.i("debug", "setProgress"+mengNum.getText().toString()+":total"+total+":progress"+progress);
					seekBar.setProgress(progress);
					}
				}
			}
		});
		task.execute(params);
	}

	/**
	 * 获取双龙PK数据评论列表
	 */
	private void requestPKCommentData() {
		NetParams params = new NetParams();
		params.setActionId(NetConfig.PKComment.ACTIONID);
		params.setActionUrl("http://m.video.example/wapinfo2.0/comment.htm");
		params.setParam(NetConfig.PKComment.param);
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				refreshPKCommentData(netData);
			}
		});
		task.execute(params);
	}

	/**
	 * When data arrives, the spinner and no-data view are hidden and the adapter's list is
	 * replaced by the entity's data. When the result is null, the spinner is hidden, and the
	 * no-data prompt appears only if the adapter has nothing to show. This means a failed refresh
	 * keeps the comments already on screen.
	 */
	public void refreshPKCommentData(Object netData) {
		Ku6Log.i("debug", "refreshPKCommentData0");
		if (netData != null) {
			mBar.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mComments.setVisibility(View.VISIBLE);
			// The entity is kept so that requestSendComment can read its topic id later.
			mPkCommentEntity = (PKCommentEntity) netData;
			mPkCommentAdapter.mData = mPkCommentEntity
					.getData();
			mPkCommentAdapter.notifyDataSetChanged();
			Ku6Log.i("debug", "refreshPKCommentData1");
			Ku6Log.i("debug", "refreshPKCommentData2");
		} else {
			mBar.setVisibility(View.GONE);
			if(mPkCommentAdapter.mData.size()==0){
				mNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * duanhead头像动画
	 */
	private Animation heartDuanAnimation() {
		// When the heart scale animation on the tapped view finishes, the side's head image plays
		// its frame animation for 800 ms and then stops. The head ImageView's drawable must be an
		// AnimationDrawable or the cast fails.
		Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.heart_anim);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@SuppressLint("HandlerLeak")
			public void onAnimationRepeat(Animation animation) {
			
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onAnimationEnd(Animation animation) {
				final AnimationDrawable duanAnim = (AnimationDrawable) duanhead.getDrawable();
				duanAnim.start();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						duanAnim.stop();
					}
				}, 800);
			}
		});
		return anim;
	}
	/**
	 * menghead头像动画
	 */
	private Animation heartMengAnimation() {
		// Same sequence as heartDuanAnimation, but it drives the meng head image.
		Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.heart_anim);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@SuppressLint("HandlerLeak")
			public void onAnimationRepeat(Animation animation) {
			
			}

			@SuppressLint("HandlerLeak")
			@Override
			public void onAnimationEnd(Animation animation) {
				final AnimationDrawable mengAnim = (AnimationDrawable) menghead.getDrawable();
				mengAnim.start();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mengAnim.stop();
					}
				}, 800);
			}
		});
		return anim;
	}

	/*
	 * 顶部标题栏
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initTopBar() {
		Button menu = (Button) mView.findViewById(R.id.top_btn_menu);
		TextView title = (TextView) mView.findViewById(R.id.top_title);
		title.setText("双龙PK");
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingPage) mContext).showLeftView();
			}
		});
		// The right-hand top-bar button is reused as the comment entry point on this screen.
		Button comment = (Button) mView.findViewById(R.id.top_btn_right);
		comment.setBackgroundResource(R.drawable.ico_comment);
		comment.setVisibility(View.VISIBLE);
		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuComment();
			}
		});
	}

	/**
	 * 评论按钮点击事件
	 */
	private void menuComment() {
		// If the user is not logged in, the login flow runs. A successful login re-enters this
		// method, so the comment dialog opens without a second tap. A failed or cancelled login
		// does nothing.
		if (SharedPreference.isLogin(mContext)) {
			sendCommentDialog();
		} else {
			mUserLogin=new UserLogin(mContext);
			mUserLogin.userLoginType();
			mUserLogin.setLoginCallBack(new LoginExitCallBack() {
				
				@Override
				public void callBack(boolean loginExitResult) {
					if(loginExitResult){
						menuComment();
					}
				}
			});
		}
	}

	/**
	 * The dialog's own inflated layout supplies the text field, and it is read only when the
	 * positive button is pressed. An empty entry shows a toast and sends nothing.
	 */
	private void sendCommentDialog() {

		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_comment_dialog, null);
		Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("发表评论");
		dialog.setView(view);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				EditText commentContent = (EditText) view
						.findViewById(R.id.edt_comment_content);
				if (commentContent.getText() != null
						&& !commentContent.getText().toString().equals("")) {
					requestSendComment(commentContent.getText().toString());
					// The statistic is recorded only when a non-empty comment is actually sent.
					StatisticData.addStatisticData("btn_commentPK", ("1"));
				} else {
					Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 设置取消按钮
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	/**
	 * 提交评论
	 */
	private void requestSendComment(String content) {
		// This local copy of the comment is what appears in the list if the server accepts the
		// post. Its time is the device clock in milliseconds, kept as a string.
		mpkCommentInfo=new PKCommentEntity.PKCommentInfo();
		mpkCommentInfo.setCommentAuthor(SharedPreference.getLoginUserInfo(mContext).getNick());
		mpkCommentInfo.setCommentContent(content);
		mpkCommentInfo.setCommentCtime(String.valueOf(System.currentTimeMillis()));
		NetParams params = new NetParams();
		params.setActionId(NetConfig.PKSendComment.ACTIONID);
		params.setActionUrl("http://m.video.example/wapinfo2.0/comment.htm");
		// The topic id comes from the last loaded comment data, or is empty if the comments never
		// loaded.
		NetConfig.PKSendComment.param.put("commentTopicid",mPkCommentEntity!=null ? mPkCommentEntity.getTopicid() : "");
		NetConfig.PKSendComment.param.put("commentContent", content);
		NetConfig.PKSendComment.param.put("commentIp", String.valueOf(IUtil.getIpAddress(mContext)));
		// Logged-in users post with their nick and uid and are flagged as registered. Otherwise
		// the fixed guest name, author id "0" and unregistered flag are used.
		if (SharedPreference.isLogin(mContext)) {
			NetConfig.PKSendComment.param.put("commentAuthor", SharedPreference.getLoginUserInfo(mContext).getNick());
			NetConfig.PKSendComment.param.put("commentAuthorId", SharedPreference.getLoginUserInfo(mContext).getUid());
			NetConfig.PKSendComment.param.put("commentIsregister", "1");
			
		} else {
			NetConfig.PKSendComment.param.put("commentAuthor", "游客");
			NetConfig.PKSendComment.param.put("commentAuthorId", "0");
			NetConfig.PKSendComment.param.put("commentIsregister", "0");
		}
		params.setParam(NetConfig.PKSendComment.param);
		NetServerTask task = new NetServerTask(mContext, new NetDataCallBack() {
			@Override
			public void callBack(int resultCode, int actionId, Object netData) {
				requestPkSendComment(netData);
			}
		});
		task.execute(params);
	}

	/**
	 * A result of "failed", in any letter case, shows the server's message. Any other result,
	 * including a missing one, counts as success. In that case the comment built in
	 * requestSendComment is placed at index 0 of the adapter data, so it appears first among the
	 * rows below the header. A null response shows a generic failure toast.
	 */
	public void requestPkSendComment(Object netData) {
		if (netData != null) {
			PKSendCommentEntity entity = (PKSendCommentEntity) netData;
			if(entity.getResult()!=null&&entity.getResult().equalsIgnoreCase("failed")){
				Toast.makeText(mContext, entity.getMsgText(), Toast.LENGTH_SHORT).show();
			}else{
				mPkCommentAdapter.mData.add(0,mpkCommentInfo);
				mPkCommentAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "评论成功",Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Toast.makeText(mContext, "评论失败，稍后再试", Toast.LENGTH_SHORT).show();

		}
	}

}
