// Stand-in for the legacy ad SDK, which no registry serves: a request for one ad.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		/**
		 * Only NO_FILL here; the SDK's enum also has NETWORK_ERROR and others.
		 */
		NO_FILL
	}
}
