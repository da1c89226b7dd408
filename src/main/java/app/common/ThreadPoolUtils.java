/*
 * Builds one bounded thread pool per instance. It has a single core thread, up to twice the
 * processor count in total, and a 40-slot queue. A handler logs and drops any task the pool
 * rejects.
 */
package app.common;

import util.AlarmTimeUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtils {
    public ThreadPoolExecutor cachedThreadPool;
    public static ThreadPoolUtils instance = null;

    public ThreadPoolUtils() {
        int availableProcessors = Runtime.getRuntime().availableProcessors() * 2;
        // Extra threads start only once the queue is full. Example with 4 processors: 1 core task
        // running, 40 queued and 7 extra threads running make 48 tasks, so the 49th concurrent
        // task is rejected.
        cachedThreadPool = new ThreadPoolExecutor(1, availableProcessors, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<>(40), new RejectedTaskHandler());
    }

    public static class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            StringBuilder sb = AlarmTimeUtils.newLogBuilder("Task ");
            sb.append(runnable.toString());
            sb.append(" rejected from mCachedThreadPool");
            LogUtils.error("ThreadPoolUtils", sb.toString(), null);
        }
    }
}
