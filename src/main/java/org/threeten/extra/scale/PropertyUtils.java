/*
 * Static helpers in two groups. The java.time helpers read instant seconds and nanos from parsed
 * ISO instants, convert to and from Modified Julian Day, and build parse exceptions. The Android
 * helpers start a foreground service, register an alarm receiver, and set up a low-importance
 * playback notification channel. No state is shared, and each method makes one delegated call.
 */
package org.threeten.extra.scale;

import profiles.ScheduleAlarmReceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.JulianFields;
import java.time.temporal.TemporalAccessor;

public abstract class PropertyUtils {
    /**
     * Throws if the temporal has no INSTANT_SECONDS field, such as a plain LocalDate.
     * parseIsoInstant output supports it.
     */
    public static long getEpochSeconds(TemporalAccessor temporal) {
        return temporal.getLong(ChronoField.INSTANT_SECONDS);
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * RECEIVER_NOT_EXPORTED stops broadcasts sent by other apps from reaching the receiver.
     */
    public static void registerAlarmReceiver(Context context, ScheduleAlarmReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Pairs with getEpochSeconds: together they give the full instant, with nanos in 0 to
     * 999,999,999.
     */
    public static long getNanoOfSecond(TemporalAccessor temporal) {
        return temporal.getLong(ChronoField.NANO_OF_SECOND);
    }

    public static NotificationChannel createPlaybackChannel() {
        // IMPORTANCE_LOW makes notifications on this channel show without sound.
        return new NotificationChannel("playback_controller", "Playback Controller", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setPlaybackDescription(NotificationChannel channel) {
        channel.setDescription("Manages scheduled media playback");
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * plusMinutes works on the instant time-line, so across a daylight-saving gap the local wall
     * time can move by more than two minutes.
     */
    public static ZonedDateTime addTwoMinutes(ZonedDateTime base) {
        return base.plusMinutes(2);
    }

    public static long toModifiedJulianDay(LocalDate date) {
        return date.getLong(JulianFields.MODIFIED_JULIAN_DAY);
    }

    public static LocalDate fromModifiedJulianDay(long mjd) {
        // Setting MODIFIED_JULIAN_DAY replaces the whole date, so LocalDate.MAX only supplies a
        // starting value. The result depends on mjd alone, and an out-of-range mjd throws.
        return LocalDate.MAX.with(JulianFields.MODIFIED_JULIAN_DAY, mjd);
    }

    public static DateTimeFormatter createDateTimeFormatter() {
        // The z field needs a zone, so formatting a value without one, such as a LocalDateTime,
        // fails.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");
    }

    public static DateTimeParseException createParseException(CharSequence text) {
        // Error index 0 blames the start of the text, not the exact failing position.
        return new DateTimeParseException("The text could not be parsed", text, 0);
    }

    public static DateTimeParseException createParseExceptionWithCause(CharSequence text, NumberFormatException cause) {
        return new DateTimeParseException(
            "The text could not be parsed",
            text,
            0,
            cause
        );
    }

    public static TemporalAccessor parseIsoInstant(CharSequence text) {
        return DateTimeFormatter.ISO_INSTANT.parse(text);
    }

}
