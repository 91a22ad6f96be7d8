package com.google.ads;

/**
 * Stand-in for the ad network's ad request (no ad network here): a generic request.
 */
public class AdRequest {
}
