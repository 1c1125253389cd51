/*
 * Runs Product and ProductExtended calls against the test server. It checks the ids they return
 * and the files they keep: laststream.info and stream.info for the stream cache, and the local
 * product list.
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenverio.model.Product;
import com.zenverio.model.ProductExtended;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The product calls against the server, and the local copies they keep. */
public class ProductTest extends AppTest {

	private final Product product = new Product();

	/**
	 * Flattens a product list to its ids, so a whole ordering can be compared as one array string.
	 */
	private static int[] ids(List<? extends Product> products) {
		return products.stream().mapToInt(Product::getId).toArray();
	}

	@Test
	public void productCallsAnswerWhatTheServerStores() throws Exception {
		int user = signUp(7401);
		// Records action 1 on product 6 for this user. The JE_LAI list, the action counts and the
		// loaded product's flags below all reflect it.
		post("api/product/action?user=" + user + "&product=6&action=1&flag=true");
		assertEquals("[9, 2, 7, 3, 10, 12, 1, 5, 8]", Arrays.toString(ids(product.getLoadProducts(
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2026-09-14T20:30:00+0000"), context()))));
		// The first page holds ten products, and the page starting at offset 10 holds the last
		// two.
		assertEquals(10, product.getStreamProducts(0, context()).size());
		assertEquals("[5, 8]", Arrays.toString(ids(product.getStreamProducts(10, context()))));
		assertEquals("[11, 10, 12]", Arrays.toString(ids(product.getDiscoverProducts(0, 4, context()))));
		assertEquals("[7, 3, 10, 5]", Arrays.toString(ids(product.getUserProducts(Product.USER_PRODUCTS, 2, context()))));
		assertEquals("[6]", Arrays.toString(ids(product.getUserProducts(Product.JE_LAI, user, context()))));
		assertEquals(Arrays.asList("0", "1"), product.getNbrUserAction(user, context()));

		ProductExtended caftan = new ProductExtended();
		caftan.loadData(context(), 6);
		assertEquals("Caftan brodé", caftan.getTitle());
		assertEquals("Youssef", caftan.getUser().getFirst_name());
		assertEquals(2, caftan.getCategory().getId());
		assertTrue(caftan.isJelai());
		assertEquals(1, caftan.getNbrjelai());
		// An unknown id leaves the product that was already loaded in place.
		caftan.loadData(context(), 99);
		assertEquals(6, caftan.getId());
	}

	@Test
	public void lastProductsUseTheCacheUntilTheStreamChangesOrTheServerIsDown() throws Exception {
		int user = signUp(7402);
		// Selecting only category 5 yields an empty stream. An empty selection yields a stream
		// whose newest product has id 11, and that id is saved in laststream.info.
		post("api/usercategory/?json=%5B%7B%22id%22%3A5%7D%5D&user=" + user);
		assertTrue(product.getLastProducts(context()).isEmpty());
		post("api/usercategory/?json=%5B%5D&user=" + user);
		assertEquals(11, product.getLastProducts(context()).get(0).getId());
		assertEquals("11", read("laststream.info"));

		// The cached copy is edited so the test can prove that, while the newest id is unchanged,
		// the next call reads stream.info rather than the server.
		write("stream.info", read("stream.info").replace("تكشيطة العروس", "cached"));
		assertEquals("cached", product.getLastProducts(context()).get(0).getTitle());

		// Changing categories changes the newest id, so the cache is rebuilt. Fetching a later
		// page afterwards does not disturb it.
		post("api/usercategory/?json=%5B%7B%22id%22%3A3%7D%5D&user=" + user);
		assertEquals("[9, 7, 8]", Arrays.toString(ids(product.getLastProducts(context()))));
		assertEquals("9", read("laststream.info"));
		product.getStreamProducts(1, context());
		assertEquals("[9, 7, 8]", Arrays.toString(ids(product.getLastProducts(context()))));

		// With the server down the cached copy is served, and once that copy is deleted both calls
		// return empty lists.
		server.stop();
		write("stream.info", read("stream.info").replace("Coffret parfum", "offline"));
		assertEquals("offline", product.getLastProducts(context()).get(0).getTitle());
		context().deleteFile("stream.info");
		assertTrue(product.getLastProducts(context()).isEmpty());
		assertTrue(product.getStreamProducts(0, context()).isEmpty());
	}

	@Test
	public void removeProductDropsEveryCopyEvenAdjacentOnes() throws Exception {
		// Two adjacent copies of 6 check that removal does not skip the element that follows a
		// removed one.
		for (int id : new int[] { 4, 6, 6, 9 }) {
			Product p = new Product();
			p.setId(id);
			product.addProduct(context(), p);
		}
		Product six = new Product();
		six.setId(6);
		product.removeProduct(context(), six);
		assertEquals("[4, 9]", Arrays.toString(ids(product.getLocalProducts(context()))));
	}

	@Test
	public void currencyCodesShowTheirSymbols() {
		// Known codes map to their symbols, and an unknown code such as GBP is shown unchanged.
		String[][] cases = { { "EUR", "\u20ac" }, { "USD", "$" }, { "MAD", "DH" }, { "GBP", "GBP" } };
		for (String[] c : cases) {
			product.setCurrency(c[0]);
			assertEquals(c[1], product.getCurrency());
		}
	}
}
