/*
 * Shows the product stream in an animated list. onCreate wraps a ProductAdapter over the shared
 * data list in a SwingBottomInAnimationAdapter, then calls actualiser. actualiser shows a blocking
 * progress dialog and starts a StreamTask. The task calls Product.getLastProducts in the
 * background, then on the main thread replaces the contents of data, notifies the adapter and
 * dismisses the dialog. Because whereami answers STREAM, the menu leaves out the entry for this
 * screen.
 */
package com.zenverio;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zenverio.adapters.ProductAdapter;
import com.zenverio.model.Product;
import com.zenverio.model.ProductExtended;
import com.zenverio.utils.ArabicUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's stream of products, from the server or its cached copy.
 * 
 * @see ActionItems
 */
public class StreamProductsActivity extends ActionItems {

	private ProgressDialog progressDialog;

	/**
	 * The adapter holds this same list, so refreshes clear and refill it in place rather than
	 * assigning a new one.
	 */
	private List<ProductExtended> data = new ArrayList<ProductExtended>();

	private ProductAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		setContentView(R.layout.product_list_view);

		adapter = new ProductAdapter(this, data);

		ListView listView = (ListView) findViewById(R.id.example_lv_list);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);

		actualiser();
	}

	/**
	 * Loads the stream again.
	 */
	void actualiser() {
		// Each refresh creates a new non-cancellable dialog. The field points at the latest one,
		// and that is the one the task dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ArabicUtilities.reshape(getString(R.string.loading)));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new StreamTask().execute();
	}

	private class StreamTask extends AsyncTask<Void, Void, List<ProductExtended>> {

		@Override
		protected List<ProductExtended> doInBackground(Void... args) {
			return new Product().getLastProducts(getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<ProductExtended> products) {
			data.clear();
			data.addAll(products);
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}

	@Override
	int whereami() {
		return STREAM;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
