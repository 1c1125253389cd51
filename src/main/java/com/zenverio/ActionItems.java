package com.zenverio;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenverio.model.User;

/**
 * The action bar items shared by the screens: the stream (0), my products (1), my profile (5),
 * the preferences and a refresh. The current screen, told by whereami(), is not offered.
 */
public abstract class ActionItems extends SherlockActivity {

	/**
	 * These ids serve both as menu item ids and as whereami() values, so they must stay distinct
	 * from each other and from android.R.id.home.
	 */
	static final int STREAM = 0;
	static final int MY_PRODUCTS = 1;
	static final int PROFILE = 5;
	static final int PREFERENCES = 6;
	static final int REFRESH = 7;

	/**
	 * The position of this screen among the items.
	 */
	abstract int whereami();

	/**
	 * Loads the screen's data again.
	 */
	abstract void actualiser();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Refresh is added on every screen, so the current screen can still reload itself. It goes
		// in the bar only when there is room.
		menu.add(Menu.NONE, REFRESH, Menu.NONE, R.string.actualiser)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (whereami() != STREAM)
			menu.add(Menu.NONE, STREAM, Menu.NONE, R.string.stream);
		if (whereami() != MY_PRODUCTS)
			menu.add(Menu.NONE, MY_PRODUCTS, Menu.NONE, R.string.my_products);
		if (whereami() != PROFILE)
			menu.add(Menu.NONE, PROFILE, Menu.NONE, R.string.my_profile);
		menu.add(Menu.NONE, PREFERENCES, Menu.NONE, R.string.preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case REFRESH:
			actualiser();
			return true;
		case STREAM:
			startActivity(new Intent(this, StreamProductsActivity.class));
			return true;
		case MY_PRODUCTS:
			startActivity(new Intent(this, MyProductsActivity.class));
			return true;
		case PROFILE:
			// Opens the signed-up user's own profile from user.info. Without that file the fields
			// keep their defaults.
			User user = new User();
			user.loadData(this);
			UserProfileActivity.show(this, user.getId(), user.getFirst_name() + " "
					+ user.getLast_name(), user.getAdress(), user.getPicture());
			return true;
		case PREFERENCES:
			startActivity(new Intent(this, Preferences.class));
			return true;
		}
		// Ids not handled here, such as system items, go to SherlockActivity.
		return super.onOptionsItemSelected(item);
	}
}
