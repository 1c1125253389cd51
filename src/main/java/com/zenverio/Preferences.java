package com.zenverio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenverio.model.Category;
import com.zenverio.model.CategoryIcon;
import com.zenverio.model.TempData;
import com.zenverio.model.User;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		Preference categories = findPreference("categories");
		categories
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Use an AlertDialog.Builder to build the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Preferences.this);
						builder.setTitle("Découvrir");

						// The same CategoryIcon supplies the labels, the initial checks and the
						// list that the selected positions map into. getAll() lists the ids in
						// reverse, so position p is id p + 1.
						final CategoryIcon c = new CategoryIcon(0);

						boolean[] b = c.getAllChecked(Preferences.this);

						builder.setMultiChoiceItems(c.getAllChar(), b,
								new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int item,
											boolean checked) {
									}
								});

						builder.setPositiveButton("Valider",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											int item) {

										new Thread() {

											public void run() {

												// RECUPERE LES CATEGORIE
												// COCHEES
												ArrayList<Category> userCategory = new ArrayList<Category>();

												List<Category> values = c
														.getAll();
												// The dialog's list view gives the checked positions,
												// in the order of getAllChar() (ids 1 to 4).
												long[] checked = ((AlertDialog) dialog)
														.getListView()
														.getCheckItemIds();

												// With no categories checked, an empty JSON array is
												// still sent and saved.
												for (int i = 0; i < checked.length; i++) {
													userCategory.add(values
															.get(values.size() - 1 - (int) checked[i]));
												}

												Gson json = new Gson();
												String jsonFormat = json
														.toJson(userCategory);

												User user = new User();
												user.loadData(Preferences.this);

												String urlRoot = getString(R.string.lien);

												try {

													// Set info to send for
													// server
													String url = urlRoot
															+ "api/usercategory/?json="
															+ URLEncoder
																	.encode(jsonFormat,
																			"UTF-8")
															+ "&user="
															+ user.getId();

													// Try to write to server
													HttpPost httppost = new HttpPost(
															url);
													HttpClient httpclient = new DefaultHttpClient();

													HttpResponse response = httpclient
															.execute(httppost);
													EntityUtils
															.toString(response
																	.getEntity());

													// write into a file
													writeFile(
															"usercategory.txt",
															jsonFormat);

												} catch (IOException e1) {
													addTemp(jsonFormat);
												}
											}
										}.start();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();

						return true;
					}
				});
	}

	/**
	 * Queues the categories as a CATEGORIE TempData entry for a later send.
	 */
	private void addTemp(String jsonFormat) {
		
		TempData td = new TempData();
		td.setType(TempData.CATEGORIE);
		td.setData(jsonFormat);
		td.push(this);
	}

	/**
	 * Write the given text into a private file
	 * 
	 * 
	 * @param filename
	 * @param data
	 */
	private void writeFile(String filename, String data) {
		// Replaces the whole file. The worker thread that calls this has no Looper, so the
		// toasts in the catch blocks are posted to the UI thread.
		try (FileOutputStream outputStream = getApplicationContext().openFileOutput(filename,
				Context.MODE_PRIVATE)) {
			outputStream.write(data.getBytes());
		} catch (FileNotFoundException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast
							.makeText(getApplicationContext(), "ERROR: can't open file",
									Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		} catch (IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(),
							"ERROR: can't write file", Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}

}
