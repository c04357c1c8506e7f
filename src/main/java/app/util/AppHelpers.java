/*
 * Static one-call helpers that start foreground services from the application or the messaging
 * service and register a receiver on the main activity. The rest supply ISO week rules, month
 * bounds, end of day and the current UTC time from java.time. None of them keep state.
 */
package app.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.ixretia.player.MainActivity;
import io.ixretia.player.fcm.LumyFirebaseMessagingService;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.WeekFields;

public abstract class AppHelpers {
   public static void startAppForegroundService(Application application, Intent intent) {
      // Android expects the started service to call startForeground soon after this call.
      application.startForegroundService(intent);
   }

   // Flag 4 registers the receiver as not exported
   public static void registerActivityReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
      activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
   }

   public static DayOfWeek firstDayOfWeek() {
      // ISO weeks begin on Monday.
      return WeekFields.ISO.getFirstDayOfWeek();
   }

   public static int minimalDaysInFirstWeek() {
      // ISO requires four days, so week one holds the year's first Thursday.
      return WeekFields.ISO.getMinimalDaysInFirstWeek();
   }

   public static void startMessagingService(LumyFirebaseMessagingService service, Intent intent) {
      // As with the application variant, the started service must promptly call startForeground.
      service.startForegroundService(intent);
   }

   public static LocalDate firstDayOfMonth(YearMonth month) {
      return month.atDay(1);
   }

   public static YearMonth januaryOf(Year year) {
      return year.atMonth(1);
   }

   public static YearMonth decemberOf(Year year) {
      return year.atMonth(12);
   }

   public static LocalDateTime endOfDay(LocalDate date) {
      // Seconds and nanoseconds are zero, so the result is 23:59:00 of that date.
      return date.atTime(23, 59);
   }

   public static LocalDateTime utcNow() {
      // Current time at the UTC offset, returned without any zone attached.
      return LocalDateTime.now(ZoneOffset.UTC);
   }
}
