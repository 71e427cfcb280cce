/*
 * A runnable, cancellable unit of work that can be handed a queue to serve as its pool.
 */
package com.galrelor.Handler;

import java.util.Queue;

public interface Task extends Runnable, Result {
    void setPool(Queue<Task> pool);
}
