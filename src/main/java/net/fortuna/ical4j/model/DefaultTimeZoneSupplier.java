package net.fortuna.ical4j.model;

import java.util.function.Supplier;

public final class DefaultTimeZoneSupplier implements Supplier {
  public DefaultTimeZoneSupplier(){
    super();
  }
  public final Object get(){
    // Every get call invokes TimeZoneLoader.a again. Nothing is cached here.
    return TimeZoneLoader.a();
  }
}
