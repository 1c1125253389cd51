// Stand-in for IconicDroid's FontAwesomeIcon: only the icons the app uses.
package com.atermenji.android.iconictextview.icon;

public enum FontAwesomeIcon implements Icon {
	USER, LINK, FEMALE, EYE_OPEN, HEART
}
