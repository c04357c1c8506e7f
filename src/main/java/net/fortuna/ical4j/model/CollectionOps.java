/*
 * Thin static wrappers over library calls: applying an operator to a container and a component, a
 * collector that concatenates strings with no separator, and in-place removal of the list elements
 * that match a predicate.
 */
package net.fortuna.ical4j.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;


public abstract class CollectionOps {
  /**
   * The operator's result is returned unchanged, so its type depends on the operator passed.
   */
  public static Object applyComponent(ComponentContainer container,BiFunction operator,Component component){
    return operator.apply(container,component);
  }
  public static Collector joiningCollector(){
    return Collectors.joining("");
  }
  public static void removeMatchingFromArrayList(ArrayList list,Predicate predicate){
    list.removeIf(predicate);
  }
  public static void removeMatchingFromList(List list,Predicate predicate){
    list.removeIf(predicate);
  }
}
