/*
 * FIFO queue that holds each element at most once. A LinkedList keeps the order and a HashSet
 * records the current members, so adding a, b, a leaves [a, b] and the third add returns false.
 * Every removal path updates both structures, so an element can be added again after it leaves.
 * Equality follows equals and hashCode.
 */
package com.telsarix.mobilecommon.Util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

public class UniqueQueue<T> implements Queue<T> {
    private final Queue<T> queue = new LinkedList<T>();
    private final Set<T> set = new HashSet<T>();

    @Override
    public boolean add(T object) {
        boolean result = false;
        // HashSet.add returns false for an element equal to one already present, so the queue is
        // left untouched; null is accepted once.
        if( set.add(object) ) {
            result = true;
            queue.add(object);
        }

        return result;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // True when at least one element was new; duplicates within collection itself are added
        // once, in first-seen order.
        boolean result = false;
        for(T object : collection) {
            if( add(object) ) {
                result = true;
            }
        }

        return result;
    }

    public void clear() {
        queue.clear();
        set.clear();
    }

    /**
     * Searches the LinkedList, so the cost grows with size even though set holds the same members.
     */
    public boolean contains(Object object) {
        return queue.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return queue.containsAll(collection);
    }

    @Override
    public T element() {
        return queue.element();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        final Iterator<T> it = queue.iterator();
        return new Iterator<T>() {
            private T last;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                last = it.next();
                return last;
            }

            // Removes the element last returned by next from both structures. Calling this before
            // next fails in it.remove first, so set stays unchanged.
            @Override
            public void remove() {
                it.remove();
                set.remove(last);
            }
        };
    }

    @Override
    public boolean offer(T object) {
        return add(object);
    }

    @Override
    public T peek() {
        return queue.peek();
    }

    /**
     * remove throws NoSuchElementException on an empty queue; catching it makes poll return null,
     * the same value a queued null element would give.
     */
    @Override
    public T poll() {
        T result = null;

        try {
            result = remove();
        }
        catch(NoSuchElementException e) {
        }

        return result;
    }

    @Override
    public T remove() {
        T object = queue.remove();
        set.remove(object);
        return object;
    }

    @Override
    public boolean remove(Object object) {
        set.remove(object);
        return queue.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        set.removeAll(collection);
        return queue.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        set.retainAll(collection);
        return queue.retainAll(collection);
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return queue.toArray(array);
    }
}
