package com.ku6.xmsy;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader, with its default memory and disc caches, before any screen
 * displays a picture.
 */
public class XmsyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any displayImage call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
