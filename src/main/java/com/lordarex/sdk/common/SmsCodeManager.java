/*
 * Every countdown shares one background scheduler thread, and a map from key to scheduled task
 * lets a key be cancelled or restarted. startCountdown, cancelCountdown, clearTasks and a
 * finishing countdown all change the map under the manager's lock. Callbacks run on the scheduler
 * thread, not the UI thread.
 */
package com.lordarex.sdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Countdowns by key, ticking once a second on a background thread: onTick with the seconds left,
 * then run() when they reach zero. Starting a key again replaces its countdown.
 */
public class SmsCodeManager {

    /**
     * Extends Runnable so the same object also serves as the finish callback through run().
     */
    public interface SmsCodeCallback extends Runnable {
        void onTick(SmsCodeInfo info);
    }

    public static class SmsCodeInfo {
        /**
         * One instance per countdown is passed to every onTick, so the value it holds changes
         * after each call returns.
         */
        public int secondsLeft;
    }

    private static SmsCodeManager instance;

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private final Map<String, ScheduledFuture<?>> tasks = new HashMap<String, ScheduledFuture<?>>();

    public static synchronized SmsCodeManager getInstance() {
        if (instance == null) {
            instance = new SmsCodeManager();
        }
        return instance;
    }

    public synchronized void startCountdown(String key, int seconds, SmsCodeCallback callback) {
        cancelCountdown(key);
        Countdown countdown = new Countdown(key, seconds, callback);
        // The first tick comes one second in. With 60 seconds, onTick sees 59 down to 0, and run()
        // follows the tick with 0 at 60 seconds.
        countdown.future = timer.scheduleAtFixedRate(countdown, 1, 1, TimeUnit.SECONDS);
        tasks.put(key, countdown.future);
    }

    public synchronized void cancelCountdown(String key) {
        ScheduledFuture<?> task = tasks.remove(key);
        if (task != null) {
            // cancel(false) lets a tick that is already running complete, so one more onTick may
            // still arrive.
            task.cancel(false);
        }
    }

    private class Countdown implements Runnable {
        final String key;
        final SmsCodeInfo info = new SmsCodeInfo();
        final SmsCodeCallback callback;
        ScheduledFuture<?> future;

        Countdown(String key, int seconds, SmsCodeCallback callback) {
            this.key = key;
            this.info.secondsLeft = seconds;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A start of zero or less skips onTick and finishes on the first run, one second in.
            if (info.secondsLeft > 0) {
                info.secondsLeft--;
                callback.onTick(info);
            }
            if (info.secondsLeft <= 0) {
                synchronized (SmsCodeManager.this) {
                    future.cancel(false);
                    // The entry is removed only if it still belongs to this countdown, because a
                    // restart for the same key may already have put a newer task there.
                    if (tasks.get(key) == future) {
                        tasks.remove(key);
                    }
                }
                // Called after the lock is released, so other threads can start or cancel
                // countdowns while the finish callback runs.
                callback.run();
            }
        }
    }

    /**
     * Cancels every countdown without calling its run(), so no finish callback fires from here.
     */
    public synchronized void clearTasks() {
        for (ScheduledFuture<?> task : tasks.values()) {
            task.cancel(false);
        }
        tasks.clear();
    }
}
