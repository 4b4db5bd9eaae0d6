// Stand-in for ImmersionBar 2.x: transparent status bar over the layout root, dark status icons, navigation bar colour.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;
    private float darkAlpha;
    private Integer navigationColor;
    private boolean keyboardEnable;
    private int keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Dark status bar icons; where the system can't draw them, the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        darkAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int navigationBarColor) {
        navigationColor = ContextCompat.getColor(activity, navigationBarColor);
        return this;
    }

    /** When enabled, the window gets the given soft input mode. */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        keyboardEnable = enable;
        this.keyboardMode = keyboardMode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // Below Lollipop this stub leaves the window unchanged; ImmersionBar makes the status bar
        // translucent from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int statusColor = Color.TRANSPARENT;
            if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (darkFont) {
                statusColor = Color.argb((int) (darkAlpha * 255), 0, 0, 0);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            if (navigationColor != null) {
                window.setNavigationBarColor(navigationColor);
            }
            window.getDecorView().setSystemUiVisibility(flags);
            // The layout's root keeps its content clear of the bar, and its background shows through it.
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
        // ImmersionBar also watches the keyboard and pads the content above it, but this stub only
        // sets the soft input mode.
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }
}
