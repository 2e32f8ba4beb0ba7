/*
 * Runs the app's startup work on an IntentService worker: init() sets up the IM data source and
 * app config, then issues server time, account login, country/region sync, the tracking filter and
 * sensitive-word loading. The account step is retried through InitHandler, which posts a delayed
 * message that calls startInitProcess2 again. The shared counter time limits attempts; once it is
 * exceeded the handler is cleared and the service stops. A connectivity receiver, registered in
 * onCreate and removed in onDestroy, can reset the counter and restart retries when the network
 * returns.
 */
package com.drabeza.watch.teacher;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.common.Constants;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.ForegroundUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.CountryOrRegionApi;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.system.AppConstantApi;
import com.brirevan.component.api.system.ISystemTimeService;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.common.sensitivewords.SensitiveWordsApi;
import com.brirevan.component.core.Router;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import rx.functions.Func1;

/**
 * 程序初始化后台任务
 */
public class AppInitService extends IntentService {

	private static final String TAG = "AppInitService";
	/**
	 * Counts startInitProcess2 calls, and canRetry compares it with MAX_RETRY_COUNT; only
	 * retryOnNetworkChange resets it to 0.
	 */
	private int time = 0;
	private static final int MSG_INIT_RETRY = 1;
	private static final int RETRY_DELAY_MS = 10 * 1000;
	private static final int MAX_RETRY_COUNT = 3;

	/**
	 * Reacts only to CONNECTIVITY_ACTION; any other action delivered here is ignored.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				retryOnNetworkChange();
			}
		}
	};
	/**
	 * Created during construction, so the Handler binds to the looper of the thread that builds
	 * the service, not the IntentService worker; retry messages therefore run startInitProcess2 on
	 * that thread.
	 */
	private InitHandler initHandler = new InitHandler(this);

	public AppInitService() {
		super("AppInitService");
	}

	@Override
	public void onCreate() {
		LogUtil.i("AppInitService.super.onCreate start");
		// On API 26 and above, CommonBiz.safeStartService starts this service with
		// startForegroundService, so the foreground step runs first in onCreate at the same API
		// threshold.
		safeForegroud();
		super.onCreate();
		LogUtil.i("AppInitService.super.onCreate finish");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The broadcast permission means only senders holding it can deliver to this receiver;
		// onDestroy must unregister it.
		registerReceiver(connectivityReceiver, filter, Constants.BroadcastPermission.Permission_Name, null);
	}

	private void safeForegroud() {
		if(Build.VERSION.SDK_INT >= 26) {
			ForegroundUtil.popupForeground(AppInitService.this);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, once for each start intent.
		init();
	}

	private void init() {
		final XtcApplication application = (XtcApplication) getApplication();
		// A null application only logs, and the remaining steps still run.
		if (application == null) {
			LogUtil.e("application is null.");
		} else {
			application.initImDataSource();
		}
		LogUtil.d("checkAndApplyAppConfig on init");
		// Each Router lookup is wrapped, so a missing component only logs a warning and the later
		// steps still run.
		try {
			Router.getService(IAppConfigService.class).checkAndApplyAppConfig(this);
		} catch (ComponentNotFoundException e) {
			LogUtil.w(TAG, "checkAndApplyAppConfig fail", e);
		}
		initServerTime2();
		startInitProcess2();
		syncCountryOrRegion();
		loadFilterConfig();
		SensitiveWordsApi.getSensitiveWordNet(this);
	}

	/**
	 * 初始化服务器时间
	 */
	private void initServerTime2() {
		try {
			Router.getService(ISystemTimeService.class).initServerTime(this);
		} catch (ComponentNotFoundException e) {
			LogUtil.w(TAG, "initServerTime fail", e);
		}
	}

	/**
	 * 同步国家/地区数据
	 */
	private void syncCountryOrRegion() {
		try {
			Router.getService(CountryOrRegionApi.class)
					.syncCountryCountryOrRegion(getApplicationContext());
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, e);
		}
	}

	private void loadFilterConfig() {
		// Requests the constant named ClientFilterTrace_android; the reply decides what
		// BehaviorUtil filters.
		AppConstantApi.getAppConstantData(this, "ClientFilterTrace_android")
			.subscribe(new HttpSubscriber<AppConstantData>() {
				@Override
				public void onNext(AppConstantData appConstantData) {
					super.onNext(appConstantData);
					// A non-null reply with a non-blank value is serialized whole to JSON and
					// handed to BehaviorUtil; anything else, including a blank value, passes an
					// empty string instead.
					if (appConstantData != null && !TextUtils.isEmpty(appConstantData.getV().trim())) {
						LogUtil.d("asyncBigDataFilterConfig() 获取到的大数据埋点过滤列表配置为：" + appConstantData);
						String bigdataClickFilterTraceStr = JsonUtil.toJSON(appConstantData);
						LogUtil.d("asyncBigDataFilterConfig() 获取到的大数据埋点过滤列表配置" + " 转json之后为：" + bigdataClickFilterTraceStr);
						BehaviorUtil.setFilterFunctions(bigdataClickFilterTraceStr);
					} else {
						BehaviorUtil.setFilterFunctions("");
					}
				}

				@Override
				public void onHttpError(HttpBusinessException e, CodeWapper wapper) {
					super.onHttpError(e, wapper);
					// A failure only logs the code and stack trace; BehaviorUtil is not called and
					// no retry is scheduled.
					LogUtil.d("asyncBigDataFilterConfig() 获取大数据埋点过滤列表配置 失败："
							+ wapper.code + " 异常为:" + Log.getStackTraceString(e));
				}
			});
	}

