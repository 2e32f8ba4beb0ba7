/*
 * Shows a splash advertisement image from a local file, counts its display seconds down on a skip
 * label, and then hands control to the home activity through an IMainCallInterface callback.
 * onCreate reads the StartPageParam from the arguments. onCreateView validates it, loads the image
 * through initViews and setImage, and reports an exposure. A successful setImage starts a
 * FragmentHandler that ticks once per second. The handler, the two click targets and onResume
 * share nextPageConfirmed and displayCountFinish, so ticks and taps stop once the next page is
 * chosen. Exposure, image click and skip each post a tracking record with operatorType "1", "2" or
 * "3".
 */
package com.brirevan.operation.startpage.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.main.IMainCallInterface;
import com.brirevan.common.util.AppUtil;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.TimeUtils;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.api.operation.OperationApi;
import com.brirevan.component.api.operation.StartPageResult;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.data.device.DeviceDataTool;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.operation.R;
import com.brirevan.operation.startpage.AdPageBehaviorReporter;
import com.brirevan.operation.startpage.StartPageUtil;
import com.brirevan.operation.startpage.bean.StartPageParam;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseFragment extends Fragment implements View.OnClickListener
{

	private static final String TAG = "AdvertiseFragment";

	/**
	 * Key under which newInstance stores, and onCreate reads, the StartPageParam in the arguments
	 * bundle.
	 */
	private static String startPageParamKey = "startPageParam";

	TextView skipTextView;
	RelativeLayout backgroundLayout;

	/**
	 * Seconds left on the countdown. setImage sets it to the display time, and each handler tick
	 * lowers it by one.
	 */
	private int count;

	private StartPageParam startPageParam;

	/**
	 * Set when the countdown reaches zero. If that happened while the app was in the background,
	 * onResume uses it to go home on return.
	 */
	private boolean displayCountFinish = false;

	/**
	 * Set as soon as any navigation is decided, even if the callback is missing. The handler then
	 * stops rescheduling ticks, and onClick ignores further taps.
	 */
	private boolean nextPageConfirmed = false;

	private Context context;

	private Handler handler;

	private IMainCallInterface mainCallInterface;

	/**
	 * Current millis concatenated with the machine id, regenerated for each tracked event.
	 * buildBuryingPointData overwrites it with a marker when either ad url is null.
	 */
	private String trackingId;

	/**
	 * Action code sent with each tracking record: "1" when the page is shown, "2" on an image
	 * click, "3" on skip.
	 */
	private String operatorType;
	private String exposeAdUrl;
	private String clickAdUrl;

	/**
	 * Reused across every upload; each build overwrites its "tr" entry with the current
	 * trackingId.
	 */
	private JSONObject extendData = new JSONObject();

	private String adProfileUrl;


	/**
	 * Holds the fragment only weakly, so delayed messages still queued do not keep it alive. Each
	 * message is one countdown tick that schedules the next one.
	 */
	private static class FragmentHandler extends Handler
	{
		private final WeakReference<AdvertiseFragment> fragmentRef;

		public FragmentHandler(AdvertiseFragment advertiseFragment)
		{
			fragmentRef = new WeakReference<AdvertiseFragment>(advertiseFragment);
		}

		@Override
		public void handleMessage(Message message)
		{
			AdvertiseFragment advertiseFragment = fragmentRef.get();
			if(advertiseFragment==null)
			{
				LogUtil.e(TAG, "handleMessage --> advertiseFragment :" + advertiseFragment);
				return;
			}

			// Dropping the tick without sending another message ends the tick loop.
			if(advertiseFragment.nextPageConfirmed || advertiseFragment.displayCountFinish)
			{
				LogUtil.i(TAG, "handleMessage --> isNextPageConfirmed : " + advertiseFragment.nextPageConfirmed + ", displayCountFinish : "
						+ advertiseFragment.displayCountFinish);
				return;
			}

			// Example with a display time of 3: the label starts at 3, and ticks show 2, 1 and
			// then 0. The tick that shows 0 also schedules one more message, which then returns at
			// the flag check above.
			advertiseFragment.count--;
			if(advertiseFragment.count >= 0)
			{
				advertiseFragment.skipTextView.setText(String.format(advertiseFragment.getString(R.string.start_page_skip),
						String.valueOf(advertiseFragment.count)));
				/** 设置延迟运行时间,再次发起消息 **/
				sendEmptyMessageDelayed(1, 1000);
			}
			// At zero both flags are set. When the app is in the background, navigation is
			// deferred to onResume, which checks displayCountFinish.
			if(advertiseFragment.count <= 0)
			{
				advertiseFragment.displayCountFinish = true;
				advertiseFragment.nextPageConfirmed = true;
				// 应用在前台时才跳转首页
				if(!AppUtil.isAppRunOnBackground(advertiseFragment.context))
				{
					advertiseFragment.goHomeViewAndFinish();
					return;
				}
			}
		}
	}

	/**
	 * The param travels as a Serializable argument, so the framework can restore it if it
	 * recreates the fragment.
	 */
	public static AdvertiseFragment newInstance(StartPageParam startPageParam)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(startPageParamKey, startPageParam);
		AdvertiseFragment fragment = new AdvertiseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "AdvertiseFragment onCreate");
		Bundle bundle = getArguments();
		if(bundle!=null)
		{
			startPageParam = (StartPageParam) bundle.getSerializable(startPageParamKey);
		}
		LogUtil.i(TAG, "onCreate --> startPageParam : " + startPageParam);
		// The host activity is captured here and used later for reporting, H5 and package checks.
		context = getActivity();
		handler = new FragmentHandler(this);
		// With no param both ad urls stay null, which makes buildBuryingPointData replace
		// trackingId with its marker.
		if(startPageParam == null)
		{
			exposeAdUrl = null;
			clickAdUrl = null;
		} else
		{
			exposeAdUrl = startPageParam.getExposeAdUrl();
			clickAdUrl = startPageParam.getClickAdUrl();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only acts once setMainCallInterface has supplied a callback.
		if(displayCountFinish && mainCallInterface!=null)
		{
			//从后台切换回前台，如果显示倒计时已完成，应该直接进入首页。
			goHomeViewAndFinish();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.i(TAG, "AdvertiseFragment onCreateView");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_layout_advertise, null);
		// The page is shown only for a param with a non-empty bundle name and a positive display
		// time. Otherwise the views are never bound and no countdown starts.
		boolean isRightParams = startPageParam!=null && !TextUtils.isEmpty(startPageParam.getBundleName())
				&& startPageParam.getDisplayTime()>0;
		if(isRightParams)
		{
			initViews(view);
		} else
		{
			goHomeViewAndFinish();
		}
		trackingId = System.currentTimeMillis() + DeviceDataTool.getInstance(Router.getApplicationContext()).getMachineId();
		// This info event is reported whether or not the param passed the check above.
		AdPageBehaviorReporter.reportAdPageEvent(context, AdPageBehaviorReporter.EVENT_TYPE_INFO, startPageParam, "");
		operatorType = "1";
		// Guarded because buildBuryingPointData reads fields of startPageParam.
		if(startPageParam!=null)
		{
			uploadBuryingPoint();
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		LogUtil.i(TAG, "AdvertiseFragment onDestroyView");
		super.onDestroyView();
		// Removes queued ticks so the handler does not update views after they are destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void initViews(View view)
	{
		skipTextView = (TextView) view.findViewById(R.id.tv_start_page_time);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.rl_start_page_background);
		backgroundLayout.setOnClickListener(this);
		skipTextView.setOnClickListener(this);
		// The image path is derived from the bundle name. setImage either starts the countdown or
		// leaves for home.
		setImage(StartPageUtil.getStartPageResourcePath(getActivity(), startPageParam.getBundleName()));
	}

	/**
	 *
	 * @param imci 页面跳转回调
	 */
	public void setMainCallInterface(IMainCallInterface imci)
	{
		// Must be set before any navigation. Without it, goHomeView and goHomeViewAndFinish only
		// log, though they still set nextPageConfirmed.
		mainCallInterface = imci;
	}

	@Override
	public void onClick(View view)
	{
		LogUtil.i(TAG, "onClick --> 开屏页点击");
		if(startPageParam == null)
		{
			LogUtil.i(TAG, "onClick --> startPageParam is null");
			return;
		}
		if(nextPageConfirmed)
		{
			LogUtil.i(TAG, "onClick --> 下个页面已经确定，重复点击无效");
			return;
		}

		int i = view.getId();
		if(i==R.id.tv_start_page_time)
		{
			// Seconds already elapsed: display time minus remaining count. For example, a display
			// time of 5 with count 3 gives 2.
			int duration = startPageParam.getDisplayTime() - count;
			LogUtil.i(TAG, "onClick --> 开屏页 点击跳过 count : " + count + "剩余时间 : " + duration);
			AdPageBehaviorReporter.reportAdPageEvent(context, AdPageBehaviorReporter.EVENT_TYPE_JUMP, startPageParam, duration);
			trackingId = System.currentTimeMillis() + DeviceDataTool.getInstance(Router.getApplicationContext()).getMachineId();
			operatorType = "3";
			uploadBuryingPoint();
			goHomeViewAndFinish();
		}
		else if(i==R.id.rl_start_page_background)
		{
			LogUtil.i(TAG, "onClick --> 开屏页 点击图片");
			trackingId = System.currentTimeMillis() + DeviceDataTool.getInstance(Router.getApplicationContext()).getMachineId();
			operatorType = "2";
			uploadBuryingPoint();
			int jumpType = startPageParam.getJumpType();
			// For any other jump type, the click record has already been sent, but the splash
			// stays and the countdown continues.
			if(jumpType!=1 && jumpType!=2 && jumpType!=3 && jumpType!=0)
			{
				LogUtil.i(TAG, "onClick --> jumpType 无响应");
				return;
			}
			// The home activity is started without finishing this one, before the ad target is
			// opened.
			goHomeView();
			if(startPageParam.getJumpType() == 1)
			{
				openThirdPartyApp(startPageParam);
			}
			else if(startPageParam.getJumpType() == 2)
			{
				// 打点--h5访问
				AdPageBehaviorReporter.reportAdPageEvent(context, AdPageBehaviorReporter.EVENT_TYPE_H5, startPageParam,"");
				startH5View(startPageParam.getWebviewUrl());
			}
			else if(startPageParam.getJumpType() == 3)
			{
				// 打点--浏览器访问
				AdPageBehaviorReporter.reportAdPageEvent(context, AdPageBehaviorReporter.EVENT_TYPE_BROWSER, startPageParam,"");
				openBrowser(startPageParam);
			}
			else if(startPageParam.getJumpType() == 0)
			{
				startClass();
			}
		} else
		{
			LogUtil.i(TAG, "onClick --> 开屏页 点击 无响应");
		}
	}
	/**
	 * Sets nextPageConfirmed first, so ticks and taps stop even if the callback is missing. It
	 * then resolves the home activity class through Router's IHomeService, starts it and finishes
	 * the host. A missing home component is only logged.
	 */
	private void goHomeViewAndFinish()
	{
		//go to main
		nextPageConfirmed = true;
		if(mainCallInterface==null)
		{
			LogUtil.e(TAG, "AdvertiseFragment goHomeViewAndFinish callBack is null");
			return;
		}
		try
		{
			IHomeService homeService = Router.getService(IHomeService.class);
			Class mainActivityClass = homeService.getHomePageActivityName();
			mainCallInterface.startToActivity(mainActivityClass);
			mainCallInterface.finishActivity();
		} catch(ComponentNotFoundException e) {LogUtil.e(TAG, e);}

	}

	/**
	 * Same lookup as goHomeViewAndFinish, but the host activity is left running so an ad target
	 * can be opened next.
	 */
	private void goHomeView()
	{
		//go to main
		nextPageConfirmed = true;
		if(mainCallInterface==null)
		{
			LogUtil.e(TAG, "AdvertiseFragment goHomeView callBack is null");
			return;
		}
		try
		{
			IHomeService homeService = Router.getService(IHomeService.class);
			Class mainActivityClass = homeService.getHomePageActivityName();
			mainCallInterface.startToActivity(mainActivityClass);
		} catch(ComponentNotFoundException e) {LogUtil.e(TAG, e);}
	}

	/**
	 * Jump type 0: the class named by androidVcName is loaded reflectively and started with a
	 * fromAdvertise extra. It goes through the callback when one is set, otherwise straight from
	 * the fragment. An unknown name shows a toast instead.
	 */
	private void startClass()
	{
		try
		{
			String androidVcName = startPageParam.getAndroidVcName();
			LogUtil.i(TAG, "startClass --> androidVcName : " + androidVcName);
			Class<?> klass = Class.forName(androidVcName);
			Intent intent = new Intent(getActivity(), klass);
			intent.putExtra("fromAdvertise", true);
			if(mainCallInterface!=null)
			{
				mainCallInterface.startToActivity(intent);
			} else
			{
				startActivity(intent);
			}
		} catch(ClassNotFoundException e)
		{
			LogUtil.i(TAG, "startClass --> 跳转内部功能失败", e);
			ToastUtil.toastNormal(getString(R.string.advertise_param_classname_error), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * An empty url is ignored. Otherwise H5Api adds its parameters to the url before opening the
	 * common H5 activity.
	 */
	private void startH5View(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			LogUtil.d(TAG, "startH5View --> url is null.");
			return;
		}
		String ecUrl = H5Api.getH5UrlWithParam(context, url);
		H5Api.startCommonH5Activity(context, ecUrl);
	}

	/**
	 * Jump type 1: if the package is installed, its thirdPackageUrl is opened with ACTION_VIEW.
	 * Otherwise it falls back to webviewUrl in H5 and reports an H5 event.
	 */
	private void openThirdPartyApp(StartPageParam startPageParam)
	{
		if(StartPageUtil.checkPackInfo(context, startPageParam.getThirdPackageName()))
		{
			LogUtil.i(TAG, "openOtherApp --> 第三方应用已安装,即将跳转");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(startPageParam.getThirdPackageUrl()));
			startActivity(intent);
		} else
		{
			LogUtil.i(TAG, "openOtherApp --> 第三方应用未安装,取webviewUrl按H5跳转");
			// 打点--h5访问
			AdPageBehaviorReporter.reportAdPageEvent(context, AdPageBehaviorReporter.EVENT_TYPE_H5, startPageParam,"");
			startH5View(startPageParam.getWebviewUrl());
		}
	}

	/**
	 * Jump type 3: opens webviewUrl with a VIEW intent. When StartPageUtil reports no preferred
	 * handler, the intent is pinned to the browser activity named below. Any failure is only
	 * logged.
	 */
	private void openBrowser(StartPageParam startPageParam)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(startPageParam.getWebviewUrl());
			intent.setData(content_url);
			if (!StartPageUtil.hasPreferredApplication(context, intent))
			{
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			}
			startActivity(intent);
		} catch (Exception e)
		{
			LogUtil.i(TAG, "openBrowser --> 打开外部浏览器失败", e);
		}
	}

	/**
	 * Starts the package's launcher intent in a new task. A package without one is logged, and an
	 * exception shows a toast.
	 */
	private void openAppByPackageName(String packageName)
	{
		try
		{
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if(intent!=null)
			{
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, 0);
			} else
			{
				LogUtil.e(TAG, "openAppByPackageName --> intent is null");
			}
		} catch(Exception e)
		{
			ToastUtil.toastNormal(getResources().getString(R.string.advertise_open_error), Toast.LENGTH_LONG);
		}
	}

	private void setImage(String filePath)
	{
		//判断文件是否存在
		if(TextUtils.isEmpty(filePath) || !new File(filePath).exists())
		{
			LogUtil.e(TAG, "setImage --> 文件不存在 filePath : " + filePath);
		}
		// A missing file is only logged above. Each attempt then fails with FileNotFoundException,
		// so bitmap stays null.
		Bitmap bitmap = null;
		// Up to three decode attempts. An OutOfMemoryError requests garbage collection before the
		// next try, and the stream is closed after each attempt.
		for(int i = 0; i < 3 && bitmap==null; i++)
		{
			//设置从文件中获取图片
			FileInputStream stream = null;
			try
			{
				stream = new FileInputStream(filePath);
				bitmap = BitmapFactory.decodeStream(stream);
			} catch(OutOfMemoryError e)
			{
				System.gc();
				LogUtil.e(TAG, "setImage --> " + " err : " + e);
			}
			catch(FileNotFoundException e)
			{
				LogUtil.e(e);
			}
			finally
			{
				CloseUtils.closeIO(stream);
			}
		}
		// No decodable image means no countdown; the page goes straight home.
		if(bitmap==null)
		{
			goHomeViewAndFinish();
		}
		else
		{
			LogUtil.i(TAG, "setImage --> 开屏页显示成功");
			backgroundLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
			// The countdown starts only once the image is shown, and the first tick arrives one
			// second later.
			count = startPageParam.getDisplayTime();
			handler.sendEmptyMessageDelayed(1, 1000);
			skipTextView.setText(String.format(getResources().getString(R.string.start_page_skip) , String.valueOf(startPageParam.getDisplayTime())));
		}
	}

	private JSONObject buildBuryingPointData()
	{
		// The marker replaces trackingId for this record and for later ones until an event
		// regenerates it.
		if(clickAdUrl==null || exposeAdUrl==null)
		{
			trackingId="isAdUrlNull";
		}
		JSONObject dataJson = new JSONObject();
		try
		{
			// The tracking id is written both inside the extend object and at the top level as
			// "tr".
			extendData.put("tr", trackingId);
			dataJson.put("appVer", "1.0.5");
			// os
			dataJson.put("osVer", DeviceUtil.getAndroidOsVersion());
			// device
			dataJson.put("devicever", DeviceUtil.getPhoneModel());
			dataJson.put("operatorType", operatorType);
			dataJson.put("adviertType", startPageParam.getAdvertiseType());
			//广告位置
			dataJson.put("adviertPosition", "1");
			// machineid
			dataJson.put("machineid", DeviceDataTool.getInstance(Router.getApplicationContext()).getMachineId());
			// 时间
			dataJson.put("trigTime", TimeUtils.formatFromCurrentDate("yyyy-MM-dd HH:mm:ss"));
			//平台
			dataJson.put("uploadType", "Android");
			//广告落地页地址
			dataJson.put("adviertUrl", startPageParam.getWebviewUrl());
			//广告扩展内容
			dataJson.put("extend", extendData);
			//广告位标识
			dataJson.put("advertisementId", startPageParam.getAdvertiseId());
			//广告流程标识
			dataJson.put("tr", trackingId);
		} catch(JSONException e)
		{
			// On a JSON failure the partly filled object is still returned and uploaded.
			LogUtil.e(TAG, "setBuryingPointData", e);
		}
		LogUtil.d("setBuryingPointData", dataJson.toString());
		return dataJson;
	}

	/**
	 * Fire-and-forget upload through OperationApi. The result and any HTTP error are only logged,
	 * and navigation does not wait for it.
	 */
	private void uploadBuryingPoint()
	{
		OperationApi.getStartPageResultData(buildBuryingPointData()).subscribe(
				new HttpSubscriber()
				{
					@Override
					public void onNext(Object result)
					{
						// The subscriber receives an untyped result and casts it to
						// StartPageResult.
						handleStartPageResult((StartPageResult)result);
					}

					public void handleStartPageResult(StartPageResult result)
					{
						super.onNext(result);
						LogUtil.d("uploadBuryingPoint", "" + result);
					}

					@Override
					public void onCompleted()
					{
						super.onCompleted();
					}

					@Override
					public void onHttpError(HttpBusinessException exp, CodeWapper wapper)
					{
						super.onHttpError(exp, wapper);
						LogUtil.d(TAG, "uploadBuryingPoint", exp);
					}
				}
		);
	}

}
