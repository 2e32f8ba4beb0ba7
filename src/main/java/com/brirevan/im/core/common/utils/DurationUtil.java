/*
 * Turns a duration in milliseconds into an hours:minutes:seconds clock string, padding each field
 * to at least two digits. formatDuration raises anything under one second to exactly one second,
 * then passes it to formatClock, which splits and pads the fields.
 */
package com.brirevan.im.core.common.utils;

public class DurationUtil
{

    public static String formatDuration(long duration)
    {
        // 强制设置最少长度，这里为1s
        if (duration < 1 * 1000)
        {
            duration = 1 * 1000;
        }
        return formatClock(duration);
    }


    public static String formatClock(long duration)
    {
        // Integer division drops the leftover milliseconds, so 59999 ms counts as 59 seconds.
        long seconds = duration / 1000;

        long h = seconds / 60 / 60; // 小时，不满1小时为0
        long m = (seconds / 60); // 分钟，包含了小时
        long s = seconds; // 秒，包含了分钟和小时

        // Example: 3725000 ms is 3725 s, giving h=1, m=62 reduced to 2, s=5, printed as
        // "01:02:05".
        if (seconds >= 60)
        {
            s = seconds - m * 60;
        }

        if (m >= 60)
        {
            m = m - h * 60;
        }

        String text;
        // Hours never wrap, so 100 hours or more print with three digits; each branch pads only
        // the fields under 10.
        if (h >= 10)
        {
            if (m >= 10)
            {
                if (s >= 10)
                {
                    text = h + ":" + m + ":" + s;
                }
                else
                {
                    text = h + ":" + m + ":0" + s;
                }
            }
            else
            {
                if (s >= 10)
                {
                    text = h + ":0" + m + ":" + s;
                }
                else
                {
                    text = h + ":0" + m + ":0" + s;
                }
            }
        }
        else
        {
            if (m >= 10)
            {
                if (s >= 10)
                {
                    text = "0" + h + ":" + m + ":" + s;
                }
                else
                {
                    text = "0" + h + ":" + m + ":0" + s;
                }
            }
            else
            {
                if (s >= 10)
                {
                    text = "0" + h + ":0" + m + ":" + s;
                }
                else
                {
                    text = "0" + h + ":0" + m + ":0" + s;
                }
            }
        }

        return text;
    }

}
