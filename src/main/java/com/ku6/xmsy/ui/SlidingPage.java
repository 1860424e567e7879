/*
 * Hosts a left slide-out menu and a center area whose section pages are inflated on first visit
 * and then kept, with only the current one shown. onCreate runs init, then initView and initData
 * for the tag from the launching intent, so a section's layout exists before its page object is
 * built on it; both methods are public, so other callers can switch sections with the same pair.
 * selected_page_tag is the shared current tag, read by statisticData to time the section being
 * left and by the slide-complete listener to reload the current page. Two broadcast receivers and
 * a one-minute statistics upload timer start in onCreate and are released in onDestroy.
 */
package com.ku6.xmsy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.tools.Ku6Log;
import com.ku6.xmsy.upgrade.VersionUpgrade;
import com.ku6.xmsy.view.SlidingMenuMoveLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlidingPage extends FragmentActivity{  
	
	/**
	 * Intent extra key holding the section tag to open; a missing extra yields -1, which matches
	 * no case, so no section is shown or built.
	 */
	public static final String  SELECTED_TAG_DATA="selectedtagdata";				//当前选中标签key
	/**
	 * These tags are the case labels in initView, initData and statisticData, so a new section
	 * needs a case in each of them.
	 */
	public static final int HOME_FRAGMENT_TAG=0;			//首页
	public static final int TV_FRAGMENT_TAG=1;				//正剧
	public static final int STAGEPHOTO_FRAGMENT_TAG = 2;	//剧照
	public static final int CARTOON_FRAGMENT_TAG=3;			//漫画
	public static final int DOWNLOAD_FRAGMENT_TAG=4;		//下载
	public static final int DIALOGUE_FRAGMENT_TAG=5;		//台词
	public static final int FICTION_FRAGMENT_TAG=6;			//小说
	public static final int TITBITS_FRAGMENT_TAG=7;			//花絮
	public static final int PK_FRAGMENT_TAG=8;				//PK
	public static final int ABOUT_FRAGMENT_TAG=9;			//关于
	public static final int ADV_FRAGMENT_TAG=10;			//广告
	
	/**
	 * Static, so its value outlives this activity instance within the process; it holds the
	 * section currently shown and is changed only in initView, after the old section's time has
	 * been logged.
	 */
	public static int	selected_page_tag=0;					//用于存储当前标签值

	private LayoutInflater mInflater;
	private SlidingMenuMoveLayout mSlidingMenuLayout;//拖拽    
	private RelativeLayout leftLayout, homeLayout,tvLayout,cartoonLayout,stagePhotoLayout,advLayout;     
	private RelativeLayout downloadLayout,dialogueLayout,fictionLayout,pkLayout,aboutLayout;
	
	private MenuFragment  menuFragment;     
	private HomeFragment syFragment;
	private TVFragment tvFragment;
	private CartoonFragment cartoonFragment; 
	private DownloadFragment downloadFragment;
	private StagePhotoFragment stagePhotoFragment;
	private DialogueFragment dialogueFragment ;
	private FictionFragment fictionFragment ;
	private PKFragment pkFragment;
	private AboutFragment aboutFragment;
	private AdvFragment advFragment;
	/**
	 * Set from outside; when true, the next completed slide of the menu reloads the current
	 * section once and clears the flag.
	 */
	public	boolean brefresh;
	private int mWidth,mHeight;
	/**
	 * Runs the periodic statistics upload on its own background thread; cancelled in onDestroy,
	 * after which it cannot be scheduled again.
	 */
	private Timer mTimer=new Timer();
	private BroadcastReceiver mUpdateUserInfoRecevicer;
	private NetworkRecevicer mNetworkRecevicer ;
	private long OpenAppTime = System.currentTimeMillis();		//记住应用打开时间 
	/**
	 * Every center layout inflated so far, in order of first visit; initView hides them all before
	 * showing the requested one.
	 */
	private ArrayList<View> mViews=new ArrayList<View>();
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The content view must be set before init, because init looks up the menu container and
    	// sliding layout by id.
    	setContentView(R.layout.layout_sliding);
        init();
        // initView inflates the section layout and initData then builds the page object on it; in
        // the other order the page would be handed a null layout.
        initView(getIntent().getIntExtra(SELECTED_TAG_DATA,-1));
        initData(getIntent().getIntExtra(SELECTED_TAG_DATA,-1));
        menuFragment.initSelectedItemStyle(selected_page_tag);
        registerRecevicerNetwork();
        registerReceiverUpdateUserInfo();
        // When IsRuned reports true, the flag is saved as false before a registration event is
        // counted, so later launches record only app_active.
        if(SharedPreference.IsRuned(this)){
        	SharedPreference.SaveRunedStatus(this, false);
        	StatisticData.addStatisticData("app_register","1");
        }
        StatisticData.addStatisticData("app_active","1");
        uploadKu6StatisticData();
		//检测版本升级。
		try {
			// If VersionUpgrade throws NameNotFoundException the check is dropped, the stack trace
			// is printed and onCreate goes on.
			VersionUpgrade versionUpgrade=new VersionUpgrade(SlidingPage.this);
			versionUpgrade.setAutoCheck(true);
			versionUpgrade.requestVersion();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
			
	/**每分钟上传数据一次*/
	private void uploadKu6StatisticData(){
		// Delay 0 and period 60*1000 ms: the first upload runs at once, then one every 60000 ms on
		// the timer thread, not the UI thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				StatisticData.uploadKu6StatisticData();
			}
		}, 0, 60*1000);
	}
	
	/**
	 * 注册登录成功后更新个人信息
	 */
	private void registerReceiverUpdateUserInfo(){
		mUpdateUserInfoRecevicer=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Runs on the main thread for each login_success_receiver broadcast and reloads
				// the user block in the menu.
				menuFragment.initUserInfo();
			}
		};
		registerReceiver(mUpdateUserInfoRecevicer, new IntentFilter("login_success_receiver"));
	}
	
	/**网络状态广播Receiver*/
	private void registerRecevicerNetwork(){
		mNetworkRecevicer=new NetworkRecevicer();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Priority 1000 places this receiver early among receivers of the same action when the
		// broadcast is delivered in order.
		mFilter.setPriority(1000);
		registerReceiver(mNetworkRecevicer, mFilter);
	}
    
    /**
     * Must run first: it creates the inflater, the menu and the sliding layout that initView and
     * initData use.
     */
    private void init(){
		//获取屏幕的宽度
    	WindowManager vManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWidth= vManager.getDefaultDisplay().getWidth();
		mHeight = vManager.getDefaultDisplay().getHeight();
        mInflater = LayoutInflater.from(this);
        
        leftLayout = (RelativeLayout) findViewById(R.id.layout_left); 
        menuFragment = new MenuFragment(SlidingPage.this, leftLayout);     
        mSlidingMenuLayout = (SlidingMenuMoveLayout) findViewById(R.id.SlidingMenuLayout);
        mSlidingMenuLayout.setLeftView(leftLayout);//设置左侧
        // Fires after the sliding layout finishes a move; if brefresh was set, the current
        // section's data is reloaded once.
        mSlidingMenuLayout.setOnMovedListener(new SlidingMenuMoveLayout.OnMovedListener() {
			@Override
			public void onMovedComplete() {
				if(brefresh){
					brefresh=false;
					initData(selected_page_tag);
				}
			}
		});
    }
    
    /**
     * 动态初始化相应标签页布局
     * @param tag 请求的标签
     */
    public void initView(int tag){
    	// Called before selected_page_tag changes, so the elapsed time is booked to the section
    	// being left.
    	statisticData();
    	selected_page_tag = tag;
    	// Hide every inflated page so only the requested one stays visible.
    	for (int i = 0; i < mViews.size(); i++) {
			mViews.get(i).setVisibility(View.GONE);
		}
    	
		switch (tag) {
		case HOME_FRAGMENT_TAG://首页
			// Inflation is guarded by the page object, not the layout: initData must build the
			// page before the next initView for this tag, or the layout would be inflated and
			// added again.
			if(syFragment==null){
				homeLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_home, null);
				mSlidingMenuLayout.addCenterView(homeLayout);
				mViews.add(homeLayout);
			}
			homeLayout.setVisibility(View.VISIBLE);
			break;
    	case TV_FRAGMENT_TAG://正剧
    		if(tvFragment==null){
    			tvLayout= (RelativeLayout) mInflater.inflate(R.layout.layout_tv, null);
    			mSlidingMenuLayout.addCenterView(tvLayout);
    			mViews.add(tvLayout);
			}
    		tvLayout.setVisibility(View.VISIBLE);
			break;
    	case STAGEPHOTO_FRAGMENT_TAG://剧照
			if(stagePhotoFragment==null){
				stagePhotoLayout= (RelativeLayout) mInflater.inflate(R.layout.layout_stagephoto, null);
				mSlidingMenuLayout.addCenterView(stagePhotoLayout);
				mViews.add(stagePhotoLayout);
			}
			stagePhotoLayout.setVisibility(View.VISIBLE);
			break;
    	case CARTOON_FRAGMENT_TAG://漫画
    		if(cartoonFragment==null){
				cartoonLayout= (RelativeLayout) mInflater.inflate(R.layout.layout_cartoon, null);
				mSlidingMenuLayout.addCenterView(cartoonLayout);
				mViews.add(cartoonLayout);
			}
			cartoonLayout.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD_FRAGMENT_TAG://下载
			if (downloadFragment==null){
				downloadLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_download, null);
				mSlidingMenuLayout.addCenterView(downloadLayout);
				mViews.add(downloadLayout);
			}
			downloadLayout.setVisibility(View.VISIBLE);
			break;
		case DIALOGUE_FRAGMENT_TAG://台词
			if(dialogueFragment==null){
				dialogueLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_dialogue, null);
				mSlidingMenuLayout.addCenterView(dialogueLayout);
				mViews.add(dialogueLayout);
			}
			dialogueLayout.setVisibility(View.VISIBLE);
			break;
		case FICTION_FRAGMENT_TAG://小说
			if(fictionFragment == null){
				fictionLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_fiction, null);
				mSlidingMenuLayout.addCenterView(fictionLayout);
				mViews.add(fictionLayout);
			}
			fictionLayout.setVisibility(View.VISIBLE);
			break;
		case PK_FRAGMENT_TAG://PK
			if(pkFragment==null){
				pkLayout=(RelativeLayout) mInflater.inflate(R.layout.layout_pk, null);
				mSlidingMenuLayout.addCenterView(pkLayout);
				mViews.add(pkLayout);
			}
			pkLayout.setVisibility(View.VISIBLE);
			break;
		case ABOUT_FRAGMENT_TAG://关于
			if(aboutFragment==null){
				aboutLayout=(RelativeLayout) mInflater.inflate(R.layout.layout_about, null);
				mSlidingMenuLayout.addCenterView(aboutLayout);
				mViews.add(aboutLayout);
			}
			aboutLayout.setVisibility(View.VISIBLE);
			break;
		case ADV_FRAGMENT_TAG://广告
			if(advFragment==null){
				advLayout=(RelativeLayout) mInflater.inflate(R.layout.layout_adv_activity, null);
				mSlidingMenuLayout.addCenterView(advLayout);
				mViews.add(advLayout);
			}
			advLayout.setVisibility(View.VISIBLE);
			break;
		// Unknown tags, including -1, leave every page hidden.
		default:
			break;
		}	
    }
    
    /**
     * 根据标签初始化数据
     * @param tag 标签页
     */
    public void initData(int tag){
		// Builds the page object for a tag on its inflated layout. TV, cartoon, dialogue and PK
		// pages reload their data on every later call; home, stills, download, fiction, about and
		// ad pages load once and are kept as they are.
		switch (tag) {
		case HOME_FRAGMENT_TAG:
			if(syFragment == null)
				syFragment = new HomeFragment(SlidingPage.this, homeLayout, menuFragment);
			break;
		case TV_FRAGMENT_TAG:
			if(tvFragment==null)
				tvFragment=new TVFragment(SlidingPage.this, tvLayout);
			else
				tvFragment.initData();
			break;
		case STAGEPHOTO_FRAGMENT_TAG:
			if(stagePhotoFragment == null)
				stagePhotoFragment = new StagePhotoFragment(SlidingPage.this,stagePhotoLayout);
			break;
		case CARTOON_FRAGMENT_TAG:
			if(cartoonFragment==null)
				cartoonFragment = new CartoonFragment(SlidingPage.this, cartoonLayout);
			else
				cartoonFragment.initData();			
			break;
		case DOWNLOAD_FRAGMENT_TAG:
			if(downloadFragment==null)
			    downloadFragment = new DownloadFragment(SlidingPage.this, downloadLayout);
			break;
		case DIALOGUE_FRAGMENT_TAG:
			if(dialogueFragment == null)
				dialogueFragment = new DialogueFragment(SlidingPage.this, dialogueLayout);
			else
				dialogueFragment.initData();
			break;
		case FICTION_FRAGMENT_TAG:
			if(fictionFragment == null)
				fictionFragment = new FictionFragment(SlidingPage.this, fictionLayout);
			break;
		case PK_FRAGMENT_TAG:
			if(pkFragment == null)
				pkFragment = new PKFragment(SlidingPage.this, pkLayout);
			else
				pkFragment.initData();
			break;
		case ABOUT_FRAGMENT_TAG:
			if(aboutFragment == null)
				aboutFragment = new AboutFragment(SlidingPage.this, aboutLayout);
			break;
		case ADV_FRAGMENT_TAG:
			if(advFragment==null)
				advFragment = new AdvFragment(SlidingPage.this, advLayout);
			break;
		default:
			break;
		}	
	}

	/**显示左侧菜单*/
	public void showLeftView(){
		mSlidingMenuLayout.showLeftView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in onCreate are removed here; unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		unregisterReceiver(mNetworkRecevicer);
		unregisterReceiver(mUpdateUserInfoRecevicer);
		mTimer.cancel();
		//计算应用打开总时长
		StatisticData.addStatisticData("duration_activity",(String.valueOf((System.currentTimeMillis()-OpenAppTime)/1000)));
		// Books the time of the section still on screen before the statistics are saved.
		statisticData();
		StatisticData.saveStatisticData();
		if(fictionFragment != null)
			fictionFragment.clearCache();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default back handling never finishes the activity; exit
		// decides instead.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();  
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * True during the 2000 ms after a first back press; written by the timer thread and read on
	 * the main thread.
	 */
	boolean bisExit;
    /**
     * A first back press arms the flag and shows a toast; a second press within 2000 ms finishes
     * the activity. Each first press creates a new Timer whose task clears the flag.
     */
    private void exit() {  
        if (!bisExit) {  
            bisExit = true;  
            new Timer().schedule(new TimerTask() {
    			@Override
    			public void run() {
    				bisExit = false;
    			}
    		}, 2000);
    		Toast.makeText(this, "再按一次退出刑名师爷", Toast.LENGTH_SHORT).show();
        } else {  
            finish();
        }  
    }

	/**
	 * The start of the current section's timing window. It is reset whenever a section is left;
	 * download, about, ad and -1 are not logged.
	 */
	long startTime = System.currentTimeMillis();
	/**
	 * Logs whole seconds since startTime under a key for the current section, then restarts the
	 * window. Example: home shown for 42700 ms records page_home = "42". Calls from initView and
	 * onDestroy bracket each visit.
	 */
	private void statisticData(){

		Ku6Log.d("lhc", "selected_page_tag = " + selected_page_tag);
		switch (selected_page_tag) {
		case HOME_FRAGMENT_TAG://首页
			StatisticData.addStatisticData("page_home",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case TV_FRAGMENT_TAG://正剧
			StatisticData.addStatisticData("page_series",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case STAGEPHOTO_FRAGMENT_TAG://剧照
			StatisticData.addStatisticData("page_stills",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case CARTOON_FRAGMENT_TAG://漫画
			StatisticData.addStatisticData("page_comic",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case DIALOGUE_FRAGMENT_TAG://台词
			StatisticData.addStatisticData("page_lines",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case FICTION_FRAGMENT_TAG://小说
			StatisticData.addStatisticData("page_novel",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		case PK_FRAGMENT_TAG://PK
			StatisticData.addStatisticData("page_PK",(String.valueOf((System.currentTimeMillis()-startTime)/1000)));
			break;
		default:
			break;
		}
		// Reset for every tag, including unlogged ones, so time spent on those pages is not
		// carried into the next logged section.
		startTime=System.currentTimeMillis();
	}
}
