/*
 * Turns a level and its maximum into a fraction clamped to 0..1; non-positive input gives 0, and 7
 * of 15 gives about 0.467.
 */
package app.volume;

public class RatioCalculator
{
    public float ratio(int current, int max)
    {
        if (max <= 0 || current <= 0)
            return 0;

        float value = (float) current / (float) max;

        return value > 1 ? 1 : value;
    }
}
