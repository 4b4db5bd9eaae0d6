/*
 * Application class that, once per process, opens the local greenDAO database and registers with
 * the Umeng push service, exposing itself and the DAO session through static accessors. onCreate
 * stores the static context and instance first, then builds the session, then sets up push, so
 * callers of getInstances().getDaoSession() get a session only after onCreate has run. Push
 * registration saves the device token in shared preferences under "device_token". On Android O and
 * later, incoming notifications play a bundled sound picked by the message's sound field and are
 * built on a high-importance channel; on older versions the library's default notification is
 * used.
 */
package com.ym.gcrm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.ym.gcrm.utils.SpUtils;

import ym.greendao.gen.DaoMaster;
import ym.greendao.gen.DaoSession;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate and null before it; it holds the application context, so it lives as long as
     * the process.
     */
    private static Context context;
    public static App instances;
    /**
     * Created once in initGreenDao and shared by every caller of getDaoSession; it is null until
     * onCreate reaches that step.
     */
    private DaoSession daoSession;
    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        instances=this;
        // The session is ready before push is set up, so code reached from push callbacks can
        // already use the DAO.
        initGreenDao();//初始化数据库
        //友盟推送初始化
        initUpush();
    }
    public static App getInstances() {
        return instances;
    }

    public static Context getContext() {
        return context;
    }
    /**
     * 配置greendao
     */
    private void initGreenDao() {
        // Opens or creates the file "aserbao.db". greenDAO's DevOpenHelper drops and recreates all
        // tables when the schema version changes, so stored rows do not survive such an upgrade.
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(this, "aserbao.db");
        // Opens the database synchronously on the main thread during startup.
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
    }

    /**
     * 获取daoSession
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void initUpush() {
        UMConfigure.setLogEnabled(true);

        // Passes the app key, channel "Umeng", phone device type and push secret; this must run
        // before PushAgent is obtained and registered below.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("UMConfigure", "onSuccess: " + deviceToken);
                // Later code reads the token from preferences under "device_token".
                SpUtils.put(getApplicationContext(), "device_token", deviceToken);
            }

            // On failure nothing is stored, so any token saved by an earlier run stays in
            // preferences.
            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });
        UmengMessageHandler umengMessageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage message) {
                Log.e("UMConfigure", "getNotification: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String sound = message.sound;

                    Log.e("UMConfigure", "getNotification: " + sound);
                    try {
                        // A switch on a null String throws NullPointerException, so null is mapped
                        // to "", which falls through to the default case.
                        switch (sound == null ? "" : sound) {
                            case "alreadybegin":
                                MediaPlayer.create(context, R.raw.alreadybegin).start();
                                break;
                            case "balanceorder_processed":
                                MediaPlayer.create(context, R.raw.balanceorder_processed).start();
                                break;
                            case "confirmed_willweikuan":
                                MediaPlayer.create(context, R.raw.confirmed_willweikuan).start();
                                break;
                            case "neworder_pleaselook":
                                MediaPlayer.create(context, R.raw.neworder_pleaselook).start();
                                break;
                            case "newweikuan_pleaselook":
                                MediaPlayer.create(context, R.raw.newweikuan_pleaselook).start();
                                break;
                            case "noncourse_processed":
                                MediaPlayer.create(context, R.raw.noncourse_processed).start();
                                break;
                            case "rejected_pleasemodify":
                                MediaPlayer.create(context, R.raw.rejected_pleasemodify).start();
                                break;
                            case "receivable":
                                MediaPlayer.create(context, R.raw.receivable).start();
                                break;
                            case "getneworder":
                                MediaPlayer.create(context, R.raw.getneworder).start();
                                break;
                            case "orderreject":
                                MediaPlayer.create(context, R.raw.orderreject).start();
                                break;
                            case "alreadybegun":
                                MediaPlayer.create(context, R.raw.alreadybegun).start();
                                break;
                            // An empty or unrecognised sound name plays the same clip as
                            // "alreadybegin".
                            default:
                                MediaPlayer.create(context, R.raw.alreadybegin).start();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sound is handled above; the notification itself comes from the custom
                    // channel built in processCustomMessage.
                    return processCustomMessage(context, message);
                } else {
                    return super.getNotification(context, message);
                }
            }
        };
        // The flags are set before the handler is attached; from then on every incoming
        // notification goes through getNotification above.
        pushAgent.setNotificationPlaySound(1);
        pushAgent.setNotificationPlayLights(1);
        pushAgent.setNotificationPlayVibrate(1);
        pushAgent.setMessageHandler(umengMessageHandler);
    }


    /**
     * Runs for every notification on O and later. Re-creating channel "111111" is allowed by
     * Android, but once the channel exists only its name and description can change, so later
     * edits to lights or vibration here do not reach existing installs.
     */
    private Notification processCustomMessage(Context context, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("111111", "gcrmname", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("gcrmdes");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values alternate between off and on durations in milliseconds, starting with off:
            // wait 100, vibrate 200, wait 300, vibrate 400, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        }

        // Title and text come straight from the push message; setAutoCancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "111111");
        builder.setAutoCancel(true)
                .setContentText(msg.text)
                .setContentTitle(msg.title)
                .setSmallIcon(R.mipmap.logo);
        builder.setChannelId("111111");
        return builder.build();
    }
}
