/*
 * Runs one fetch-and-show pass each time the service is started. onStartCommand queues
 * RequestNotifyTask. On a worker thread that task fills the shared vector with pending items for
 * the stored user's credentials. Back on the main thread, popupAllNotify turns each item into a
 * popup activity or a status-bar notification and removes it from the vector. Voice items whose
 * audio files are missing are queued for download with this service as listener, so
 * downLoadSuccessed can post them later. Whether anything is shown depends on
 * LocalNotifyHistoryStore, on MainActivity being absent or in the background and, for dialogs, on
 * BootReceiver's screen flag.
 */
package com.renmevo.yyhl.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.BGSNofifyNotificationServiceGuestActivity;
import com.renmevo.yyhl.activity.BGSNofifyNotificationServiceMsgActivity;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.BGSNotifyDialog;
import com.renmevo.yyhl.api.BGSNotifyNotification;
import com.renmevo.yyhl.api.BGSNotifyVoice;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.VoiceRecordDownLoad;
import com.renmevo.yyhl.api.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.api.VoiceRecordDownLoadNotifyListener;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.util.LocalNotifyHistoryStore;
import com.renmevo.yyhl.util.LogFile;
import com.renmevo.yyhl.util.Tools;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class BackGroundNotifyLoopService extends Service implements
        VoiceRecordDownLoadNotifyListener {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    private static BackGroundNotifyLoopService instance = null;
    /**
     * Passed to Thread.sleep in AutoCancelNotificationTask, which takes milliseconds, so 5000
     * means five seconds.
     */
    private static final long NOTIFICATION_SHOW_SECONDS = 5000;
    public static int ALARM_NOTIFY_ID = 1;

    /**
     * Works out to 1000 * 60 * 30 = 1,800,000; read as milliseconds that is thirty minutes.
     */
    public static final long GET_NOTIFY_LIST_DELAY_TIME = 1000 * 60 * 30;
    int mCount = 0;

    private int screenState = 0;

    /**
     * Returns null before onCreate and after onDestroy, so callers have to check the result before
     * using it.
     */
    public static BackGroundNotifyLoopService getInstance() {
        return instance;
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through startService,
     * which routes every request to onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The API client is built here because RequestNotifyTask reads it from a worker thread,
        // and onCreate always runs before any onStartCommand.
        instance = this;
        renmevo = new RenmeVoApiImpl();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
        Log.e("BackGroundNotifyLoopService  onDestroy()", "后台轮循服务停止！");
        LogFile.writeLog("BackGroundNotifyLoopService  onDestroy()!");
    }

    /**
     * The platform does not call this directly here: the base onStartCommand, reached at the end
     * of this class's onStartCommand, calls onStart, so these logs appear after the task is queued
     * and stopSelf has been requested.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("BackGroundNotifyLoopService  onStart()", "后台轮循服务启动！");
        LogFile.writeLog("BackGroundNotifyLoopService  onStart()!");
    }

    /**
     * Last list fetched from the server, a mix of BGSNotifyDialog, BGSNotifyNotification and
     * BGSNotifyVoice objects. It is written on the AsyncTask worker thread, trimmed on the main
     * thread by popupAllNotify and on a Timer thread by popupGuestNotification; each Vector method
     * is individually synchronized. After popupAllNotify only objects of other classes, or items
     * skipped while MainActivity was in the foreground, remain.
     */
    Vector vector = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // executeTask only queues the task and returns, so the finally block asks the service to
        // stop at once without waiting for the fetch; the running task still holds this instance
        // and keeps using its vector and renmevo fields.
        try {
            executeTask();
        } catch (Exception e) {
            Log.e("BackGroundNotifyLoopService onStartCommand()", e.getMessage());
            LogFile.writeLog("BackGroundNotifyLoopService onStartCommand()" + e.getMessage());
        } finally {
            // 关闭服务
            this.stopSelf();
        }

        // The base implementation calls onStart and returns the platform's default start mode, so
        // this class does not choose one itself.
        return super.onStartCommand(intent, flags, startId);
    }

    private RenmeVoApi renmevo;

    /**
     * AsyncTask.execute is called from onStartCommand on the main thread, so onPostExecute and
     * popupAllNotify later run on the main thread too.
     */
    private void executeTask() {
        try {
            new RequestNotifyTask().execute();
        } catch (Exception e) {
            Log.e("BackGroundNotifyLoopService executeTask () error:", e.getMessage());
            LogFile.writeLog("BackGroundNotifyLoopService executeTask () error:" + e.getMessage());
        }
    }

    /**
     * Fetches on a worker thread in doInBackground, then hands off to popupAllNotify in
     * onPostExecute. The Exception progress type is used only when onPostExecute calls
     * onProgressUpdate directly to log a failure.
     */
    class RequestNotifyTask extends
            AsyncTask<Object, Exception, Vector> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            Log.e("BackGroundNotifyLoopService RequestNotifyTask onPreExecute()", "done");
            LogFile.writeLog("!!!!!!BackGroundNotifyLoopService RequestNotifyTask onPreExecute() done");
        }

        @Override
        protected Vector doInBackground(Object... params) {

            try {
                try {
                    Log.e("BackGroundNotifyLoopService RequestNotifyTask doInBackground()", "start");
                    LogFile.writeLog("!!!!!!BackGroundNotifyLoopService RequestNotifyTask doInBackground() start");

                } catch (Exception e) {
                    Log.e("notify loop service thread throw InterruptedException:", e.getMessage());
                    LogFile.writeLog("!!!!!!notify loop service thread throw InterruptedException:" + e.getMessage());
                }

                // The connectivity result is only logged; the request below is still attempted
                // when this returns false, and a failure then shows up as a WSError or exception
                // caught below.
                if (!Tools.checkNetworkInfo(RenmeVoApplication.getInstance().getContext())) {
                    LogFile.writeLog("@@the Network error! @@@@@@@@@@");
                }

                UserData userData = UserDataGetter.getUserData(RenmeVoApplication.getInstance().getContext());
                if (userData != null) {
                    try {
                        // Both stored credentials must be non-null and non-blank after trimming;
                        // otherwise no request is made and the method returns whatever vector
                        // already held on this instance, possibly null.
                        if (userData.userName != null
                                && !userData.userName.trim().equals("")
                                && userData.password != null
                                && !userData.password.trim().equals("")) {

                            // The old list is emptied before being dropped, so any other holder of
                            // that Vector also sees no items; vector is null while the request
                            // runs, and stays null if it throws.
                            if (vector != null) {
                                vector.removeAllElements();
                            }
                            vector = null;
                            vector = renmevo.requestNotifyServiceRunBackGround(userData.userName.trim(), userData.password.trim());
                        }
                    } catch (WSError e) {
                        if (e != null) {
                            Log.e("BackGroundNotifyLoopService RequestNotifyTask doInBackground  error", e.getMessage());
                            LogFile.writeLog("!!!!!!!BackGroundNotifyLoopService RequestNotifyTask doInBackground () throw Exception:" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("!!!!!!!BackGroundNotifyLoopService RequestNotifyTask doInBackground () throw Exception:", String.valueOf(e.getMessage()));
                LogFile.writeLog("!!!!!!!BackGroundNotifyLoopService RequestNotifyTask doInBackground () throw Exception:" + e.getMessage());
            }
            // Returns the field itself; onPostExecute ignores its parameter, and popupAllNotify
            // reads the same field.
            return vector;
        }

        @Override
        protected void onProgressUpdate(Exception... values) {

            super.onProgressUpdate(values);
            Log.e("!!!!!!!BackGroundNotifyLoopService RequestNotifyTask onPostExecute () throw Exception:", values[0].getMessage());
            LogFile.writeLog("!!!!!!!BackGroundNotifyLoopService RequestNotifyTask doInBackground () throw Exception:" + values[0].getMessage());
        }

        @Override
        protected void onPostExecute(Vector result) {
            super.onPostExecute(result);
            try {
                popupAllNotify();
            }  catch (Exception e) {
                onProgressUpdate(e);
            }
        }
    }

    /**
     * Handles only dialogs and type "2" notifications. Each dialog goes to popupDialog and each
     * type "2" entry to showNotification, in both cases only when the history store accepts its
     * id. The entry is removed either way, while notifications of other types stay in the vector.
     */
    private void popupDialogMsgNotification() {
        try {
            try {
                Log.i("popupDialogMsgNotification()", "enter");
                if (MainActivity.getInstance() == null
                        || MainActivity.getInstance().getIsRunningBackground()) {
                    if (vector != null) {
                        // iterate over a snapshot, entries are removed from the vector while looping
                        Object[] items = vector.toArray();
                        int vectorSize = items.length;
                        for (int i = 0; i < vectorSize; i++) {
                            Object obj = items[i];
                            if (obj instanceof BGSNotifyDialog) {
                                BGSNotifyDialog localNotifyDialog = (BGSNotifyDialog) obj;
                                if (LocalNotifyHistoryStore.getInstance(
                                        getApplicationContext())
                                        .checkNotifyIsBeingPopup(
                                                localNotifyDialog.id))
                                {
                                    popupDialog(localNotifyDialog);
                                }
                                // 移除弹出的通知
                                vector.remove(obj);
                            } else if (obj instanceof BGSNotifyNotification) {
                                BGSNotifyNotification localNotifyNotification = (BGSNotifyNotification) obj;
                                if (localNotifyNotification.type.equals("2")) {
                                    if (LocalNotifyHistoryStore.getInstance(
                                            getApplicationContext())
                                            .checkNotifyIsBeingPopup(
                                                    localNotifyNotification.id))
                                    {
                                        showNotification(localNotifyNotification);
                                    }
                                    vector.remove(obj);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i(getClass().getName() + " popupDialogMsgNotification() exception",
                        e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as popupDialogMsgNotification but limited to type "1" notifications, which
     * showNotification posts with the guest icon. It is run on a Timer thread by
     * PopupGuestNotifyTimerTask, so it reads the vector off the main thread.
     */
    private void popupGuestNotification() {
        try {
            try {
                Log.i("popupGuestNotification()", "enter");
                if (MainActivity.getInstance() == null
                        || MainActivity.getInstance().getIsRunningBackground()) {
                    if (vector != null) {
                        // iterate over a snapshot, entries are removed from the vector while looping
                        Object[] items = vector.toArray();
                        int vectorSize = items.length;
                        for (int i = 0; i < vectorSize; i++) {
                            Object obj = items[i];
                            if (obj instanceof BGSNotifyNotification) {
                                BGSNotifyNotification localNotifyNotification = (BGSNotifyNotification) obj;
                                if (localNotifyNotification.type.equals("1")) {
                                    if (LocalNotifyHistoryStore.getInstance(
                                            getApplicationContext())
                                            .checkNotifyIsBeingPopup(
                                                    localNotifyNotification.id))
                                    {
                                        showNotification(localNotifyNotification);
                                    }
                                    vector.remove(obj);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i(getClass().getName() + " popupGuestNotification()", e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot Timer job scheduled by checkStartAppBackground; any exception from
     * popupGuestNotification is logged rather than passed to the Timer thread.
     */
    private class PopupGuestNotifyTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                popupGuestNotification();
            } catch (Exception e) {
                try {
                    Log.i(getClass().getName() + " run() exception", e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
    }

    /**
     * Scans the vector in place, without a snapshot because nothing is removed here, and stops at
     * the first type "1" notification. If one is found while MainActivity is absent or in the
     * background, it opens MainActivity with hideApp = "yes" and the current session, then
     * schedules popupGuestNotification to run ten seconds later.
     */
    private void checkStartAppBackground() {
        try {
            try {
                if (MainActivity.getInstance() == null
                        || MainActivity.getInstance().getIsRunningBackground()) {
                    boolean existONotify = false;
                    if (vector != null) {
                        int vectorSize = vector.size();
                        for (int i = 0; i < vectorSize; i++) {
                            Object obj = vector.elementAt(i);
                            if (obj instanceof BGSNotifyNotification) {
                                BGSNotifyNotification localNotifyNotification = (BGSNotifyNotification) obj;
                                if (localNotifyNotification.type.equals("1")) {
                                    existONotify = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (existONotify) {
                        {
                            // This intent will be used to call MainActivity
                            Intent intent = new Intent(RenmeVoApplication
                                    .getInstance().getContext(),
                                    MainActivity.class);
                            SessionInfo sessionV3 = RenmeVoApplication
                                    .getInstance().getSessionInfo();
                            if (sessionV3 != null) {
                                intent.putExtra(
                                        "session",
                                        sessionV3);
                            }
                            intent.putExtra("hideApp", "yes");
                            // 从服务启动Activity
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            startActivity(intent);

                            // 10000 ms delay; each call creates its own Timer, and with it a new
                            // thread.
                            new Timer()
                                    .schedule(new PopupGuestNotifyTimerTask(),
                                            10000);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Log.i(getClass().getName() + " checkStartAppBackground() exception",
                        e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one dialog through BGSNotifyPopupDialogActivity; callers have already checked the
     * history store, so this only checks the screen flag and the open screens.
     */
    private void popupDialog(final BGSNotifyDialog localNotifyDialog) {
        try {
            Log.e("popupDialog", "popupDialog");
            // A dialog launches its popup activity only while the screen flag says off and none of the
            // screens checked below has a live instance. The flag is 0 until BootReceiver sees a
            // screen broadcast, so before that no dialog is launched.
            if (BootReceiver.getScreenStateFlag() == BootReceiver.FLAG_SCREEN_OFF) {
                if (MainActivity.getInstance() == null) {
                    if (LoginActivity.getInstance() == null) {
                        if (RegisterActivity.getInstance() == null) {
                            if (BGSNofifyDialogServiceActivity.getInstance() == null) {
                                if (BGSNofifyNotificationServiceGuestActivity
                                        .getInstance() == null) {
                                    if (BGSNofifyNotificationServiceMsgActivity
                                            .getInstance() == null) {
                                        // The dialog object travels as the "BGSNotifyDialog"
                                        // extra, along with the same "notifyBgIntent" = "yes"
                                        // extra that showNotification sets.
                                        Intent intent = new Intent(
                                                RenmeVoApplication.getInstance()
                                                        .getContext(),
                                                BGSNotifyPopupDialogActivity.class);
                                        // A Service has no task of its own, so starting an
                                        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                        intent.putExtra(
                                                "notifyBgIntent",
                                                "yes");
                                        intent.putExtra(
                                                "BGSNotifyDialog",
                                                localNotifyDialog);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("BackGroundNotifyLoopService  popupDialog() error", e.getMessage());
        }
    }

    /**
     * Main handler run after every fetch. Each snapshot entry takes one of three branches: a
     * dialog goes to popupDialog, a plain notification goes to showNotification, and a voice
     * notification is either posted now or left to its audio download. Entries of any other class
     * are neither shown nor removed.
     */
    private void popupAllNotify() {
        try {

            Log.i("popupAllNotify()", "enter");
            // Items are handled only when MainActivity has no live instance or reports it is
            // running in the background; while it is in the foreground every item stays in the
            // vector until the next fetch replaces it.
            if (MainActivity.getInstance() == null
                    || MainActivity.getInstance().getIsRunningBackground()) {
                if (vector != null) {
                    // iterate over a snapshot, entries are removed from the vector while looping
                    Object[] items = vector.toArray();
                    int vectorSize = items.length;
                    for (int i = 0; i < vectorSize; i++) {
                        Object obj = items[i];
                        if (obj instanceof BGSNotifyDialog) {
                            BGSNotifyDialog localNotifyDialog = (BGSNotifyDialog) obj;

                            // Every branch shows an item only when checkNotifyIsBeingPopup returns
                            // true for that item's id.
                            if (LocalNotifyHistoryStore.getInstance(
                                    getApplicationContext())
                                    .checkNotifyIsBeingPopup(
                                            localNotifyDialog.id))
                            {
                                popupDialog(localNotifyDialog);
                            }
                            // 移除弹出的通知
                            vector.remove(obj);

                        } else if (!(obj instanceof BGSNotifyVoice) && obj instanceof BGSNotifyNotification) {
                            BGSNotifyNotification localNotifyNotification = (BGSNotifyNotification) obj;

                            if (LocalNotifyHistoryStore.getInstance(
                                    getApplicationContext())
                                    .checkNotifyIsBeingPopup(
                                            localNotifyNotification.id))
                            {
                                showNotification(localNotifyNotification);
                            }
                            // 移除弹出的通知
                            vector.remove(obj);

                        } else {
                            if (obj instanceof BGSNotifyVoice) {
                                BGSNotifyVoice bgsNotifyVoice = (BGSNotifyVoice) obj;
                                boolean existLocalVoice = false;
                                if (bgsNotifyVoice != null) {
                                    if (bgsNotifyVoice.downLoadArray != null) {
                                        VoiceRecordDownLoad[] downLoadArray = bgsNotifyVoice.downLoadArray;
                                        int arraySize = downLoadArray.length;
                                        // Each local path is folder + separator + fileId + suffix.
                                        // A missing file queues that download with this service as
                                        // listener, but only index 0 also gets the voice item
                                        // attached. Example: two downloads, both missing, are both
                                        // queued, existLocalVoice stays false and nothing is
                                        // posted now. With index 0 missing and index 1 on disk,
                                        // index 0 is queued and the item is also posted now.
                                        for (int j = 0; j < arraySize; j++) {
                                            VoiceRecordDownLoad downLoad = downLoadArray[j];
                                            String fileFullPath = VoiceRecordFileOperator.getInstance().getFolderDirPath()
                                                    + File.separator
                                                    + downLoad.getFileId()
                                                    + VoiceRecordFileOperator.getInstance().getVoiceFileSuffix();
                                            if (!VoiceRecordFileOperator.getInstance().isExistLocalVoiceFile(fileFullPath)) {
                                                if (j == 0) {
                                                    downLoad.addBGSNotifyNotificationPram(bgsNotifyVoice);
                                                }

                                                downLoad.setVoiceRecordDownLoadNotifyListener(BackGroundNotifyLoopService.this);
                                                VoiceRecordDownLoadManager.getInstance().addTaskToVectorDownLoadPool(downLoad);

                                            } else {
                                                existLocalVoice = true;
                                            }
                                        }
                                    }

                                    // Posted in this pass only when at least one file is already
                                    // on disk; with a null downLoadArray, or with every file
                                    // missing, it is not posted here.
                                    if (existLocalVoice) {
                                        if (LocalNotifyHistoryStore.getInstance(
                                                getApplicationContext())
                                                .checkNotifyIsBeingPopup(
                                                        bgsNotifyVoice.id)) {
                                            showNotification(bgsNotifyVoice);
                                        }
                                    }
                                    // 移除弹出的通知
                                    vector.remove(obj);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BackGroundNotifyLoopService popupAllNotify () error", e.getMessage());
        }
    }

    /**
     * Listener callback set in popupAllNotify; it applies the same history-store check and uses
     * only the notification passed in, not the vector.
     */
    @Override
    public void downLoadSuccessed(BGSNotifyNotification bGSNotifyNotification) {
        // 弹出本地提醒
        if (LocalNotifyHistoryStore.getInstance(getApplicationContext())
                .checkNotifyIsBeingPopup(bGSNotifyNotification.id)) {
            showNotification(bGSNotifyNotification);
        }
    }

    /**
     * Icon, id and target screen follow type: "1" uses the guest icon and id 1, while "2" and "3"
     * use the message icon and ids 2 and 3. Any other type returns before anything is posted.
     * Every item of one type is posted under the same id; for example, all type "2" items use 2.
     */
    private void showNotification(
            final BGSNotifyNotification localNotifyNotification) {
        try {
            int iconId;
            Notification notification;
            int notifyId;
            if (localNotifyNotification.type.equals("2")) {
                iconId = R.drawable.icon_msg;
                notification = new Notification(iconId,
                        localNotifyNotification.notification.txt,
                        System.currentTimeMillis());
                notifyId = 2;
            } else if (localNotifyNotification.type.equals("1")) {
                iconId = R.drawable.icon_guest;
                notification = new Notification(iconId,
                        localNotifyNotification.notification.txt,
                        System.currentTimeMillis());
                notifyId = 1;
            } else if (localNotifyNotification.type.equals("3")) {
                iconId = R.drawable.icon_msg;
                notification = new Notification(iconId,
                        localNotifyNotification.notification.txt,
                        System.currentTimeMillis());
                notifyId = 3;
            } else {
                return;
            }

            // This intent will be used to call MainActivity
            Intent intent = new Intent(RenmeVoApplication.getInstance()
                    .getContext(), MainActivity.class);

            // Use this pendingIntent to put it within the Notification
            // "contentIntent" slot (required); it will be called if user taps
            // on the Notification

            CharSequence contentTitle;
            // A null title falls back to the app name; the item's text serves as both the ticker,
            // passed to the constructor above, and the body.
            if (localNotifyNotification.title != null) {
                contentTitle = localNotifyNotification.title;

            } else {
                contentTitle = getResources().getText(R.string.app_name, "");

            }

            CharSequence contentText = localNotifyNotification.notification.txt;

            // FLAG_AUTO_CANCEL removes the notification when it is tapped; DEFAULT_ALL below adds
            // the default sound, vibration and lights.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            if (localNotifyNotification.type.equals("2")) {
                // "classname" names the screen MainActivity is to open; "pos" is "2" for types "2"
                // and "3" and "0" for type "1", and only type "2" gets "arg" = "1".
                intent.putExtra("classname",
                        BGSNofifyNotificationServiceMsgActivity.class.getName()
                                .trim());
                // The time-stamped category makes each intent differ under Intent.filterEquals,
                // which ignores extras, so getActivity with request code 0 creates a new
                // PendingIntent instead of matching an earlier one that carries old extras.
                intent.addCategory("android.intent.category.H2"
                        + System.currentTimeMillis());
                intent.putExtra("pos", "2");
                intent.putExtra("arg", "1");
            } else if (localNotifyNotification.type.equals("1")) {
                intent.putExtra("classname",
                        BGSNofifyNotificationServiceGuestActivity.class
                                .getName().trim());
                intent.addCategory("android.intent.category.H1"
                        + System.currentTimeMillis());
                intent.putExtra("pos", "0");
            } else if (localNotifyNotification.type.equals("3")) {
                intent.putExtra("classname",
                        BGSNofifyNotificationServiceMsgActivity.class.getName()
                                .trim());
                intent.addCategory("android.intent.category.H3"
                        + System.currentTimeMillis());
                intent.putExtra("pos", "2");
            }
            notification.defaults = Notification.DEFAULT_ALL;

            SessionInfo sessionV3 = RenmeVoApplication.getInstance()
                    .getSessionInfo();
            if (sessionV3 != null) {
                intent.putExtra("session", sessionV3);
            }

            // type and the item's notification field must be non-null, or the exception is caught
            // above and nothing is posted.
            intent.putExtra("notifyUrl",
                    localNotifyNotification.notification.url);
            intent.putExtra("notifyBgIntent",
                    "yes");
            // 从服务启动Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            notification.contentIntent = PendingIntent.getActivity(
                    RenmeVoApplication.getInstance().getContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            notification.setLatestEventInfo(getApplicationContext(),
                    contentTitle, contentText, notification.contentIntent);

            RenmeVoApplication.getInstance().getNotificationManager()
                    .notify(notifyId, notification);
        } catch (Exception e) {
            Log.e("BackGroundNotifyLoopService +showNotification() error", e.getMessage());
        }
    }

    /**
     * Sleeps on a worker thread for NOTIFICATION_SHOW_SECONDS and then cancels the id passed as
     * the first execute argument; for example, execute(2) removes the type "2" notification after
     * five seconds. If the sleep is interrupted, the exception is logged and the notification
     * stays.
     */
    class AutoCancelNotificationTask extends
            AsyncTask<Integer, Object, Object> {

        @Override
        protected Object doInBackground(Integer... params) {
            try {
                int id = params[0];
                Thread.sleep(NOTIFICATION_SHOW_SECONDS);
                RenmeVoApplication.getInstance().getNotificationManager()
                        .cancel(id);
            } catch (Exception e) {
                Log.e("AutoCancelNotificationTask doInBackground () error", e.getMessage());
            }
            return null;
        }

    }

}
