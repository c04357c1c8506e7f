/*
 * Tests whether a captured list contains a key taken from the argument, with the key chosen by the
 * kind code. Codes 0 and 1 use a Period's start, 2 a Component's name, 3 a Content's name, 4 a
 * Parameter's name, and any other code a Property's name. List.contains, and therefore equals,
 * decides each match.
 */
package net.fortuna.ical4j.model;

import java.util.List;
import java.util.function.Predicate;

public final class ListPredicate implements Predicate {
  public final int kind;
  public final List list;
  public ListPredicate(List list,int code){
    this.kind=code;
    this.list=list;
  }
  public final boolean test(final Object arg){
    switch(kind){
      case 0:
        final boolean result=list.contains(((Period)arg).getStart());
        return result;
      case 1:
        final boolean includes=list.contains(((Period)arg).getStart());
        return includes;
      case 2:
        final boolean match=list.contains(((Component)arg).getName());
        return match;
      case 3:
        final boolean matches=list.contains(((Content)arg).getName());
        return matches;
      case 4:
        final boolean found=list.contains(((Parameter)arg).getName());
        return found;
      default:
        final boolean contained=list.contains(((Property)arg).getName());
        return contained;
    }
  }
}
