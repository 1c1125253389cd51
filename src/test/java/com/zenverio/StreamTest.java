/*
 * Robolectric tests of the product stream against the test server. openStream first stores the
 * user's chosen category through api/usercategory, then opens StreamProductsActivity and waits for
 * rows. The tests read rows from the list, click the like button and the image on the first
 * visible row, and check the row, the local products.info file and the server's product answer.
 * The like test draws the heart's background into a bitmap to compare colours, which needs native
 * graphics.
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenverio.model.ProductExtended;
import com.zenverio.utils.ArabicUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The stream, its like buttons and the full screen picture. */
public class StreamTest extends AppTest {

	private StreamProductsActivity openStream(int user, int category) throws Exception {
		// The json value is the URL-encoded list [{"id":category}], so the user follows only that
		// category.
		post("api/usercategory/?json=%5B%7B%22id%22%3A" + category + "%7D%5D&user=" + user);
		StreamProductsActivity stream = Robolectric.buildActivity(StreamProductsActivity.class).setup().get();
		waitFor(() -> list(stream).getCount() > 0);
		return stream;
	}

	private static ListView list(StreamProductsActivity stream) {
		return (ListView) stream.findViewById(R.id.example_lv_list);
	}

	private static int firstId(StreamProductsActivity stream) {
		return ((ProductExtended) list(stream).getItemAtPosition(0)).getId();
	}

	@Test
	public void streamListsTheUsersCategoriesNewestFirstAndReloads() throws Exception {
		int user = signUp(7201);
		StreamProductsActivity stream = openStream(user, 2);
		// Category 2 holds three products. Newest first puts 6 at the top and 5 last.
		assertEquals(3, list(stream).getCount());
		assertEquals(6, firstId(stream));
		assertEquals(5, ((ProductExtended) list(stream).getItemAtPosition(2)).getId());

		// After the user is switched to category 3, actualiser reloads the stream, and product 9
		// must then lead.
		post("api/usercategory/?json=%5B%7B%22id%22%3A3%7D%5D&user=" + user);
		stream.actualiser();
		waitFor(() -> firstId(stream) == 9);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void likeButtonTogglesHeartCountLocalCopyAndServer() throws Exception {
		int user = signUp(7202);
		StreamProductsActivity stream = openStream(user, 2);
		// Runs pending main-thread work so the rows are laid out and getChildAt(0) returns the
		// first row.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list(stream).getChildAt(0);
		TextView count = (TextView) row.findViewById(R.id.row_nbrbonneaffaire);
		// Asks the server for product 6 together with this user's flags, because getbyid works out
		// bonneaffaire and jelai for the user given.
		String product = "api/product/getbyid?id=6&user=" + user;

		row.findViewById(R.id.idBonneaffaire).performClick();
		// The count and colour change right after the click, while the server copy has to be
		// waited for.
		assertEquals("1", count.getText().toString());
		assertEquals(Color.parseColor("#E74C3C"), heart(row));
		assertTrue(read("products.info").contains("\"id\":6,"));
		// The contains check depends on bonneaffaire, jelai and nbrbonneaffaire being written next
		// to each other in that order.
		waitFor(() -> post(product).contains("\"bonneaffaire\":true,\"jelai\":false,\"nbrbonneaffaire\":1"));

		row.findViewById(R.id.idBonneaffaire).performClick();
		assertEquals("0", count.getText().toString());
		assertEquals(Color.parseColor("#929292"), heart(row));
		// Unliking the only liked product leaves an empty JSON array in products.info.
		assertEquals("[]", read("products.info"));
		waitFor(() -> post(product).contains("\"bonneaffaire\":false,\"jelai\":false,\"nbrbonneaffaire\":0"));
	}

	/**
	 * Draws the icon's background into an 8 by 8 bitmap and reads pixel (4, 4), the centre, as the
	 * heart colour. The bounds are set first because a drawable draws within its bounds.
	 */
	private static int heart(View row) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		View icon = row.findViewById(R.id.row_iv_baIcon);
		icon.getBackground().setBounds(0, 0, 8, 8);
		icon.getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(4, 4);
	}

	@Test
	public void rowImageOpensThePictureFullScreen() throws Exception {
		StreamProductsActivity stream = openStream(signUp(7203), 2);
		shadowOf(Looper.getMainLooper()).idle();
		list(stream).getChildAt(0).findViewById(R.id.example_row_iv_image).performClick();

		// The image click starts a screen that gets the product's picture address in the PICTURE
		// extra.
		Intent intent = shadowOf(stream).getNextStartedActivity();
		assertEquals("http://localhost:8086/upload/product-6.jpg", intent.getStringExtra("PICTURE"));
		FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
		// The full-screen title is compared with the product title after ArabicUtilities.reshape,
		// and a picture drawable must be set.
		assertEquals(ArabicUtilities.reshape("Caftan brodé"),
				((TextView) full.findViewById(R.id.fullscreen_title)).getText().toString());
		assertFalse(((ImageView) full.findViewById(R.id.fullscreen_picture)).getDrawable() == null);
	}
}
