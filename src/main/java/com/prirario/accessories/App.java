/*
 * Application subclass that, when the process starts, saves the application context in a static
 * field and creates the PreferenceHelper singleton. It then prepares the resource subdirectory and
 * the data and Hessian proxy factories, tries to update the security provider, reports any saved
 * crash, installs a default uncaught-exception handler and sends a start-up event. It also builds
 * one HttpProxyCacheServer on the first request and reuses it afterwards. getContext returns null
 * until onCreate has run.
 */
package com.prirario.accessories;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.prirario.accessories.cache.Utils;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.dao.DaoFactory;
import com.prirario.service.hessian.HessianFactory;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.CustomUncaughtExceptionHandler;
import com.prirario.util.android.LogUtil;
import com.prirario.util.io.FileMangerUtil;

public class App extends Application {

    private static Context context;

    private HttpProxyCacheServer proxy;
    public static HttpProxyCacheServer getProxy(Context context) {
        App app = (App) context.getApplicationContext();
        // The context is cast to App, so it must belong to this application; the server is built
        // on the first call and the same one is returned on later calls.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(Utils.getVideoCacheDir(this))
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that the calls below, and BaseActivity, can reach the context through
        // getContext.
        context = getApplicationContext();
        // Must run before any PreferenceHelper.getInstance call, because BaseActivity.onCreate
        // uses the instance without checking it.
        PreferenceHelper.createInstance(context);
        FileMangerUtil.createAppSubPath(App.this, getString(R.string.resources_sub_dir));
        DaoFactory.daoInit(App.this);
        HessianFactory.ProxyFactory.init(getClassLoader());
        updateAndroidSecurityProvider();
        ResourceUtil.init(App.this);
        // Any crash text saved under CRASH_INFO is sent as an ERROR event, with the location that
        // BaseActivity last stored; the entry is not removed here, so it is sent on each start
        // while it remains.
        checkCrashReport();
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
        ApplicationEventBuilder applicationEventBuilder = ApplicationEventBuilder.createEventLogger(
                null, ApplicationEventBuilder.NameTag.INFO,"Application Started",
                this.getClass().getSimpleName(), "Application Start Up");
        applicationEventBuilder.sendEventLog(applicationEventBuilder.generateApplicationLog(), false);
        String sizeName = ResourceUtil.sizeName();
        System.out.print(sizeName);
     }

    private void checkCrashReport() {
        SharedPreferences pref = getSharedPreferences(PreferenceHelper.CRASH_REPORT, Context.MODE_PRIVATE);
        String crashReport = pref.getString(PreferenceHelper.CRASH_INFO, null);
        if (crashReport != null) {
            String crashLocation = getSharedPreferences(PreferenceHelper.CRASH_REPORT,
                    Context.MODE_PRIVATE).getString(PreferenceHelper.CRASH_LOCATION, null);
            ApplicationEventBuilder applicationEventBuilder = ApplicationEventBuilder.createEventLogger(
                    null, ApplicationEventBuilder.NameTag.ERROR, crashReport,
                    crashLocation, "Uncaught Exception");
            applicationEventBuilder.sendEventLog(applicationEventBuilder.generateApplicationLog(), true);
        }
    }

    private void updateAndroidSecurityProvider() {

        try {
            // Failures are only logged, so start-up goes on without the update.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            LogUtil.error(e.getMessage(), e);
        } catch (GooglePlayServicesNotAvailableException e) {
            LogUtil.error("Google Play Services not available.", e);
        }
    }

    public static Context getContext() {
        return context;
    }
}
