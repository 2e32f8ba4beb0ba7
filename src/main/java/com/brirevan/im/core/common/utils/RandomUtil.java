/*
 * Returns random numbers from a new Random each call: a float scaled between min and max from
 * nextDouble, or an int from 0 to max minus 1.
 */
package com.brirevan.im.core.common.utils;

import java.util.Random;

public class RandomUtil
{

    public static float randomFloat(int min, int max)
    {
        Random random = new Random();
        return (float) ((max - min) * random.nextDouble() + min);
    }


    public static int randomInt(int max)
    {
        Random random = new Random();
        return random.nextInt(max);
    }

}
