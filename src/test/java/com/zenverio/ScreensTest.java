/*
 * Robolectric tests for the liked-products screen, the user profile screen and the action-bar menu
 * they share. like() stores a liked Product locally, and post() sets the server-side actions that
 * the profile counters read. Each test builds its activity, then uses waitFor until the list
 * reaches an expected row count or view before it reads any items. Menus are filled by calling
 * onCreatePanelMenu on a RoboMenu and are then driven through select().
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverio.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** My liked products, a profile, and the action bar between the screens. */
public class ScreensTest extends AppTest {

	/**
	 * Stores a liked product that has only an id and a title built from it. The first test shows
	 * that the later of two likes is listed first, so the order of like() calls decides the list
	 * order.
	 */
	private void like(int id) {
		Product p = new Product();
		p.setId(id);
		p.setTitle("Produit " + id);
		p.addProduct(context(), p);
	}

	private static ListView list(android.app.Activity screen) {
		return (ListView) screen.findViewById(R.id.example_lv_list);
	}

	@Test
	public void myProductsListsLikedNewestFirstAndRefreshShowsNewOnes() throws Exception {
		like(4);
		like(9);
		MyProductsActivity mine = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
		// Two likes give two rows, and id 9, liked last, sits at position 0.
		waitFor(() -> list(mine).getCount() == 2);
		assertEquals(9, ((Product) list(mine).getItemAtPosition(0)).getId());

		like(2);
		// The like made after setup is read only once actualiser reloads the list; the new id 2
		// then leads.
		mine.actualiser();
		waitFor(() -> list(mine).getCount() == 3);
		assertEquals(2, ((Product) list(mine).getItemAtPosition(0)).getId());
	}

	@Test
	public void myProductsWithoutLikesShowsTheErrorScreen() throws Exception {
		MyProductsActivity mine = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
		// With nothing liked, the screen shows the tverrordata view with the errordata string
		// instead of rows, so the test waits for that view to exist.
		waitFor(() -> mine.findViewById(R.id.tverrordata) != null);
		assertEquals(mine.getString(R.string.errordata),
				((TextView) mine.findViewById(R.id.tverrordata)).getText().toString());
	}

	@Test
	public void profileShowsHeaderCountersTabsAndFooter() throws Exception {
		// Sets action 0 for user 1 on product 3. The profile then counts it as one bonaffaire and
		// lists product 3 under that tab.
		post("api/product/action?user=1&product=3&action=0&flag=true");
		// The profile reads the person to show from a Bundle under the infos extra, with the keys
		// id, username and location.
		Bundle infos = new Bundle();
		infos.putInt("id", 1);
		infos.putString("username", "Salma Bennani");
		infos.putString("location", "Casablanca");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
				new Intent().putExtra("infos", infos)).setup().get();
		ListView list = list(profile);
		// getCount includes header and footer views. So 5 rows are one header plus the 4 products
		// in the counter, and products start at position 1.
		waitFor(() -> list.getCount() == 5 && "4".equals(text(profile, R.id.profile_nbrproducts)));
		assertEquals("Salma Bennani", text(profile, R.id.profile_username));
		assertEquals("Casablanca", text(profile, R.id.profile_location));
		assertEquals("1", text(profile, R.id.profile_nbrbonaffaire));
		assertEquals("0", text(profile, R.id.profile_nbrjelai));

		profile.findViewById(R.id.profile_btn_bonaffaire).performClick();
		// The bonaffaire tab keeps the header and lists only product 3, the one liked above, at
		// position 1.
		waitFor(() -> list.getCount() == 2);
		assertEquals(3, ((Product) list.getItemAtPosition(1)).getId());

		profile.findViewById(R.id.profile_btn_jelai).performClick();
		// User 1 has no jelai action, so this tab shows the header and one footer view but no
		// products, which makes 2 rows.
		waitFor(() -> list.getFooterViewsCount() == 1 && list.getCount() == 2);
		RoboMenu menu = new RoboMenu(profile);
		profile.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Refresh from the jelai tab removes the footer and lists the user's four products again,
		// with product 11 first.
		select(profile, menu, ActionItems.REFRESH);
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getCount() == 5);
		assertEquals(11, ((Product) list.getItemAtPosition(1)).getId());

		// Subscribing only shows a toast saying the feature is not available.
		profile.findViewById(R.id.profile_btn_abonner).performClick();
		assertEquals("Fonctionnalité indisponible pour le moment", ShadowToast.getTextOfLatestToast());
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void actionBarOpensTheOtherScreensRefreshesAndGoesUp() throws Exception {
		// signUp returns the new user's id, which the profile intent must carry.
		int user = signUp(7301);
		like(5);
		MyProductsActivity mine = Robolectric.buildActivity(MyProductsActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(mine);
		mine.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The menu leaves out the item for the screen that is already open.
		assertNull(menu.findItem(ActionItems.MY_PRODUCTS));

		select(mine, menu, ActionItems.STREAM);
		// getNextStartedActivity takes the oldest started intent not yet read. Each menu choice is
		// therefore checked before the next one is made.
		assertEquals(StreamProductsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		select(mine, menu, ActionItems.PREFERENCES);
		assertEquals(Preferences.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		select(mine, menu, ActionItems.PROFILE);
		// The profile intent carries the signed-up user's id, name and city in the infos Bundle,
		// under the keys the profile test above supplies.
		Bundle infos = shadowOf(mine).getNextStartedActivity().getBundleExtra("infos");
		assertEquals(user, infos.getInt("id"));
		assertEquals("Amal Idrissi", infos.getString("username"));
		assertEquals("Fès", infos.getString("location"));

		// Only product 5 is liked at this point; product 8, liked next, must appear after REFRESH.
		waitFor(() -> list(mine).getCount() == 1);
		like(8);
		select(mine, menu, ActionItems.REFRESH);
		waitFor(() -> list(mine).getCount() == 2);

		// android.R.id.home is the up button, and choosing it finishes the screen.
		mine.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(mine.isFinishing());
	}

	/**
	 * Takes ActionItems, the type both screens are passed as. It fails first if the id is missing,
	 * so a null item is never selected.
	 */
	private static void select(ActionItems screen, RoboMenu menu, int id) {
		assertNotNull(menu.findItem(id));
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}
}
