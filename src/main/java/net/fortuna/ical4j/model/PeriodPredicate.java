package net.fortuna.ical4j.model;

import java.util.function.Predicate;

public final class PeriodPredicate implements Predicate {
  public final int kind;
  public final Period period;
  public PeriodPredicate(Period period,int code){
    super();
    this.kind=code;
    this.period=period;
  }
  public final boolean test(final Object element){
    // Elements must be Period instances or a ClassCastException is thrown.
    final Period other=(Period)element;
    switch(kind){
      // Kind 0 tests intersection with the captured period. Every other code tests that the
      // element is not equal to it.
      case 0:
        boolean intersects=period.intersects(other);
        return intersects;
      default:
        final boolean contains=!other.equals(period);
        return contains;
    }
  }
}
