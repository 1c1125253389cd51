// Stand-in for the Facebook Android SDK 3 sign-in screen (not rebuilt): a form where a person says who signs in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Built in code. Tests find the views with View.findViewWithTag: the EditTexts carry the tags
 * "id", "first_name", "last_name", "email", "location" (also the result extras' keys) and the
 * button carries "ok". OK returns RESULT_OK with the entered values; back returns RESULT_CANCELED.
 */
public class LoginActivity extends Activity {

	static final String[] FIELDS = { "id", "first_name", "last_name", "email", "location" };
	private static final String[] HINTS = { "Id (digits)", "First name", "Last name", "Email", "Location" };
	private static final int[] TYPES = { InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_TEXT };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Facebook sign-in (stand-in)");
		setResult(RESULT_CANCELED);

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText[] edits = new EditText[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			edits[i] = new EditText(this);
			edits[i].setTag(FIELDS[i]);
			edits[i].setHint(HINTS[i]);
			edits[i].setInputType(TYPES[i]);
			form.addView(edits[i]);
		}
		Button ok = new Button(this);
		ok.setTag("ok");
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				for (int i = 0; i < FIELDS.length; i++) {
					data.putExtra(FIELDS[i], edits[i].getText().toString());
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
		form.addView(ok);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(form);
		setContentView(scroll);
	}
}
