/*
 * Wraps another IJsTitleHostAgent so that title calls made from any thread run on the main thread.
 * Each method posts a Runnable to a Handler bound to the main Looper, and that Runnable forwards
 * the same arguments to the wrapped agent. Calls therefore run after the caller has returned, in
 * the order they were posted. The wrapped agent can be replaced or cleared with setAgent; it is
 * read when each Runnable runs, not when it is posted, so a swap also affects calls already
 * queued.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.component.api.h5.jsApi.title.IJsTitleHostAgent;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarLeftInfo;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarTitleInfo;
import com.brirevan.component.api.h5.jsApi.title.OperationData;

/**
 * 线程包装类，在主线程更新界面
 */
public class MainThreadTitleAgent implements IJsTitleHostAgent {
    /**
     * Read inside each posted Runnable; when it is null, every forwarded call does nothing.
     */
    private IJsTitleHostAgent agent;
    /**
     * Built on getMainLooper, so the posting thread does not need a Looper of its own.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    public MainThreadTitleAgent(IJsTitleHostAgent agent){
        this.agent=agent;
    }

    public void setAgent(IJsTitleHostAgent agent) {
        this.agent = agent;
    }

    @Override
    public void setWebBackControl(final boolean flag) {
        // Parameters are final so the anonymous Runnable can capture them.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every forwarder repeats this check because the agent may be cleared between
                // posting and running.
                if(agent!=null){
                    agent.setWebBackControl(flag);
                }
            }
        });
    }

    @Override
    public void goBack() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.goBack();
                }
            }
        });

    }

    @Override
    public void exit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.exit();
                }
            }
        });
    }

    @Override
    public void setTitleRightText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.setTitleRightText(text);
                }
            }
        });
    }

    @Override
    public void setTitleRight(final OperationData operationData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.setTitleRight(operationData);
                }
            }
        });
    }

    @Override
    public void setTitleBar(final NavigationBarTitleInfo navigationBarTitleInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.setTitleBar(navigationBarTitleInfo);
                }
            }
        });
    }

    @Override
    public void setTitleBarLeft(final NavigationBarLeftInfo leftInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(agent!=null){
                    agent.setTitleBarLeft(leftInfo);
                }
            }
        });
    }
}
