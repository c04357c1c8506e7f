package net.fortuna.ical4j.model;

import java.util.function.Supplier;

import net.fortuna.ical4j.util.MapTimeZoneCache;

public final class DefaultTimeZoneSupplier implements Supplier {
  public DefaultTimeZoneSupplier(){
    super();
  }
  public final Object get(){
    // Every get call creates a new MapTimeZoneCache. Nothing is cached here.
    return new MapTimeZoneCache();
  }
}
