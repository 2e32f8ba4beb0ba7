/*
 * Publishes the watch-side service implementations through Router and lets the host clear three
 * shared view, fragment and data caches. Each of the seven service objects is created once, when
 * the component is constructed, and configure registers each one under its interface class.
 * dependency declares that this component needs the account component. clearAll empties the three
 * singleton managers. The other lifecycle hooks have empty bodies, so removeConfigure leaves every
 * registration in place.
 */
package com.brirevan.component;

import android.content.Context;

import com.drabeza.watch.teacher.manager.FragmentLoadManager;
import com.brirevan.common.base.ViewCacheManager;
import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.api.init.IInitService;
import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.api.watch.IActivityStartService;
import com.brirevan.component.api.watch.ICommonService;
import com.brirevan.component.api.watch.IMainDatabaseService;
import com.brirevan.component.api.watch.IWatchInitService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ActivityStartServiceImpl;
import com.brirevan.component.serviceimpl.CommonServiceImpl;
import com.brirevan.component.serviceimpl.WatchInitServiceImpl;
import com.brirevan.component.serviceimpl.home.HomeServiceImpl;
import com.brirevan.component.serviceimpl.init.InitServiceImpl;
import com.brirevan.component.serviceimpl.startpage.StartPageOutServiceImpl;
import com.brirevan.component.serviceimpl.watch.MainDatabaseServiceImpl;
import com.brirevan.data.phone.database.ormlite.observer.DataUpdateManager;
import com.brirevan.log.LogUtil;

public class WatchComponent extends Component {

  private static final String TAG = "WatchComponent";

  /**
   * Service fields are built eagerly at construction, so each configure call registers the same
   * instance again rather than a new one.
   */
  private IActivityStartService activityStartService = new ActivityStartServiceImpl();

  private IHomeService homeService = new HomeServiceImpl();

  private IWatchInitService watchInitService = new WatchInitServiceImpl();

  private ICommonService commonService = new CommonServiceImpl();

  private IMainDatabaseService mainDatabaseService = new MainDatabaseServiceImpl();

  private IInitService initService = new InitServiceImpl();

 private IStartPageOutService mIStartPageOutService=new StartPageOutServiceImpl();

  @Override
  public void configure(final Context context) {
    LogUtil.d(TAG, "configure()");
    Router.registerService(IMainDatabaseService.class, mainDatabaseService);
    Router.registerService(IActivityStartService.class, activityStartService);
    Router.registerService(IHomeService.class, homeService);
    Router.registerService(IWatchInitService.class, watchInitService);
    Router.registerService(ICommonService.class, commonService);
    Router.registerService(IInitService.class, initService);
    Router.registerService(IStartPageOutService.class, mIStartPageOutService);
  }

  @Override
  public void dependency() {
    LogUtil.d(TAG, "dependency()");
    // Declared as a dependency, so the account component is tied to this one through the base
    // class.
    dependsOn(IAccountComponent.class);
  }

  /**
   * Empty on purpose here: nothing registered in configure is unregistered, unlike the chat
   * component.
   */
  @Override
  public void removeConfigure() {
  }

  @Override
  public void accountInit() {
  }

  @Override
  public void accountLogout() {
  }

  @Override
  public void execute() {

  }

  @Override
  public void clearAll() {
    // Clears the view cache, the fragment load cache and the data update observers, each through
    // its own singleton.
    ViewCacheManager.getInstance().removeAll();
    FragmentLoadManager.getInstance().removeAll();
    DataUpdateManager.getInstance().removeAll();
  }

  @Override
  public void processStart() {
  }

  @Override
  public void processEnd() {
  }
}
