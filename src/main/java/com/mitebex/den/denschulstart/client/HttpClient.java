/*
 * Sends asynchronous GET and POST requests through one shared AsyncHttpClient, building each
 * absolute URL from the host held on the App instance. API calls get "/api/v1.0" placed between
 * the host and the relative path, while file downloads append the path to the host directly.
 */
package com.mitebex.den.denschulstart.client;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mitebex.den.denschulstart.App;

public class HttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        // The timeout is set on the shared static client, so once any get has run it also holds
        // for later post calls, which set none themselves.
        client.setTimeout(5000);
        Log.e("tr", "params: " + params);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getFile(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {

        client.setTimeout(5000);
        Log.e("tr", "params: " + params);
        client.get(getAbsoluteFileUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        String url = App.getInstance().host + "/api/v1.0" + relativeUrl;
        Log.e("tr", "url: " + url);
        return url;
    }

    private static String getAbsoluteFileUrl(String relativeUrl) {
        String url = App.getInstance().host + relativeUrl;
        Log.e("tr", "url: " + url);
        return url;
    }

}
