// Stand-in for the ad screen (an ad service, not rebuilt): MainActivity builds an intent to it.
package com.zenverio;

import android.app.Activity;

/**
 * Declares no behaviour; it opens as a plain empty Activity.
 */
public class AdmobActivity extends Activity {
}
