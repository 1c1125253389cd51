// Stand-in for IconicDroid's IconicIcon: only the icons the app uses.
package com.atermenji.android.iconictextview.icon;

public enum IconicIcon implements Icon {
	HEART, OK_CIRCLE
}
