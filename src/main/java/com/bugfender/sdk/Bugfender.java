package com.bugfender.sdk;

import android.content.Context;

public class Bugfender
{
  public static void init(Context context, String appKey, boolean debug)
  {
  }

  public static void d(String tag, String message)
  {
  }

  public static void w(String tag, String message)
  {
  }

  public static void e(String tag, String message)
  {
  }
}
