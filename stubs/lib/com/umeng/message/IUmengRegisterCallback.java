// Stand-in for Umeng push's IUmengRegisterCallback (answer to a device registration).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
