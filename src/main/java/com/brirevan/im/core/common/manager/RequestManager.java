/*
 * Keeps pending PushRequest objects in one list that can be searched by RID or by command; a
 * request's finish listener fires when it leaves the list through removeRequest, cancelRequest or
 * clearRequests.
 */
package com.brirevan.im.core.common.manager;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Request管理中心
 */
public class RequestManager extends BaseManager {

    private static final String tag = "RequestManager";

    /**
     * Static, so every RequestManager instance shares this same list.
     */
    private static List<PushRequest> requests = new ArrayList<PushRequest>();

    /**
     * 清空请求队列，并触发每个请求的结束回调
     */
    public synchronized void clearRequests() {
        for (PushRequest request : requests) {
            // Each queued request's finish listener fires here, and only then is the whole list
            // emptied at once.
            request.innerFinisheListener().onFinish();
        }
        requests.clear();
        LogUtil.d(tag, "clear request manager");
    }

    public synchronized void addRequest(PushRequest request) {
        if (requests == null) {
            requests = new ArrayList<PushRequest>();
        }
        if (requests.add(request)) {
            LogUtil.d(tag, "add a request,RID:" + request.entity().getRID());
        }
    }

    /**
     * 从请求队列中删除,这个方法不适合多结果返回。
     */
    public synchronized void removeRequest(PushRequest request) {
        // Requests that expect several responses stay queued here; only cancelRequest or
        // clearRequests take them out.
        if (request.mutiResponse()) {
            return;
        }

        // The listener fires only when the request was actually in the list, so a second removal
        // of the same request does nothing.
        if (requests.remove(request)) {
            LogUtil.d(tag, "remove a request,RID:" + request.entity().getRID());
            request.innerFinisheListener().onFinish();
        }
    }

    /**
     * 从请求队列中删除,这个方法用于取消请求
     */
    public synchronized void cancelRequest(PushRequest request) {
        if (requests.remove(request)) {
            if (request != null) {
                LogUtil.d(tag, "remove a request,RID:" + request.entity().getRID());
                request.innerFinisheListener().onFinish();
            }
        }
    }

    public synchronized PushRequest findRequest(int rid) {
        LogUtil.i(tag, "find rid:" + rid + ",size:" + requests.size());
        for (PushRequest request : requests) {
            // Returns the first match in insertion order, or null when no queued request has this
            // RID.
            if (request.entity().getRID() == rid) {
                return request;
            }
        }
        return null;
    }

    public synchronized List<PushRequest> findRequestsByCommand(int command) {
        // A fresh list is returned, so callers can iterate it without holding the manager's lock.
        List<PushRequest> result = new ArrayList<PushRequest>();
        for (PushRequest request : requests) {
            if (request.entity().getCommand() == command) {
                result.add(request);
            }
        }
        return result;
    }

    /**
     * 请求队列是否为空
     */
    public synchronized boolean isRequestQueueEmpty() {
        return requests.isEmpty();
    }
}
