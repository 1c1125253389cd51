package com.zenverio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Runs each test against a fresh server replacement on the port that R.string.lien names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ApiServer server;

	@Before
	public void startServer() throws IOException {
		// Each test starts its own server, so data posted by one test doesn't reach the next.
		server = ApiServer.start(ApiServer.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** POSTs to the server as the app does and answers the body. */
	static String post(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ApiServer.DEFAULT_PORT + "/" + path).openConnection();
		c.setRequestMethod("POST");
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole stream. An empty body gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Signs a user up on the server and keeps its answer in user.info, as MainActivity does. */
	int signUp(int facebookId) throws IOException {
		String answer = post("api/user/new?json=" + URLEncoder.encode("{\"facebook_id\":" + facebookId
				+ ",\"first_name\":\"Amal\",\"last_name\":\"Idrissi\",\"adress\":\"Fès\"}", "UTF-8"));
		write("user.info", answer);
		// The greedy .* takes the last "id": number in the answer. The answer must be a single
		// line for the regex to reduce it to digits.
		return Integer.parseInt(answer.replaceAll(".*\"id\":(\\d+).*", "$1"));
	}

	String read(String file) throws IOException {
		try (Scanner s = new Scanner(new FileInputStream(context().getFileStreamPath(file)), "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	void write(String file, String text) throws IOException {
		try (FileOutputStream out = context().openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Lets background threads and the main looper run until the condition holds (10 s at most). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// Idling runs whatever the background thread posted to the main thread, such as
			// onPostExecute or a toast.
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked before sleeping, so one that already holds returns at once.
			if (condition.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
