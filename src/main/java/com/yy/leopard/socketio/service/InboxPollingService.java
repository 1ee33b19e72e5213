/*
 * Keeps a foreground service alive whose job is to launch IMService. onCreate enters the
 * foreground with notification id 249, using the same channel setup as IMService. Each
 * onStartCommand then asks the system to start IMService as a foreground service. IMService puts
 * itself in the foreground and checks the socket. onBind returns null, so clients cannot bind to
 * this service.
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
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.renmevo.engine.bridge.socketio.SocketConstants;
import com.yy.leopard.bizutils.UIUtils;
import com.yy.leopard.comutils.LogUtil;

public class InboxPollingService extends Service {
    public final static String pollingServiceName = "com.solo.peanut.service.PollingService";
    private static final String TAG = "InboxPollingService";


    @Override
    public void onCreate() {
        LogUtil.log(SocketConstants.LOG_TAG, "onCreate :inboxPollingService 准备被应用创建...");
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log(SocketConstants.LOG_TAG, "inboxPollingService onStartCommand 启动IMService");
        // ContextCompat uses startForegroundService on API 26 and above and plain startService
        // below that. The explicit IMService class in the intent fixes the target. If IMService is
        // already running, it only gets another onStartCommand, which triggers a fresh socket
        // check.
        ContextCompat.startForegroundService(this, new Intent(UIUtils.getContext(), IMService.class));
        // This returns the base Service default result instead of a fixed constant.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            // 249 keeps this notification apart from IMService's 250.
            startForegroundWithChannel(249);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(249, new Notification());
            } else {
                startForeground(249, new Notification());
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
        // The channel id "com.yy.yyd" is shared with IMService, so whichever service runs first
        // creates the channel and the second call finds it already present.
        mNotificationManager.createNotificationChannel(notificationChannel);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                .setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Entering the foreground here, right after creation, meets the requirement that comes
        // with being started by startForegroundService.
        startForeground(SERVICE_NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means bind requests get no interface to call.
        return null;
    }
}
