/*
 * Stand-in for the ad library's request (the real one is not to be had here and no ad service is
 * rebuilt). It carries nothing; AdView's stand-in ignores it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
