/*
 * Calls the login and device list models directly against the cloud server and records each
 * callback as one line in results. It runs the main looper until a line arrives, then checks the
 * session values SpUtils holds and the server's token table. The last two tests check
 * Utils.compareVersions and AuthManager without the server.
 */
package dornera.com.fbenvironmentcloudcontrol;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.bean.AuthManager;

import dornera.com.fbenvironmentcloudcontrol.model.LoginModel;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;
import dornera.com.fbenvironmentcloudcontrol.newmodel.NEWDeviceListModel;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data layer against the cloud server stand-in: login, token renewal and error messages.
 */
public class DataLayerTest extends CloudTestBase {

    /**
     * One line per callback: "ok <token>", "fail <message>" or "devices <count>"; JUnit gives each
     * test a new instance and so a new list.
     */
    private final List<String> results = new ArrayList<>();

    private LoginModel.NEWInfoHint loginHint() {
        return new LoginModel.NEWInfoHint() {
            @Override
            public void successInfo(NewUserBean userBean) {
                results.add("ok " + userBean.getToken());
            }

            @Override
            public void failInfo(String failInfo) {
                results.add("fail " + failInfo);
            }
        };
    }

    private NEWDeviceListModel.DevicesInfoHint devicesHint() {
        return new NEWDeviceListModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<NewDeviceBean> devicesInfos) {
                results.add("devices " + devicesInfos.size());
            }

            @Override
            public void failInfo(String errorInfo) {
                results.add("fail " + errorInfo);
            }
        };
    }

    @Test
    public void loginStoresTokenAndExpiry() {
        new LoginModel().newlogin("demo", "123456", loginHint());
        waitFor(() -> !results.isEmpty());

        String token = (String) SpUtils.get("userID", "");
        assertEquals("ok " + token, results.get(0));
        synchronized (server.state) {
            assertEquals("demo", server.state.tokens.get(token).loginName);
        }
        long expiry = (long) SpUtils.get("expired_date", 0L);
        // expired_date is kept in seconds; the check demands more than ten minutes of validity
        // left.
        assertTrue(expiry > System.currentTimeMillis() / 1000 + 600);
    }

    @Test
    public void wrongPasswordReachesFailureWithServerMessage() {
        new LoginModel().newlogin("demo", "wrong", loginHint());
        waitFor(() -> !results.isEmpty());

        assertEquals("fail 用户名或密码错误", results.get(0));
        // A failed login must leave no token stored.
        assertEquals("", SpUtils.get("userID", ""));
    }

    @Test
    public void nearExpiredTokenIsRenewedAndTheRequestReplayed() {
        SpUtils.put("account", "demo");
        SpUtils.put("password", "123456");
        SpUtils.put("userID", "stale");
        // An expiry one minute away makes the model renew the session with the stored account and
        // password before the device request is sent.
        SpUtils.put("expired_date", System.currentTimeMillis() / 1000 + 60);

        new NEWDeviceListModel().getDevices(devicesHint());
        waitFor(() -> !results.isEmpty());

        assertEquals("devices 4", results.get(0));
        String token = (String) SpUtils.get("userID", "");
        // A fresh token replaced the stale one, and the server knows it as the demo user's.
        assertNotEquals("stale", token);
        synchronized (server.state) {
            assertEquals("demo", server.state.tokens.get(token).loginName);
        }
        assertEquals("demo", SpUtils.get("userName", ""));
    }

    @Test
    public void serverErrorCodeBecomesTheFailureMessage() {
        // Two hours of validity leave renewal out, so the unknown token reaches the server and its
        // error message is passed to failInfo.
        SpUtils.put("userID", "unknown");
        SpUtils.put("expired_date", System.currentTimeMillis() / 1000 + 7200);

        new NEWDeviceListModel().getDevices(devicesHint());
        waitFor(() -> !results.isEmpty());

        assertEquals("fail token 无效或已过期，请重新登录", results.get(0));
        synchronized (server.state) {
            assertNull(server.state.tokens.get("unknown"));
        }
    }

    @Test
    public void eachRequestOfAModelGetsItsOwnRetries() {
        loginAs("demo", "123456");
        NEWDeviceListModel model = new NEWDeviceListModel();
        // Four bad gateway answers in a row use up the retries of one call, so that call fails.
        server.replyNext("app/device/deviceList", 4, 502, "text/html", "<html>502 Bad Gateway</html>");
        model.getDevices(devicesHint());
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("fail"));

        // A single bad answer on the next call of the same model is absorbed, so the retry count
        // starts again for each request.
        server.replyNext("app/device/deviceList", 1, 502, "text/html", "<html>502 Bad Gateway</html>");
        model.getDevices(devicesHint());
        waitFor(() -> results.size() == 2);
        assertEquals("devices 4", results.get(1));
    }

    @Test
    public void aVersionIsNewerOnlyWhenOneOfItsExtraPartsIsNotZero() {
        // Extra parts equal to zero do not make a version newer: "1.2.0" is not newer than "1.2",
        // while "1.2.1" is.
        assertFalse(Utils.compareVersions("1.2.0", "1.2"));
        assertTrue(Utils.compareVersions("1.2.1", "1.2"));
        assertTrue(Utils.compareVersions("1.5", "1"));
    }

    @Test
    public void theRightsOfALaterUserReplaceTheEarlierOnes() {
        // The second call must replace the first list of rights, not add to it.
        AuthManager.initAuthManager(Arrays.asList("DeviceNew", "DataEdit"));
        AuthManager.initAuthManager(Collections.singletonList("DataEdit"));
        assertFalse(AuthManager.isHasDeviceNew());
        assertTrue(AuthManager.isHasDataEdit());
    }
}
