/*
 * Static helpers shared by the app: Init stores the application context and sensor manager, file
 * text is read by running cat or by a reflected platform call, public fields are read by
 * reflection, strings are hashed to 32 hex digits, and dp/sp values are scaled by display density.
 * The density converters read metrics through the stored context, so Init must run before them.
 * Failures are swallowed and show up only as default return values.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MiscUtil
{
    private static Context m_ctx;
    private static SensorManager m_sm;

    private static float m_fDensity = Float.NaN;
    private static float m_fScaledDensity = Float.NaN;

    private static Method m_readProcLines;
    private static boolean m_bReadProcLinesInit;

    private static final String LOG_TAG = MiscUtil.class.getSimpleName();

    public static void Init(Context ctx)
    {
        // Keeping the application context rather than ctx stops this static field from holding an
        // activity alive.
        m_ctx = ctx.getApplicationContext();
        m_sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    }

    public static Context GetAppContext()
    {
        return m_ctx;
    }

    public static SensorManager GetSensorManager()
    {
        return m_sm;
    }

    public static int GetSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Appends the child's standard output to sb and returns the count of chars read, not bytes. If
     * the start or a read fails, the count so far is returned and sb keeps what had arrived.
     */
    public static final long ReadProcOuput(String strPath, StringBuilder sb)
    {
        InputStreamReader isr = null;
        Process process = null;
        long lSize = 0;
        try
        {
            String[] args = { "/system/bin/cat", strPath};
            ProcessBuilder pb = new ProcessBuilder(args);
            process = pb.start();

            try
            {
                // Closing the child's stdin up front leaves cat nothing to wait on.
                process.getOutputStream().close();
            }
            catch (IOException e)
            {
            }

            isr = new InputStreamReader(process.getInputStream());
            char[] buf = new char[8192];
            int nNum;
            while (true)
            {
                nNum = isr.read(buf);
                if (nNum <= 0)
                {
                    break;
                }
                sb.append(buf, 0, nNum);
                lSize += nNum;
            }
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e)
                {
                }
            }
            if (process != null)
            {
                // closes the child's streams, its error stream too, and ends it
                process.destroy();
            }
        }

        return lSize;
    }

    public static final void ReadProcLines(String path, String[] reqFields, long[] outSizes)
    {
        // While the flag is false the method is looked up again. If lookup fails the field stays
        // null, the call is skipped, and outSizes keeps the caller's values.
        if (!m_bReadProcLinesInit)
        {
            try
            {
                m_readProcLines = android.os.Process.class.getMethod("readProcLines",
 String.class, String[].class, long[].class);
                m_readProcLines.setAccessible(true);
            }
            catch (Exception e)
            {
            }
        }

        if (m_readProcLines != null)
        {
            try
            {
                m_readProcLines.invoke(null, path, reqFields, outSizes);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Works on public fields only, declared or inherited; pass a null inst for a static field.
     * Integer.MIN_VALUE comes back if the field is missing, unreadable, not an Integer, or null.
     */
    public static int GetClassIntField(Class<?> cls, Object inst, String strFieldName)
    {
        int fieldValue = Integer.MIN_VALUE;
        try
        {
            Field oField = cls.getField(strFieldName);
            fieldValue = (Integer) oField.get(inst);
        }
        catch (Exception e)
        {
        }
        return fieldValue;
    }

    public static String GetClassStringField(Class<?> cls, Object inst, String strFieldName)
    {
        // null is returned both for a failed lookup and for a field holding null, so the two cases
        // look the same to callers.
        String fieldValue = null;
        try
        {
            Field oField = cls.getField(strFieldName);
            fieldValue = (String) oField.get(inst);
        }
        catch (Exception e)
        {
        }
        return fieldValue;
    }

    public static String MD5(String val)
    {
        String result = null;

        if (val != null && val.length() > 0)
        {
            try
            {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // Signum 1 reads the 16-byte digest as unsigned and %032X zero-pads it, so a
                // digest with a leading zero byte still gives 32 uppercase hex digits.
                result = String.format("%032X", new BigInteger(1, md5.digest(val.getBytes())));
            }
            catch (Exception e)
            {
                // Without MD5, the int hash code is formatted instead and zero-padded to the same
                // 32 digits.
                result = String.format("%032X", val.hashCode());
            }
        }

        return result;
    }

    private static void _CheckInitDisplayMetrics()
    {
        if (Float.isNaN(m_fDensity))
        {
            Context ctx = m_ctx;
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

            m_fDensity = dm.density;
            m_fScaledDensity = dm.scaledDensity;
        }
    }

    public static float GetPixelFromDP(float fDP)
    {
        _CheckInitDisplayMetrics();

        // Example: density 2.0 turns 16 dp into 32 px; at density 1.0 the value passes through
        // unchanged.
        float fPixel = (m_fDensity != 1.0f) ? (fDP * m_fDensity) : fDP;
        return fPixel;
    }

    public final float GetDPFromPixel(float fPixel)
    {
        _CheckInitDisplayMetrics();

        float fDP = (m_fDensity != 1.0f) ? (fPixel / m_fDensity) : fPixel;
        return fDP;
    }

    public static float GetPixelFromSP(float fSP)
    {
        _CheckInitDisplayMetrics();

        float fPixel = (m_fScaledDensity != 1.0f) ? (fSP * m_fScaledDensity) : fSP;
        return fPixel;
    }

    public final float GetSPFromPixel(float fPixel)
    {
        _CheckInitDisplayMetrics();

        float fSP = (m_fScaledDensity != 1.0f) ? (fPixel / m_fScaledDensity) : fPixel;
        return fSP;
    }
}
