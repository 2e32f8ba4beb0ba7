/*
 * Shows the welcome screen with login and register buttons. onCreate inflates the layout, sizes
 * the spacers and the image from the screen and bitmap sizes, and records that app start has
 * finished. Each onResume hides the button layout and then reveals it with an animation after a
 * short delay. Each click logs a behavior event and then opens a screen through the account
 * service, and the back key closes the activity.
 */
package com.drabeza.watch.teacher.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabeza.watch.teacher.R;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.bigdata.AppStartBehavior;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.component.api.account.IAccountInfoService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WelcomeActivity";

    // 注册点击
    private static final String REGISTER_CLICK_EVENT = "register_first_register";
    // 登录点击
    private static final String SIGNIN_CLICK_EVENT = "register_first_signin";
    private static final String PAGE_REGISTER = "register";

    private ImageView welcomeImageView;
    private View emptyMiddleView;
    private View emptyTopView;

    LinearLayout welcomeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_end);
        welcomeLayout = (LinearLayout) findViewById(R.id.ll_welcome);
        emptyTopView=findViewById(R.id.view_empty_top);
        emptyMiddleView=findViewById(R.id.view_empty_middle);
        welcomeImageView = (ImageView) findViewById(R.id.iv_welcome_image);

        findViewById(R.id.welcome_register).setOnClickListener(this);
        findViewById(R.id.welcome_login).setOnClickListener(this);

        adjustWelcomeLayout();
        AppStartBehavior.appStartFinish(this);
    }

    /**
     * Sets the two spacer heights as fixed fractions of the screen height, and sets the image
     * height to what the bitmap's height would be when scaled to the full screen width. Example:
     * on a 1080x1920 screen with a 720x480 bitmap, the top spacer is (int)(1920*0.10323)=198, the
     * middle one is (int)(1920*0.2472)=474, and the image is 1080*480/720=720 tall.
     */
    private void adjustWelcomeLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int w = dm.widthPixels;
        // The bitmap is decoded here only to read its width and height.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_base);
        int bw = b.getWidth();
        int bh = b.getHeight();
        //map_width/bmp_width = x/bmp_newH
        //x = (map_width/bmp_width) * bmp_newH
        ViewGroup.LayoutParams param = emptyTopView.getLayoutParams();
        // The spacer params are changed in place without calling setLayoutParams. Only the image's
        // params are reapplied below.
        param.height = (int)(h * 0.10323f);

        param = emptyMiddleView.getLayoutParams();
        param.height = (int)(h * 0.2472f);

        // Multiplying before dividing keeps the integer result exact enough. Doing w/bw first
        // would truncate to a small whole number such as 1.
        int x = (w * bh)/bw;
        param = welcomeImageView.getLayoutParams();
        param.height = x;
        welcomeImageView.setLayoutParams(param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnim();

    }

    private void startAnim() {
        // Hiding the layout first means the reveal animation replays each time the screen resumes,
        // not just on first launch.
        welcomeLayout.setVisibility(View.GONE);
        // The timer emits once after 100 ms on the main thread, so the view changes in the
        // callback happen on the UI thread.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Animation animation = AnimationUtils.loadAnimation(WelcomeActivity.this,
                                R.anim.welcome_login_register_anim);
                        welcomeLayout.setVisibility(View.VISIBLE);
                        welcomeLayout.startAnimation(animation);
                    }
                });
    }


    @Override
    protected void releaseDialogs() {

    }

    @Override
    public void onClick(View v) {
        // If the account component cannot be found, the exception is caught and logged. The app
        // does not crash and the user stays on this screen.
        switch (v.getId()) {
            case R.id.welcome_login:
                LogUtil.e("WelcomeActivity todo");
                BehaviorUtil.clickEvent(this, SIGNIN_CLICK_EVENT, PAGE_REGISTER, null);
                LogUtil.d( "skip to LoginActivity");
                try {
                    Router.getService(IAccountInfoService.class).skipLoginActivity(this);
                } catch (ComponentNotFoundException e) {
                    LogUtil.e(e);
                }
                break;
            case R.id.welcome_register:
                LogUtil.e("WelcomeActivity todo");
                BehaviorUtil.clickEvent(this, REGISTER_CLICK_EVENT, PAGE_REGISTER, null);
                try {
                    Router.getService(IAccountInfoService.class).startRegisterNumberActivity(this);
                } catch (ComponentNotFoundException e) {
                    LogUtil.e(e);
                }
                break;
            default:
                LogUtil.e( "unknown click event.");
                break;
        }
    }

    /**
     * A repeat count of 0 means only the first press of Back finishes the activity, not the
     * auto-repeats from holding the key. Returning true consumes the event, so the default
     * handling does not also run.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键，退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
