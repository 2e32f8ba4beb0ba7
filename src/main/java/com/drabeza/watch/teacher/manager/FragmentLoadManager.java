/*
 * Process-wide cache of HomeBaseFragment instances keyed by a string tag, reached through a lazily
 * created singleton. Callers store fragments with putFragment2 and look them up with getFragment.
 * Entries stay until removeAll clears the whole map; no single entry can be removed.
 */
package com.drabeza.watch.teacher.manager;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Described: 管理界面加载过的Fragment
 */

public class FragmentLoadManager {

    private static final String TAG = "FragmentLoadManager";
    private static FragmentLoadManager instance;
    /**
     * 用来缓存父fragment中已经加载过的子fragment
     */
    private ConcurrentHashMap<String, HomeBaseFragment> fragments = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static FragmentLoadManager getInstance() {
        if (instance == null) {
            synchronized (FragmentLoadManager.class) {
                if (instance == null) {
                    instance = new FragmentLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据tag获取已经缓存的fragment
     *
     * @param tag 标签
     */
    public HomeBaseFragment getFragment(String tag) {
        // ConcurrentHashMap throws on a null key, so a null tag returns null here instead.
        return tag != null ? fragments.get(tag) : null;
    }

    /**
     * 缓存一个fragment
     *
     * @param fragment fragment
     * @param tag      唯一标签
     */
    public void putFragment2(String tag, HomeBaseFragment fragment) {
        // ConcurrentHashMap accepts no null keys or values, so either null is logged and ignored;
        // a repeated tag replaces the earlier fragment.
        if (tag == null || fragment == null) {
            LogUtil.e(TAG, "putFragment() tag == " + tag + " fragment == " + fragment);
            return;
        }

        fragments.put(tag, fragment);
    }

    public void removeAll() {
        LogUtil.d(TAG, "removeAll fragment");
        fragments.clear();
    }

}
