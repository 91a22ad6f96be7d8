/*
 * Lazily created singleton wrapping API level 9 calls. These cover the removable-storage check,
 * asynchronous SharedPreferences apply, camera count, facing and orientation, opening a camera by
 * id, preview fps ranges and sensor minimum delay. The camera queries swallow failures and return
 * fixed defaults instead of throwing.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Environment;

import java.util.List;

/**
 * Do not touch SDK9 class directly if compatibility is desired. Use the <br/>
 * {@link Wrapper} class instead.
 */
public class SDK9
{
    private static SDK9 m_inst;

    private SDK9()
    {
    }

    public static SDK9 GetInstance()
    {
        if (m_inst == null)
        {
            m_inst = new SDK9();
        }

        return m_inst;
    }

    public boolean Environment_isExternalStorageRemovable()
    {
        return Environment.isExternalStorageRemovable();
    }

    public void SharedPreferencesEditor_Apply(SharedPreferences.Editor ed)
    {
        ed.apply();
    }

    public int Camera_GetNumberOfCameras()
    {
        // 1 is returned if the count query throws.
        int nCount = 1;
        try
        {
            nCount = Camera.getNumberOfCameras();
        }
        catch (Exception e)
        {
        }
        return nCount;
    }

    public int Camera_GetFacingType(int nID)
    {
        // 0 is Camera.CameraInfo.CAMERA_FACING_BACK, so an invalid id or a failed query reports a
        // back-facing camera.
        int nType = 0;
        Camera.CameraInfo ci = new Camera.CameraInfo();
        try
        {
            Camera.getCameraInfo(nID, ci);
            nType = ci.facing;
        }
        catch (Exception e)
        {
        }
        return nType;
    }

    public int Camera_GetOrientation(int nID)
    {
        // 0 degrees is reported when the camera info cannot be read.
        int nOrientation = 0;
        Camera.CameraInfo ci = new Camera.CameraInfo();
        try
        {
            Camera.getCameraInfo(nID, ci);
            nOrientation = ci.orientation;
        }
        catch (Exception e)
        {
        }
        return nOrientation;
    }
    
    public Camera Camera_Open(int nID)
    {
        // null means the camera could not be opened, for example when the id is out of range or
        // the camera is in use.
        Camera cam = null;
        try
        {
            cam = Camera.open(nID);
        }
        catch (Exception e)
        {
        }
        return cam;
    }
    
    public List<int[]> CameraParameters_GetSupportedPreviewFpsRange(Camera.Parameters p)
    {
        return p.getSupportedPreviewFpsRange();
    }
    
    public int Sensor_GetMinDelay(Sensor oSensor)
    {
        // getMinDelay is in microseconds and is 0 for sensors that report only on change; -1 is
        // returned for a null sensor.
        return oSensor != null ? oSensor.getMinDelay() : -1;
    }
}
