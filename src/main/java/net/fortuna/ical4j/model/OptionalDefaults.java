/*
 * Unwraps an Optional, falling back to a fixed default when it is empty: the DIRECT proxy type, an
 * empty string, the Integer 10000, or the String "false" rather than a Boolean.
 */
package net.fortuna.ical4j.model;

import java.net.Proxy;
import java.util.Optional;

public abstract class OptionalDefaults {
  public static Object orDirectProxy(Optional value) {
    return value.orElse(Proxy.Type.DIRECT);
  }
  public static Object orEmptyString(Optional value) {
    return value.orElse("");
  }
  public static Object orDefaultTimeout(Optional value) {
    return value.orElse(10000);
  }
  public static Object orFalse(Optional value) {
    return value.orElse("false");
  }
}
