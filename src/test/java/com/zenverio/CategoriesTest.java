/*
 * Tests the category choice screen, the preferences dialog, the saved selection in
 * usercategory.txt and the TempData queue, each against the fresh server that AppTest starts. The
 * offline cases either stop that server or put in its place a socket that accepts and closes at
 * once, then wait for temp.info to appear.
 */
package com.zenverio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenverio.model.CategoryIcon;
import com.zenverio.model.TempData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Choosing categories, and the saved selection they rest on. */
public class CategoriesTest extends AppTest {

	@Test
	public void categoryChoiceSendsTickedCategoriesAndOpensStream() throws Exception {
		int user = signUp(7101);
		Activity screen = Robolectric.buildActivity(CategoryChoiceActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.category_list);
		// Laying out the list creates its child rows, so the second row can be found and clicked.
		list.layout(0, 0, 480, 800);
		assertEquals(4, list.getAdapter().getCount());
		((CheckBox) list.getChildAt(1).findViewById(R.id.tv_title)).performClick();
		screen.findViewById(R.id.category_valider).performClick();

		// The next activity is started from the background thread after the post and the file
		// write, so once it appears both have finished.
		waitFor(() -> shadowOf(screen).getNextStartedActivity() != null);
		assertTrue(read("usercategory.txt").contains("\"id\":2"));
		// After following category 2, the server's stream for this user begins with a product of
		// that category.
		assertTrue(post("api/product/stream?user=" + user + "&last=new").matches("\\[\\{\"id\":6,.*\"category\":\\{\"id\":2,.*"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void categoryChoiceQueuesCategoriesWhenServerIsDown() throws Exception {
		signUp(7102);
		write("usercategory.txt", "[{\"id\":3}]");
		server.stop();
		Activity screen = Robolectric.buildActivity(CategoryChoiceActivity.class).setup().get();
		// No box is ticked here, yet the queued JSON starts with id 3. The rows come from
		// CategoryIcon, which marks saved categories as checked.
		screen.findViewById(R.id.category_valider).performClick();

		waitFor(() -> context().getFileStreamPath("temp.info").exists());
		assertTrue(read("temp.info").startsWith("[{\"type\":" + TempData.CATEGORIE + ",\"data\":\"[{\\\"id\\\":3,"));
		assertEquals("[{\"id\":3}]", read("usercategory.txt"));
	}

	@Test
	public void preferencesSendTheIdOfTheTickedLabel() throws Exception {
		int user = signUp(7103);
		// The saved selection is category 4 alone, so the dialog opens with only the fourth label
		// ticked.
		write("usercategory.txt", "[{\"id\":4,\"title\":\"x\"}]");
		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		Preference categories = prefs.findPreference("categories");
		categories.getOnPreferenceClickListener().onPreferenceClick(categories);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = dialog.getListView();
		assertArrayEquals(new boolean[] { false, false, false, true },
				new boolean[] { list.isItemChecked(0), list.isItemChecked(1), list.isItemChecked(2), list.isItemChecked(3) });
		// Ticks the first label and unticks the fourth before confirming.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 3, 3);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> read("usercategory.txt").contains("\"id\":1"));
		assertFalse(read("usercategory.txt").contains("\"id\":4"));
		assertTrue(post("api/product/stream?user=" + user + "&last=new").matches("\\[\\{\"id\":2,.*\"category\":\\{\"id\":1,.*"));
	}

	@Test
	public void preferencesToastASaveErrorAndQueueCategoriesWhenTheConnectionDrops() throws Exception {
		signUp(7104);
		// A directory in place of usercategory.txt makes opening the file fail, which the screen
		// reports with the toast awaited below.
		context().getFileStreamPath("usercategory.txt").mkdirs();
		confirmPreferences();
		waitFor(() -> "ERROR: can't open file".equals(ShadowToast.getTextOfLatestToast()));

		server.stop();
		// This socket is bound on the server's port and closes every connection it accepts, so the
		// request loses its connection and the send fails. Closing the socket at the end of the
		// try block ends the accept loop.
		try (ServerSocket drops = new ServerSocket(ApiServer.DEFAULT_PORT, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					while (true) drops.accept().close();
				} catch (IOException closed) {
				}
			}).start();
			confirmPreferences();
			waitFor(() -> context().getFileStreamPath("temp.info").exists());
		}
		// No label is ticked, so the queued entry holds an empty JSON list.
		assertTrue(read("temp.info").startsWith("[{\"type\":" + TempData.CATEGORIE + ",\"data\":\"[]\""));
	}

	/**
	 * Opens Preferences, clicks the categories entry and confirms the dialog without changing any
	 * tick.
	 */
	private static void confirmPreferences() {
		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		Preference categories = prefs.findPreference("categories");
		categories.getOnPreferenceClickListener().onPreferenceClick(categories);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void savedSelectionMarksCategoriesAndNoFileMarksNone() throws Exception {
		CategoryIcon icons = new CategoryIcon(0);
		for (CategoryIcon c : icons.getAll(context())) assertFalse(c.isChecked());
		assertArrayEquals(new boolean[4], icons.getAllChecked(context()));

		write("usercategory.txt", "[{\"id\":2},{\"id\":4}]");
		// Saved ids 2 and 4 mark the second and fourth of the four fixed categories, so each flag
		// sits at its id minus one.
		assertArrayEquals(new boolean[] { false, true, false, true }, icons.getAllChecked(context()));
		assertTrue(icons.getAll(context()).get(1).isChecked());
		assertFalse(icons.getAll(context()).get(2).isChecked());
	}

	@Test
	public void tempDataQueueKeepsEarlierEntries() throws Exception {
		for (String data : new String[] { "a", "b" }) {
			TempData td = new TempData();
			td.setType(TempData.CATEGORIE);
			td.setData(data);
			td.push(context());
		}
		// The second push reads the first entry back from temp.info and appends to it, so both
		// entries stay, in the order they were pushed.
		assertEquals("[{\"type\":0,\"data\":\"a\"},{\"type\":0,\"data\":\"b\"}]", read("temp.info"));
	}
}
