package com.brirevan.wechat.common.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微聊后台任务（图片解码、文件读写）使用的单线程执行器
 */
public class ChatExecutor implements Executor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ChatExecutor() {
    }

    public static ChatExecutor getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    private static class Holder {
        private static final ChatExecutor INSTANCE = new ChatExecutor();
    }
}
