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
    // kind chooses which static check receives the list and what the argument is cast to. Any code
    // above 4 treats the argument as a Property.
    switch(kind){
      case 0:
        final boolean result=Component.h(list,(Period)arg);
        return result;
      case 1:
        final boolean includes=Component.e(list,(Period)arg);
        return includes;
      case 2:
        final boolean match=ComponentList.b(list,(Component)arg);
        return match;
      case 3:
        final boolean matches=B_2.d(list,(Content)arg);
        return matches;
      case 4:
        final boolean found=ParameterList.b(list,(Parameter)arg);
        return found;
      default:
        final boolean contained=PropertyList.a(list,(Property)arg);
        return contained;
    }
  }
}
