package com.zenverio.model;

import java.util.Date;

/**
 * A user's purchase of a product, at a price and a date.
 */
public class ProductAction {

	/**
	 * Gson fills these fields; their names are the JSON keys.
	 */
	protected User user;
	protected double price;
	protected Date date;

	public User getUser() {
		return user;
	}

	public double getPrice() {
		return price;
	}

	public Date getDate() {
		return date;
	}
}
