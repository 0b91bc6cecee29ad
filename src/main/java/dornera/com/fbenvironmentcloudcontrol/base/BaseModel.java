package dornera.com.fbenvironmentcloudcontrol.base;

import dornera.com.fbenvironmentcloudcontrol.api.ApiConfig;
import dornera.com.fbenvironmentcloudcontrol.http.HttpService;
import dornera.com.fbenvironmentcloudcontrol.intercepter.RetryInterceptor;
import dornera.com.fbenvironmentcloudcontrol.intercepter.TokenInterceptor1;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the models: the API service, sending the stored token with every request, renewing
 * it when it is about to expire, and retrying failed requests up to three times per model.
 */
public class BaseModel implements IModel {
    /**
     * One client is shared by all models. The token is read from USER_ID on every request, so a
     * new value applies from the next call, and "" is sent when none is stored. The header
     * interceptor is added before TokenInterceptor1, so that one sees the request with the token
     * set.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("token", (String) SpUtils.get(SpUtils.USER_ID, "")).build()))
            .addInterceptor(new TokenInterceptor1())
            .build();

    protected HttpService httpService = new Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .client(client.newBuilder().addInterceptor(new RetryInterceptor(3)).build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(HttpService.class);

    public HttpService getHttpService() {
        return httpService;
    }
}
