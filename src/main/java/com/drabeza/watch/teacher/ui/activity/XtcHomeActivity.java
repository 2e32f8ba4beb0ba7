package com.drabeza.watch.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Checkable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabeza.watch.teacher.R;
import com.drabeza.watch.teacher.manager.FragmentLoadManager;
import com.drabeza.watch.teacher.manager.launcher.LauncherTaskManager;
import com.drabeza.watch.teacher.ui.widget.CheckableGroup;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.morepage.MorePageApi;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 首页：底部标签切换消息、通讯录、圈子和更多页面；进入后执行启动任务
 */
public class XtcHomeActivity extends BaseActivity {

    private static final String TAG = "XtcHomeActivity";

    /**
     * 打开首页时指定显示的标签页
     */
    public static final String EXTRA_FRAGMENT_TAG = "XtcHomeActivity.framgnet.tag";

    public static final String TAG_WECHAT = "wechat";
    public static final String TAG_CONTACTS = "contacts";
    public static final String TAG_CIRCLE = "circle";
    public static final String TAG_MORE = "more";

    /**
     * 当前存活的首页
     */
    public static XtcHomeActivity instance;

    private CheckableGroup tabGroup;

    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xtc_home);
        instance = this;
        tabGroup = (CheckableGroup) findViewById(R.id.home_tab_group);
        tabGroup.setOnCheckedChangeListener(new CheckableGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Checkable view, int checkedId) {
                showTab(tagOf(checkedId));
            }
        });
        selectTab(getIntent());
        new LauncherTaskManager(this).startLauncherTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Router.getService(IAccountService.class).dealHomepageOffLineDialog(this);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 按Intent中的标签选中标签页，没有指定时显示消息页
     */
    private void selectTab(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_FRAGMENT_TAG);
        tabGroup.setCheckedItemID(idOf(tag == null ? TAG_WECHAT : tag));
    }

    private void showTab(String tag) {
        if (tag == null || tag.equals(currentTag)) {
            return;
        }
        LogUtil.i(TAG, "show tab:" + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTag != null) {
            HomeBaseFragment current = FragmentLoadManager.getInstance().getFragment(currentTag);
            if (current != null) {
                transaction.hide(current);
            }
        } else {
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored instanceof HomeBaseFragment && !tag.equals(restored.getTag())) {
                    transaction.hide(restored);
                }
            }
        }
        HomeBaseFragment target = FragmentLoadManager.getInstance().getFragment(tag);
        Fragment restoredTarget = fragmentManager.findFragmentByTag(tag);
        if (target == null && restoredTarget instanceof HomeBaseFragment) {
            target = (HomeBaseFragment) restoredTarget;
            FragmentLoadManager.getInstance().putFragment2(tag, target);
        }
        if (target == null) {
            target = createFragment(tag);
            if (target == null) {
                LogUtil.e(TAG, "no fragment for tab:" + tag);
                transaction.commitAllowingStateLoss();
                currentTag = null;
                return;
            }
            FragmentLoadManager.getInstance().putFragment2(tag, target);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_home_content, target, tag);
        }
        transaction.commitAllowingStateLoss();
        currentTag = tag;
        target.onClickNavigation(tag);
    }

    private HomeBaseFragment createFragment(String tag) {
        switch (tag) {
            case TAG_WECHAT:
                return WeichatApi.newChatDialogListFragment();
            case TAG_CONTACTS:
                return ContactListApi.newContactListFragment(AccountInfoApi.getMobileId(this));
            case TAG_CIRCLE:
                return H5Api.h5CircleFragment();
            case TAG_MORE:
                return MorePageApi.newMorePageFragment();
            default:
                return null;
        }
    }

    private String tagOf(int id) {
        if (id == R.id.home_tab_chat) {
            return TAG_WECHAT;
        } else if (id == R.id.home_tab_contacts) {
            return TAG_CONTACTS;
        } else if (id == R.id.home_tab_circle) {
            return TAG_CIRCLE;
        } else if (id == R.id.home_tab_more) {
            return TAG_MORE;
        }
        return null;
    }

    private int idOf(String tag) {
        switch (tag) {
            case TAG_CONTACTS:
                return R.id.home_tab_contacts;
            case TAG_CIRCLE:
                return R.id.home_tab_circle;
            case TAG_MORE:
                return R.id.home_tab_more;
            case TAG_WECHAT:
            default:
                return R.id.home_tab_chat;
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键回到桌面，首页保留
        moveTaskToBack(true);
    }

    @Override
    protected void releaseDialogs() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // 缓存的标签页属于本页面，页面销毁后不再复用
        FragmentLoadManager.getInstance().removeAll();
    }
}
