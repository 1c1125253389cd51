/*
 * Displays a picture full screen with a title, both taken from the launching intent's PICTURE and
 * TITLE extras. The image loader fetches the picture on its own, and the title passes through
 * Arabic shaping before it is shown.
 */
package com.zenverio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenverio.utils.ArabicUtilities;

/**
 * Shows a product's picture (extra PICTURE) full screen, with its title (extra TITLE).
 */
public class FullscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen);

		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("PICTURE"),
				(ImageView) findViewById(R.id.fullscreen_picture));

		TextView title = (TextView) findViewById(R.id.fullscreen_title);
		title.setText(ArabicUtilities.reshape(getIntent().getStringExtra("TITLE")));
	}
}
