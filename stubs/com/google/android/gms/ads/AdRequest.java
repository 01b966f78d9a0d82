/*
 * Stand-in for the AdRequest of Google's ads library, which no registry here serves: an empty
 * request, built by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
