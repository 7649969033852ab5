/*
 * Thin FIFO wrapper over a LinkedList: poll discards the head without returning it, does nothing
 * when empty, and peek returns null when empty.
 */
package com.dorvatec.downloadlib.pojo;

import java.util.LinkedList;
import java.util.Queue;

public class ObjectQueue<E> {
    public Queue<E> queue = new LinkedList<>();

    public void poll() {
        if (queue.size() > 0)
            queue.remove();
    }

    public void offer(E entity) {
        queue.add(entity);
    }

    public E peek() {
        return queue.isEmpty() ? null : queue.element();
    }
}
