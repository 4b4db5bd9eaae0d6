// Stand-in for Umeng push's PushAgent; no push service is reachable, so no device token is ever issued.
package com.umeng.message;

import android.content.Context;

/** Messages reach the app only when handed to getMessageHandler() (e.g. by a test). */
public class PushAgent {
    private static PushAgent instance;
    private UHandler messageHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Registration needs the Umeng servers; without them the callback is never answered. */
    public void register(IUmengRegisterCallback callback) {
    }

    // Sound, lights and vibration follow the notification channel here.

    public void setNotificationPlaySound(int flag) {
    }

    public void setNotificationPlayLights(int flag) {
    }

    public void setNotificationPlayVibrate(int flag) {
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    /** The handler set by the app, to which arriving messages go. */
    public UHandler getMessageHandler() {
        return messageHandler;
    }
}
