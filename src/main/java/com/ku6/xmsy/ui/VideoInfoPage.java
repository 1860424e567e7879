/*
 * Shows one entry of a serialized video list, chosen by the "pos" extra, with a shared header
 * (cover, title, description) above two ListViews: an episode list and a comment list, switched by
 * header tabs. onCreate runs init and then starts both network loads. Each load shows its footer
 * spinner and runs a NetServerTask, whose callback either fills the adapter or shows a
 * tap-to-retry label. Tapping an episode opens PlayerPage, and coming back refreshes the episode
 * adapter. Posting a comment goes through a login check, an input dialog and a send request, and
 * on success the locally built comment is put at the top of the list.
 */
package com.ku6.xmsy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ku6.downloader.DownloadManager;
import com.ku6.xmsy.R;
import com.ku6.xmsy.adapter.CommentAdapter;
import com.ku6.xmsy.adapter.FenjiAdapter;
import com.ku6.xmsy.data.SharedPreference;
import com.ku6.xmsy.data.StatisticData;
import com.ku6.xmsy.entity.CommentEntity;
import com.ku6.xmsy.entity.FenjiEntity;
import com.ku6.xmsy.entity.SendCommentEntity;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.entity.VideoEntity;
import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.net.NetParams;
import com.ku6.xmsy.net.NetServerTask;
import com.ku6.xmsy.view.TextViewCustom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class VideoInfoPage extends Activity
{
    /**
     * Separator that packs the episode description, the page position and the episode index into
     * one string for PlayerPage, e.g. "Ep/1/2".
     */
    public static final String split = "/";
    
    /**
     * Holds the login helper created when the user is not logged in; its callback calls
     * menuComment again.
     */
    private UserLogin mUserLogin;
    private ListView mFenji;
    private ListView mComment;
    private FenjiAdapter mFenjiAdapter;
    private CommentAdapter mCommentAdapter;
    private DisplayImageOptions options;
    
    private RelativeLayout mFenjiLoadLayout;
    private RelativeLayout mCommentLoadLayout;
    private ProgressBar mFenjiBar;
    private ProgressBar mCommentBar;
    private TextViewCustom mFenjiNoData;
    private TextViewCustom mCommentNoData;
    
    /**
     * Last loaded comment response. Its topic id and video id are sent with a new comment, and
     * empty strings are sent instead while it is still null.
     */
    private CommentEntity mCommentEntity;
    /**
     * The comment being posted, built before the send request so that sendCommentResult can put it
     * at the top of the list on success.
     */
    CommentEntity.CommentInfo mCommentInfo;
    /**
     * Last loaded episode response, read on item click to map a row to an episode. It is null
     * until the first load succeeds, so clicks do nothing before then.
     */
    private FenjiEntity mFenjiEntity;
    private VideoEntity mVideoEntity;
    private VideoEntity.VideoInfo mVideoInfo;
    
    // 0 表示花絮，其他为正剧
    private int mPos;
    
    //记录一个LayoutInflater
    private LayoutInflater mInflater;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_video_info);
        mInflater = LayoutInflater.from(this);
        // A missing "pos" extra yields -1, in which case no views are set up and the page stays at
        // its bare layout.
        mPos = getIntent().getIntExtra("pos", -1);
        mVideoEntity = (VideoEntity) getIntent().getSerializableExtra("data");
        if (-1 != mPos)
        {
            // mPos indexes the serialized list, so it must be within the list size or get throws.
            mVideoInfo = mVideoEntity.getData().get(mPos);
            // init must run first, because it creates the spinners, labels and adapters that both
            // load methods touch.
            init();
            initFenjiData();
            initCommentData();
        }
    }

    private void init()
    {
        options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon)
            .showImageOnFail(R.drawable.icon)
            .resetViewBeforeLoading()
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();
        
        //topbar 相关设置
        initTopBar();
        
        //添加头布局
        View headerLayout = mInflater.inflate(R.layout.layout_video_info_header, null);
        final TextViewCustom btnFenji      = (TextViewCustom) headerLayout.findViewById(R.id.btn_fenji);
        final TextViewCustom btnPinglun    = (TextViewCustom) headerLayout.findViewById(R.id.btn_pinglun);
        LinearLayout tabLayout  = (LinearLayout) headerLayout.findViewById(R.id.layout_tab);
        TextViewCustom tvTitle   = (TextViewCustom) headerLayout.findViewById(R.id.tv_title);
        TextViewCustom tvDesc    = (TextViewCustom) headerLayout.findViewById(R.id.tv_desc);
        ImageView imgVideo  = (ImageView) headerLayout.findViewById(R.id.img_video);
        
        tvTitle.setText(mVideoInfo.getTitle());
        tvDesc.setText(mVideoInfo.getDesc());
        
        // For position 0 the tab row is hidden, so only the episode list can be reached.
        if (mPos == 0)
        {
            tabLayout.setVisibility(View.GONE);
        }
        
        // Tab switch: shows the episode list and its footer and hides the comment list and its
        // footer; the comment tab below does the reverse.
        btnFenji.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                btnFenji.setBackgroundResource(R.drawable.fenji_selected);
                btnPinglun.setBackgroundResource(R.drawable.pinglun_normal);
                
                mFenji.setVisibility(View.VISIBLE);
                mComment.setVisibility(View.GONE);
                
                mFenjiLoadLayout.setVisibility(View.VISIBLE);
                mCommentLoadLayout.setVisibility(View.GONE);
            }
        });
        
        btnPinglun.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                btnFenji.setBackgroundResource(R.drawable.fenji_normal);
                btnPinglun.setBackgroundResource(R.drawable.pinglun_selected);
                
                mFenji.setVisibility(View.GONE);
                mComment.setVisibility(View.VISIBLE);
                
                mFenjiLoadLayout.setVisibility(View.GONE);
                mCommentLoadLayout.setVisibility(View.VISIBLE);
            }
        });
        
        // The cover uses the options built above: the icon for an empty or failed URI, disc
        // caching, RGB_565 bitmaps and a 300 ms fade-in.
        ImageLoader.getInstance().displayImage(mVideoInfo.getCoverUrl(), imgVideo, options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }
    
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    String message = null;
                    // Maps the failure type to the toast text; a type not listed leaves message
                    // null.
                    switch (failReason.getType())
                    {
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
                    }
                    Toast.makeText(VideoInfoPage.this, message, Toast.LENGTH_SHORT).show();
                }
    
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                }
            });
        
        //将加载布局加入到list的布局
        mFenjiLoadLayout     = (RelativeLayout) mInflater.inflate(R.layout.layout_load, null);
        // Each list gets its own inflated loading footer, so the progress and no-data states of
        // the two lists change independently.
        mCommentLoadLayout   = (RelativeLayout) mInflater.inflate(R.layout.layout_load, null);
        
        mFenjiBar      = (ProgressBar) mFenjiLoadLayout.findViewById(R.id.pgb_load_data);
        mFenjiNoData   = (TextViewCustom) mFenjiLoadLayout.findViewById(R.id.tv_nodata);
        
        mCommentBar    = (ProgressBar) mCommentLoadLayout.findViewById(R.id.pgb_load_data);
        mCommentNoData = (TextViewCustom) mCommentLoadLayout.findViewById(R.id.tv_nodata);
        
        //分集 评论 list
        mFenji     = (ListView) findViewById(R.id.fenji_list);
        mComment   = (ListView) findViewById(R.id.comment_list);
        
        // Both adapters start with null data; refreshFenjiData and refreshCommentData assign mData
        // when the responses arrive.
        mFenjiAdapter      = new FenjiAdapter(this, null, mPos);
        mCommentAdapter    = new CommentAdapter(this, null);
        
        // The same header view is attached to both lists. Headers and footers are added before
        // setAdapter, as ListView requires on older platform versions.
        mFenji.addHeaderView(headerLayout);
        mFenji.addFooterView(mFenjiLoadLayout);
        
        mComment.addHeaderView(headerLayout);
        mComment.addFooterView(mCommentLoadLayout);
        
        mFenji.setAdapter(mFenjiAdapter);
        mComment.setAdapter(mCommentAdapter);
        
        //设置分集item点击事件
        mFenji.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                {
                    // Position 0 is the shared header row.
                    if (0 == position)
                    {
                        //当前点击的为头布局
                        return;
                    }
                    
                    //将点击事件转移到播放页
                    int pos = position - 1;
                    // Rows are shifted by one for the header, so tapping position 3 gives episode
                    // index 2. The size check also rejects the footer row, whose index equals the
                    // list size.
                    if (null != mFenjiEntity && mFenjiEntity.getData().size() > pos)
                    {
                        FenjiEntity.FenjiInfo fenjiInfo = mFenjiEntity.getData().get(pos);
                        
                        VideoChapterEntity.EpisodeEntity entity = new VideoChapterEntity.EpisodeEntity();
                        entity.setTitle(fenjiInfo.getTitle());
                        entity.setVid(fenjiInfo.getVid());
                        // Packs the description, the page position and the episode index with
                        // split: desc "Ep", mPos 1 and pos 2 give "Ep/1/2".
                        entity.setDesc(fenjiInfo.getDesc() + split + mPos + split + pos);
                        
                        Intent intent = new Intent(VideoInfoPage.this, PlayerPage.class);
                        intent.putExtra("initEpisodeEntity", entity);
                        
                        // Request code 1. onActivityResult refreshes the episode adapter whatever
                        // code or result comes back.
                        startActivityForResult(intent, 1);
                    }
                }
            });
        
        //无数据的点击事件
        mFenjiNoData.setOnClickListener(new View.OnClickListener()
            {
                // Tapping the no-data label retries the episode load; the comment label below does
                // the same for comments.
                public void onClick(View v)
                {
                    initFenjiData();
                }
            });
        
        mCommentNoData.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    initCommentData();
                }
            });
    }
    
    /**
     * Resets the episode footer to the loading state before requesting. It runs at start and on
     * each retry.
     */
    private void initFenjiData()
    {
        mFenjiBar.setVisibility(View.VISIBLE);
        mFenjiNoData.setVisibility(View.GONE);
        
        requestFenjiData();
    }
    
    private void initCommentData()
    {
        mCommentBar.setVisibility(View.VISIBLE);
        mCommentNoData.setVisibility(View.GONE);
        
        requestCommentData();
    }
    
    /**
     * 头部控件初始化
     */
    public void initTopBar()
    {
        // 最左边的Button
        Button menu = (Button) findViewById(R.id.top_btn_menu);
        // title居中
        TextView title = (TextView) findViewById(R.id.top_title);
        // The left button is hidden, and its click handler does nothing.
        menu.setVisibility(View.INVISIBLE);
        if (mPos == 0)
        {
            title.setText("花絮");
        }
        else
        {
            title.setText("正剧");
        }
        menu.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                }
            });
        // 最右边的Button
        Button comment = (Button) findViewById(R.id.top_btn_right);
        comment.setBackgroundResource(R.drawable.ico_comment);
        // The comment button shows only for non-zero positions, matching the tab row that init
        // hides for position 0.
        if (mPos == 0)
        {
            comment.setVisibility(View.GONE);
        }
        else
        {
            comment.setVisibility(View.VISIBLE);
        }
        comment.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    menuComment();
                }
            });
    }
    
    /**
     * Fetches the episode list for this video's id. The callback ignores the result code and
     * action id and passes on only the parsed object.
     */
    private void requestFenjiData()
    {
        NetParams params = new NetParams();
        // 设置一个唯一标示符用于区分
        params.setActionId(NetConfig.Fenji.ACTIONID);
        // 请求的地址
        params.setActionUrl("http://mapi.video.example/xmsy/listvideo");
        // 请求的参数
        NetConfig.Fenji.param.put("lid", mVideoInfo.getId());
        // The lid is written into the map held by NetConfig.Fenji rather than into a new map, so
        // each request replaces the lid of the previous one.
        params.setParam(NetConfig.Fenji.param);
        // 调用异步类
        NetServerTask task = new NetServerTask(this, new NetServerTask.NetDataCallBack()
            {
                public void callBack(int resultCode, int actionId, Object netData)
                {
                    refreshFenjiData(netData);
                }
            });
        task.execute(params);
    }
    
    /**
     * A null result hides the spinner and shows the retry label. Otherwise the response replaces
     * the adapter's list and the rows redraw.
     */
    private void refreshFenjiData(Object netData)
    {
        if (null != netData)
        {
            mFenjiBar.setVisibility(View.GONE);
            mFenjiNoData.setVisibility(View.GONE);
            
            mFenjiEntity         = (FenjiEntity) netData;
            mFenjiAdapter.mData = mFenjiEntity.getData();
            mFenjiAdapter.notifyDataSetChanged();
        }
        else
        {
            mFenjiBar.setVisibility(View.GONE);
            mFenjiNoData.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Same flow as requestFenjiData, for comments; the lid is likewise written into the map held
     * by NetConfig.Comment.
     */
    private void requestCommentData()
    {
        NetParams params = new NetParams();
        // 设置一个唯一标示符用于区分
        params.setActionId(NetConfig.Comment.ACTIONID);
        // 请求的地址
        params.setActionUrl("http://mapi.video.example/xmsy/comment");
        // 请求的参数
        NetConfig.Comment.param.put("lid", mVideoInfo.getId());
        params.setParam(NetConfig.Comment.param);
        // 调用异步类
        NetServerTask task = new NetServerTask(this, new NetServerTask.NetDataCallBack()
            {
                public void callBack(int resultCode, int actionId, Object netData)
                {
                    refreshCommentData(netData);
                }
            });
        task.execute(params);
    }
    
    private void refreshCommentData(Object netData)
    {
        if (null != netData)
        {
            mCommentBar.setVisibility(View.GONE);
            mCommentNoData.setVisibility(View.GONE);
            
            // Kept so that a later post can send this response's topic id and video id.
            mCommentEntity         = (CommentEntity) netData;
            mCommentAdapter.mData = mCommentEntity.getData();
            mCommentAdapter.notifyDataSetChanged();
        }
        else
        {
            mCommentBar.setVisibility(View.GONE);
            mCommentNoData.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Posts only when the user is logged in. Otherwise it starts the login flow, whose callback
     * calls this method again on success so that the check runs again before the dialog opens.
     */
    private void menuComment()
    {
        if (SharedPreference.isLogin(this))
        {
            sendCommentDialog();
        }
        else
        {
            mUserLogin = new UserLogin(this);
            mUserLogin.userLoginType();
            mUserLogin.setLoginCallBack(new UserLogin.LoginExitCallBack()
                {
                    
                    @Override
                    public void callBack(boolean loginExitResult)
                    {
                        if (loginExitResult)
                        {// 登录成功后继续评论
                            menuComment();
                        }
                    }
                });
        }
    }
    
    private void sendCommentDialog()
    {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("发表评论");
        dialog.setView(view);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    EditText commentContent = (EditText) view.findViewById(R.id.edt_comment_content);
                    // Empty text is rejected with a toast; text made only of spaces passes this
                    // check.
                    if (commentContent.getText() != null && !commentContent.getText().toString().equals(""))
                    {
                        // The statistic is recorded as soon as the send starts, before any
                        // response arrives.
                        requestSendComment(commentContent.getText().toString());
                        // 评论
                        StatisticData.addStatisticData("btn_commentDetails", "1");
                    }
                    else
                    {
                        Toast.makeText(VideoInfoPage.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
        dialog.show();
    }
    
    private void requestSendComment(String content)
    {
        mCommentInfo = new CommentEntity.CommentInfo();
        mCommentInfo.setAuthor(SharedPreference.getLoginUserInfo(this).getNick());
        mCommentInfo.setContent(content);
        // ctime is the current epoch time in milliseconds, as a decimal string.
        mCommentInfo.setCtime(String.valueOf(System.currentTimeMillis()));
        
        NetParams params = new NetParams();
        // 设置一个唯一标示符用于区分
        params.setActionId(NetConfig.SendComment.ACTIONID);
        // 请求的地址
        params.setActionUrl("http://mapi.video.example/xmsy/comment");
        // 请求的参数
        NetConfig.SendComment.param.put("topicid", mCommentEntity == null ? "" : mCommentEntity.getCommentTopicid());
        NetConfig.SendComment.param.put("vid", mCommentEntity == null ? "" : mCommentEntity.getCommentVideoid());
        NetConfig.SendComment.param.put("vid", mCommentEntity == null ? "" : mCommentEntity.getCommentVideoid());
        // The author name and id are read from the stored login info, which menuComment checks for
        // before the dialog opens.
        NetConfig.SendComment.param.put("author", SharedPreference.getLoginUserInfo(this).getNick());
        NetConfig.SendComment.param.put("authorid", SharedPreference.getLoginUserInfo(this).getUid());
        NetConfig.SendComment.param.put("content", content);
        
        params.setParam(NetConfig.SendComment.param);
        // 调用异步类
        NetServerTask task = new NetServerTask(this, new NetServerTask.NetDataCallBack()
            {
                public void callBack(int resultCode, int actionId, Object netData)
                {
                    sendCommentResult(netData);
                }
            });
        task.execute(params);
    }
    
    // 处理返回的数据
    private void sendCommentResult(Object netData)
    {
        // An err of "0" means success, and the pending comment is inserted at index 0 so it shows
        // first. Any other err shows the server's message, and a null result shows a generic
        // failure toast.
        if (null != netData)
        {
            SendCommentEntity entity = (SendCommentEntity) netData;
            if (entity.getErr().equals("0"))
            {
                Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                mCommentAdapter.mData.add(0, mCommentInfo);
                mCommentAdapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(this, entity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "评论失败，稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Queues an episode with DownloadManager, building the stream address from the vid with an
     * .m3u8 suffix.
     */
    public void download(FenjiEntity.FenjiInfo info)
    {
        DownloadManager.Request request = new DownloadManager.Request("http://v.video.example/fetchwebm/" + info.getVid() + ".m3u8");
        request.setTitle(info.getTitle())
               .setDescription(info.getJi() + "/" + info.getDesc())
               .setTotalTime(Long.parseLong(info.getVideoTime()))
               .setVideoId(info.getVid())
               .setVideoImageUrl("http://" + info.getPicPath())
               .setUserId(info.getUserId());
        DownloadManager.getInst(this).enqueue(request);
        Toast.makeText(this, "已添加到下载列表", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards the case where pos was -1 and init never created the adapter; the refresh lets
        // the rows redraw after returning from PlayerPage.
        if (null != mFenjiAdapter)
        {
            mFenjiAdapter.notifyDataSetChanged();
        }
    }
}
