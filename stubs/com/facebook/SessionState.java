// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): the session states MainActivity reads.
package com.facebook;

public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
