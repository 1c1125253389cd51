package com.zenverio.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * The signed-up user. Gson reads and writes the fields directly, so their names are the JSON
 * keys of the server's answer kept in user.info.
 */
public class User {

	protected int id;
	protected String username;
	protected long facebook_id;
	protected String first_name;
	protected String last_name;
	protected String email;
	protected String about;
	protected String adress;
	protected String currency;
	protected String picture;

	/**
	 * Uses a default Gson, which leaves null fields out of the output.
	 */
	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Fills this user from user.info, the server's answer stored at sign-up. Without that file
	 * the fields are left as they are.
	 */
	public void loadData(Context c) {
		String jsonOutput = new Product().readFile("user.info", c);
		// Anything shorter than "{}" means no stored user. The fields are left as they are, so a
		// new User keeps id 0.
		if (jsonOutput.length() < 2) return;

		// The InstanceCreator hands Gson this very object. fromJson therefore fills these fields,
		// and keys absent from the file leave their fields unchanged.
		Gson gson = new GsonBuilder().registerTypeAdapter(User.class, new InstanceCreator<User>() {
			@Override
			public User createInstance(Type type) {
				return User.this;
			}
		}).create();
		// The result is this object, so it isn't kept.
		gson.fromJson(jsonOutput, User.class);
	}

	public int getId() {
		return id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFacebook_id(long facebook_id) {
		this.facebook_id = facebook_id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
