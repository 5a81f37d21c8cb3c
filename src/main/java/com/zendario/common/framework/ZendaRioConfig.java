package com.zendario.common.framework;

import java.util.Objects;

/**
 * {@code ZendaRioConfig} is used to supply configuration data to
 * {@link ZendaRio ZendaRio} components.
 */
public class ZendaRioConfig {

  /**
   * These match the android.util.Log priorities, e.g. DEBUG is 3 and ERROR is 6. NONE is 7, one
   * above ERROR, so DefaultLogger passes no message at that threshold.
   */
  public static final int LOG_LEVEL_DEBUG = 3;
  public static final int LOG_LEVEL_ERROR = 6;
  public static final int LOG_LEVEL_INFO = 4;
  public static final int LOG_LEVEL_NONE = 7;
  public static final int LOG_LEVEL_WARN = 5;
  private final String baseUrl;
  private final int logLevel;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ZendaRioConfig config = (ZendaRioConfig) o;
    if (logLevel != config.logLevel) {
      return false;
    }
    // baseUrl may be null; Objects.equals treats two nulls as equal.
    return Objects.equals(baseUrl, config.baseUrl);
  }

  /**
   * Gets the base url for API calls.
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * Gets the supplied log level for logging.
   */
  public int getLogLevel() {
    return logLevel;
  }

  @Override
  public int hashCode() {
    // A null baseUrl hashes as 0, consistent with equals.
    int result = baseUrl != null ? baseUrl.hashCode() : 0;
    result = 31 * result + logLevel;
    return result;
  }

  private ZendaRioConfig(String baseUrl, int logLevel) {
    this.baseUrl = baseUrl;
    this.logLevel = logLevel;
  }

  public static class Builder {

    private String baseUrl;
    /**
     * Stays 0 if never set, which is below every level, so DefaultLogger then passes every
     * message, verbose included.
     */
    private int logLevel;

    public Builder() {
    }

    /**
     * Copies an existing config so single fields can be changed before build().
     */
    public Builder(ZendaRioConfig config) {
      this.baseUrl = config.baseUrl;
      this.logLevel = config.logLevel;
    }

    /**
     * Sets the base url for API calls.
     */
    public Builder baseUrl(String url) {
      baseUrl = url;
      return this;
    }

    /**
     * Builds a {@link ZendaRioConfig} instance.
     */
    public ZendaRioConfig build() {
      return new ZendaRioConfig(baseUrl, logLevel);
    }

    /**
     * Sets the supplied log level for logging.
     */
    public Builder logLevel(int logLevel) {
      this.logLevel = logLevel;
      return this;
    }

  }

}
