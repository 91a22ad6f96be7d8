package com.lorsaza.gphone.aTruffleHog.util;

import android.content.res.Configuration;

/**
 * Do not touch SDK13 class directly if compatibility is desired. Use the <br/>
 * {@link Wrapper} class instead.
 */
public class SDK13
{
    private static SDK13 m_inst;

    private SDK13()
    {
    }

    /**
     * Created on first use. The class holds no state, so any instance serves.
     */
    public static SDK13 GetInstance()
    {
        if (m_inst == null)
        {
            m_inst = new SDK13();
        }

        return m_inst;
    }

    /**
     * These read fields added in API level 13, so check the SDK version before calling.
     */
    public int Configuration_screenWidthDp(Configuration cfg)
    {
        return cfg.screenWidthDp;
    }

    public int Configuration_screenHeightDp(Configuration cfg)
    {
        return cfg.screenHeightDp;
    }

    public int Configuration_smallestScreenWidthDp(Configuration cfg)
    {
        return cfg.smallestScreenWidthDp;
    }
}
