// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the members MainActivity calls.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.internal.Utility;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

	/** Request code the sign-in screen is started with, as in the real SDK. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	private GraphUser user;

	private Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a session active if there is none, then reports its current state to the callback. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// Unlike the SDK, which opens the session and shows sign-in when allowed, this never opens
		// it; allowLoginUI is ignored.
		if (activeSession == null) {
			setActiveSession(new Builder(activity).setApplicationId(Utility.getMetadataApplicationId(activity)).build());
		}
		Session active = activeSession;
		if (callback != null) {
			callback.call(active, active.getState(), null);
		}
		return active;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	/** Starts the stand-in sign-in screen; its answer comes back through onActivityResult. */
	public void openForRead(OpenRequest request) {
		state = SessionState.OPENING;
		Intent intent = new Intent(request.activity, LoginActivity.class);
		request.activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/** OK with data opens the session with the entered account; anything else closes it. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			Map<String, Object> account = new HashMap<String, Object>();
			for (String field : LoginActivity.FIELDS) {
				account.put(field, data.getStringExtra(field));
			}
			account.put("email", orNull(data.getStringExtra("email")));
			String location = orNull(data.getStringExtra("location"));
			Map<String, Object> place = new HashMap<String, Object>();
			place.put("name", location);
			account.put("location", location == null ? null : new GraphObject(place));
			user = new GraphUser(account);
			state = SessionState.OPENED;
		} else {
			user = null;
			state = SessionState.CLOSED;
		}
		return true;
	}

	/** The signed-in account, or null when the session is not open. */
	GraphUser getUser() {
		return isOpened() ? user : null;
	}

	private static String orNull(String value) {
		return value == null || value.trim().isEmpty() ? null : value;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	/** Audience, permissions and login behaviour are accepted and ignored. */
	public static class OpenRequest {
		private final Activity activity;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}
}
