/*
 * Holds key/value nodes in a doubly linked list from head to tail, found by linear scan and
 * unlinked in place on removal. Every iterator handed out is kept in a weak map, and removeEntry
 * passes the removed node to each one before unlinking it. equals, hashCode and toString register
 * iterators too, because they walk the list through iterator().
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
   public Node head = null;
   // Live iterators, notified whenever an entry is removed
   public final WeakHashMap iterators = new WeakHashMap();
   public Node tail = null;
   public int size = 0;

   /**
    * Returns the first match from head, or null when none matches; with duplicate keys, the one
    * nearest head wins.
    */
   public Node findEntry(Object key) {
      for(Node node = this.head; node != null; node = node.next) {
         if (node.key.equals(key)) {
            return node;
         }
      }

      return null;
   }

   public Object removeEntry(Object key) {
      Node node = this.findEntry(key);
      if (node == null) {
         return null;
      } else {
         --this.size;
         WeakHashMap listeners = this.iterators;
         // Listeners run before unlinking, while the node's prev and next links still point into
         // the list.
         if (!listeners.isEmpty()) {
            Iterator listenerIterator = listeners.keySet().iterator();

            while(listenerIterator.hasNext()) {
               ((RemovalListener)listenerIterator.next()).onRemoval(node);
            }
         }

         // With no previous node, head moves forward; with no next node, tail moves back. Removing
         // the only node leaves both null.
         Node previous = node.prev;
         if (previous != null) {
            previous.next = node.next;
         } else {
            this.head = node.next;
         }

         Node following = node.next;
         if (following != null) {
            following.prev = previous;
         } else {
            this.tail = previous;
         }

         node.next = null;
         node.prev = null;
         return node.value;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof LinkedEntryMap)) {
         return false;
      } else {
         LinkedEntryMap otherMap = (LinkedEntryMap)other;
         // Entries are compared pairwise in list order, so the same entries in another order are
         // unequal.
         if (this.size != otherMap.size) {
            return false;
         } else {
            Iterator iterator = this.iterator();
            Iterator otherIterator = otherMap.iterator();

            while(iterator.hasNext() && otherIterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               Object otherEntry = otherIterator.next();
               if (entry == null && otherEntry != null || entry != null && !entry.equals(otherEntry)) {
                  return false;
               }
            }

            return !iterator.hasNext() && !otherIterator.hasNext();
         }
      }
   }

   @Override
   public final int hashCode() {
      Iterator iterator = this.iterator();

      int hash;
      // Sums the entry hashes with int wraparound, so order does not matter: entries hashing to 3
      // and 5 give 8 either way.
      for(hash = 0; iterator.hasNext(); hash += ((Map.Entry)iterator.next()).hashCode()) {
         ;
      }

      return hash;
   }

   @Override
   public final Iterator iterator() {
      EntryIterator entryIterator = new EntryIterator(this.head, this.tail, 0);
      this.iterators.put(entryIterator, Boolean.FALSE);
      return entryIterator;
   }

   @Override
   public final String toString() {
      // Two entries print as [a, b]; an empty list prints as [].
      StringBuilder builder = new StringBuilder("[");
      Iterator iterator = this.iterator();

      while(iterator.hasNext()) {
         builder.append(((Map.Entry)iterator.next()).toString());
         if (iterator.hasNext()) {
            builder.append(", ");
         }
      }

      builder.append("]");
      return builder.toString();
   }
}
