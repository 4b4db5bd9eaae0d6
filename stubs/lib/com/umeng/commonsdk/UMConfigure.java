// Stand-in for the Umeng common SDK's UMConfigure; the cloud service can't be reached here, so nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** No SDK log exists in this stand-in. */
    public static void setLogEnabled(boolean enabled) {
    }

    /** Keys and channel would only be sent to the Umeng servers, so they are not kept. */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
