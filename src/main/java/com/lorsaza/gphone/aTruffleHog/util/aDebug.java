/*
 * Debug logging front for android.util.Log. Each d, w and e overload forwards to the matching Log
 * call only when ENABLED is true, so with ENABLED false no call logs anything.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.util.Log;

/**
 * This is convenience wrapper class.<br/>
 * You should touch this class only if need debugging.
 */
public class aDebug
{
    // ---------------------------------------
    //
    //          ! WARNING !
    //
    //
    // Do not enable debugging in the public
    // builds!
    //
    // ---------------------------------------
    public static final boolean ENABLED = false;

    /**
     * ENABLED is a compile-time constant, so the compiler drops the Log call when it is false.
     * Arguments such as concatenated messages are still built at each call site.
     */
    public static void d(String LOG_TAG, String strMsg)
    {
        if (ENABLED)
        {
            Log.d(LOG_TAG, strMsg);
        }
    }

    public static void d(String LOG_TAG, String strMsg, Throwable t)
    {
        if (ENABLED)
        {
            Log.d(LOG_TAG, strMsg, t);
        }
    }

    public static void w(String LOG_TAG, String strMsg)
    {
        if (ENABLED)
        {
            Log.w(LOG_TAG, strMsg);
        }
    }

    public static void w(String LOG_TAG, String strMsg, Throwable t)
    {
        if (ENABLED)
        {
            Log.w(LOG_TAG, strMsg, t);
        }
    }

    public static void e(String LOG_TAG, String strMsg)
    {
        if (ENABLED)
        {
            Log.e(LOG_TAG, strMsg);
        }
    }

    public static void e(String LOG_TAG, String strMsg, Throwable t)
    {
        if (ENABLED)
        {
            Log.e(LOG_TAG, strMsg, t);
        }
    }
}
