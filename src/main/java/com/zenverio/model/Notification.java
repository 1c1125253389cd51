package com.zenverio.model;

import java.util.Date;

/**
 * A notification sent by another user about one of this user's products; object is
 * "product_action_0" or "product_action_1".
 */
public class Notification {

	/**
	 * Gson fills these fields from the server's JSON. The date parses only if the Gson is given a
	 * matching date format.
	 */
	protected String object;
	protected int user;
	protected String username;
	protected String userpicture;
	protected String userlocation;
	protected Date date;

	public String getObject() {
		return object;
	}

	public int getUser() {
		return user;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpicture() {
		return userpicture;
	}

	public String getUserlocation() {
		return userlocation;
	}

	public Date getDate() {
		return date;
	}
}
