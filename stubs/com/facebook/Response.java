// Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): an empty Graph API response.
package com.facebook;

public class Response {
}
