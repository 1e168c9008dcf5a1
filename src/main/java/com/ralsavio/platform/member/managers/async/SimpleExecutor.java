package com.ralsavio.platform.member.managers.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs SimpleRunnable tasks on a shared pool of background threads.
 */
public class SimpleExecutor {

    private static SimpleExecutor sInstance;

    // Daemon threads, so an idle pool never keeps the process alive.
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "simple-executor");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SimpleExecutor() {
    }

    public static synchronized SimpleExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new SimpleExecutor();
        }
        return sInstance;
    }

    public void submit(SimpleRunnable runnable) {
        mExecutor.submit(runnable);
    }
}
