/*
 * Exposes the application-scoped C2D_MESSAGE permission name as one string constant.
 */
package com.emilsjolander.components.StickyListHeaders;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.drarador.android.androdevices.ads.permission.C2D_MESSAGE";
    }
}
