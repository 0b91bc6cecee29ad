/*
 * Keeps the login token fresh around each OkHttp request. intercept first sends the request
 * unchanged. For any URL that does not contain the login path, it then checks the stored expiry.
 * If the token is close to expiring, getNewToken logs in again synchronously with the saved
 * account and password. When that yields a non-empty token, getResponse2 saves it, closes the
 * first response and resends the request with the token in a "token" header.
 */
package dornera.com.fbenvironmentcloudcontrol.intercepter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Set;

import dornera.com.fbenvironmentcloudcontrol.api.ApiConfig;
import dornera.com.fbenvironmentcloudcontrol.base.BaseHttpResult;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;
import dornera.com.fbenvironmentcloudcontrol.util.DateUtil;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor1 implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The request always goes out once before the expiry check, so a refresh costs a second
        // round trip.
        Response response = chain.proceed(chain.request().newBuilder().build());

        //登录接口以外的请求，token 即将过期时重新获取 token 并重发请求
        if (request.url().toString().contains("app/user/login")) {
            // Login calls are returned as they are, with no expiry check.
            return response;
        }else if (isTokenExpired()){
            String newToken = getNewToken();
            // An empty string means the login failed or returned no data; the first response is
            // then returned.
            if (newToken != null && !newToken.isEmpty()) {
                return getResponse2(chain, request, response, newToken);
            }
        }
        return  response;

    }


    private Response getResponse1(Chain chain, Request request, Response originalResponse, String newToken) throws
            IOException {
        HttpUrl.Builder authorizedUrlBuilder = new HttpUrl.Builder()
                .scheme("http")
                .addPathSegment(request.url().encodedPathSegments().get(0))
                .host(ApiConfig.BASE_URL);
        Set<String> names = request.url().queryParameterNames();
        for (int i = 0; i < names.size(); i++) {
            String queryParameterName = request.url().queryParameterName(i);
            if (!"token".equals(queryParameterName)) {
                authorizedUrlBuilder.addQueryParameter(queryParameterName, request.url().queryParameterValue(i));
            } else {
                authorizedUrlBuilder.addQueryParameter("token", newToken);

            }


        }
        //获取修改后的Request
        Request newRequest = request.newBuilder().url(authorizedUrlBuilder.build()).build();
        originalResponse.body().close();

        return originalResponse;


    }

    private Response getResponse2(Chain chain, Request request, Response originalResponse, String newToken) throws
            IOException {
        // Built from the chain's request, so its method, body and other headers are kept; header()
        // replaces any existing token header.
        Request.Builder newRequest = chain.request().newBuilder();        //获取修改后的Request
        SpUtils.put("token", newToken);
        newRequest.header("token", newToken);

        // The first response is closed before the request is sent again, so its connection is
        // released.
        originalResponse.body().close();
        //用新 token 重新请求
        Response response = chain.proceed(newRequest.build());
        return response;


    }

    /**
     * Uses its own new OkHttpClient, so this login does not pass through these interceptors. It
     * returns the token on success and an empty string when the body has no data or reading fails.
     */
    private String getNewToken() throws IOException {
        // 通过获取 token 的接口，同步请求接口
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("loginName", (String) SpUtils.get("account", ""))
                .add("loginPassword", (String) SpUtils.get("password", ""))
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.GET_TOKEN_URL)
                .post(formBody)
                .build();
        Call call = (Call) client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            String string = null;
            try {
                string = response.body().string();
                Gson gson = new Gson();
                Type type1 = new TypeToken<BaseHttpResult<NewUserBean>>() {
                }.getType();
                BaseHttpResult<NewUserBean> result = gson.fromJson(string, type1);
                if (result.getData() != null) {

                    // Saves the new token, the user name and the expiration; the stored expiration
                    // is what isTokenExpired reads next time.
                    SpUtils.put("userID", result.getData().getToken());
                    SpUtils.put("userName", result.getData().getUser().getLoginName());
                    SpUtils.put("expired_date", result.getData().getExpiration());
                    Log.i("token",result.getData().getUser().getLoginName());
                    return result.getData().getToken();

                } else {
                    return "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";


    }

    private boolean isTokenExpired() {
        // Compares in seconds with a ten-minute margin. With a stored value of 10000 and a current
        // time of 9500 s, 9500+600=10100 is above 10000, so the token counts as expired. With
        // nothing stored, the default of 0 makes the check true.
        if ((long) SpUtils.get("expired_date",0L) < (DateUtil.currentTimeMillisLong() / 1000) + 600) {
            return true;
        }
        return false;
    }

}
