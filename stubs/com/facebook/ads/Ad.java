/*
 * Stand-in for the ad network SDK, an ad service that is not rebuilt here.
 */
package com.facebook.ads;

public interface Ad {
}
