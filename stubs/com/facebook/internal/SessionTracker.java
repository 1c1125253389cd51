// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the members MainActivity calls.
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

/** Holds a session; with none set it follows the active session. The callback is never called. */
public class SessionTracker {

	private Session session;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
		this.session = session;
	}

	public Session getSession() {
		return session != null ? session : Session.getActiveSession();
	}

	public void setSession(Session session) {
		this.session = session;
	}
}
