/*
 * Screen listing the products stored on the device, in reverse of their stored order. onCreate
 * binds a ProductAdapter over the list field data, wraps it in a bottom swing-in animation adapter
 * and starts ListAppTask behind a non-cancelable progress dialog. The task loads products off the
 * UI thread, reverses them, and then on the UI thread refills data, notifies the adapter and
 * dismisses the dialog; actualiser repeats this load. whereami tells the ActionItems base which
 * screen is showing.
 */
package com.zenverio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zenverio.adapters.ProductAdapter;
import com.zenverio.model.ProductExtended;
import com.zenverio.utils.ArabicUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List view used for {@link ProductExtended}
 * 
 * This extends {@link ActionItems}
 * 
 * @see ActionItems
 * 
 * 
 */
public class MyProductsActivity extends ActionItems {

	/**
	 * Request code handled in onActivityResult; a result for it calls reload.
	 */
	private static final int REQUEST_CODE_SETTINGS = 0;

	private ProgressDialog progressDialog;

	/**
	 * Backing list handed to the adapter; it is assigned only in onCreate and afterwards refilled
	 * in place.
	 */
	private List<ProductExtended> data;

	private ListView swipeListView;

	private Handler noDataHandler;

	private ProductAdapter adapter;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		setContentView(R.layout.product_list_view);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.data = new ArrayList<ProductExtended>();

		adapter = new ProductAdapter(this, data);

		// Initiate the listview
		this.swipeListView = (ListView) findViewById(R.id.example_lv_list);

		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);

		swingBottomInAnimationAdapter.setAbsListView(swipeListView);

		swipeListView.setAdapter(swingBottomInAnimationAdapter);

		reload();

		// GET THE LIST OF LOCAL PRODUCTS
		new ListAppTask().execute();

		// Construct Progress dialog from asynch
		progressDialog = new ProgressDialog(MyProductsActivity.this);
		// The task is started before this dialog exists, but its onPostExecute runs on the UI
		// thread only after onCreate returns, so the field is set by then.
		progressDialog.setMessage(ArabicUtilities.reshape(getString(R.string.loading)));
		progressDialog.setCancelable(false);
		progressDialog.show();

		noDataHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	private void reload() {

	}

	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline and truncates: 10 dp at 240 dpi is 15 px,
		// and 3 dp at 213 dpi is 3.99, giving 3.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SETTINGS:
			reload();
			break;
		}
	}

	/**
	 * Class Used for asynch list
	 * 
	 * 
	 */
	public class ListAppTask extends
			AsyncTask<Void, Void, List<ProductExtended>> {

		@Override
		protected List<ProductExtended> doInBackground(Void... args) {

			ProductExtended product = new ProductExtended();
			// The loaded list is reversed in place before it is returned, so the screen shows it
			// in the opposite of its stored order.
			List<ProductExtended> products = product
					.getLocalProducts(getApplicationContext());

			// INVERSE L'ORDRE !!
			Collections.reverse(products);

			return products;

		}

		@Override
		protected void onPostExecute(List<ProductExtended> products) {

			// IF THE RESULT IS EMPTY ALTER THE DISPLAY TO A ERROR DISPLAY

			if (products.size() == 0) {

				// With no products the whole layout is replaced by the error view; the list is
				// still refilled and the dialog still dismissed below.
				MyProductsActivity.this.setContentView(R.layout.errordata);

				final TextView tv = (TextView) findViewById(R.id.tverrordata);
				tv.setText(getString(R.string.errordata));
			}

			// Clearing and adding into the same list object passed to the adapter in onCreate,
			// rather than assigning a new one, keeps the field and the adapter on the same data
			// before the notify.
			MyProductsActivity.this.data.clear();
			MyProductsActivity.this.data.addAll(products);
			MyProductsActivity.this.adapter.notifyDataSetChanged();

			// The field is nulled after dismissal; actualiser creates a fresh dialog before each
			// new load.
			if (MyProductsActivity.this.progressDialog != null) {
				MyProductsActivity.this.progressDialog.dismiss();
				MyProductsActivity.this.progressDialog = null;
			}

		}

	}

	/**
	 * Actualiser la liste de nouveau
	 */
	void actualiser() {

		progressDialog = new ProgressDialog(MyProductsActivity.this);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();

		new ListAppTask().execute();
	}

	@Override
	int whereami() {
		// Tells the ActionItems base which screen this is.
		return MY_PRODUCTS;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Add this method
															// to track
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Add this method to
															// track
	}

}
