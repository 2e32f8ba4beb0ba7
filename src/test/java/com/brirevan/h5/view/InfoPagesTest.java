package com.brirevan.h5.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.brirevan.common.h5.constant.H5GrayUrls;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.h5.bean.H5MiniProgram;
import com.brirevan.h5.H5Pages;
import com.brirevan.h5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.CloudStorage;

/**
 * Pages the app opens on its own: points (level and square), the user-experience programme
 * (kept for offline), an official notice; and a WeChat mini program launched from a page.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pointsPagesLoadTheirAddressesAndReloadOnReturn() {
        H5Api.startIntegralLevelActivity(app);
        ActivityController<IntegralLevelActivity> level =
                Robolectric.buildActivity(IntegralLevelActivity.class, H5Pages.started()).setup();
        WebView web = H5Pages.webView(level.get());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://static.vendor.example/watch/grade_v4/index.html?"));
        level.get().findViewById(R.id.iv_titleBarView_right).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("rightClick"));
        level.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        H5Api.startIntegralSquareActivity(app);
        IntegralSquareActivity square = Robolectric.buildActivity(IntegralSquareActivity.class, H5Pages.started()).setup().get();
        assertTrue(shadowOf(H5Pages.webView(square)).getLastLoadedUrl().startsWith(H5GrayUrls.Urls.ACTIVITY_SQUARE_NEW + "?"));
    }

    @Test
    public void userExperiencePageIsDownloadedAndShownFromItsCopyOffline() throws Exception {
        String page = H5Pages.page("ux/index.html");
        String html = "<html><body>用户体验改进计划 v2</body></html>";
        CloudStorage.files.put("h5/ux/index.html", html.getBytes(StandardCharsets.UTF_8));
        H5Pages.site(64, page, "4");
        H5Api.getAllH5UrlFromServer(app);
        H5Pages.await(() -> H5Api.getH5Url(app, 64, "", "").startsWith(page));

        // it opens from a screen of the app (no new task)
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        H5Api.startUserExperienceActivity(from);
        UserExperienceNewActivity activity = Robolectric.buildActivity(UserExperienceNewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = H5Pages.webView(activity);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?"));
        H5Pages.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // the page is gone from the server: the copy kept from before is shown
        CloudStorage.files.remove("h5/ux/index.html");
        H5Api.startUserExperienceActivity(from);
        UserExperienceNewActivity again = Robolectric.buildActivity(UserExperienceNewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web2 = H5Pages.webView(again);
        H5Pages.await(() -> shadowOf(web2).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, shadowOf(web2).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void officialNoticeOpensTheNoticesPage() {
        String notice = H5Pages.page("notice/2026-12.html");
        // as OfficialMsgStarter opens a pushed notice
        H5Api.startOfficialNoticeActivity(app, null, null, null, notice);
        OfficialNoticeActivity activity =
                Robolectric.buildActivity(OfficialNoticeActivity.class, H5Pages.started()).setup().get();
        assertEquals(notice, shadowOf(H5Pages.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void miniProgramLaunchTellsTheUserWhenWeChatIsMissing() {
        H5MiniProgram program = new H5MiniProgram();
        program.setAppId("wx0123456789abcdef");
        program.setUserName("gh_0123456789ab");
        program.setPath("/pages/index/index?model=z3");

        H5Api.startMiniProgram(app, program);
        assertEquals(app.getString(R.string.wechat_is_not_installed), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        H5Api.startMiniProgram(app, program);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
