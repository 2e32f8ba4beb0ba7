/*
 * Reacts to server notices that new messages exist by pulling them, one pull at a time per
 * account. A notice for the current account raises the stored server sync key if it is newer, then
 * queues a task for that account. A per-account lock flag decides whether the queue is drained at
 * once or left for the task already running. Each task runs on that account's single-thread
 * executor. When its sync request finishes or is skipped, the task calls drainQueue to start the
 * next task, and the account is unlocked once the queue is empty. A lock older than 20 seconds
 * counts as released.
 */
package com.brirevan.im.core.common.response.handler;

import com.brirevan.im.core.app.storage.AccountStore;
import com.brirevan.im.core.common.task.AidlTask;
import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.DataSourceManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.manager.RequestManager;
import com.brirevan.im.core.common.manager.SyncKeyManager;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.listener.OnNextCallback;
import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.RequestEntityFactory;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 与SyncFinishHandler对应，确保拉到最新消息
 */
public class SyncInformHandler extends BaseSyncHandler {

    private static final String TAG = LogTag.tag("SyncInformHandler");

    /**
     * imAccountId->任务队列
     */
    private final Map<Long, Queue<Runnable>> queueMap = new ConcurrentHashMap<Long, Queue<Runnable>>();

    /**
     * imAccountId->锁
     */
    private final Map<Long, LockState> lockMap = new HashMap<Long, LockState>();

    /**
     * imAccountId->线程池
     */
    private final Map<Long, ExecutorService> executorMap = new HashMap<Long, ExecutorService>();

    public SyncInformHandler(ImContext imContext) {
        super(imContext);
    }

    /**
     * Each map is cleared under its own monitor. shutdownNow is called on every executor before
     * the map of executors is emptied, so a later notice creates a fresh executor for its account.
     */
    @Override
    protected void reset() {
        synchronized (queueMap) {
            queueMap.clear();
        }
        synchronized (lockMap) {
            lockMap.clear();
        }
        synchronized (executorMap) {
            for (Map.Entry<Long, ExecutorService> entry : executorMap.entrySet()) {
                entry.getValue().shutdownNow();
            }
            executorMap.clear();
        }
    }

    @Override
    public void handle(PushRequest request, PushResponse response) {
        // Notices with no entity or with account id 0 are dropped before any store is read.
        SyncInformResponseEntity entity = (SyncInformResponseEntity) response.getResponseEntity();
        if (entity == null) {
            ExceptionUtils.e(TAG, "entity is null");
            return;
        } else if (entity.getImAccountId() == 0) {
            LogUtil.e(TAG, "imAccountId == 0,entity:" + entity);
            return;
        }

        DataSourceManager manager =
            ManagerFactory.getInstance().getManager(DataSourceManager.class);
        long currentAccountId =
            AccountStore.loadAccount(imContext.getContext()).getImAccountId();
        // Notices for an account other than the current one are ignored without being queued.
        if (!manager.isCurrentAccountMessage(currentAccountId, entity.getImAccountId())) {
            return;
        }

        processInform(response);
    }

    private void processInform(final PushResponse response) {
        final SyncInformResponseEntity entity =
            (SyncInformResponseEntity) response.getResponseEntity();
        long serverSyncKey = entity.getSyncKey();
        SyncKeyManager syncKeyStore =
            ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        // The server key only rises here. A notice with 90 arriving after 100 leaves 100 stored,
        // but it is still queued, and shouldProcess later decides whether to pull for it.
        if (isNewerKey(serverSyncKey, syncKeyStore.getServerSyncKey(entity.getImAccountId()))) {
            syncKeyStore.updateServerSyncKey(entity.getImAccountId(), serverSyncKey);
        }

        enqueueInform(entity.getImAccountId(), serverSyncKey);
    }

