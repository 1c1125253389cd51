/*
 * Lists the fixed categories with checkboxes. On validation, a background thread gathers the
 * ticked ones into Category objects, serialises them with Gson and posts them with the signed-up
 * user's id, then opens the stream and finishes. A successful post also overwrites
 * usercategory.txt, the saved selection. An IOException instead appends the JSON to the TempData
 * queue and leaves that file as it was.
 */
package com.zenverio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenverio.adapters.CategoryAdapter;
import com.zenverio.model.Category;
import com.zenverio.model.CategoryIcon;
import com.zenverio.model.TempData;
import com.zenverio.model.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Shown after sign-up: the user ticks the categories to follow, which are sent as Preferences
 * sends them, then the stream opens.
 */
public class CategoryChoiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_choice_list);

		// The click handler reads isChecked() from these same objects, so it sees whatever ticks
		// the rows set on them.
		final List<CategoryIcon> categories = new CategoryIcon(0).getAll(this);
		ListView list = (ListView) findViewById(R.id.category_list);
		list.setAdapter(new CategoryAdapter(this, categories));

		findViewById(R.id.category_valider).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final ArrayList<Category> userCategory = new ArrayList<Category>();
				for (CategoryIcon cat : categories) {
					if (cat.isChecked())
						userCategory.add(new Category(cat.getId(), cat.getTitle()));
				}

				// The network call runs off the main thread. The stream opens after sendCategories
				// returns, whether the post succeeded or the data was queued.
				new Thread() {

					public void run() {
						sendCategories(new Gson().toJson(userCategory));

						startActivity(new Intent(CategoryChoiceActivity.this,
								StreamProductsActivity.class));
						finish();
					}
				}.start();
			}
		});
	}

	/**
	 * Sends the categories to the server and keeps them in usercategory.txt, or queues them when
	 * the server can't be reached.
	 */
	private void sendCategories(String jsonFormat) {
		User user = new User();
		user.loadData(this);

		try {
			// The selection travels URL-encoded in the query string, not in the request body.
			HttpPost httppost = new HttpPost(getString(R.string.lien) + "api/usercategory/?json="
					+ URLEncoder.encode(jsonFormat, "UTF-8") + "&user=" + user.getId());
			EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());

			// The file is written only after the server has answered, so a failed send keeps the
			// previous selection on disk.
			FileOutputStream outputStream = openFileOutput("usercategory.txt", MODE_PRIVATE);
			outputStream.write(jsonFormat.getBytes());
			outputStream.close();

		} catch (IOException e) {
			// Any IOException, from the request or from writing the file, queues the JSON under
			// type CATEGORIE for a later send.
			TempData td = new TempData();
			td.setType(TempData.CATEGORIE);
			td.setData(jsonFormat);
			td.push(this);
		}
	}
}
