package com.drabeza.watch.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.brirevan.account.SsoBoundary;
import com.brirevan.appsetting.model.dao.DomainDao;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainEntity;
import com.brirevan.im.core.push.PushService;
import com.brirevan.im.gateway.ImGatewayServer;
import com.drabeza.watch.teacher.database.MainModuleDatabaseHelper;

import org.robolectric.Robolectric;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The app as the host starts it, with the stand-in servers on this machine. Before the app's own
 * onCreate it starts the REST/cloud and IM stand-ins, stores them as the app's domain setting
 * (domain row "1", which the start applies through ConfigServiceImpl), and hands Robolectric the
 * PushService binder, as a device would on bindService (Robolectric connects with null otherwise).
 */
public class TestXtcApplication extends XtcApplication {

    public static StubServer server;
    public static ImGatewayServer gateway;

    @Override
    public void onCreate() {
        try {
            server = StubServer.start();
            gateway = new ImGatewayServer();
            gateway.useAccountsOf(server);
            server.gateway = gateway;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = server.baseUrl();
        DomainEntity domain = new DomainEntity();
        domain.setDomainId("1");
        domain.setName("stand-in");
        domain.setWatchDomain(url);
        domain.setChatDomain(url);
        domain.setActivityDomain(url);
        domain.setLocationDomain(url);
        domain.setPointsDomain(url);
        domain.setSportDomain(url);
        domain.setH5Domain(url);
        domain.setStoreDomain(url);
        domain.setGameDomain(url);
        domain.setThemeDomain(url + "/themestore/");
        domain.setShopDomain(url + "/");
        domain.setGatewayDomain(url);
        domain.setSsoDomain(url.substring(url.indexOf("://") + 3));
        domain.setImJoinDomain(gateway.getHost() + ":" + gateway.getPort());
        domain.setImBakcupDomain("[]");
        domain.setImJoinGreyDomain(gateway.getHost() + ":" + gateway.getPort());
        domain.setImGreyBackupDomain("[]");
        // The domain row lives in the main database, which the app's start opens only later.
        com.brirevan.data.phone.database.ormlite.SqlDatabaseManager.getInstance().initDatabase(this, false);
        MainModuleDatabaseHelper.getInstance().createDatabase(this, true);
        new DomainDao(this).upsert(domain);

        PushService service = Robolectric.buildService(PushService.class).create().get();
        IBinder binder = service.onBind(new Intent(this, PushService.class));
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(getPackageName(), PushService.class.getName()), binder);
        System.setProperty("qiniu.upload.host", server.baseUrl());
        super.onCreate();
        // This host has no native library for XTCgetUtil, so an SSO call the start makes in the
        // background (the country list) stops there with no error handler. That is the host's
        // limit, not a crash of the app: it is kept from the app's crash handler, which would
        // close every screen. Every other uncaught error still reaches it.
        final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (!SsoBoundary.isAt(error)) {
                // the app's handler logs nothing here: printed, a test failing on the closed screens names it
                error.printStackTrace();
                appHandler.uncaughtException(thread, error);
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        server.stop();
        gateway.stop();
    }
}
