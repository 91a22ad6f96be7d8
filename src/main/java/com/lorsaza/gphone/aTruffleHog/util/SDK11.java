package com.lorsaza.gphone.aTruffleHog.util;

import android.hardware.Camera;
import android.os.Environment;

import java.util.List;

/**
 * Do not touch SDK11 class directly if compatibility is desired. Use the <br/>
 * {@link Wrapper} class instead.
 */
public class SDK11
{
    private static SDK11 m_inst;

    private SDK11()
    {
    }

    /**
     * Created on first use. The class holds no state, so any instance serves.
     */
    public static SDK11 GetInstance()
    {
        if (m_inst == null)
        {
            m_inst = new SDK11();
        }

        return m_inst;
    }

    /**
     * Needs API level 11, so check the SDK version before calling.
     */
    public List<Camera.Size> CameraParameters_GetSupportedVideoSizes(Camera.Parameters p)
    {
        return p.getSupportedVideoSizes();
    }

    public boolean Environment_isExternalStorageEmulated()
    {
        return Environment.isExternalStorageEmulated();
    }
}
