/*
 * Shows the "more" home tab: the signed-in account's name, invite id and head picture, plus rows
 * that open the personal center, a feedback web page and app settings. createView inflates the
 * layout. bindView wires the clicks, pads the title bar under the status bar and registers an
 * account-change listener and a head-picture event listener. loadData then fills the header from
 * the stored account. Both listeners funnel into updateAccountInfo or updateHeadPic, which write
 * to views cached in bindView, and onDestroy removes the registrations.
 */
package com.brirevan.morepage.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirevan.common.base.HomeBaseFragment;
import com.brirevan.common.base.ImmersionBarUtil;
import com.brirevan.common.util.UIHandlerUtil;
import com.brirevan.common.util.WatchHeadUtils;
import com.brirevan.common.widget.titlebarview.TransparentStatusBarUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.personal.event.PersonalHeadEventListener;
import com.brirevan.component.api.personal.event.PersonalHeadEventObserver;
import com.brirevan.component.api.personal.event.PersonalHeadEventType;
import com.brirevan.data.phone.database.dao.DaoListener;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.log.LogUtil;
import com.brirevan.morepage.R;
import com.brirevan.morepage.tracking.ClickTracker;
import com.brirevan.widget.phone.view.CircleImageView;

/**
 * description：更多页面
 */
public class MorePageFragment extends HomeBaseFragment implements View.OnClickListener {

    private static final String TAG = "MorePageFragment";

    private View titleBarView;
    /**
     * Set in onCreate from getActivity and then replaced in createView by the context passed in;
     * initVar falls back to getActivity if it is still null.
     */
    private Context context;
    private CircleImageView headView;
    private TextView nameView;
    private TextView inviteIdView;
    /**
     * Last account read by loadData; headEventListener redraws the picture from this field, and
     * the DAO callback does not overwrite it.
     */
    private MobileAccount mobileAccount;
    /**
     * Guards initVar so that its body runs once per fragment instance, even if createView is
     * called again.
     */
    private boolean hasInit = false;



