/*
 * Static entry points that choose a code path by SDK version. On newer devices they delegate to
 * the SDK8 or SDK9 singletons; on older ones they fall back to a hand-built equivalent or a
 * default value.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.Environment;

import java.io.File;

public class Wrapper
{
    public static File GetExternalFilesDir(Context ctx, String strType)
    {
        File fDir = null;

        if (MiscUtil.GetSDKVersion() >= 8)
        {
            fDir = SDK8.GetInstance().GetExternalFilesDir(ctx, strType);
        }
        else
        {
            File root = Environment.getExternalStorageDirectory();

            // The fallback rebuilds the app-specific layout by hand: for package a.b and type
            // "Pictures" it gives <external root>/Android/data/a.b/files/Pictures.
            String path = String.format("/Android/data/%s/files", ctx.getPackageName());
            if (strType != null)
            {
                path += "/";
                path += strType;
            }

            fDir = new File(root, path);
            if (!fDir.exists())
            {
                fDir.mkdirs();
            }

            // mkdirs can fail, for example when external storage is not mounted, so existence is
            // checked again and null is returned on failure.
            if (!fDir.exists())
            {
                // Failed
                fDir = null;
            }
        }

        return fDir;
    }

    public static void SharedPreferencesEditorApply(SharedPreferences.Editor ed)
    {
        if (MiscUtil.GetSDKVersion() >= 9)
        {
            SDK9.GetInstance().SharedPreferencesEditor_Apply(ed);
        }
        else
        {
            // Before API 9 there is no apply, so commit writes synchronously and a false result is
            // only logged.
            if (!ed.commit())
            {
                aDebug.e(LOG_TAG, "failed to commit!");
            }
        }
    }

    public static int GetSensorMinDelay(Sensor oSensor)
    {
        int nVal = -1;
        // -1 is returned below API 9 or for a null sensor.
        if (MiscUtil.GetSDKVersion() >= 9)
        {
            if (oSensor != null)
            {
                nVal = SDK9.GetInstance().Sensor_GetMinDelay(oSensor);
            }
        }
        return nVal;
    }

    private static final String LOG_TAG = Wrapper.class.getSimpleName();
}
