/*
 * Builds rows from NotificationAdapter, PriceAdapter and CategoryChoiceAdapter inside a plain
 * activity, and checks the text each row shows. For notification and purchase rows, it also checks
 * that tapping the picture starts UserProfileActivity with the sender's or buyer's details in its
 * infos bundle. The model lists are parsed from JSON using a date pattern that includes the zone
 * offset.
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.atermenji.android.iconictextview.IconicFontDrawable;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenverio.adapters.CategoryChoiceAdapter;
import com.zenverio.adapters.NotificationAdapter;
import com.zenverio.adapters.PriceAdapter;
import com.zenverio.model.Category;
import com.zenverio.model.CategoryIcon;
import com.zenverio.utils.ArabicUtilities;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Notification, purchase and category rows. */
public class RowsTest extends AppTest {

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The pattern matches the date strings in the test JSON, which the rows turn into how-long-ago
	 * text.
	 */
	private static <T> List<T> fromJson(String json, TypeToken<List<T>> type) {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create().fromJson(json, type.getType());
	}

	/**
	 * Taps the picture view, checks that the started intent targets the profile screen, and
	 * returns that intent.
	 */
	private Intent openedProfile(View row, int picture) {
		row.findViewById(picture).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void notificationRowsSayWhoDidWhatAndOpenTheSendersProfile() throws Exception {
		String sent = "\"user\":2,\"username\":\"Claire\",\"userlocation\":\"Paris\",\"date\":\"2026-01-01T10:00:00+0000\"";
		// Both notifications share the same sender fields and differ only in object, so each
		// message wording is tied to one action kind.
		NotificationAdapter adapter = new NotificationAdapter(screen, fromJson("[{\"object\":\"product_action_0\"," + sent
				+ "},{\"object\":\"product_action_1\"," + sent + "}]", new TypeToken<List<com.zenverio.model.Notification>>() {}));
		FrameLayout parent = new FrameLayout(screen);

		View row = adapter.getView(0, null, parent);
		String message = ((TextView) row.findViewById(R.id.notification_message)).getText().toString();
		// The test date lies well before the run, so the suffix is in months or years, whichever
		// PrettyDate picks.
		assertTrue(message, message.matches("Claire a indiqué que votre produit est une bonne affaire\\nil y a \\d+ (mois|ans?)"));
		View second = adapter.getView(1, null, parent);
		assertTrue(((TextView) second.findViewById(R.id.notification_message)).getText().toString()
				.startsWith("Claire possède aussi votre produit\n"));

		Intent profile = openedProfile(row, R.id.notification_userpicture);
		assertEquals(2, profile.getBundleExtra("infos").getInt("id"));
		assertEquals("Paris", profile.getBundleExtra("infos").getString("location"));
	}

	@Test
	public void purchaseRowsShowBuyerPriceDateAndOpenTheBuyersProfile() throws Exception {
		PriceAdapter adapter = new PriceAdapter(screen, fromJson("[{\"user\":{\"id\":3,\"first_name\":\"Youssef\","
				+ "\"last_name\":\"Alaoui\",\"adress\":\"Rabat\"},\"price\":120.0,\"date\":\"2026-01-01T10:00:00+0000\"}]",
				new TypeToken<List<com.zenverio.model.ProductAction>>() {}));
		// The message joins first and last name, price and currency, then a second line with the
		// time since the purchase.
		View row = adapter.getView(0, null, new FrameLayout(screen));
		assertTrue(((TextView) row.findViewById(R.id.price_message)).getText().toString()
				.startsWith("Youssef Alaoui a acheté ce produit à 120.0 DHs\nil y a "));

		Intent profile = openedProfile(row, R.id.price_userpicture);
		assertEquals(3, profile.getBundleExtra("infos").getInt("id"));
		assertEquals("Youssef Alaoui", profile.getBundleExtra("infos").getString("username"));
	}

	@Test
	public void categoryRowsShowIconAndTitleAndCarryTheCategory() {
		CategoryChoiceAdapter adapter = new CategoryChoiceAdapter(screen, new CategoryIcon(0).getAll(screen));
		// Position 1 is the second fixed category: its title tag carries id 2, and its title is
		// shaped like any other Arabic label.
		View row = adapter.getView(1, null, new FrameLayout(screen));
		TextView title = (TextView) row.findViewById(R.id.cat_title);
		assertEquals(ArabicUtilities.reshape("ملابس"), title.getText().toString());
		assertEquals(2, ((Category) title.getTag()).getId());
		assertTrue(row.findViewById(R.id.cat_icon).getBackground() instanceof IconicFontDrawable);
	}
}
