/*
 * Runs a foreground service that checks the Socket.IO connection each time it is started and
 * schedules a reconnect when the connection is down. onCreate first moves the service to the
 * foreground with notification id 250. On API 26 and above it uses a notification channel; below
 * that it uses a bare Notification. Every onStartCommand then runs checkSocket2, which reads the
 * shared static SocketIOBridge.socket and, if it is absent or disconnected, calls
 * IMConnect.connect one second later on the starting thread. Binding is not supported.
 */
package com.yy.leopard.socketio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.renmevo.engine.bridge.socketio.SocketIOBridge;
import com.renmevo.engine.bridge.socketio.SocketConstants;
import com.yy.leopard.comutils.LogUtil;
import com.yy.leopard.socketio.IMConnect;

public class IMService extends Service {
    private final static String TAG = IMService.class.getSimpleName();
    private boolean running;
    long lastCheckTime = 0;
    /**
     * 1000 * 90 is 90,000 ms, that is ninety seconds.
     */
    private long checkIntervalMs = 1000 * 90;

    @Override
    public void onCreate() {
        LogUtil.log(SocketConstants.LOG_TAG, "the IMService onCreate  被创建....");
        super.onCreate();
        // InboxPollingService starts this service with startForegroundService, so startForeground
        // has to be called soon after the service is created. Calling it in onCreate covers every
        // start path.
        startForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call that reaches this throws, so the service can only be driven by
        // start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log(SocketConstants.LOG_TAG, "the IMService onStartCommand to checkSocket() ...");
        checkSocket2();
        // With START_STICKY, a killed service is recreated and onStartCommand runs again, possibly
        // with a null intent, which is ignored here. The socket check then runs once more.
        return START_STICKY;
    }


    private void startForegroundNotification() {
        // API 26 needs a channel for the foreground notification. Both pre-26 branches do the same
        // thing.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundWithChannel(250);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(250, new Notification());
            } else {
                startForeground(250, new Notification());
            }
        }
    }

    @RequiresApi(api = 26)
    private void startForegroundWithChannel(int SERVICE_NOTIFICATION_ID) {
        String CHANNEL_ONE_ID = "com.yy.yyd";
        String CHANNEL_ONE_NAME = "IMService";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        assert mNotificationManager != null;
        // Creating a channel whose id already exists does not add a second one.
        // InboxPollingService registers this same id.
        mNotificationManager.createNotificationChannel(notificationChannel);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                .setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Id 250 differs from the 249 used by InboxPollingService, so the two foreground
        // notifications are separate.
        startForeground(SERVICE_NOTIFICATION_ID, notification);
    }

    private void checkSocket2() {
        // The socket counts as connected only when it exists and reports itself connected. A null
        // socket takes the reconnect branch.
        if (SocketIOBridge.socket != null && SocketIOBridge.socket.isConnected()) {
            LogUtil.log(SocketConstants.LOG_TAG, "the socket was connected !");
            LogUtil.log(SocketConstants.LOG_TAG, "the socket data exchange check !");
        } else {
            LogUtil.log(SocketConstants.LOG_TAG, "the socket was disconnected !");
            // reconnect shortly after detecting a dropped socket
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    IMConnect.connect();
                }
            }, 1000);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(SocketConstants.LOG_TAG + "|" + TAG, "Im" + "Service服务被销毁.....");
    }
}
