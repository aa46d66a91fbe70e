// Stand-in for the okhttputils library (not served by a registry): only the members this app calls; hands the requests on to okhttp3.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Called on the caller's thread just before the request is sent.
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * Download progress (0..1) on the main thread.
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns the response into T; runs on okhttp3's thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
