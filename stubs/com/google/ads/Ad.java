// Stand-in for the ad service's Ad type: what the listener is told about.
package com.google.ads;

public interface Ad {
}
