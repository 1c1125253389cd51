// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the value MainActivity passes.
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
