/*
 * Resolves a TZID to a ZoneId in two steps. First it parses the TZID with
 * TimeZoneRegistry.ZONE_ALIASES. Then, if some ZONE_IDS entry has that zone's id as its value, it
 * returns the ZoneId of the first such key in iteration order; otherwise it keeps the parsed zone.
 * A null tzId throws NullPointerException.
 */
package net.fortuna.ical4j.model;

import java.time.ZoneId;
import java.util.Map;
import java.util.Objects;

public abstract class ZoneIdResolver {
  // Reads TimeZoneRegistry.ZONE_IDS when this class is initialised.
  static {
    Map<String, String> map = TimeZoneRegistry.ZONE_IDS;
  }

  public static ZoneId findZoneId(String tzId) {
    Objects.requireNonNull(tzId, "tzId");
    ZoneRuleSupport.preloadZoneIds();
    try {
      // Class.forName initialises TimeZoneRegistryImpl before the lookup. A failure only prints a
      // stack trace, and resolution goes on.
      Class.forName(TimeZoneRegistryImpl.class.getCanonicalName());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    ZoneId zid = ZoneId.of(tzId, TimeZoneRegistry.ZONE_ALIASES);
    final ZoneId aliased = zid;
    zid = (ZoneId) TimeZoneRegistry.ZONE_IDS.entrySet()
                 .stream()
                 .filter(entry -> hasZoneId(aliased, entry))
                 .findFirst()
                 .map(ZoneIdResolver::zoneIdOfKey)
                 .orElse(zid);
    return zid;
  }

  public static boolean hasZoneId(ZoneId zoneId, Map.Entry entry) {
    return ((String) entry.getValue()).equals(zoneId.getId());
  }

  public static ZoneId zoneIdOfKey(Map.Entry entry) {
    return ZoneId.of((String) entry.getKey());
  }
}
