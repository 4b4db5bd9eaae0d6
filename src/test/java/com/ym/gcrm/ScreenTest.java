package com.ym.gcrm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ym.crmserver.CrmServer;
import com.ym.gcrm.api.ApiClient;
import com.ym.gcrm.api.ApiStores;
import com.ym.gcrm.model.LoginModel;
import com.ym.gcrm.model.bean.LoginBean;
import com.ym.gcrm.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens in Robolectric against a fresh CRM server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected CrmServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = CrmServer.start(0);
        System.setProperty("gcrm.server", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys the screens this test started, so none of them answers events of the next test. */
    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already finished and destroyed
            }
        }
        server.stop();
    }

    /** Logs in through the app's own API and stores what VLoginFragment stores. */
    protected LoginModel.DataBean login(String mobile) {
        LoginBean bean = new LoginBean();
        bean.setMobile(mobile);
        bean.setPassword("123456");
        LoginModel.DataBean data = ApiClient.retrofit().create(ApiStores.class).loginAction(bean).blockingFirst().getData();
        SpUtils.put(app, "user_type", data.getPosition());
        SpUtils.put(app, "user_token", data.getToken());
        SpUtils.put(app, "user_name", data.getName());
        SpUtils.put(app, "user_position", data.getPosition());
        SpUtils.put(app, "user_id", data.getId());
        if (data.getCourseTypeSubclassName() != null) {
            SpUtils.put(app, "course_class", data.getCourseTypeSubclassName());
        }
        return data;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** Starts the activity the app asked to start last, as the system would. */
    protected Activity startNext() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", next != null && next.getComponent() != null);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (with its clock) until the condition holds, or fails after 10 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Whether a shown view under root has this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    protected static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog fragment with this tag in the activity. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }
}
