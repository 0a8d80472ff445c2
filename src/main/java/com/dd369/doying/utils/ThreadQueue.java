/*
 * Runs Runnables on two background HandlerThreads and picks whichever thread has the fewest
 * tracked pending messages. start() must be called before run, runDelayed or removeCallbacks,
 * because until then the handler slots are null. Each ThreadHandler adds to its count when a
 * message is queued, subtracts after it runs, and subtracts what remains when a runnable is
 * removed, so the load balancing reflects work still waiting.
 */
package com.dd369.doying.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class ThreadQueue {
    private static final String TAG = "ThreadQueue";
    private final ThreadHandler[] threadHandler;
    private static final int THREAD_POOL_SIZE = 2;

    public ThreadQueue() {
        threadHandler = new ThreadHandler[THREAD_POOL_SIZE];
    }

    public void start() {
        for (int i = 0; i < THREAD_POOL_SIZE; i++) {
            HandlerThread handlerThread = new HandlerThread("com.xmiles.base.HandlerThread-" + i);
            handlerThread.start();
            threadHandler[i] = new ThreadHandler(handlerThread.getLooper());
        }
    }

    public void run(Runnable runnable) {
        run(runnable, false);
    }

    public void run(Runnable runnable, boolean postMin) {
        if (runnable == null) {
            return;
        }
        ThreadHandler handler = getThreadHandler();
        if (handler != null) {
            // If the caller is already on the chosen thread and postMin is false, the task runs
            // inline instead of waiting behind queued messages; postMin forces a post, so it runs
            // after them.
            if (Looper.myLooper() == handler.getLooper() && !postMin) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        ThreadHandler handler = getThreadHandler();
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // A runnable may have been posted to either thread, so it is removed from both.
        for (ThreadHandler handler : threadHandler) {
            handler.removeTask(runnable);
        }
    }

    // Picks the handler with the fewest pending messages
    private ThreadHandler getThreadHandler() {
        if (threadHandler.length > 0) {
            ThreadHandler threadHandler = this.threadHandler[0];
            // Only a strictly smaller count replaces the current pick, so ties go to the lower
            // index: counts [0, 0] choose handler 0, and counts [3, 1] choose handler 1.
            for (ThreadHandler handler : this.threadHandler) {
                if (handler.messageCount < threadHandler.messageCount) {
                    threadHandler = handler;
                }
            }
            return threadHandler;
        }
        return null;
    }

    private static class ThreadHandler extends Handler {

        private volatile int messageCount = 0;
        // Pending count per posted runnable, so removed tasks can be taken off messageCount.
        private final Map<Runnable, Integer> pendingCallbacks = new HashMap<>();

        ThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            synchronized (this) {
                messageCount++;
                // Every send, including post and postDelayed, passes through here; a plain message
                // has a null callback, which HashMap accepts as a key.
                Integer pending = pendingCallbacks.get(msg.getCallback());
                pendingCallbacks.put(msg.getCallback(), pending == null ? 1 : pending + 1);
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void dispatchMessage(Message msg) {
            Runnable callback = msg.getCallback();
            // The counters drop only after the task has run, so a long-running task keeps its
            // thread looking busy.
            super.dispatchMessage(msg);
            synchronized (this) {
                Integer pending = pendingCallbacks.get(callback);
                if (pending != null) {
                    if (pending > 1) {
                        pendingCallbacks.put(callback, pending - 1);
                    } else {
                        pendingCallbacks.remove(callback);
                    }
                    messageCount--;
                }
            }
        }

        private synchronized void removeTask(Runnable runnable) {
            // Handler.removeCallbacks drops every queued copy of the runnable, so its whole
            // pending count is subtracted at once: two pending posts take messageCount from 5 to
            // 3.
            removeCallbacks(runnable);
            Integer pending = pendingCallbacks.remove(runnable);
            if (pending != null) {
                messageCount -= pending;
            }
        }
    }
}
