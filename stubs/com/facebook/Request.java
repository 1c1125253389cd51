// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the /me request MainActivity makes.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	private Request() {
	}

	/** Answers on the main thread with the session's account, or a null user if it is not open. */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		// Unlike the SDK, this makes no network request.
		final GraphUser user = session == null ? null : session.getUser();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(user, new Response());
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
