/*
 * Gives the process one shared single-thread executor, so every submitted reporting task runs on
 * the same background thread and no two tasks ever overlap.
 */
package com.lannevel.stat.boxtracker.executor;

import com.lannevel.stat.boxtracker.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报用的子线程，任务按提交顺序逐个执行；任务抛出的异常只记日志，不影响后面的任务
 */
public class WorkExecutor {

    private static final WorkExecutor INSTANCE = new WorkExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WorkExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Logger.log("task failed: " + e);
                }
            }
        });
    }
}
