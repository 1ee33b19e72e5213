/*
 * Handles app-wide broadcasts. Boot completion starts the background service through the
 * application object, and screen on/off broadcasts update a process-wide flag that
 * BackGroundNotifyLoopService.popupDialog reads. The custom background-notify action starts
 * BackGroundNotifyLoopService when it is not already running, and removal of this app's package
 * resets the local database.
 */
package com.renmevo.yyhl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.util.LocalDataOperator;
import com.renmevo.yyhl.util.LogFile;

public class BootReceiver extends BroadcastReceiver {

    public static final int FLAG_SCREEN_ON = 1;
    public static final int FLAG_SCREEN_OFF = 2;
    /**
     * Stays 0, which matches neither flag, until a screen broadcast reaches onReceive in this
     * process; it is a static field that is not saved, so it returns to 0 whenever the process
     * restarts.
     */
    private static int screenState = 0;

    public static int getScreenStateFlag() {
        return screenState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction() != null
                    && intent.getAction().equals(
                    Intent.ACTION_BOOT_COMPLETED)) {
                RenmeVoApplication.getInstance().startBackGroundService();
                Log.e("BootReceiver phone  ", "phone start");
                LogFile.writeLog("the phone start!");
            } else if (intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // 屏幕关闭
                screenState = BootReceiver.FLAG_SCREEN_OFF;
                Log.e("BootReceiver screen off ", "screen off");
            } else if (intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenState = BootReceiver.FLAG_SCREEN_ON;
                Log.e("BootReceiver screen on ", "screen on");
            } else if (intent.getAction() != null
                    && intent.getAction().equals("com.renmevo.yyhl.action.BACKGROUND_NOTIFY")) {
                // Sends a start only when checkServiceIsStart reports that the service is not
                // running, so a broadcast that arrives while it runs does not send another start.
                if (!RenmeVoApplication.getInstance().checkServiceIsStart(BackGroundNotifyLoopService.class.getName())) {
                    Intent it = new Intent(RenmeVoApplication.getInstance().getContext(), BackGroundNotifyLoopService.class);
                    context.startService(it);
                }
            } else if (intent.getAction() != null
                    && intent.getAction().equals(
                    Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                Log.i("Test", "context.getPackageName()= "
                        + context.getPackageName() + "-- PACKAGE_ADDED "
                        + packageName + " 被安装！");
            } else if (intent.getAction() != null
                    && intent.getAction().equals(
                    Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getDataString();
                // The removed package arrives in the intent data as "package:" followed by its
                // name, so the name is matched with endsWith against getPackageName instead of
                // compared whole.
                if (packageName != null
                        && packageName.trim().endsWith(
                        context.getPackageName())) {
                    LocalDataOperator.getInstance().resetDB();
                }
                Log.i("Test", "context.getPackageName()= "
                        + context.getPackageName() + "--PACKAGE_REMOVED "
                        + packageName + " 被卸载！");
            }

        } catch (Exception e) {
            Log.e(" BootReceiver  onReceive() error:", String.valueOf(e.getMessage()));
            LogFile.writeLog(" BootReceiver  onReceive() error:" + e.getMessage());
        }

    }
}
