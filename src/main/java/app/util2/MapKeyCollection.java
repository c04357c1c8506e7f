/*
 * Presents the entries of an ArraySet as a java.util.Collection. Every read and removal goes
 * straight to that set, so changes made through either one are seen by the other. Lookups go
 * through indexOf, while bulk removals walk positions with valueAt and removeAt. Adding is refused
 * with UnsupportedOperationException, and iteration is handed to PropertyUtils with kind 1.
 */
package app.util2;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class MapKeyCollection implements Collection {

    public final ArraySet map;

    public MapKeyCollection(ArraySet map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object elem) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object elem) {
        // A negative index from indexOf means the element is absent.
        return this.map.indexOf(elem) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // An empty argument collection returns true.
        Iterator iterator = collection.iterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            if(!this.contains(next)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new PropertyUtils(this.map, 1);
    }

    @Override
    public final boolean remove(Object elem) {
        ArraySet realMap = this.map;
        int indexOf = realMap.indexOf(elem);
        if(indexOf >= 0) {
            realMap.removeAt(indexOf);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        ArraySet realMap = this.map;
        // count is a local bound, adjusted by hand as entries are removed during the walk.
        int count = realMap.size;
        boolean modified = false;
        int i = 0;
        while(i < count) {
            boolean contains = collection.contains(realMap.valueAt(i));
            if(contains) {
                realMap.removeAt(i);
                // After removeAt the loop re-reads index i and lowers its bound by one, relying on
                // later entries moving down into the freed slot.
                --i;
                --count;
                modified = true;
            }
            ++i;
        }
        return modified;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        ArraySet realMap = this.map;
        int count = realMap.size;
        boolean modified = false;
        int i = 0;
        while(i < count) {
            boolean contains = collection.contains(realMap.valueAt(i));
            if(!contains) {
                // This uses the same stepping as removeAll but drops the entries the argument
                // lacks, so an empty argument removes every entry.
                realMap.removeAt(i);
                --i;
                --count;
                modified = true;
            }
            ++i;
        }
        return modified;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        int length = this.map.size;
        Object[] array = new Object[length];
        int i = 0;
        while(i < length) {
            Object valueAtIndex = this.map.valueAt(i);
            array[i] = valueAtIndex;
            ++i;
        }
        return array;
    }

    @Override
    public final Object[] toArray(Object[] outputArray) {
        int length = this.map.size;
        if(outputArray.length < length) {
            // A too-small array is replaced by a new one with the same component type and exactly
            // size() slots.
            Object[] array = (Object[])Array.newInstance(outputArray.getClass().getComponentType(), length);
            outputArray = array;
        }
        int i = 0;
        while(i < length) {
            Object valueAtIndex = this.map.valueAt(i);
            outputArray[i] = valueAtIndex;
            ++i;
        }
        // When the array is larger, the slot just past the last entry is set to null so callers
        // can find the end.
        if(outputArray.length > length) {
            outputArray[length] = null;
        }
        return outputArray;
    }
}