    /**
     * Synchronized on the handler, like drainQueue, so queuing the task, checking the lock and
     * taking it happen as one step against a concurrent drain. Each task captures its own notice
     * key, and tasks run in FIFO order.
     */
    private synchronized void enqueueInform(final long imAccountId, final long serverSyncKey) {
        getQueue(imAccountId).offer(
            new Runnable() {
                @Override
                public void run() {
                    requestSync(imAccountId, serverSyncKey,
                        new OnNextCallback() {
                            @Override
                            public void onNext() {
                                LogUtil.d(TAG, "sync request on next");
                                drainQueue(imAccountId);
                            }
                        });
                }
            });

        // While another task for this account holds the lock, the new task only waits in the
        // queue. The running task's onNext will poll it later.
        if (isLocked(imAccountId)) {
            LogUtil.w(TAG, "the imAccountId [" + imAccountId + "] is locked.");
            return;
        }
        lock(imAccountId);

        // The caller that takes the lock starts the first task. Every later task is started from
        // the previous task's onNext.
        drainQueue(imAccountId);
        LogUtil.d(TAG, "execute the inform task");
    }

    /**
     * Creates the account's queue on first use, under the queueMap monitor, so concurrent callers
     * for one account share a single queue.
     */
    private Queue<Runnable> getQueue(long imAccountId) {
        synchronized (queueMap) {
            Queue<Runnable> runnables = queueMap.get(imAccountId);
            if (runnables == null) {
                runnables = new LinkedBlockingQueue<Runnable>();
                queueMap.put(imAccountId, runnables);
            }
            return runnables;
        }
    }

