// Stand-in for IconicDroid's Icon: a marker for the icon enums.
package com.atermenji.android.iconictextview.icon;

public interface Icon {
}
