// Stand-in for the ad service's request: it carries nothing, since the stand-in always has an ad to give.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
    }
}
