/*
 * Creates threads that set their own Android process-level priority when they start, either
 * through the ThreadFactory interface with a pool name and counter, or through static one-off
 * builders.
 */
package app.utils;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可以设置优先级和Name的ThreadFactory
 *
 */
public class ThreadPriorityFactory implements ThreadFactory {
    private int priority;
    /**
     * Atomic so that concurrent newThread calls get distinct name suffixes, starting at 0.
     */
    private AtomicInteger threadCounter = new AtomicInteger(0);
    private String poolName;

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ThreadPriorityFactory-" + poolName + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run because setThreadPriority with one argument changes the calling
                // thread, which here is the new thread.
                Process.setThreadPriority(priority);
                super.run();
            }
        };
    }

    /**
     * 创建使用后台优先级的线程
     *
     * @param name     线程名称
     * @param runnable 要运行的任务
     * @return 创建好的线程，调用start()即可运行
     */
    public static Thread newDefaultPriorityThread(String name, final Runnable runnable) {
        return newPriorityThread(name, Process.THREAD_PRIORITY_BACKGROUND, runnable);
    }

    /**
     * 创建使用指定优先级的线程
     *
     * @param name     线程名称
     * @param prio     线程优先级
     * @param runnable 要运行的任务
     * @return 创建好的线程，调用start()即可运行
     */
    public static Thread newPriorityThread(String name, final int prio, final Runnable runnable) {
        return new Thread(runnable, "ThreadPriorityFactory-" + name) {
            @Override
            public void run() {
                int pri = prio;
                // Clamps into the range between foreground and lowest priority; larger numbers
                // mean lower priority, so 25 becomes 19 and -8 becomes -2.
                if (pri > Process.THREAD_PRIORITY_LOWEST) {
                    pri = Process.THREAD_PRIORITY_LOWEST;
                } else if (pri < Process.THREAD_PRIORITY_FOREGROUND) {
                    pri = Process.THREAD_PRIORITY_FOREGROUND;
                }
                Process.setThreadPriority(pri);
                super.run();
            }
        };
    }
}