	private void incrementRetryCount() {
		time++;
	}

	private void startInitProcess2() {
		// Counting happens before the request, so the first call sets time to 1 and the fourth
		// sets it to 4.
		incrementRetryCount();
		LogUtil.i("AppInitService startInitProcess() ");
		// The filter splits the flow: a missing account, or an authId that is null or not
		// positive, passes through to onNext and schedules a retry. A valid account starts
		// initMobileAccountLogin and is filtered out, so on that path retries come only from the
		// login listener.
		AccountInfoApi.getMobileAccountAsync(getApplicationContext())
				.filter(new Func1<MobileAccount, Boolean>() {
					@Override
					public Boolean call(MobileAccount mobileAccount) {
						if (mobileAccount == null || mobileAccount.getAuthId() == null || mobileAccount.getAuthId() <= 0) {
							LogUtil.w("startInitProcess mobileWatch and authId are null");
							return true;
						} else {
							LogUtil.d("startInitProcess mobileWatch and authId are not null");
							initMobileAccountLogin();
							return false;
						}
					}
				})
				.subscribe(new BaseSubscriber<MobileAccount>() {

					@Override
					public void onNext(MobileAccount mobileAccount) {
						LogUtil.w("startInitProcess start retry...");
						scheduleRetry();
					}

					// An error from the account lookup also counts as a failed attempt and goes
					// through scheduleRetry.
					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						LogUtil.e(throwable);
						LogUtil.w("startInitProcess onError start retry...");
						scheduleRetry();
					}
				});
	}

	private void initMobileAccountLogin() {
		MobileAccountApi mobileAccountApi = null;
		try {
			mobileAccountApi = Router.getService(MobileAccountApi.class);
		} catch (ComponentNotFoundException e) {
			LogUtil.e(TAG, "get MobileAccountApi fail", e);
		}
		// Without the account component nothing is retried; the attempt simply ends here.
		if (mobileAccountApi == null) {
			LogUtil.w("mobileAccountApi == null");
			return;
		}
		mobileAccountApi.initLoginedData(this, new OnLoginListener() {
			@Override
			public void onSuccess(int loginCode) {
				LogUtil.d("AppInitService startInitProcess initLoginedData onSuccess");
			}

			@Override
			public void onFailed(CodeWapper codeWapper) {
				LogUtil.w("AppInitService startInitProcess initLoginedData fail code: " + codeWapper);
				// A failed login re-enters the retry loop, which calls startInitProcess2 again
				// after the delay.
				scheduleRetry();
			}
		});
	}

	/**
	 * Acts only when the network is available, the counter has already passed MAX_RETRY_COUNT and
	 * the handler still exists; the count then restarts at 0 and a new retry is scheduled. Once
	 * scheduleRetry has given up, initHandler is null, so later network changes do nothing.
	 */
	private void retryOnNetworkChange() {
		NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(this);
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (!canRetry() && initHandler != null) {
				time = 0;
				scheduleRetry();
			}
		} else {
			LogUtil.i("network off");
		}
	}

	private boolean canRetry() {
		// With MAX_RETRY_COUNT 3, attempts 1 to 3 fail and still schedule the next one; attempt 4
		// sets time to 4, and its failure stops the service. That gives four attempts, 10 s apart.
		return time <= MAX_RETRY_COUNT;
	}

	private void scheduleRetry() {
		if (canRetry()) {
			initHandler.sendEmptyMessageDelayed(MSG_INIT_RETRY, RETRY_DELAY_MS);
		} else {
			LogUtil.i("already has try most times, stop try again");
			// Shutdown order: clear the handler's service reference so that a message still
			// arriving only logs, drop all queued messages, release the handler, then stop the
			// service.
			if (initHandler != null) {
				initHandler.clearService();
				initHandler.removeCallbacksAndMessages(null);
				initHandler = null;
			}
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
		LogUtil.i("AppInitService.onDestroy()");
	}

	/**
	 * Static, so it holds no implicit outer reference; its explicit service field is cleared by
	 * clearService when retries end.
	 */
	private static class InitHandler extends Handler {

		private AppInitService service;

		InitHandler(AppInitService service) {
			this.service = service;
		}

		public void clearService() {
			service = null;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only MSG_INIT_RETRY is handled; any other code just logs.
			if (msg.what == MSG_INIT_RETRY) {
				if (service != null) {
					service.startInitProcess2();
				} else {
					LogUtil.w("initService is null!");
				}
			} else {
				LogUtil.i("no handler");
			}
		}
	}
}
