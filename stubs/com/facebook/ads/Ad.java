package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network, which no registry here serves: an ad.
 */
public interface Ad {
}
