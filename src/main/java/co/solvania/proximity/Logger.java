/*
 * Sends log messages to Android's log and, once remote settings supply a key, to Bugfender,
 * controlled by static state shared by every caller. initDebugLogging decides whether debug lines
 * reach the local log. applyRemoteSettings initializes Bugfender once, switches it on or off as
 * the key matches or differs, and sets the level that isLoggable compares against. Warnings and
 * errors are written locally in every case.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bugfender.sdk.Bugfender;

class Logger
{
  /**
   * Starts at 0 until applyRemoteSettings sets it, so before that only errors can reach Bugfender.
   */
  private static int logLevel;
  private static boolean bugfenderInitialized;
  private static boolean bugfenderEnabled;
  private static boolean debugEnabled;
  /**
   * Key used for the single Bugfender.init call; later keys are only compared against it.
   */
  private static String bugfenderKey;

  public static void initDebugLogging(Context context)
  {
    debugEnabled = ProximityConfig.getInstance(context).isDebugLoggingEnabled();
  }

  public static void applyRemoteSettings(Context context, RemoteSettingsResponse response)
  {
    String fenderKey = response.getBugFenderKey();
    // Bugfender is initialized at most once per process. An empty or null key leaves it
    // uninitialized, so a later response can still initialize it.
    if( !bugfenderInitialized )
    {
      if( !TextUtils.isEmpty(fenderKey) )
      {
        bugfenderInitialized = true;
        bugfenderEnabled = true;
        bugfenderKey = fenderKey;
        Bugfender.init(context, fenderKey, false);
        // These debug lines are checked against the level left by the previous call, because
        // logLevel is only updated below. On the first call it is still 0, so these lines stay
        // local.
        logDebug(StringDecoder.decode(""));
        logDebug(StringDecoder.decode(""));
      }
    }
    else
    {
      if( !bugfenderEnabled )
      {
        // A key equal to the one used at init turns remote logging back on. A different key cannot
        // re-initialize Bugfender, so logging stays off.
        if( fenderKey != null && fenderKey.equals(bugfenderKey)
            )
        {
          bugfenderEnabled = true;
          logDebug(StringDecoder.decode(""));
        }
      }
      else
      {
        // A missing or changed key turns off remote logging without touching the already
        // initialized SDK.
        if( fenderKey == null || !fenderKey.equals(bugfenderKey)
            )
        {
          bugfenderEnabled = false;
          logDebug(StringDecoder.decode(""));
        }
      }
    }

    String logLevelStr;
    if( response.getLogLevel() != null )
    {
      logLevelStr = response.getLogLevel();
    }
    else
    {
      // When the response has no level, a decoded default string is used.
      logLevelStr = StringDecoder.decode("");
    }

    if( logLevelStr.equals(StringDecoder.decode("")) )
    {
      logLevel = 0;
    }
    else if( logLevelStr.equals(StringDecoder.decode("")) )
    {
      logLevel = 1;
    }
    else
    {
      // Any unrecognized level string maps to 2, the most verbose level.
      logLevel = 2;
    }
  }

  public static void logDebug(String message)
  {
    if( debugEnabled )
    {
      Log.d(StringDecoder.decode(""), message);
    }
    // Remote debug output does not depend on debugEnabled and needs level 2.
    if( isLoggable(2) )
    {
      Bugfender.d(StringDecoder.decode(""), message);
    }
  }

  public static void logDebugLocal(String message)
  {
    // Local-only variant that never reaches Bugfender.
    if( debugEnabled )
    {
      Log.d(StringDecoder.decode(""), message);
    }
  }

  public static void logWarning(String message)
  {
    Log.w(StringDecoder.decode(""), message);
    if( isLoggable(1) )
    {
      Bugfender.w(StringDecoder.decode(""), message);
    }
  }

  public static void logWarningWithException(String message, Throwable t)
  {
    Log.w(StringDecoder.decode(""), message, t);
    if( isLoggable(1) )
    {
      Bugfender.w(StringDecoder.decode(""),
          message + StringDecoder.decode("") + t);
    }
  }

  public static void logError(String message)
  {
    Log.e(StringDecoder.decode(""), message);
    if( isLoggable(0) )
    {
      Bugfender.e(StringDecoder.decode(""), message);
    }
  }

  public static void logErrorWithException(String message, Throwable t)
  {
    Log.e(StringDecoder.decode(""), message, t);
    if( isLoggable(0) )
    {
      Bugfender.e(StringDecoder.decode(""),
          message + StringDecoder.decode("") + t);
    }
  }

  // levels: 0 = error, 1 = warning, 2 = debug
  private static boolean isLoggable(int level)
  {
    // Remote output needs an initialized and enabled SDK and a threshold at or above the message's
    // level. For example, a warning (level 1) is sent when logLevel is 1 or 2 but not when it is
    // 0.
    return bugfenderInitialized && bugfenderEnabled && logLevel >= level;
  }
}
