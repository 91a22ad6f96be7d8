/*
 * Reads Android system properties through the hidden android.os.SystemProperties class, found by
 * reflection on first use, and reads Java system properties directly. Every getter calls _Init,
 * which looks up the class and five of its methods once. Each method is found separately, so one
 * missing overload leaves the others usable. When a method is missing or its call throws, getters
 * return null or the caller's default instead of failing.
 */
package com.lorsaza.gphone.aTruffleHog.util;

import java.lang.reflect.Method;
import java.util.Properties;

public class aSystemProperties
{
    /**
     * Set at the start of _Init, so a failed lookup, even a missing class, is not retried on later
     * calls.
     */
    private static boolean m_bInit;
    private static Class<?> m_cls;
    private static Method m_get;
    private static Method m_get2;
    private static Method m_getInt;
    private static Method m_getLong;
    private static Method m_getBoolean;

    private static String LOG_TAG = aSystemProperties.class.getSimpleName();

    public static String Get(String key)
    {
        _Init();

        String val = null;
        if (m_get != null)
        {
            try
            {
                // Returns null when the method is missing or the call throws.
                val = (String) m_get.invoke(null, key);
            }
            catch (Exception e)
            {
            }
        }
        return val;
    }

    public static String Get(String key, String def)
    {
        _Init();

        String val = def;
        if (m_get2 != null)
        {
            try
            {
                val = (String) m_get2.invoke(null, key, def);
            }
            catch (Exception e)
            {
            }
        }
        return val;
    }

    public static int GetInt(String key, int def)
    {
        _Init();

        int nVal = def;
        if (m_getInt != null)
        {
            try
            {
                // The cast unboxes the Integer that invoke returns; if anything throws, nVal keeps
                // def.
                nVal = (Integer) m_getInt.invoke(null, key, def);
            }
            catch (Exception e)
            {
            }
        }
        return nVal;
    }

    public static long GetLong(String key, long def)
    {
        _Init();

        long lVal = def;
        if (m_getLong != null)
        {
            try
            {
                lVal = (Long) m_getLong.invoke(null, key, def);
            }
            catch (Exception e)
            {
            }
        }
        return lVal;
    }

    public static boolean GetBoolean(String key, boolean def)
    {
        _Init();

        boolean bVal = def;
        if (m_getBoolean != null)
        {
            try
            {
                bVal = (Boolean) m_getBoolean.invoke(null, key, def);
            }
            catch (Exception e)
            {
            }
        }
        return bVal;
    }

    public static String GetJavaSysProp(String strKey)
    {
        String strVal;
        // These are Java VM properties such as java.vm.version, not Android system properties; a
        // missing key gives null.
        Properties p = System.getProperties();
        Object obj;

        obj = p.get(strKey);
        strVal = obj == null ? null : obj.toString();

        return strVal;
    }

    private static void _Init()
    {
        if (!m_bInit)
        {
            m_bInit = true;
            try
            {
                m_cls = Class.forName("android.os.SystemProperties");

                // Methods
                Class<?>[] types;
                // A failure in getMethod or setAccessible leaves only this field null.
                try
                {
                    types = new Class<?>[] { String.class };
                    m_get = m_cls.getMethod("get", types);
                    m_get.setAccessible(true);
                }
                catch (Exception oErr1)
                {
                }

                try
                {
                    types = new Class<?>[] { String.class, String.class };
                    m_get2 = m_cls.getMethod("get", types);
                    m_get2.setAccessible(true);
                }
                catch (Exception oErr2)
                {
                }

                try
                {
                    types = new Class<?>[] { String.class, int.class };
                    m_getInt = m_cls.getMethod("getInt", types);
                    m_getInt.setAccessible(true);
                }
                catch (Exception oErr2)
                {
                }

                try
                {
                    types = new Class<?>[] { String.class, long.class };
                    m_getLong = m_cls.getMethod("getLong", types);
                    m_getLong.setAccessible(true);
                }
                catch (Exception oErr2)
                {
                }

                try
                {
                    types = new Class<?>[] { String.class, boolean.class };
                    m_getBoolean = m_cls.getMethod("getBoolean", types);
                    m_getBoolean.setAccessible(true);
                }
                catch (Exception oErr2)
                {
                }
            }
            catch (ClassNotFoundException e)
            {
                // With no class, every method field stays null and each getter returns null or its
                // default.
                m_cls = null;
            }
        }
    }
}
