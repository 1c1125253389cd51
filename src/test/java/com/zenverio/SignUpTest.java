package com.zenverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.LoginActivity;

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

	@Test
	public void facebookSignUpStoresServerUserAndOpensCategories() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.inscription).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.inscription_facebook).performClick();

		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		View root = form.getWindow().getDecorView();
		((EditText) root.findViewWithTag("id")).setText("7001");
		((EditText) root.findViewWithTag("first_name")).setText("Nadia");
		((EditText) root.findViewWithTag("last_name")).setText("Benali");
		((EditText) root.findViewWithTag("location")).setText("Tanger");
		root.findViewWithTag("ok").performClick();
		shadowOf(main).receiveResult(login, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		waitFor(() -> "Inscription réussie".equals(ShadowToast.getTextOfLatestToast()));
		String stored = read("user.info");
		assertTrue(stored, stored.contains("\"facebook_id\":7001") && stored.contains("Tanger"));
		assertTrue(post("api/user/new?json=%7B%22facebook_id%22%3A7001%7D").contains(stored.replaceAll(".*(\"id\":\\d+).*", "$1")));
		assertEquals(CategoryChoiceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void signedUpUserGoesStraightToTheStream() throws Exception {
		signUp(7002);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		assertEquals(StreamProductsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
