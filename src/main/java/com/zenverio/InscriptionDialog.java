package com.zenverio;

import android.app.Dialog;
import android.view.View;

/**
 * The registration dialog: its Facebook button starts the sign-in of the login screen.
 */
public class InscriptionDialog extends Dialog {

	public InscriptionDialog(final MainActivity activity) {
		super(activity);
		setTitle(R.string.inscription);
		setContentView(R.layout.inscription);

		findViewById(R.id.inscription_facebook).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The sign-in runs in the activity that opened the dialog, and the dialog closes
				// as soon as it starts.
				activity.signInWithFacebook();
				dismiss();
			}
		});
	}
}
