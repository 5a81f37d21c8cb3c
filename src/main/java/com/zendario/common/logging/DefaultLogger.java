/*
 * Writes log messages whose level reaches a threshold from ZendaRioConfig, sending each one both
 * to logcat and, through native methods, to a file log. The constructor fixes the threshold,
 * passes it to the native side and then tries to set up the log directory; close ends file
 * logging. Every level method checks the threshold first and then calls Log and writeLog, so a
 * dropped message reaches neither target.
 */
package com.zendario.common.logging;

import android.content.Context;
import android.util.Log;

import com.zendario.common.framework.ZendaRioConfig;

import java.io.File;

/**
 * A basic logger implementation used by default to log ZendaRio components. Messages go to
 * logcat and to the native file logger.
 */
public class DefaultLogger implements ITCLogger {

  private final static ThreadLocal<String> threadIdCache = new ThreadLocal<String>();
  /**
   * The ZendaRioConfig constants share their values with android.util.Log's levels, from DEBUG at
   * 3 up to ERROR at 6, so NONE at 7 blocks every level. A value of 0, which a Builder keeps when
   * logLevel is never set, passes all messages.
   */
  private final int logLevel;
  private boolean fileLoggingEnabled;

  public DefaultLogger(Context context, ZendaRioConfig config) {
    logLevel = config.getLogLevel();
    // Passes the threshold to the native side before file logging is set up.
    setLogLevel(logLevel);
    initFileLogging(context);
  }

  public void close() {
    exitFileLogging();
  }

  @Override
  public void d(String tag, String msg) {
    // A message passes when the threshold is at or below its level. With a threshold of 5 (warn),
    // w and e log, while d, i and v are dropped.
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_DEBUG) {
      Log.d(tag, msg);
      writeLog(Log.DEBUG, tag, msg, null);
    }
  }

  @Override
  public void d(String tag, String msg, Throwable tr) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_DEBUG) {
      Log.d(tag, msg, tr);
      writeLog(Log.DEBUG, tag, msg, tr);
    }
  }

  @Override
  public void e(String tag, String msg) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_ERROR) {
      Log.e(tag, msg);
      writeLog(Log.ERROR, tag, msg, null);
    }
  }

  @Override
  public void e(String tag, String msg, Throwable tr) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_ERROR) {
      Log.e(tag, msg, tr);
      writeLog(Log.ERROR, tag, msg, tr);
    }
  }

  @Override
  public void i(String tag, String msg) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_INFO) {
      Log.i(tag, msg);
      writeLog(Log.INFO, tag, msg, null);
    }
  }

  @Override
  public void i(String tag, String msg, Throwable tr) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_INFO) {
      Log.i(tag, msg, tr);
      writeLog(Log.INFO, tag, msg, tr);
    }
  }

  @Override
  public void v(String tag, String msg) {
    // ZendaRioConfig has no verbose constant, so Log.VERBOSE (2) is used; only thresholds of 2 or
    // less pass verbose messages.
    if (logLevel <= Log.VERBOSE) {
      Log.v(tag, msg);
      writeLog(Log.VERBOSE, tag, msg, null);
    }
  }

  @Override
  public void v(String tag, String msg, Throwable tr) {
    if (logLevel <= Log.VERBOSE) {
      Log.v(tag, msg, tr);
      writeLog(Log.VERBOSE, tag, msg, tr);
    }
  }

  @Override
  public void w(String tag, String msg) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_WARN) {
      Log.w(tag, msg);
      writeLog(Log.WARN, tag, msg, null);
    }
  }

  @Override
  public void w(String tag, String msg, Throwable tr) {
    if (logLevel <= ZendaRioConfig.LOG_LEVEL_WARN) {
      Log.w(tag, msg, tr);
      writeLog(Log.WARN, tag, msg, tr);
    }
  }

  private static native void exitFileLogging();

  private void initFileLogging(Context context) {
    // The flag is checked again inside the lock so that two concurrent callers set up the
    // directory only once. A null context, or a null external files directory (as when shared
    // storage is unavailable), leaves file logging disabled.
    if (!fileLoggingEnabled) {
      synchronized (this) {
        if (!fileLoggingEnabled && context != null) {
          File logDir = context.getExternalFilesDir("ZendaRioLog");
          if (logDir != null) {
            String logFileName = logDir.getAbsolutePath();
            setupFileLogging(logFileName);
            fileLoggingEnabled = true;
          }
        }
      }
    }
  }

  private String levelPrefix(int logLevel) {
    String prefix;
    switch (logLevel) {
      case Log.VERBOSE:
        prefix = "V/";
        break;
      case Log.DEBUG:
        prefix = "D/";
        break;
      case Log.INFO:
        prefix = "I/";
        break;
      case Log.WARN:
        prefix = "W/";
        break;
      case Log.ERROR:
        prefix = "E/";
        break;
      default:
        prefix = "?/";
        break;
    }
    return prefix;
  }

  private static native void logToFile(int logLevel, String message);

  private String currentThreadId() {
    String threadId = threadIdCache.get();
    if (threadId == null) {
      threadId = String.valueOf(Thread.currentThread().getId());
      threadIdCache.set(threadId);
    }
    return threadId;
  }

  private static native void setLogLevel(int logLevel);

  private static native void setupFileLogging(String dir);

  /**
   * Builds "tag: msg" and appends a newline and the full stack trace when a throwable is given.
   * For tag "Net" and msg "timeout", the file receives "Net: timeout" at the given level.
   */
  private void writeLog(int logLevel, String tag, String msg, Throwable tr) {
    StringBuilder s = new StringBuilder();
    s.append(tag).append(": ");
    s.append(msg);
    if (tr != null) {
      s.append("\n").append(Log.getStackTraceString(tr));
    }
    logToFile(logLevel, s.toString());
  }

}
