package com.zenverio.model;

import com.atermenji.android.iconictextview.icon.Icon;

/**
 * A product category; ids 1 to 4 are the fixed ones listed by CategoryIcon.
 */
public class Category {

	/**
	 * Gson reads and writes these fields directly, so their names are the JSON keys, as in
	 * usercategory.txt.
	 */
	protected int id;
	protected String title;

	/** For Gson. */
	public Category() {
	}

	public Category(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public Category(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * A plain category has no icon of its own; CategoryIcon gives one.
	 */
	public Icon getIcon() {
		return null;
	}
}
