/*
 * Detects screen recording apps by checking installed packages against a fixed list of package
 * names. init stores the context, fills the list and registers a receiver for package install
 * broadcasts. release unregisters that receiver, so init must come first. detect looks up each
 * listed package through the PackageManager, records the first one found and logs it through the
 * Ncg2 logger. The receiver reacts to a listed package being installed later by notifying the
 * local web server.
 */
package com.privofen.ncg2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashSet;

public class ScreenRecorderDetectorByBlackList implements ScreenRecorderDetectInterface {
    private static String TAG = "ScreenRecorderDetectorIcsOrLower";
    /**
     * Filled by init. A HashSet makes the install check a direct lookup and drops duplicate names.
     */
    private HashSet<String> mBlackList = null;

    private Context    mContext;

    /**
     * Set by isBlackListAppInstalled and empty at first. A later detect that finds nothing leaves
     * the previous values in place, because a failed lookup throws before mAppName is assigned.
     */
    private String     mAppPackageName = "";
    private String     mAppName = "";

    public ScreenRecorderDetectorByBlackList() {
    }

    public void init(Context context){
        Log.d(TAG, "ScreenRecorderDetectorByBlackList Enabled!");
        this.mContext = context;

        String[] screenRecorderNames = {
                "com.nll.screenrecorder",
                "com.iwobanas.screenrecorder.noroot.free",
                "com.iwobanas.screenrecorder.free2",
                "com.iwobanas.screenrecorder.pro",
                "com.rivulus.screenrecording",
                "com.spectrl.rec",
                "us.capturevideo.screenrecorder",
                "org.mistygames.screenrecord",

                "uk.org.invisibility.recordablefree",
                "com.hecorat.screenrecorder.free",
                "com.iscreenrecorder",
                "com.rsupport.mvagent",
                "com.oxa7.shou",

                "com.alicunadev.screen.recorder.hdplus.free",
                "com.record.screen",
                "com.fikonsoft.screen.recorder.capture.free",
                "com.kunyasoft.screen.recorder.hd.pro",
                "com.ms.screencastfree",
                "com.ms.screencast",
                "com.screenrecnoroot",
                "com.zeronoiseapps.secretvideorecorder",
                "com.sylkat.Ascrecorder",
                "com.suzyapp.screen.rec.hd.pro",
                "com.zeronoiseapps.onetouchvideorecorder",
                "com.appdoodle.tools.capturescreenplus",
                "com.brianco.screenrecord",
                "com.secret.video",
                "uk.org.invisibility.recordable",
                "com.icos.ilos.uploader",
                "com.slimdroid.screenrecoder",
                "com.bugunsoft.disrecpreview",
                "com.nll.screenrecorder.license",
                "com.ggames.hiddenrecorder",

                "com.rsupport.mobizen.sec",
                "com.rsupport.mobizen.bignote", // 갤럭시노트 모비즌
                "com.rsupport.mobizen.lg", // 엘지 모비즌
            };

        mBlackList = new HashSet<String>();
        for(String name : screenRecorderNames) {
            mBlackList.add(name);
        }

        registerActionReceiver();
    }

    public void release(){
        unregisterActionReceiver();
    }
    public boolean detect(){
        return isBlackListAppInstalled();
    }
    public String getDetectedAppPackageName(){return getDetectedScreenRecorderPackageName();}
    public String getDetectedAppName(){return mAppName;}

    public String getDetectedScreenRecorderPackageName(){
        return mAppPackageName;
    }

    /**
     * Returns the app's label when the package is installed. getApplicationInfo throws
     * NameNotFoundException when it is not, which callers treat as not installed.
     */
    private String getApplicationName(Context context, String targetPackage, int flag) throws PackageManager.NameNotFoundException {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        applicationInfo = packageManager.getApplicationInfo(targetPackage, flag);
        final String packageName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
        return packageName;
    }

    public boolean isBlackListAppInstalled(){
        boolean isInstalled = false;

        // A HashSet has no fixed iteration order, so when several listed recorders are installed,
        // which one is reported can differ between devices.
        for(String packageName : mBlackList) {
            try {
                mAppName = getApplicationName(mContext, packageName, PackageManager.GET_META_DATA);
                // A found package with an empty label is not counted as detected.
                if (mAppName != null && mAppName.length() > 0) {
                    isInstalled = true;
                    mAppPackageName = packageName;

                    String msg = String.format("Detected a screen recorder app, AppName : [%s] AppPackageName : [%s]", mAppName, mAppPackageName);
                    Ncg2 ncg2 = Ncg2.getInstance();
                    if(ncg2.logger != null) ncg2.logger.logException(new Ncg2DetectedScreenRecorder(msg));
                    // Stops at the first match, so only one recorder is logged and reported per
                    // call.
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return isInstalled;
    }

    private void registerActionReceiver() {
        if (mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            mContext.registerReceiver(mPackageManagerReceiver, intentFilter);
        }
    }

    private void unregisterActionReceiver() {
        if (mContext != null) {
            try {
                // Unregistering a receiver that is not registered throws, for example when release
                // runs twice. The catch only logs it.
                mContext.unregisterReceiver(mPackageManagerReceiver);
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
        }
    }

    private BroadcastReceiver mPackageManagerReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ScreenRecorderDetector.IsScreenRecorderOn() == false) {
                return;
            }

            String action = intent.getAction();
            // The package name is the scheme-specific part of the data URI, so
            // "package:com.spectrl.rec" gives "com.spectrl.rec".
            String packageName = intent.getData().getSchemeSpecificPart();
            String applicationName = "";

            try {
                // The label is only used in the message. If the lookup fails it stays empty.
                applicationName = getApplicationName(mContext, packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
            }

            Log.d(TAG, "onReceive() : " + packageName);

            // Only ACTION_PACKAGE_ADDED leads to any action here. Other actions in the filter are
            // only logged.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (mBlackList.contains(packageName)) {
                    LocalWebServer ws = (LocalWebServer)Ncg2.getInstance().getLocalWebServer();
                    String msg = "Screen Recorder app is instaled : " + packageName + " " + applicationName;
                    // When a listed recorder is installed, event 1005 is sent to the viewer with
                    // the package and label. The playback URLs held by the local web server are
                    // then cleared.
                    ws.sendViewerActivityEvent(1005, msg);
                    ws.clearPlaybackUrls();
                }
            }
        }
    };

}
