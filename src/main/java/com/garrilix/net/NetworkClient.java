/*
 * Builds and caches the app's single Retrofit ApiService on an OkHttp client with a 10 MB disk
 * cache and a chain of interceptors. Application interceptors run in the order added: debug
 * logging, RequestInterceptor, a rewriter that decrypts the result field, GzipDecodeInterceptor
 * and ForceCacheInterceptor. CacheResponseInterceptor is a network interceptor and sits nearest
 * the wire. Responses travel back through the chain in reverse order, so the body is gunzipped
 * before the decrypting step reads it. A HEADER request header chooses the caching mode: one value
 * forces a cache-only GET, and another makes a successful reply cacheable.
 */
package com.garrilix.net;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.net.encry.RequestCrypto;
import com.garrilix.wifi.consdef.ApiConfig;
import com.garrilix.wifi.utils.GzipUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PreferenceHelper;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkClient {

    public static final String TAG = "gvwkw";
    /**
     * Both fields are volatile so that the double-checked locking in the getters never publishes a
     * partly built object. Both getters lock on NetworkClient.class.
     */
    public volatile static NetworkClient instance;
    public volatile static ApiService apiService;

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }


    /**
     * The service is built once and then reused, so every caller shares one client, one cache and
     * one interceptor chain.
     */
    public ApiService getApiService() {
        if (apiService == null) {
            synchronized (NetworkClient.class) {
                if (apiService == null) {
                    apiService = createApiService();
                }
            }
        }
        return apiService;
    }

    public final ApiService createApiService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging is added only in debug builds and comes first in the chain. It therefore sees
        // requests before the other interceptors change them, and responses after they have been
        // gunzipped and decrypted.
        if (AppApplication.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Http-llyq");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);// 打印log
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }

        builder.addInterceptor(new RequestInterceptor());


        // For successful responses, reads the result field. When it holds JSON with a server_token
        // and data, data is decrypted with that token and the parsed plaintext object replaces
        // result. For example, result {"server_token":"t","data":"…"} becomes result set to the
        // decrypted object.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                if (isResponseOk(response) && response.body() != null) {
                    // string() consumes the body, so a body that is not decrypted below is
                    // handed on as the text read here.
                    String raw = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(raw);
                        final String RESULT_FIELD_NAME = "result";
                        // optString also returns a JSON object value as its text, so result may
                        // arrive either as an object or as a JSON-encoded string; both are parsed
                        // the same way below.
                        String resultStr = jsonObject.optString(RESULT_FIELD_NAME, "");
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject resultObj = new JSONObject(resultStr);
                            String serverToken = resultObj.optString("server_token", "");
                            String data = resultObj.optString("data", "");
                            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(serverToken)) {
                                String decryptData = RequestCrypto.decryptResponse(data, serverToken);
                                // An empty decryption leaves result unchanged. Decrypted text that
                                // is not a JSON object throws and takes the raw-body fallback
                                // below.
                                if (!TextUtils.isEmpty(decryptData)) {
                                    jsonObject.put(RESULT_FIELD_NAME, new JSONObject(decryptData));
                                }
                            }
                        }

                        //进行数据处理
                        String strBody = jsonObject.toString();
                        // The old body was already consumed by string(), so a new body is built
                        // with the original content type.
                        ResponseBody body = ResponseBody.create(response.body().contentType(), strBody);
                        LogUtils.d(TAG, "Bbza strBody" + strBody);
                        return response.newBuilder().body(body).build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(TAG, "phase raw data: failed =" + e.getMessage());
                    }
                    // This path is reached when the body is not JSON or when parsing or decryption
                    // throws. The text already read is rewrapped so the caller still gets a
                    // readable body.
                    return response.newBuilder().body(ResponseBody.create(response.body().contentType(), raw)).build();
                }
                return response;
            }
        }).addNetworkInterceptor(new CacheResponseInterceptor())
                .addInterceptor(new GzipDecodeInterceptor())
                .addInterceptor(new ForceCacheInterceptor());

        // The connect, read and write timeouts are each 30 seconds.
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // Responses are cached in okhttpCache under the app cache directory, capped at
        // 1024*1024*10 = 10,485,760 bytes. OkHttp evicts old entries beyond that size.
        File cacheFile = new File(AppApplication.getInstance().getCacheDir(), "okhttpCache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb

        // Gson converts the final body, already gunzipped and with result decrypted, into the
        // service's response types.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ApiConfig.getBaseUrl())
                .client(builder.cache(cache).build())
                .build();
        return retrofit.create(ApiService.class);
    }


    /* 请求返回的数据是gzip压缩后的 */
    public static class GzipDecodeInterceptor implements Interceptor {

        public GzipDecodeInterceptor() {

        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Because gzip is requested explicitly, OkHttp does not decompress the body
            // transparently. This interceptor must therefore gunzip it itself whenever the server
            // replies with Content-Encoding gzip.
            Response response = chain.proceed(chain.request().newBuilder().header("Accept-Encoding", "gzip").build());
            if (isResponseOk(response) && response.body() != null) {
                if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                    // bytes() reads the whole compressed body into memory before it is unzipped.
                    String unzipped = GzipUtil.gunzipToString(response.body().bytes(), "UTF-8");
                    if (!TextUtils.isEmpty(unzipped)) {
                        try {// 判断登录是否过期
                            JSONObject jsObj = new JSONObject(unzipped);
                            // A missing code defaults to 1, so only an explicit code of 11003
                            // clears the stored sid. A body that is not JSON leaves the sid
                            // untouched.
                            int code = jsObj.optInt("code", 1);
                            if (code == 11003) {// 登录过期
                                PreferenceHelper.getInstance(AppApplication.getAppContext()).putString("sid", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MediaType mediaType = response.body().contentType();
                        ResponseBody responseBody = ResponseBody.create(mediaType, unzipped);
                        // Content-Encoding is removed so that later stages treat the replaced body
                        // as plain text.
                        return response.newBuilder()
                                .body(responseBody)
                                .removeHeader("Content-Encoding")
                                .build();
                    }

                }

            }
            return response;
        }
    }

    public static class CacheResponseInterceptor implements Interceptor {

        public CacheResponseInterceptor() {

        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            boolean isCacheResponse = "NemoCacheResponse".equals(originalRequest.header("HEADER"));
            Request request = originalRequest.newBuilder().removeHeader("HEADER").build();
            Response response = chain.proceed(request);

            if (isResponseOk(response) && isCacheResponse) {
                // 接口的返回改 post 改 get
                Request getRequest = request.newBuilder().method("GET", null).build();
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control",
                                "public, max-age=" + Integer.MAX_VALUE)
                        .request(getRequest)
                        .build();
            } else {
                return response;
            }

        }
    }
    public static class ForceCacheInterceptor implements Interceptor {

        public ForceCacheInterceptor() {

        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // With HEADER: NemoForceuseCache, the request becomes a body-less GET with FORCE_CACHE
            // and is answered only from the disk cache. If no entry is stored, OkHttp returns a
            // 504 response, which isResponseOk rejects.
            boolean isForceCache = "NemoForceuseCache".equals(originalRequest.header("HEADER"));
            Request request = originalRequest;
            if (isForceCache) {
                request = originalRequest.newBuilder()
                        // 源代码会在 invalid method 上抛异常 get 要给 body 传 null
                        .method("GET", null)
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response response = chain.proceed(request);

            // 请求方法被改写时，把响应里的请求还原为原始请求
            if (isResponseOk(response)) {
                if (!originalRequest.method()
                        .equals(response.request().method())) {
                    return response.newBuilder()
                            .request(originalRequest)
                            .build();
                }
            }
            return response;
        }
    }

    /**
     * Both names apply the same test: the response is non-null and its status is in the range
     * 200–299.
     */
    public static boolean isResponseOk(Response response) {
        return isResponseSuccessful(response);
    }

    public static boolean isResponseSuccessful(Response response) {
        return response != null && response.isSuccessful();
    }
}
