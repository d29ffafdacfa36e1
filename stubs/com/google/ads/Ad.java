// Stand-in for the legacy ad SDK, which no registry serves: an ad as the listener sees it.
package com.google.ads;

public interface Ad {
}
