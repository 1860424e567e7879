/*
 * Downloads one file into a fixed local directory while an ongoing notification shows its
 * progress, then replaces that with a tap-to-install notification. onPreExecute picks titles from
 * the update type and posts the first notice; doInBackground copies the response body to disk and
 * publishes the running byte count after every chunk. onProgressUpdate redraws the notice at most
 * once a second, and onPostExecute posts the install notice and calls the CallBack. The update
 * type doubles as the notification id, so tasks of the same type share one notification slot. The
 * entity comes from the constructor, and the arguments passed to execute are ignored.
 */
package com.ku6.xmsy.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ku6.xmsy.R;
import com.ku6.xmsy.data.ConstValue;
import com.ku6.xmsy.data.DBFactory;
import com.ku6.xmsy.data.DBOperatorInterface;
import com.ku6.xmsy.entity.DownLoadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAsyncTask extends AsyncTask<DownLoadEntity, Long, Integer> {
    private CallBack mCallBack;
    private DownLoadEntity downLoadEntity;
    Notification mNotification;
    NotificationManager notificationManager;
    private static final int STATE_SUCCESS=0;
    private static final int STATE_INTERRUPT=-1;
    /**
     * Set from getContentLength, which gives -1 when the server sends no length; before that it is
     * 0, and onProgressUpdate draws nothing until it is positive.
     */
    private int totalSize;
    private long downLoadedBytes;
    String dowloadTitle = null;

    private Context mContext;
    
    // 用于在主线程更新通知和提示
    private Handler mHandler = new Handler();
    

    public DownLoadAsyncTask(Context ctx, DownLoadEntity downLoadEntity,
            CallBack callBack) {
        mCallBack = callBack;
        mContext = ctx;
        this.downLoadEntity = downLoadEntity;

    }
    String notificationTitle = null;
    @Override
    protected void onPreExecute() {
        // Any other update type leaves both titles null, and the Toast below then begins with the
        // word null.
        switch (downLoadEntity.getUpdateType()) {
            case DownLoadEntity.DOWNLOAD_KU6VIDEO:
                notificationTitle = "正在下载星云视频";
                dowloadTitle = "星云视频";
                break;
            case DownLoadEntity.DOWNLOAD_CHANNELV:
                notificationTitle = "正在下载channelV";
                dowloadTitle= "ChannelV";
                break;
            case DownLoadEntity.DOWNLOAD_MICROFILM:
                notificationTitle = "正在下载星云微电影";
                dowloadTitle = "星云微电影";
                break;
            default:
                break;
        }

        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(android.R.drawable.stat_sys_download_done,
                notificationTitle, System.currentTimeMillis());

        mNotification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.sdw_recommend_notification);
        mNotification.contentView.setTextViewText(R.id.rc_title,
                dowloadTitle);
        
        mNotification.contentView.setTextViewText(R.id.rc_progress_text, 0 + "%");    

        mNotification.contentIntent = PendingIntent.getActivity(mContext, 0,
                new Intent(), 0);
        notificationManager.notify(downLoadEntity.getUpdateType(), mNotification);
        Toast.makeText(mContext, dowloadTitle+"已经加入队列等待下载", Toast.LENGTH_LONG).show();
    }


    @Override
    protected Integer doInBackground(DownLoadEntity... params) {
        URL url = null;
        HttpURLConnection httpConnection = null;
        File saveFile=null;
        int downLoadState = STATE_SUCCESS;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            url = new URL(downLoadEntity.getDownloadurl());
            httpConnection = (HttpURLConnection)url.openConnection();
            httpConnection
            .setRequestProperty("User-Agent",
    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            File kudir = new File(ConstValue.KU6_DIR);
            if (!kudir.exists()) {
                kudir.mkdir();
            }
            // The path is a plain concatenation, so KU6_DIR has to end with a separator for the
            // file to land inside that directory.
            saveFile = new File(ConstValue.KU6_DIR
                    + downLoadEntity.getDownloadFileName());
           
            inputStream = httpConnection.getInputStream();    
            outputStream = new FileOutputStream(saveFile);    
             // 开始

            totalSize = httpConnection.getContentLength();    
            byte[] buffer = new byte[1024];    
            int bufferLength = 0;    
            // Each chunk is counted, written and published before the next read: a 3,000-byte body
            // read as 1024, 1024 and 952 bytes publishes 1024, 2048 and 3000, and the 5 ms sleep
            // after each chunk adds about 15 ms in all.
            while( (bufferLength = inputStream.read(buffer)) != -1){  
                downLoadedBytes += bufferLength;
                outputStream.write(buffer, 0, bufferLength);  
                publishProgress(downLoadedBytes);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }  
           
            outputStream.flush();    
            inputStream.close();    
            outputStream.close();    
        } catch (Exception e) {
            // the streams are closed on failure too, the file's first, so that it is
            // closed even when closing the network stream throws (disconnect below lets the
            // connection go in any case)
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Removes a partly written file, so no truncated file is left at the path the install
            // notice would open.
            if (saveFile != null && saveFile.exists()) {
                saveFile.delete();
            }
            // Posted because this code runs on the worker thread; the same Toast text appears
            // whatever the exception was.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(downLoadEntity.getUpdateType());
                    Toast.makeText(mContext, dowloadTitle+"下载失败,SDcard空间不足", Toast.LENGTH_LONG).show();
                }
            });
            // Deletes this URL's row from the download list table, opening and closing a database
            // operator just for this one call.
            DBOperatorInterface m_DbSqlite = DBFactory.NewDbOperator(mContext);
            m_DbSqlite.deleteDownloadByUrl("ku6_downloadlist", downLoadEntity.getDownloadurl());
            m_DbSqlite.close();
            e.printStackTrace();
            downLoadState = STATE_INTERRUPT;
        }
        
        if (httpConnection != null) {
            httpConnection.disconnect();
        }

        return downLoadState;
    }
    long lastNotifyTime = -1;
    @Override
    protected void onProgressUpdate(Long... values) {
        // 间隔时间; with no content length the notice stays at 0%
        if (totalSize > 0 && (lastNotifyTime==-1 || System.currentTimeMillis()-lastNotifyTime>=1000)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mNotification.contentView.setProgressBar(R.id.rc_progress_bar, totalSize, (int)downLoadedBytes, false); 
                    // With totalSize 2,000,000 and 500,000 bytes done, the text is
                    // 500000*100/2000000 = 25%; downLoadedBytes is a long, so the product does not
                    // overflow int.
                    mNotification.contentView.setTextViewText(R.id.rc_progress_text, downLoadedBytes*100/totalSize+"%");
                    notificationManager.notify(downLoadEntity.getUpdateType() ,mNotification);
                }
            });

            lastNotifyTime = System.currentTimeMillis();
        }


   
        super.onProgressUpdate(values);
    }
    @Override
    protected void onPostExecute(Integer result) {
        // Nothing to do here: doInBackground has already posted the notice cancel and the failure
        // Toast.
        if (result.intValue()==STATE_INTERRUPT) {

        }
        else{
            // progress notices still queued would replace the finished one
            mHandler.removeCallbacksAndMessages(null);
            // 设置点击进入安装的界面
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags = 16777216;

            String fileName = downLoadEntity.getDownloadFileName();
            
            Intent intent = new Intent(Intent.ACTION_VIEW);    
            // The same directory-plus-name path that doInBackground wrote, with the Android
            // package MIME type so the viewer offers installation.
            intent.setDataAndType(Uri.fromFile(new File(ConstValue.KU6_DIR+fileName)), "application/vnd.android.package-archive");    
            
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);    
            notification.setLatestEventInfo(mContext, dowloadTitle,"下载完成，点击安装" ,pendingIntent);   

            notificationManager.notify(downLoadEntity.getUpdateType(), notification);
            
            //设置回调
            mCallBack.callback();
            super.onPostExecute(result);
        }
        
    }
    
    public interface CallBack{
        public void callback();
    }
}
