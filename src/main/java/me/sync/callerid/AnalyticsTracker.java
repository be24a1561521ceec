package me.sync.callerid;

import java.util.Map;

public interface AnalyticsTracker {

  boolean containsKey(String key);

  /**
   * Records one event name together with its string key-value parameters.
   */
  void putValues(String event, Map<String, String> params);

  default void trackEvent(String event, Map<String, String> params) {
    putValues(event, params);
  }
}
