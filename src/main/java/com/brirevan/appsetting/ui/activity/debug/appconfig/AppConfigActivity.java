/*
 * Lets a user pick one entry from a list of server domains, toggle a log switch, enter a grey
 * value and type a hand-entered H5 domain, then apply the result to the current app config.
 * onCreate runs initData on an IO thread and then initView on the main thread, and initView reads
 * the fields that initData fills. A pull gesture refetches the list. A tap records
 * selectedPosition, which the execute button later reads in applyDomainSelection. That method
 * writes the chosen domain, any hand-entered H5 domain and the log switch into the current
 * AppConfigInfo. It then passes the config to AppConfigModel.checkConfigChanged and closes the
 * screen once that emits.
 */
package com.brirevan.appsetting.ui.activity.debug.appconfig;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirevan.appsetting.R;
import com.brirevan.appsetting.model.dao.DomainDao;
import com.brirevan.appsetting.model.imodel.config.AppConfigModel;
import com.brirevan.appsetting.model.impl.config.ConfigServiceImpl;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.component.api.h5.H5Config;
import com.brirevan.http.HttpConfigManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppConfigActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AppConfigActivity";

    TextView configInfoText;
    ListView domainListView;
    SwitchCompat logSwitch;
    SwipeRefreshLayout refreshLayout;
    View titleBarRightView;

    /**
     * Created in initView on the main thread. The callbacks in requestDomainList use it, so a
     * fetch must not start before initView has run; both fetch paths begin inside initView, so
     * this holds.
     */
    DomainListAdapter domainAdapter;
    /**
     * 应用域名数据
     */
    List<DomainInfo> domainList;

    /**
     * 当前的应用配置
     */
    private AppConfigInfo appConfigInfo;

    /**
     * 应用域名，{@link DomainInfo}
     */
    private DomainInfo domainInfo;

    /**
     * 已选择的域名位置索引
     */
    int selectedPosition = -1;

    /**
     * 自定义的H5 域名，仅作调试使用
     */
    private String handInputDomain;

    /**
     * 域名列表Dao
     */
    private DomainDao domainDao;

    /**
     * Kept in fields so releaseDialogs can dismiss the H5 domain dialog and the server info
     * dialog.
     */
    private EditDialog editDialog;
    private Dialog serverInfoDialog;
    /**
     * Source of the current config and the domain list; set in initData.
     */
    AppConfigModel appConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_app_config);
        configInfoText = findViewById(R.id.config_info);
        domainListView = findViewById(R.id.config_list);
        logSwitch = findViewById(R.id.log_switch);
        refreshLayout = findViewById(R.id.refresh_layout);
        titleBarRightView = findViewById(R.id.tv_titleBarView_right);
        findViewById(R.id.excute_btn).setOnClickListener(this);
        findViewById(R.id.iv_titleBarView_left).setOnClickListener(this);
        findViewById(R.id.btn_h5debug).setOnClickListener(this);
        findViewById(R.id.btn_grey_input).setOnClickListener(this);

        // The empty string only starts the chain. observeOn moves the first map to an IO thread
        // and the second to the main thread, in that order. The first map fills appConfigInfo,
        // domainInfo, domainList and selectedPosition, and the second map's initView reads them.
        Observable.just("")
            .observeOn(Schedulers.io()).map(new Func1<String, Void>() {

            @Override public Void call(String s) {
                initDataStep(s);
                return null;
            }

            public Void initDataStep(String s) {
                initData();
                return null;
            }
        })
            .observeOn(AndroidSchedulers.mainThread()).map(new Func1<Void, Void>() {
            @Override public Void call(Void aVoid) {
                initViewStep(aVoid);
                return null;
            }

            public Void initViewStep(Void v) {
                initView();
                return v;
            }
        })
            .subscribe();

    }

    @Override
    protected void releaseDialogs() {
        DialogUtil.dismissDialog(editDialog);
        DialogUtil.dismissDialog(serverInfoDialog);
    }

    /**
     * Must run on the main thread after initData, because it reads appConfigInfo, domainList and
     * selectedPosition and touches views.
     */
    private void initView() {
        // 页面初始化信息
        updateCurrentInfo();
        Resources resources = getResources();
        refreshLayout.setColorSchemeColors(
            resources.getColor(R.color.red),
            resources.getColor(R.color.green_6ecfb5),
            resources.getColor(R.color.red),
            resources.getColor(R.color.green_6ecfb5));
        // A pull refetches the list; requestDomainList turns the spinner off on both success and
        // error.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDomainList();
            }
        });

        // The adapter gets the same list object as domainList, so its setData also refills the
        // activity's list, which getCurrentPosition then searches.
        domainAdapter = new DomainListAdapter(this, domainList);
        domainListView.setAdapter(domainAdapter);
        // With no match (-1) the adapter keeps its initial index 0.
        if (selectedPosition >= 0) {
            domainAdapter.setCurrentPosition(selectedPosition);
        }
        domainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                // A tap only records the choice; nothing is applied until the execute button runs
                // applyDomainSelection.
                selectedPosition = position;
                domainAdapter.setCurrentPosition(position);
            }
        });
        domainListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
                // A null entry makes the handler return false, which leaves the long press
                // unconsumed.
                DomainInfo domainInfo = domainAdapter.getDomainAt(position);
                if (domainInfo == null) {
                    return false;
                }
                showDomainInfoDialog(domainInfo);
                return true;
            }
        });
        // An empty list starts a fetch at once. The spinner is shown by hand because setRefreshing
        // does not call onRefresh.
        if (domainList.size() == 0) {
            // 页面初始化进行“正在刷新”动作
            refreshLayout.setRefreshing(true);
            requestDomainList();
        }

        // 右上角菜单按钮：刷新日志
        titleBarRightView.setOnClickListener(new View.OnClickListener() {
            // A new PopupMenu is built on each tap. Only the flush_log item is handled; any other
            // item returns false.
            @Override public void onClick(View v) {
                PopupMenu pop = new PopupMenu(AppConfigActivity.this, titleBarRightView);
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.flush_log) {
                            LogUtil.flush();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                pop.inflate(R.menu.debug);
                pop.show();
            }
        });

    }

    //显示域名信息的对话框
    private void showDomainInfoDialog(DomainInfo domainInfo) {
        // A null domain shows an empty body instead of JSON.
        String desc = "";
        if (domainInfo != null) {
            desc = JsonUtil.toJSON(domainInfo);
        }

        SingleBtnConfirmBean configBean = new SingleBtnConfirmBean("Server Info", desc, "ok");
        configBean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override public void onButtonClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        // Each long press replaces this field, so releaseDialogs reaches only the latest info
        // dialog.
        serverInfoDialog = DialogUtil.makeSingleBtnConfirmDialog(this, configBean, false);
        DialogUtil.showDialog(serverInfoDialog);
    }

    /**
     * Returns the index of the entry whose domain id equals the id of the domainInfo field, or -1
     * when there is no current domain or no match. It tests appConfigInfo.getDomainInfo() but
     * compares against the field, so the field must already hold that same value, as initData sets
     * it. Example: ids [a, b, c] with current id b give 1.
     */
    private int getCurrentPosition() {
        if (appConfigInfo.getDomainInfo() != null) {
            for (int i = 0; i < domainList.size(); i++) {
                if (domainList.get(i).getDomainId().equals(domainInfo.getDomainId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs on the IO thread. H5Config.clearAllset is called before anything is read. Then the
     * current config, its domain and the model's domain list are loaded, and the matching index is
     * computed.
     */
    private void initData() {
        H5Config.clearAllset();
        appConfigModel = ConfigServiceImpl.getInstance(this);
        appConfigInfo = appConfigModel.getCurrentConfig();
        domainInfo = appConfigInfo.getDomainInfo();
        domainDao = new DomainDao(this);

        LogUtil.w(TAG + " onCreate执行" + (domainInfo != null ? domainInfo.getAppDomain() : null));
        domainList = appConfigModel.getDomainList();
        selectedPosition = getCurrentPosition();
    }

    /**
     * Results are delivered on the main thread because the callbacks touch views. A null list
     * stops the spinner but keeps the entries already shown. A non-null list replaces them, and
     * the checked row is recomputed against the new order.
     */
    private void requestDomainList() {
        appConfigModel.fetchDomainList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HttpSubscriber<List<DomainInfo>>() {
                @Override public void onNext(List<DomainInfo> domainInfos) {
                    refreshLayout.setRefreshing(false);
                    if (domainInfos != null) {
                        domainAdapter.setData(domainInfos);
                        selectedPosition = getCurrentPosition();
                        domainAdapter.setCurrentPosition(selectedPosition);
                    }
                }

                @Override
                public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                    refreshLayout.setRefreshing(false);
                    LogUtil.w("get access domain failure:" + codeWapper);
                }
            });
    }

    @Override public void onClick(View v) {
        int i = v.getId();
        // The encryption switch and RSA key are cleared first, even when applyDomainSelection then
        // returns early because nothing is selected.
        if (i == R.id.excute_btn) {
            clearEncryptionCache();
            applyDomainSelection();

        } else if (i == R.id.iv_titleBarView_left) {
            finish();

        } else if (i == R.id.btn_h5debug) {
            showHandInputDomainDialog();

        } else if (i == R.id.btn_grey_input) {
            showGreyInputDialog();

        } else {
            LogUtil.w("click is null response!");
        }
    }

    private void showGreyInputDialog() {
        EditDialogBean bean = new EditDialogBean(getText(R.string.app_conifg_dialog_title), null,
            getText(R.string.cancel), getText(R.string.confirm));
        bean.setEtHintText(getString(R.string.app_conifg_dialog_hint));
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText tvDialogEdit, ImageView iv, TextView tips) {
            }

            @Override public void onLeftClick(Dialog dialog, String inputText, View v,
                EditText tvDialogEdit) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override public void onRightClick(Dialog dialog, String inputText, View v,
                EditText tvDialogEdit) {

                // Empty input skips the number check and is passed to setGreyValue unchanged.
                if (!TextUtils.isEmpty(inputText)) {
                    Integer grey = null;
                    try {
                        grey = Integer.valueOf(inputText);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "灰度值不合法", e);
                    }
                    // Input that Integer.valueOf rejects, such as "abc" or the out-of-range
                    // "99999999999", is logged and leaves the dialog open without saving.
                    if (grey == null) {
                        return;
                    }
                }

                // The text as typed is stored, not the parsed Integer, so "007" is saved as "007".
                HttpConfigManager.getInstance(AppConfigActivity.this).setGreyValue(inputText);
                DialogUtil.dismissDialog(dialog);
            }
        });
        EditDialog editDialog = DialogUtil
            .makeDoubleBtnEditDialog(AppConfigActivity.this, bean, false);
        // Not cancelable, so only the two buttons close it.
        editDialog.setCancelable(false);
        DialogUtil.showDialog(editDialog);
    }



    /**
     * 更新信息
     */
    private void updateCurrentInfo() {
        // Re-reads the domain from appConfigInfo into the domainInfo field. The name is appended
        // to the text view's existing content. With no current domain, the text and the log switch
        // keep their layout defaults.
        domainInfo = appConfigInfo.getDomainInfo();
        if (domainInfo != null) {
            if (TextUtils.isEmpty(domainInfo.getName())) {
                configInfoText.append("");
            } else {
                configInfoText.append(domainInfo.getName());
            }
            if (appConfigInfo.isLogOpen()) {
                logSwitch.setChecked(true);
            } else {
                logSwitch.setChecked(false);
            }
        }
    }

    /**
     * 清除加解密相关的缓存信息
     */
    private void clearEncryptionCache() {
        HttpConfigManager httpConfigManager = HttpConfigManager.getInstance(this);
        httpConfigManager.clearEncSwitch();
        httpConfigManager.clearRsaPublicKey();
        LogUtil.i("clearEncSwitch" + "AndRsaPublicKey");
    }
    /**
     * 应用服务器域名修改
     */
    private void applyDomainSelection() {
        // -1 means no row matched the current domain and none has been tapped, so nothing is
        // applied and the screen stays open.
        if (selectedPosition < 0) {
            return;
        }
        // This local DomainInfo shadows the appConfigInfo field, which is why the field is reached
        // through this further down.
        DomainInfo appConfigInfo = domainAdapter.getDomainAt(selectedPosition);

        if (appConfigInfo == null) {
            return;
        }
        //手动输入的域名
        if (!TextUtils.isEmpty(handInputDomain)) {
            H5Config.setIsServerDomain(false);
                 handInputDomain = "http://" + handInputDomain;
            appConfigInfo.getAppDomain().setH5Domain(handInputDomain);
            LogUtil.w(TAG, "appDomain是：" + appConfigInfo.getAppDomain());
            LogUtil.w(TAG, "用户选择 手动输入 域名 , appDomain ---> " + appConfigInfo.getAppDomain());
            //存入数据库
            DomainEntity entity =  domainDao.findByName(appConfigInfo.getDomainId());
            entity.setH5Domain(handInputDomain);
            domainDao.update(entity);
        }

        // The log switch and the chosen domain go into the current config. The screen closes once
        // checkConfigChanged emits, whatever Boolean it carries.
        this.appConfigInfo.setLogOpen(logSwitch.isChecked());
        this.appConfigInfo.setDomainInfo(appConfigInfo);
        appConfigModel.checkConfigChanged(this.appConfigInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override public void call(Boolean result) {
                    finish();
                }
            });
    }


    /**
     * h5调试服务器设置
     */
    private void showHandInputDomainDialog() {
        EditDialogBean bean = new EditDialogBean(getString(R.string.app_config_more), "",
            getString(R.string.cancel), getString(R.string.confirm));
        bean.setOnEditListener(new EditDialogBean.OnEditListener() {
            @Override
            public void onCreate(EditText tvDialogEdit, ImageView iv, TextView tips) {
            }

            @Override public void onLeftClick(Dialog dialog, String inputText, View v,
                EditText tvDialogEdit) {
                DialogUtil.dismissDialog(dialog);
            }

            @Override public void onRightClick(Dialog dialog, String inputText, View v,
                EditText tvDialogEdit) {
                // Only stores the text; it takes effect when the execute button runs
                // applyDomainSelection. An empty text leaves that method on the plain selected
                // domain.
                DialogUtil.dismissDialog(dialog);
                handInputDomain = inputText;
                H5Config.setHandInputDomain(handInputDomain);
            }
        });
        editDialog = DialogUtil.makeDoubleBtnEditDialog(this, bean, false);
        editDialog.setCancelable(false);
        DialogUtil.showDialog(editDialog);
    }

}
