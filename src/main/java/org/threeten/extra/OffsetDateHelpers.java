/*
 * Sets epoch day or offset seconds on a Temporal; the temporal validates the value and throws if
 * it is out of range, for example an offset beyond 18 hours.
 */
package org.threeten.extra;

import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;

public abstract class OffsetDateHelpers
{
    public static Temporal withEpochDay(Temporal temporal, long day)
    {
        return temporal.with(ChronoField.EPOCH_DAY, day);
    }
    
    public static Temporal withOffsetSeconds(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.OFFSET_SECONDS, val);
    }
}
