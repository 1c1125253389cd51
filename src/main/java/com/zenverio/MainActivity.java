/*
 * Entry screen that either forwards a returning user or registers a new one through Facebook. On
 * create it reads the private file user.info; if the text contains "id" it starts the product
 * stream, otherwise it shows the login layout whose button opens the registration dialog. The
 * Facebook path opens or reuses a session, fetches the /me profile, turns it into a User and posts
 * it as JSON to the server on a background thread. The server's reply becomes the new user.info
 * and the app moves on to category choice. The outcome reaches the UI thread as a message to
 * fbHandler, which closes the shared progress dialog that saveUserData showed.
 */
package com.zenverio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.zenverio.model.User;
import com.zenverio.utils.ArabicUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {

	private Button inscriptionBtn;
	/**
	 * Session chosen by signInWithFacebook; onActivityResult reads it when the login screen
	 * returns, so it must be set before openForRead starts that screen.
	 */
	private Session currentSession;
	private SessionTracker mSessionTracker;

	/**
	 * Shared progress dialog, created in onCreate, shown by saveUserData and dismissed by
	 * whichever handler receives a message.
	 */
	private ProgressDialog progress;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); // Add this method
															// to track
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); // Add this method to
															// track
	}

	/**
	 * Receives the outcome of the registration thread; created on the UI thread, it runs
	 * handleMessage there, where toasts and the dialog may be touched.
	 */
	private Handler fbHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			String data = (String) msg.obj;

			// what is 0 when the registration request succeeded, and 1 when it failed.
			if (msg.what == 0) {
				if (data.equals("")) {
				}

				Toast.makeText(MainActivity.this, "Inscription réussie",
						Toast.LENGTH_SHORT).show();

			} else {

				Toast.makeText(MainActivity.this, "Échec de l'inscription",
						Toast.LENGTH_SHORT).show();

			}
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			progress.dismiss();

			// A what of 1 means logout failed; any other value is reported as a disconnect.
			if (msg.what == 1) {
				Toast.makeText(MainActivity.this, "Facebook logout failed",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this, "Disconnected from Facebook",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readFile yields "0" when user.info is missing or unreadable, so this test fails and the
		// login screen is built; a saved server reply containing "id" sends the user straight to
		// the product stream.
		if (readFile("user.info").contains("id")) {
			// ON CREE DONC ON FERME L'ACTIVITE a partir de la
			this.finish();

			// ON DEMARRE L'ACTIVITE d'apres
			Intent myIntent = new Intent(MainActivity.this,
					StreamProductsActivity.class);
			this.startActivity(myIntent);
			if (isNetworkAvailable()) {
				Intent publishIntent = new Intent(MainActivity.this,
						AdmobActivity.class);
			}
		}

		// The method does not return after finish(), so the login layout below is still set up in
		// either case.
		this.setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		setContentView(R.layout.login);

		inscriptionBtn = (Button) findViewById(R.id.inscription);
		inscriptionBtn.setText("Enter");

		TextView lblTitle = (TextView) findViewById(R.id.login_title);
		lblTitle.setVisibility(View.GONE);

		progress = new ProgressDialog(this);

		this.inscriptionBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				InscriptionDialog dialog = new InscriptionDialog(
						MainActivity.this);
				dialog.show();

			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Facebook login screen started by openForRead reports back here; forwarding the
		// result to the active session lets it finish opening before currentSession is checked.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		if (currentSession.isOpened()) {
			// make request to the /me API
			Request.executeMeRequestAsync(currentSession,
					new GraphUserCallback() {

						// callback after Graph API response with user object
						public void onCompleted(GraphUser userFb, Response r) {
							saveUserData(userFb);
							Log.e("FACEBOOK", "Result");

						}
					});

		}
	}

	/**
	 * Reuses the tracker's session unless it is missing or closed; otherwise builds a new one from
	 * the app id in the manifest metadata and makes it active. A session that is not open goes
	 * through openForRead with email and location permissions, and its result returns through
	 * onActivityResult. An open one goes straight to a /me request. Both paths end in
	 * saveUserData.
	 */
	void signInWithFacebook() {

		mSessionTracker = new SessionTracker(getBaseContext(),
				new StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
					}
				}, null, false);

		Session session = null;

		String applicationId = Utility
				.getMetadataApplicationId(getBaseContext());
		// This local shadows the field until it is copied into it below.
		Session currentSession = mSessionTracker.getSession();

		if (currentSession == null || currentSession.getState().isClosed()) {
			mSessionTracker.setSession(null);
			Session.Builder infoBuilder = new Session.Builder(getBaseContext())
					.setApplicationId(applicationId);
			session = infoBuilder.build();
			Session.setActiveSession(session);
			currentSession = session;
		}

		this.currentSession = currentSession;

		if (!currentSession.isOpened()) {
			Session.OpenRequest openRequest = new Session.OpenRequest(this);
			if (openRequest != null) {
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest.setPermissions(Arrays.asList("email",
						"user_location"));
				// SSO_WITH_FALLBACK tries the installed Facebook app first and falls back to a web
				// login dialog.
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

				currentSession.openForRead(openRequest);

			}

		} else {

			Request.executeMeRequestAsync(currentSession,
					new GraphUserCallback() {

						// callback after Graph API response with user object
						public void onCompleted(GraphUser userFb, Response r) {
							saveUserData(userFb);
							Log.e("FACEBOOK", "Complete");

						}
					});
		}

	}

	/**
	 * The passed profile is not read: the method opens the active session with login UI allowed,
	 * requests /me again and builds the User from that reply. The post to the server runs on a new
	 * Thread because network I/O may not run on the UI thread, and the thread reports back through
	 * fbHandler.
	 */
	private void saveUserData(GraphUser userFb) {
		Log.e("FACEBOOK", "on save");

		this.progress
				.setMessage(ArabicUtilities.reshape("...تسجيل الدخول"));

		this.progress.show();
		final MainActivity that = this;

		Session.openActiveSession(this, true, new StatusCallback() {

			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {

					Request.executeMeRequestAsync(session,
							new GraphUserCallback() {
								public void onCompleted(GraphUser userFb,
										Response response) {

									if (userFb != null) {

										User user = new User();
										user.setUsername(userFb.getId());
										// The Graph id is stored both as the username string and
										// as the numeric facebook id.
										user.setFacebook_id(Long
												.parseLong(userFb.getId()));
										user.setFirst_name(userFb.getFirstName());
										user.setLast_name(userFb.getLastName());

										if (userFb.getProperty("email") != null)
											user.setEmail(userFb.getProperty(
													"email").toString());

										if (userFb.getProperty("bio") != null)
											user.setAbout(userFb.getProperty(
													"bio").toString());

										if (userFb.getLocation() != null)
											user.setAdress(userFb.getLocation()
													.getProperty("name")
													.toString());

										// A locale with no country, such as a language-only
										// default, has no currency, which is then left unset.
										if (!Locale.getDefault().getCountry().isEmpty()) {
											Currency currency = Currency
													.getInstance(Locale.getDefault());
											user.setCurrency(currency
													.getCurrencyCode());
										}

										// For id 1234 this gives the liengraphefacebook string
										// followed by "1234/picture".
										user.setPicture(getString(R.string.liengraphefacebook)
												+ userFb.getId() + "/picture");

										Log.e("FACEBOOK", user.toJSON());

										new Thread() {

											public void run() {
												String subject = "";
												// Starts as failure and becomes 0 only after the
												// reply is saved and the next activity started, so
												// any exception leaves 1 and the failure toast.
												int what = 1;
												try {
													final HttpClient httpclient = new DefaultHttpClient();

													String urluser = getString(R.string.lien)
															+ "api/user/new?json=";

													// The user JSON travels URL-encoded in the query
													// string; the POST itself carries no body.
													final HttpPost httppost = new HttpPost(
															urluser
																	+ URLEncoder
																			.encode(user
																					.toJSON(),
																					"UTF-8"));

													try {

														final HttpResponse response = httpclient
																.execute(httppost);
														String result = EntityUtils
																.toString(response
																		.getEntity());
														Log.e("HTTP", result);

														// The server reply becomes user.info, the file
														// onCreate searches for "id" on the next launch.
														writeFile("user.info",
																result);

														// finish() removes this screen from the back stack,
														// so going back from category choice does not return
														// to the login.
														that.finish();
														// ON DEMARRE
														// L'ACTIVITE d'apres
														Intent myIntent = new Intent(
																MainActivity.this,
																CategoryChoiceActivity.class);
														startActivity(myIntent);
														what = 0;

													} catch (final ClientProtocolException e) {

													} catch (final IOException e) {

													}

												} catch (final Exception e) {
													Log.e("FACEBOOK",
															e.toString());
												}

												// Sent after success or any caught exception, so the
												// progress dialog is dismissed in those cases too.
												fbHandler.sendMessage(fbHandler
														.obtainMessage(what,
																subject));
											}
										}.start();
									}
								}
							});
				}
			}
		});

	}

	/**
	 * Replaces the file's contents each time. Failures show a toast, which needs a Looper thread,
	 * so it is posted to the UI thread: the registration thread calls this from a plain Thread.
	 */
	private void writeFile(String filename, String data) {
		try (FileOutputStream outputStream = getApplicationContext().openFileOutput(filename,
				Context.MODE_PRIVATE)) {
			// getBytes() encodes with the platform default charset.
			outputStream.write(data.getBytes());
		} catch (FileNotFoundException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast
							.makeText(getApplicationContext(), "ERROR: can't open file",
									Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		} catch (IOException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(getApplicationContext(),
							"ERROR: can't write file", Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}

	/**
	 * Joins the lines without their line breaks, so a file holding "a" and "b" on two lines reads
	 * as "ab". Returns "0" if the file is missing or a read fails, so callers test the returned
	 * text rather than catching errors.
	 */
	private String readFile(String filename) {
		FileInputStream inputStream;

		StringBuilder jsonString = new StringBuilder();

		try {
			inputStream = getApplicationContext().openFileInput(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			inputStream.close();
			return jsonString.toString();

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return "0";
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return "0";
		}
	}

}
