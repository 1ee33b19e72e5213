/*
 * Keeps a BootReceiver registered for screen-off and screen-on broadcasts while the service runs.
 * onStartCommand creates the receiver and registers it once for each action, each with its own
 * filter. onDestroy unregisters it and clears the field, logging any error to both logcat and
 * LogFile.
 */
package com.renmevo.yyhl.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.renmevo.yyhl.util.LogFile;

/**
 * 接受开屏广播 和 关屏广播
 *
 */
public class ScreenOffOnListenerScrvice extends Service {

    /**
     * Holds the receiver between onStartCommand and onDestroy; null means there is nothing to
     * unregister.
     */
    private BootReceiver receiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        Log.e("ScreenOffOnListenerScrvice  onDestroy()", "done");
        LogFile.writeLog("ScreenOffOnListenerScrvice onDestroy() done");
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the error is logged
        // instead of being rethrown.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Log.e("ScreenOffOnListenerScrvice  onDestroy() error:", e.getMessage());
            LogFile.writeLog("ScreenOffOnListenerScrvice onDestroy() done" + e.getMessage());
        }
    }

    public void onStart(Intent anInt, int startid) {
        Log.e("ScreenOffOnListenerScrvice  onStart()", "监听锁屏启动！");

        super.onStart(anInt, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            try {
                receiver = null;
                // Screen on and off broadcasts reach only receivers registered at runtime, which
                // is why registration happens here and not in the manifest.
                receiver = new BootReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(receiver, filter);
                IntentFilter screenOnFilter = new IntentFilter();
                screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(receiver, screenOnFilter);
            } catch (Exception e) {
                Log.e("ScreenOffOnListenerScrvice onStartCommand() done", e.getMessage());
                LogFile.writeLog("ScreenOffOnListenerScrvice onStartCommand() done" + e.getMessage());
            }
        } finally {
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

}
