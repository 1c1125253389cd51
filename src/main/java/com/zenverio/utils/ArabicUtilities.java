package com.zenverio.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Gives Arabic letters their joined presentation forms, for views that draw letters one by one.
 */
public class ArabicUtilities {

	/**
	 * Shapes the Arabic letters of text; anything else comes back unchanged.
	 */
	public static String reshape(String text) {
		try {
			// A new shaper on every call, set to turn letters into their joined presentation
			// forms.
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			// If shaping fails, the text is shown as given.
			return text;
		}
	}
}
