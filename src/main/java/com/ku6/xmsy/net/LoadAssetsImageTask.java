/*
 * Decodes a bitmap from the app's assets on a background thread and hands it to an optional
 * callback on the main thread. Only the first execute argument is used, as the asset path; a
 * missing asset or undecodable data yields null, and that null is still delivered.
 */
package com.ku6.xmsy.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

public class LoadAssetsImageTask extends AsyncTask<String, Integer, Bitmap>{

    private Context mContext;
    private LoadAssetsCallBak mCallBak;

    public LoadAssetsImageTask(Context ctx){
        mContext = ctx;
    }
    
    public LoadAssetsImageTask(Context ctx, LoadAssetsCallBak callBak) {
        mContext = ctx;
        mCallBak = callBak;
    }
    
    @Override
    protected Bitmap doInBackground(String... params) {
        
        return getImageByUrl(params[0]);
        
    }
    
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (mCallBak != null) {
            mCallBak.imageLoaded(result);
        }
    }
    
    private Bitmap getImageByUrl(String assetPath){
        Bitmap mBitmap = null;
        AssetManager mAssetManager = mContext.getAssets();
        try {
            InputStream is = mAssetManager.open(assetPath);
            
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Setting the callback at any point before the task finishes is enough, since onPostExecute
     * reads it only then; with none set, the bitmap is dropped.
     */
    public void setCallBak(LoadAssetsCallBak callBak) {
        this.mCallBak = callBak;
    }

    public interface LoadAssetsCallBak{
        public void imageLoaded(Bitmap img);
    }
    
    
    
}
