/*
 * Exposes the app's C2D_MESSAGE permission name as a constant for code.
 */
package com.drarador.android.androdevices.ads;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drarador.android.androdevices.ads.permission.C2D_MESSAGE";
    }
}
