/*
 * Routes static logging calls to a chosen logger and falls back to plain logcat when none can be
 * found. The static initializer loads the native library before any method runs, which
 * nativeSetLogger needs. A logger passed to setLogger is stored in the Java field and handed to
 * the native side, and it takes priority. Otherwise each call goes through resolveLogger, which
 * may fetch and cache a default from the ZendaRio container.
 */
package com.zendario.common.logging;

import android.util.Log;

import com.zendario.common.framework.ZendaRio;

public final class Logger {

  static {
    System.loadLibrary("zendario-common");
  }

  private static final String TAG = "Logger";
  /**
   * Default fetched from the container the first time it is needed; it stays null until a lookup
   * returns a value.
   */
  private static ITCLogger defaultLogger;
  /**
   * Logger set through setLogger; null means none was set.
   */
  private static ITCLogger logger;

  private Logger() {
  }

  public static void d(String tag, String msg) {
    ITCLogger logger = resolveLogger();
    // With no logger resolved, the message still goes to logcat, so it is not lost while no logger
    // is available from the container.
    if (logger != null) {
      logger.d(tag, msg);
    } else {
      Log.d(tag, msg);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.d(tag, msg, tr);
    } else {
      Log.d(tag, msg, tr);
    }
  }

  public static void e(String tag, String msg) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.e(tag, msg);
    } else {
      Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.e(tag, msg, tr);
    } else {
      Log.e(tag, msg, tr);
    }
  }

  public static ITCLogger getLogger() {
    // Returns only the explicitly set logger, not the cached default, so it stays null until
    // setLogger is called with a non-null logger.
    return logger;
  }

  public static String getStackTraceString(Throwable t) {
    return Log.getStackTraceString(t);
  }

  public static void i(String tag, String msg) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.i(tag, msg);
    } else {
      Log.i(tag, msg);
    }
  }

  public static void i(String tag, String msg, Throwable tr) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.i(tag, msg, tr);
    } else {
      Log.i(tag, msg, tr);
    }
  }

  private static native void nativeSetLogger(ITCLogger logger);

  /**
   * Sets the logger used by the Java and native logging calls.
   */
  public static void setLogger(ITCLogger logger) {
    Logger.logger = logger;
    // Passing null clears the Java field, after which resolveLogger falls back to the default.
    nativeSetLogger(logger);
  }

  public static void v(String tag, String msg) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.v(tag, msg);
    } else {
      Log.v(tag, msg);
    }
  }

  public static void v(String tag, String msg, Throwable tr) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.v(tag, msg, tr);
    } else {
      Log.v(tag, msg, tr);
    }
  }

  public static void w(String tag, String msg) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.w(tag, msg);
    } else {
      Log.w(tag, msg);
    }
  }

  /**
   * A logger given to setLogger wins. Otherwise the default is fetched from ZendaRio once and cached.
   * A failed or null lookup leaves it unset, so the next call tries again.
   */
  private static ITCLogger resolveLogger() {
    ITCLogger logger = Logger.logger;
    if (logger == null) {
      if (defaultLogger == null) {
        try {
          defaultLogger = ZendaRio.getInstance().get(ITCLogger.class);
        } catch (Exception e) {
          // fall back to logcat
          Log.e(TAG, "Failed to get default logger: " + e.getMessage());
        }
      }
      logger = defaultLogger;
    }
    return logger;
  }

  public static void w(String tag, String msg, Throwable tr) {
    ITCLogger logger = resolveLogger();
    if (logger != null) {
      logger.w(tag, msg, tr);
    } else {
      Log.w(tag, msg, tr);
    }
  }

}
