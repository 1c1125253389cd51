package com.zenverio.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Data that could not be sent to the server, queued in temp.info for a later send.
 */
public class TempData {

	public static final int CATEGORIE = 0;

	protected int type;
	protected String data;

	public void setType(int type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Appends this entry to the queue; earlier entries stay.
	 */
	public void push(Context c) {
		Gson gson = new Gson();
		Product file = new Product();
		String jsonOutput = file.readFile("temp.info", c);
		// The anonymous subclass keeps the generic type, so Gson builds TempData items rather than
		// maps.
		Type listType = new TypeToken<List<TempData>>(){}.getType();

		List<TempData> queue = new ArrayList<TempData>();
		// A read shorter than "[]" means nothing is queued yet, so a new list is started.
		if (jsonOutput.length() >= 2) queue = gson.fromJson(jsonOutput, listType);
		queue.add(this);

		// The whole queue is rewritten each time, keeping entries in push order.
		file.writeFile("temp.info", gson.toJson(queue), c);
	}
}
