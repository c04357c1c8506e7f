package net.fortuna.ical4j.model;

import java.util.Comparator;

import net.fortuna.ical4j.model.component.Standard;

public final class StandardComparator implements Comparator {
  public StandardComparator(){
    super();
  }
  public final int compare(final Object s1,final Object s2){
    // Both arguments must be Standard. The ordering is whatever ZoneRulesBuilder.a returns.
    return ZoneRulesBuilder.a((Standard)s1,((Standard)s2));
  }
}
