package com.galrelor.Handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrelor.Handler.runnable.Action;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * Posts actions to the main thread. The poster is created on first use, so no set-up call is
 * needed, and actions run one after another in the order they were posted, from whatever thread.
 */
public final class Run {

    private static volatile Poster sUiPoster;

    private Run() {
    }

    private static Poster getUiPoster() {
        if (sUiPoster == null) {
            synchronized (Run.class) {
                if (sUiPoster == null) {
                    sUiPoster = new HandlerPoster(Looper.getMainLooper());
                }
            }
        }
        return sUiPoster;
    }

    /**
     * Always queued, even when called on the main thread, so the action runs after the caller
     * returns. The returned Result can cancel it while it is still waiting.
     */
    public static Result onUiAsync(Action action) {
        ActionTask task = new ActionTask(action);
        getUiPoster().async(task);
        return task;
    }

    /**
     * Runs queued tasks on its looper. Async tasks wait in one queue that a single message drains,
     * so they keep their posting order.
     */
    private static final class HandlerPoster extends Handler implements Poster {
        private final Queue<Task> mAsyncPool = new LinkedList<>();
        private boolean mActive;

        HandlerPoster(Looper looper) {
            super(looper);
        }

        @Override
        public void async(Task task) {
            synchronized (mAsyncPool) {
                task.setPool(mAsyncPool);
                mAsyncPool.offer(task);
                if (!mActive) {
                    mActive = true;
                    sendEmptyMessage(ASYNC);
                }
            }
        }

        /**
         * Returns once the task has run: at once on the poster's own thread, otherwise after the
         * looper has reached it.
         */
        @Override
        public void sync(final Task task) {
            if (Looper.myLooper() == getLooper()) {
                task.run();
                return;
            }
            final CountDownLatch latch = new CountDownLatch(1);
            Message message = obtainMessage(SYNC, new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        latch.countDown();
                    }
                }
            });
            if (!sendMessage(message)) {
                return;
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void dispose() {
            removeCallbacksAndMessages(null);
            synchronized (mAsyncPool) {
                mAsyncPool.clear();
                mActive = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SYNC) {
                ((Runnable) msg.obj).run();
            } else if (msg.what == ASYNC) {
                drain();
            }
        }

        private void drain() {
            while (true) {
                Task task;
                synchronized (mAsyncPool) {
                    task = mAsyncPool.poll();
                    if (task == null) {
                        mActive = false;
                        return;
                    }
                }
                try {
                    task.run();
                } catch (RuntimeException | Error e) {
                    // The remaining tasks still run, in the next message.
                    sendEmptyMessage(ASYNC);
                    throw e;
                }
            }
        }
    }

    /**
     * Wraps an Action as a Task. Cancelling before it runs takes it out of its pool, and it then
     * never calls the action.
     */
    private static final class ActionTask implements Task {
        private final Action mAction;
        private volatile boolean mDone;
        private volatile boolean mCancelled;
        private Queue<Task> mPool;

        ActionTask(Action action) {
            mAction = action;
        }

        @Override
        public void setPool(Queue<Task> pool) {
            mPool = pool;
        }

        @Override
        public void run() {
            try {
                if (!mCancelled) {
                    mAction.call();
                }
            } finally {
                mDone = true;
            }
        }

        @Override
        public boolean isDone() {
            return mDone;
        }

        @Override
        public void cancel() {
            mCancelled = true;
            Queue<Task> pool = mPool;
            if (pool != null) {
                synchronized (pool) {
                    if (pool.remove(this)) {
                        mDone = true;
                    }
                }
            }
        }
    }
}
