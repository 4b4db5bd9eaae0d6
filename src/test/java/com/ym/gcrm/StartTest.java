package com.ym.gcrm;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ym.gcrm.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTest {

    /** J01, J02: the permission request, then the version check; no newer version opens MainActivity. */
    @Test
    public void startAsksPermissionsThenOpensHome() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        waitUntil("home", () -> splash.isFinishing());
        Activity main = startNext();
        assertTrue(main instanceof MainActivity);
        waitUntil("customer tab", () -> shows(main, "任务"));
    }
}
