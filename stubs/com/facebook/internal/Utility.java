// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the manifest look-up MainActivity calls.
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Utility {

	private Utility() {
	}

	/** The com.facebook.sdk.ApplicationId meta-data of the application, or null when absent. */
	public static String getMetadataApplicationId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
			if (value instanceof Integer) {
				return context.getString((Integer) value);
			}
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
