package com.lannevel.stat.boxtracker.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上报用的子线程，任务按提交顺序逐个执行
 */
public class WorkExecutor {

    private static final WorkExecutor INSTANCE = new WorkExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static WorkExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
