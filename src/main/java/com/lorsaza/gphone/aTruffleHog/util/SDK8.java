/*
 * Lazily created singleton that calls API level 8 platform methods directly: the external files
 * directory, JPEG thumbnail sizes and zoom support from camera parameters, and whether a package
 * is installed on external storage. Wrapper calls GetExternalFilesDir only after checking that the
 * SDK version is at least 8.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.io.File;
import java.util.List;

/**
 * Do not touch SDK8 class directly if compatibility is desired. Use the <br/>
 * {@link Wrapper} class instead.
 */
public class SDK8
{
    private static SDK8 m_inst;

    private SDK8()
    {
    }

    public static SDK8 GetInstance()
    {
        if (m_inst == null)
        {
            m_inst = new SDK8();
        }

        return m_inst;
    }

    public File GetExternalFilesDir(Context ctx, String strType)
    {
        return ctx.getExternalFilesDir(strType);
    }

    public List<Camera.Size> CameraParameters_GetSupportedJpegThumbnailSizes(Camera.Parameters p)
    {
        return p.getSupportedJpegThumbnailSizes();
    }

    public boolean CameraParameters_IsSmoothZoomSupported(Camera.Parameters p)
    {
        return p.isSmoothZoomSupported();
    }

    public boolean CameraParameters_IsZoomSupported(Camera.Parameters p)
    {
        return p.isZoomSupported();
    }

    public boolean IsAppInstalledOnExternalStorage(Context ctx, String strPkgName)
    {
        // False is returned both for a package that is not installed and for one installed on
        // internal storage.
        boolean bLoc = false;
        PackageManager pm = ctx.getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(strPkgName, 0);
            if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
            {
                bLoc = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return bLoc;
    }
}
