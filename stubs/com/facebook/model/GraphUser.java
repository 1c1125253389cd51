// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only the user members MainActivity reads.
package com.facebook.model;

import java.util.Map;

public class GraphUser extends GraphObject {

	public GraphUser(Map<String, Object> properties) {
		super(properties);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getLastName() {
		return (String) getProperty("last_name");
	}

	/** The user's location (its "name" property), or null. */
	public GraphObject getLocation() {
		return (GraphObject) getProperty("location");
	}
}
