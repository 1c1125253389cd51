package com.zenverio;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader, which the screens and adapters use to show pictures.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs once at application start, so the loader is set up before any activity asks it
		// for a picture.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
