/*
 * Schedules and cancels wake-up alarms that send broadcasts to ProximityServiceManager. Each kind
 * of alarm is identified by an intent action built from a decoded prefix, sometimes followed by a
 * beacon, WiFi or tracked id. Every public schedule and cancel helper ends up in setAlarm or
 * cancelAlarm, and both build the same Intent shape with request code 0. So an alarm is replaced
 * or cancelled by passing the same action string. formatDuration only renders delays for the debug
 * log.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

class AlarmScheduler
{
  /**
   * Splits milliseconds into hours, minutes, seconds and leftover milliseconds, appending each
   * nonzero part with its decoded unit. For example, 3,723,004 ms gives 1 hour, leaving 123,004;
   * that gives 2 minutes, leaving 3,004; that gives 3 seconds, and 4 ms remain. Zero or negative
   * input yields an empty string.
   */
  public static String formatDuration(long duration)
  {
    StringBuilder buf = new StringBuilder();
    long hours = duration / (60 * 60 * 1000);
    if( hours > 0 )
    {
      buf.append(hours).append(StringDecoder.decode(""));
      duration -= (hours * 60 * 60 * 1000);
    }
    long mins = duration / (60 * 1000);
    if( mins > 0 )
    {
      buf.append(mins).append(StringDecoder.decode(""));
      duration -= (mins * 60 * 1000);
    }
    long secs = duration / 1000;
    if( secs > 0 )
    {
      buf.append(secs).append(StringDecoder.decode(""));
      duration -= (secs * 1000);
    }
    if( duration > 0 )
    {
      buf.append(duration).append(StringDecoder.decode(""));
    }
    return buf.toString();
  }

  public static void scheduleDefaultAlarm(Context context)
  {
    ProximityConfig config = ProximityConfig.getInstance(context);
    // The delay comes from stored configuration rather than from the caller.
    setAlarm(context, StringDecoder.decode(""), null, config.getDefaultAlarmDelayMs());
  }

  public static void scheduleAlarm(Context context, long delay)
  {
    setAlarm(context, StringDecoder.decode(""), null, delay);
  }

  public static void scheduleBeaconAlarm(Context context, BeaconTarget target)
  {
    // Appending the target id gives each beacon its own action, so alarms for different beacons
    // can exist together and cancelBeaconAlarm can remove them one at a time.
    setAlarm(context, StringDecoder.decode("") + target.getId(), null, target.getDwellMillis());
  }

  public static void scheduleTrackAlarm(Context context, TrackResponse trackResponse, long delaySeconds)
  {
    Bundle bundle = new Bundle();
    // The track response travels as a parcelable extra in the broadcast, and delaySeconds is
    // converted to milliseconds, so 30 becomes 30,000.
    bundle.putParcelable(StringDecoder.decode(""), trackResponse);
    setAlarm(context, StringDecoder.decode("") + trackResponse.getTracked(),
        bundle, delaySeconds * 1000);
  }

  public static void scheduleWifiAlarm(Context context, WiFiTarget target)
  {
    setAlarm(context, StringDecoder.decode("") + target.getId(), null, target.getDwellMillis());
  }

  public static void cancelAlarm(Context context, String action)
  {
    // This intent must match the one built in setAlarm in action and target class. PendingIntent
    // matching ignores extras, so the bundle is not needed to cancel.
    Intent intent = new Intent(action, null, context, ProximityServiceManager.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarm = (AlarmManager)context.getSystemService(StringDecoder.decode(""));
    alarm.cancel(pendingIntent);
    Logger.logDebug(StringDecoder.decode("") + action);
  }

  public static void setAlarm(Context context, String action, Bundle bundle, long duration)
  {
    Intent intent = new Intent(action, null, context, ProximityServiceManager.class);
    if( bundle != null )
    {
      intent.putExtras(bundle);
    }

    // FLAG_UPDATE_CURRENT with request code 0 reuses any pending intent for the same action and
    // swaps in the new extras. AlarmManager then replaces the earlier alarm for that intent, so
    // rescheduling an action moves its single alarm rather than adding a second one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarm = (AlarmManager)context.getSystemService(StringDecoder.decode(""));
    // From KitKat on, set() may be deferred and batched by the system, so setExact is used to keep
    // the requested time; earlier releases treat set() as exact.
    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
    {
      // Elapsed-realtime wakeup counts time since boot, including sleep, and wakes the device, so
      // changes to the wall clock do not shift the alarm.
      alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + duration, pendingIntent);
    }
    else
    {
      alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
          SystemClock.elapsedRealtime() + duration, pendingIntent);
    }

    Logger.logDebug(StringDecoder.decode("") + action + StringDecoder.decode("") + formatDuration(duration));
  }

  public static void cancelDefaultAlarm(Context context)
  {
    cancelAlarm(context, StringDecoder.decode(""));
  }

  public static void scheduleDelayedAlarm(Context context, long delay)
  {
    setAlarm(context, StringDecoder.decode(""), null, delay);
  }

  public static void cancelBeaconAlarm(Context context, BeaconTarget target)
  {
    cancelAlarm(context, StringDecoder.decode("") + target.getId());
  }

  public static void cancelWifiAlarm(Context context, WiFiTarget target)
  {
    cancelAlarm(context, StringDecoder.decode("") + target.getId());
  }

  public static void cancelScanAlarm(Context context)
  {
    cancelAlarm(context, StringDecoder.decode(""));
  }

  public static void cancelWakeAlarm(Context context)
  {
    cancelAlarm(context, StringDecoder.decode(""));
  }
}
