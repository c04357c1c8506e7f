/*
 * Converts a temporal accessor into one of seven target types, chosen once by the integer kind
 * fixed at construction. Each queryFrom call hands the accessor to that type's static from method
 * and returns the result as Object.
 */
package org.threeten.extra;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

/**
 * Temporal query whose target type is chosen by the kind passed to the constructor.
 */
public final class FromTemporalQuery implements TemporalQuery
{
    public final int kind;
    
    public FromTemporalQuery(int kind)
    {
        this.kind = kind;
    }
    
    @Override
    public final Object queryFrom(TemporalAccessor temporal)
    {
        switch (kind)
        {
            case 0:
                return HourMinute.from(temporal);
            case 1:
                return OffsetDateTime.from(temporal);
            case 2:
                return LocalDateTime.from(temporal);
            case 3:
                return OffsetDate.from(temporal);
            case 4:
                return YearHalf.from(temporal);
            case 5:
                return YearQuarter.from(temporal);
            // Any kind other than 0 to 5, negative values included, falls through to YearWeek
            // rather than failing.
            default:
                return YearWeek.from(temporal);
        }
    }
}
