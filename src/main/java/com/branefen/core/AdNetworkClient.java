/*
 * Sends ad statistics as form-encoded POST requests and downloads remote files into the app cache.
 * Callers build a field map with buildStatsParams and pass it with a URL to reportStats, which
 * goes through the shared instance to postForm and an asynchronous OkHttp call whose outcome is
 * only logged. downloadFile derives a cache path from the URL and an id, then hands the transfer
 * to FileDownloader2. All requests share one OkHttpClient with 10-second connect, read and write
 * timeouts, which is created when getInstance first builds the instance.
 */
package com.branefen.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求类
 */
public class AdNetworkClient {

    /**
     * Created lazily by getInstance. The constructor also assigns the static client and handler,
     * so they are set only once an instance exists.
     */
    private static AdNetworkClient instance = null;
    private static OkHttpClient httpClient;
    private static Handler mainHandler;
    private FileDownloader2 downloader = new FileDownloader2();

    private AdNetworkClient() {
        httpClient = new OkHttpClient();

        // new Handler() binds to the looper of the thread that first calls getInstance, so that
        // first call has to come from a thread with a looper.
        mainHandler = new Handler();

        // newBuilder keeps the default client's settings and replaces only the timeouts, so a
        // request fails after 10 seconds without a connection or without data in either direction.
        httpClient = httpClient.newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
    }

    public static AdNetworkClient getInstance() {
        if (instance == null) {
            instance = new AdNetworkClient();
        }
        return instance;
    }

    /**
     * Checks only the active network, and returns false when there is none. Any exception, such as
     * a null context, returns true.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Static entry point: the form is posted asynchronously, and nothing is returned or reported
     * back to the caller.
     */
    public static void reportStats(String url, Map<String, String> paramsMap) {
        AdNetworkClient client = AdNetworkClient.getInstance();
        client.postForm(url, paramsMap);
    }

    private void postForm(final String url, Map<String, String> paramsMap) {

        Map<String, String> finalMap;
        // A null map yields a POST with an empty form body rather than an error.
        if (paramsMap == null) {
            finalMap = new HashMap<>();
        } else {
            finalMap = paramsMap;
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entrySet = finalMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey().toString();
            // Null values are sent as empty strings; a null key throws at the toString call above.
            String value = entry.getValue() != null ? entry.getValue() : "";
            formBuilder.add(key, value);
        }
        FormBody body = formBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = httpClient.newCall(request);

        // enqueue runs the request on OkHttp's dispatcher threads and returns at once. Failures
        // are dropped silently, and a response is closed after logging, which releases its
        // connection.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("ttt", "response=" + response.body());
                response.close();
            }
        });
    }

    /**
     * Builds the six fields of one stats report, with counts sent as decimal strings (requestNum 3
     * becomes "3"). A null package name, id or style stays null here and is sent as an empty value
     * by postForm.
     */
    public Map<String, String> buildStatsParams(String packageName, String adid, int requestNum, int adshowNum, int clickedNum, String adStyle) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("package_name", packageName);
        paramMap.put("adId", adid);
        paramMap.put("request", String.valueOf(requestNum));
        paramMap.put("impression", String.valueOf(adshowNum));
        paramMap.put("click", String.valueOf(clickedNum));
        paramMap.put("adStyle", adStyle);

        return paramMap;
    }

    // 根据指定的url和id下载对应的文件资源到缓存目录中
    public void downloadFile(final Context mContext, final String requestUrl, final String id) {
        try {
            // A null or empty URL is ignored, with no listener call and no file.
            if (requestUrl == null || requestUrl.isEmpty()) {
                return;
            }

            // SQUARE_CACHE_DIR begins with a slash, so plain string concatenation yields a
            // subdirectory of the cache directory.
            File dir = new File(mContext.getCacheDir() + AdPrefs.SQUARE_CACHE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String filePath;
            String defautName = requestUrl;
            // The file name is the id, an underscore and the last URL path segment: with id 7 and
            // a URL ending in images/bg.png, the target is 7_bg.png inside the cache subdirectory.
            // split drops trailing empty segments, so a URL ending in a slash uses the segment
            // before it.
            String[] array = requestUrl.split("/");
            if (array != null && array.length > 0) {
                defautName = array[array.length - 1];
            }
            filePath = dir.getAbsolutePath() + "/" + id + "_" + defautName;

            // Success and failure are only logged; nothing is passed back to the caller of
            // downloadFile.
            downloader.download(mContext, requestUrl, filePath, new FileDownloader2.DownloadListener() {

                @Override
                public void onSuccess(String s) {
                    Log.i("下载ddao地址", "s=" + s);
                }

                @Override
                public void onFailure(Exception e) {
                    Log.i("下载ddao地址", "w=" + e.getMessage());
                }
            });

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // 拼接请求参数
    public String buildQuery(String packageName, int offset, String type) {
        // Values are concatenated without URL encoding; for example, packageName p, offset 3 and
        // type t give ?package_name=p&Channel=t&statue=3.
        return "?package_name=" + packageName + "&Channel=" + type + "&statue=" + offset;
    }

    // 服务器请求地址
    public String getDefaultEndpoint() {
        return "";
    }

    /**
     * Callback shape with a failure method that takes the OkHttp Request, and a success method
     * that receives response text and may throw.
     */
    public interface Callback2 {
        void onFailure2(Request request, Exception e);

        void onSuccess(String responseText) throws Exception;
    }
}