    /**
     * Starts at most one task per call. The next task is polled only when that task calls back
     * here. A null or empty queue is where the account's lock is released. A single-thread
     * executor per account keeps one account's tasks from overlapping, while different accounts
     * run on separate executors.
     */
    private synchronized void drainQueue(long imAccountId) {
        Queue<Runnable> queue;
        synchronized (queueMap) {
            queue = queueMap.get(imAccountId);
            if (queue == null) {
                LogUtil.d(TAG, " queue is null");
                unlock(imAccountId);
                return;
            }
        }
        ExecutorService executorService;
        synchronized (executorMap) {
            executorService = executorMap.get(imAccountId);
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
                executorMap.put(imAccountId, executorService);
            }
        }
        // poll returns null on an empty queue, which ends the chain for this account.
        Runnable task = queue.poll();
        if (task != null) {
            executorService.execute(task);
        } else {
            LogUtil.d(TAG, " task is null");
            unlock(imAccountId);
        }
    }

    /**
     * 发送消息同步请求
     *
     * @param imAccountId     新消息的账号ID
     * @param serverSyncKey 服务器端的syncKey
     */
    private void requestSync(final long imAccountId, final long serverSyncKey, final OnNextCallback callback) {
        // A skipped notice still calls onNext so the queue keeps moving. Without this call, the
        // account would stay locked until the 20-second expiry.
        if (!shouldProcess(imAccountId, serverSyncKey)) {
            callback.onNext();
            return;
        }

        imContext.requestPushInfo(new OnGetCallBack() {
            @Override
            public void onGet(Object result) {
                onPushInfo((PushInfo) result);
            }

            public void onPushInfo(PushInfo pushInfo) {
                long registId = pushInfo.getRegistId();
                SyncKeyManager syncKeyStore =
                    ManagerFactory.getInstance().getManager(SyncKeyManager.class);
                // The pull starts from the local key read when PushInfo arrives, not from the
                // notice's key, so it covers everything not yet stored locally. The account id
                // placed in the request comes from AccountStore.
                long localSyncKey = syncKeyStore.getLocalSyncKey(imAccountId);
                LogUtil.i(TAG, "send sync request,imAccountId:" + imAccountId
                    + ",syncKey:" + localSyncKey);
                SyncRequestEntity entity = RequestEntityFactory.getInstance(imContext.getContext())
                    .createSyncRequestEntity(AccountStore.loadAccount(imContext.getContext()).getImAccountId(),
                        localSyncKey, 20, registId);
                PushRequest request = new PushRequest.PushRequestBuilder().setEntity(entity)
                    .setNeedResponse(true)
                    .setFinishListener(new OnReceiveFinishListener() {
                        @Override
                        public void onFinish() {
                            LogUtil.d(TAG, "sync request finished");
                            // This finish listener is what advances the queue: the next task is
                            // polled only after this request is reported finished.
                            callback.onNext();
                        }
                    })
                    .build();
                AidlTask task = new AidlTask.Builder().setRequest(request).setCommand(4).build();
                imContext.sendRequest(task);
            }
        });
    }

    /**
     * Skips when the account is 0 or when the local key already reaches the notice key (local 120,
     * notice 120 skips; notice 121 proceeds). It also skips when hasInformInDeal finds a matching
     * request.
     */
    private boolean shouldProcess(long imAccountId, long serverSyncKey) {
        if (imAccountId == 0) {
            LogUtil.e(TAG, "imAccountId is 0");
            return false;
        }

        SyncKeyManager syncKeyStore =
            ManagerFactory.getInstance().getManager(SyncKeyManager.class);
        long localSyncKey = syncKeyStore.getLocalSyncKey(imAccountId);
        if (serverSyncKey <= localSyncKey) {
            LogUtil.w(TAG, "this sync inform has been deal, localSyncKey: "
                + localSyncKey + ", syncKey: "
                + serverSyncKey);
            return false;
        }

        return !hasInformInDeal(imAccountId, serverSyncKey);
    }

    /**
     * Casts the entity of every request RequestManager returns for command 12 to
     * SyncRequestEntity. A request for the same account whose key is at least the notice key
     * counts as a match (request 130 covers notice 125).
     */
    private boolean hasInformInDeal(long imAccountId, long serverSyncKey) {
        boolean hasInformInDeal = false;
        List<PushRequest> list =
            ((RequestManager) ManagerFactory.getInstance().getManager(RequestManager.class))
                .findRequestsByCommand(12);
        for (PushRequest item : list) {
            SyncRequestEntity entity = (SyncRequestEntity) item.entity();
            if (entity.getImAccountId() == imAccountId && entity.getSyncKey() >= serverSyncKey) {
                LogUtil.w(TAG, "the sync inform is on deal,syncKey:" + serverSyncKey);
                hasInformInDeal = true;
                break;
            }
        }
        return hasInformInDeal;
    }

    /**
     * Reuses an existing entry if present. It refreshes the timestamp that isLocked compares
     * against for the 20-second expiry.
     */
    private void lock(long imAccountId) {
        synchronized (lockMap) {
            LockState state = lockMap.get(imAccountId);
            if (state == null) {
                state = new LockState();
            }
            state.timestamp = System.currentTimeMillis();
            state.locked = true;
            lockMap.put(imAccountId, state);
            LogUtil.d(TAG, " do lock : " + imAccountId);
        }
    }

    /**
     * Does nothing for an account that was never locked, and leaves the timestamp untouched.
     */
    private void unlock(long imAccountId) {
        synchronized (lockMap) {
            LockState state = lockMap.get(imAccountId);
            if (state != null) {
                state.locked = false;
                lockMap.put(imAccountId, state);
                LogUtil.d(TAG, " do unlock : " + imAccountId);
            }
        }
    }

    private boolean isLocked(long imAccountId) {
        synchronized (lockMap) {
            LockState state = lockMap.get(imAccountId);
            if (state == null) {
                return false;
            }
            // 锁超过20秒自动失效
            if (System.currentTimeMillis() - state.timestamp >= 20000L
                && state.locked) {
                // Example: locked at t=0 and checked at t=20000 ms, the flag is cleared. A new
                // notice then takes the lock and drains the queue even if the earlier task never
                // called back.
                state.locked = false;
                lockMap.put(imAccountId, state);
            }
            return state.locked;
        }
    }

    /**
     * Per-account lock record. It is read and written only while holding the lockMap monitor.
     */
    private class LockState {
        long timestamp;
        boolean locked;
    }

    /**
     * Strictly greater, so an equal key is not treated as newer and the stored value is not
     * rewritten.
     */
    private boolean isNewerKey(long newSyncKey, long oldSyncKey) {
        return newSyncKey > oldSyncKey;
    }
}
