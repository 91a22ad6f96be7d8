package com.drarador.android.androdevices.ads;

/**
 * An helper class to be able to switch on/off
 * debugging DEBUG field
 *
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
