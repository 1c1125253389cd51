package com.zenverio.utils;

import java.util.Date;

/**
 * Tells how long ago a date was, in French: "il y a 5 minutes", "il y a 2 jours".
 */
public class PrettyDate {

	/**
	 * Units run longest first, and the first nonzero quotient wins. A year counts 365 days and a
	 * month 30, so 61 days gives "2 mois".
	 */
	private static final long[] SECONDS = { 31536000, 2592000, 86400, 3600, 60 };
	private static final String[] UNITS = { "an", "mois", "jour", "heure", "minute" };

	private Date date;

	public PrettyDate(Date date) {
		this.date = date;
	}

	@Override
	public String toString() {
		long seconds = (new Date().getTime() - date.getTime()) / 1000;
		for (int i = 0; i < SECONDS.length; i++) {
			long n = seconds / SECONDS[i];
			if (n > 0) {
				String unit = UNITS[i];
				// "mois" already ends in s, so it takes no second one.
				if (n > 1 && !unit.endsWith("s")) unit += "s";
				return "il y a " + n + " " + unit;
			}
		}
		return "à l'instant";
	}
}
