package dornera.com.fbenvironmentcloudcontrol;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;
import dornera.com.fbenvironmentcloudcontrol.util.ActivityCollector;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import dornera.com.fbenvironmentcloudcontrol.util.ToastUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the cloud server stand-in once, points the app at it, and gives each test a fresh
 * application state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    /**
     * Started once per JVM in the static block below, so every test and test class shares one
     * server and its state.
     */
    protected static final CloudServer server;

    static {
        try {
            // Port 0 lets the system pick a free port. The actual address is only known through
            // getBaseUrl.
            server = CloudServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This must come after start, because the URL carries the chosen port. It is set before
        // any test runs, so the app's requests reach this server.
        System.setProperty("cloud.base.url", server.getBaseUrl());
    }

    @Before
    public void freshAppState() throws Exception {
        // The app keeps these in statics, which outlive the application of the previous test.
        Field context = SpUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        ToastUtil.toast = null;
        ActivityCollector.activities.clear();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s (15000 ms). Each round idles the looper once and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that first holds right at the
            // deadline still passes.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stores a valid session for the user as the login screen does. */
    protected static void loginAs(String account, String password) {
        final boolean[] done = {false};
        new dornera.com.fbenvironmentcloudcontrol.model.LoginModel().newlogin(account, password,
                new dornera.com.fbenvironmentcloudcontrol.model.LoginModel.NEWInfoHint() {
                    @Override
                    public void successInfo(dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean userBean) {
                        done[0] = true;
                    }

                    @Override
                    public void failInfo(String failInfo) {
                        throw new AssertionError(failInfo);
                    }
                });
        waitFor(() -> done[0]);
        // The credentials are stored only once the login has answered, so that later session
        // renewals can find them.
        SpUtils.put("account", account);
        SpUtils.put("password", password);
    }
}