    /**
     * Factory with no arguments; nothing is put in a Bundle.
     */
    public static MorePageFragment newInstance() {
        MorePageFragment fragment = new MorePageFragment();
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    protected void initImmersionBar() {
        // Lets the base class prepare mImmersionBar, then adds the status bar colour only on
        // devices the util reports as supporting a white status bar; init runs last so the chosen
        // colour is part of what gets applied.
        super.initImmersionBar();
        if(ImmersionBarUtil.isSupportWhiteStatusBarDevice()){
            this.mImmersionBar.statusBarColor(R.color.color_f5f5f5);
        }
        this.mImmersionBar.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("lifeCycle onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("lifeCycle onPause");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initVar() {
        // The flag is set before any other work, so a second call only logs and returns. Context
        // is null here only if createView received null, in which case getActivity is used.
        if (hasInit) {
            LogUtil.d("initVar repeat call");
            return;
        }

        hasInit = true;
        LogUtil.d("initVar");
        if (context == null) {
            LogUtil.w("context is null");
            context = getActivity();
        }
    }

    @Override
    public View createView(Context context, ViewGroup container, Bundle savedInstanceState) {
        this.context = context;
        // Inflates through the inflater service of the given context, so the view is built with
        // that context's resources and theme.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the returned view is attached to the container by the caller
        // rather than here.
        View view = inflater.inflate(R.layout.fragment_morepage, container, false);
        initVar();
        return view;
    }

    @Override
    public void bindView(View view) {
        // Must run after the layout is inflated, since it looks views up by id. It caches the
        // header views that updateAccountInfo and updateHeadPic write to, so calling those methods
        // before bindView would hit null fields.
        LogUtil.d("bindView");
        view.findViewById(R.id.rl_more_page_person_item).setOnClickListener(this);
        titleBarView = view.findViewById(R.id.rl_titleBar);
        headView = (CircleImageView) view.findViewById(R.id.civ_more_page_person_head);
        nameView = (TextView) view.findViewById(R.id.tv_more_page_person_name);
        inviteIdView = (TextView) view.findViewById(R.id.tv_more_page_person_invite_id);
        view.findViewById(R.id.rl_more_page_guide).setOnClickListener(this);
        view.findViewById(R.id.rl_more_page_question_help).setOnClickListener(this);
        view.findViewById(R.id.rl_more_page_suggestion).setOnClickListener(this);
        view.findViewById(R.id.rl_more_page_app_setting).setOnClickListener(this);

        // Runs after titleBarView is found, because the padding adjustment reads its layout
        // params.
        adjustTitleBarPadding();

        // Registered here and removed in onDestroy; account changes from the DAO reach
        // accountListener from this point on.
        DaoObserver.regist(accountListener);
        // 监听头像事件 2 和 3
        PersonalHeadEventObserver.register(headEventListener, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS, PersonalHeadEventType.UPLOAD_HEAD_FAIL);
    }

    /**
     * 设置title padding
     */
    private void adjustTitleBarPadding() {
        // On API 19 and above, the title bar grows by the status-bar height and gets the same top
        // padding, so its content sits below the status bar while its background extends under it.
        // For example, a 48 px bar with a 24 px status bar becomes 72 px tall with 24 px top
        // padding. This requires params.height to be a fixed pixel size. Each call adds the height
        // again, so it should run once per inflated view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = TransparentStatusBarUtil.getStatusBarPxHeight(context);
            ViewGroup.LayoutParams params = titleBarView.getLayoutParams();
            params.height = params.height + statusHeight;
            titleBarView.setLayoutParams(params);
            titleBarView.setPadding(0, statusHeight, 0, 0);
        }
    }

    @Override
    public void moduleSwitchRefresh(String oldPackage) {
        super.moduleSwitchRefresh(oldPackage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("onActivityCreated");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        // Gives context an early value from the host activity; createView later replaces it with
        // the context it is passed.
        context = getActivity();
    }

    @Override
    public void refreshBindWatch() {
    }

    @Override
    public void watchHeadUpdated(String watchId) {
        super.watchHeadUpdated(watchId);
        LogUtil.d("watchHeadUpdated");
    }

    @Override
    public void loadData() {
        LogUtil.d("loadData");
        // Reads the stored account on each load and keeps it in mobileAccount for later
        // head-picture events; a null account leads to placeholder text.
        mobileAccount = AccountInfoApi.getMobileAccount(context);
        updateAccountInfo(mobileAccount);
    }


    private DaoListener accountListener = new DaoListener() {
        @Override
        public void onDataChanged(Object data) {
            // Drops callbacks that arrive while the fragment is not added, because the getString
            // calls in updateAccountInfo need an attached fragment.
            if (!isAdded()) {
                return;
            }
            // Only MobileAccount payloads are handled; other DAO changes are ignored.
            if (data instanceof MobileAccount) {
                // Posts the update to the main thread because views must be changed there,
                // whichever thread delivers the callback.
                UIHandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the delivered account directly without storing it in mobileAccount.
                        updateAccountInfo((MobileAccount) data);
                    }
                });
            }
        }
    };

    /**
     * 更新账户信息
     *
     * @param mobileAccount
     */
    private void updateAccountInfo(MobileAccount mobileAccount) {
        // Builds both text lines from format resources, with null parts turned into empty strings.
        // A null account yields the same placeholder texts as an account whose fields are all
        // empty, but it leaves the head picture as it is.
        LogUtil.d(TAG, "mobileAccount:" + mobileAccount);
        String name;
        String inviteId;
        if (mobileAccount != null) {
            String surname = mobileAccount.getSurname();
            surname = surname == null ? "" : surname;

            String mName = mobileAccount.getName();
            mName = mName == null ? "" : mName;

            String id = mobileAccount.getInviteId();
            id = id == null ? "" : id;
            // The default teacher name is used only when both parts are empty; with surname "Li"
            // and name null, the format gets "Li" and "".
            if (TextUtils.isEmpty(surname) && TextUtils.isEmpty(mName)) {
                name = String.format(getString(R.string.more_page_teacher_name),
                        getString(R.string.teacher_defaut_name), "");
            } else {
                name = String.format(getString(R.string.more_page_teacher_name), surname, mName);
            }
            // Both branches end up formatting the id text, with an empty id giving the same result
            // as passing "".
            if (TextUtils.isEmpty(id)) {
                inviteId = String.format(getString(R.string.more_page_app_invite_id), "");
            } else {
                inviteId = String.format(getString(R.string.more_page_app_invite_id), id);
            }
            // The head picture is refreshed only in this non-null branch; the null branch leaves
            // whatever image is showing.
            updateHeadPic(mobileAccount);
        } else {
            name = String.format(getString(R.string.more_page_teacher_name), getString(R.string.teacher_defaut_name), "");
            inviteId = String.format(getString(R.string.more_page_app_invite_id), "");

        }
        nameView.setText(name);
        inviteIdView.setText(inviteId);
    }


    private PersonalHeadEventListener headEventListener = new PersonalHeadEventListener() {
        @Override
        public void onEventDispense(int what, Object object) {
            // Re-checks the event type even though registration limits delivery to these two; a
            // head download success and an upload failure both redraw from the cached account.
            if (what == PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS || what == PersonalHeadEventType.UPLOAD_HEAD_FAIL) {
                // Uses the field set by loadData; before loadData it is null and updateHeadPic
                // returns without changing anything.
                updateHeadPic(mobileAccount);
            }
        }
    };

    /**
     * 更新头像
     *
     * @param mobileAccount
     */
    private void updateHeadPic(MobileAccount mobileAccount) {
        if (mobileAccount == null) {
            return;
        }
        // Looks the picture up by the account's mobile id and sets whatever bitmap comes back as
        // is; a null bitmap clears the image.
        Bitmap bitmap = WatchHeadUtils.getHeadPicByMobileId(context, mobileAccount.getMobileId());
        headView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only the person row and the app-setting row report an analytics
        // click, the guide and help rows do nothing, and the feedback row opens a web page.
        int id = v.getId();
        if (id == R.id.rl_more_page_person_item) {
            //个人中心
            ClickTracker.trackClick(context,ClickTracker.TYPE_BABY_CENTER);
            PersonalApi.startPersonalCenterActivity(context);
        } else if (id == R.id.rl_more_page_guide || id == R.id.rl_more_page_question_help) {
            // 无操作
        } else if (id == R.id.rl_more_page_suggestion) {
            //意见反馈
            String url = H5Api.getH5Url(context, 127,
                    "https://static.help.example/watch/help_v4/product_suggestion.html",
                    "https://static.help.example/watch/grey/help_v4/product_suggestion.html");
            // Opens the address returned by getH5Url in the common web activity.
            H5Api.startCommonH5Activity(context, url);
        } else if (id == R.id.rl_more_page_app_setting) {
            //软件设置
            ClickTracker.trackClick(context,ClickTracker.TYPE_MORE_FUNCTION);
            // Starts settings without passing a context, unlike the other navigation calls in this
            // method.
            AppSettingApi.startSettingActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleanup happens in onDestroy rather than onDestroyView, so the registrations last as
        // long as the fragment instance; each head event type registered in bindView is removed
        // with its own call.
        DaoObserver.unRegist(accountListener);
        PersonalHeadEventObserver.unRegister(headEventListener, PersonalHeadEventType.DOWNLOAD_HEAD_SUCCESS);
        PersonalHeadEventObserver.unRegister(headEventListener, PersonalHeadEventType.UPLOAD_HEAD_FAIL);
        super.onDestroy();
    }
}
