// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): a map-backed Graph API object.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphObject {

	private final Map<String, Object> properties;

	public GraphObject(Map<String, Object> properties) {
		this.properties = new HashMap<String, Object>(properties);
	}

	/** The named property, or null when it is absent. */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
