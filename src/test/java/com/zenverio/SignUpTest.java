/*
 * Robolectric tests of the launcher screen and of sign-up through the Facebook sign-in form.
 * signUpThroughFacebook follows the whole path: the Enter button, the dialog's Facebook button,
 * the login form started for a result, and that result handed back to MainActivity. The tests then
 * check the toast, the user.info file and which screen is started, once with the server running
 * and once with it stopped. A user who is already signed up skips the launcher and goes straight
 * to the stream.
 */
package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.LoginActivity;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

	@Test
	public void loginScreenShowsEnterAndHidesTitle() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Enter", ((Button) main.findViewById(R.id.inscription)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.login_title).getVisibility());
	}

	/** Signs in through the Facebook form with the given account id and hands its result back. */
	private static MainActivity signUpThroughFacebook(String id) {
		// Clears the static active session so the sign-in starts with no session left over from an
		// earlier test.
		Session.setActiveSession(null);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.inscription).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.inscription_facebook).performClick();

		// The dialog's button starts LoginActivity for a result. Its intent is kept so the same
		// intent can be handed back to receiveResult.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The form is built from that intent, filled in by tag and confirmed; the email field
		// stays empty.
		Activity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		View root = form.getWindow().getDecorView();
		((EditText) root.findViewWithTag("id")).setText(id);
		((EditText) root.findViewWithTag("first_name")).setText("Nadia");
		((EditText) root.findViewWithTag("last_name")).setText("Benali");
		((EditText) root.findViewWithTag("location")).setText("Tanger");
		root.findViewWithTag("ok").performClick();
		// Passes the form's result code and data to MainActivity, as onActivityResult would
		// receive them after the form finishes.
		shadowOf(main).receiveResult(login, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		return main;
	}

	@Test
	public void facebookSignUpStoresServerUserAndOpensCategories() throws Exception {
		MainActivity main = signUpThroughFacebook("100004512345678");
		waitFor(() -> "Inscription réussie".equals(ShadowToast.getTextOfLatestToast()));
		String stored = read("user.info");
		// The saved user keeps the entered id as a number, along with the entered location.
		assertTrue(stored, stored.contains("\"facebook_id\":100004512345678") && stored.contains("Tanger"));
		// A second sign-up with the same facebook_id returns the user already on the server. The
		// regex takes an "id":N pair from the stored text, and that pair must appear in the
		// answer, so the stored id matches the server's.
		assertTrue(post("api/user/new?json=%7B%22facebook_id%22%3A100004512345678%7D").contains(stored.replaceAll(".*(\"id\":\\d+).*", "$1")));
		assertEquals(CategoryChoiceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// After sign-up, the launcher starts category choice and closes itself.
		assertTrue(main.isFinishing());
	}

	@Test
	public void facebookSignUpWithTheServerDownSaysItFailedAndStays() throws Exception {
		// With the server stopped, sign-up fails, no user.info is written and the launcher stays
		// open.
		server.stop();
		MainActivity main = signUpThroughFacebook("7003");
		waitFor(() -> "Échec de l'inscription".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(context().getFileStreamPath("user.info").exists());
		assertFalse(main.isFinishing());
	}

	@Test
	public void signedUpUserGoesStraightToTheStream() throws Exception {
		// With a user already stored by signUp, MainActivity finishes during setup and opens the
		// stream.
		signUp(7002);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(StreamProductsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
