// Stand-in for the HTTP helper library's string callback: a plain placeholder, not the real library.
// HttpRequests delivers to it on the main thread.
package com.net.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringResponseCallback {

    /** call and response are null when the request could not be made (e.g. a bad URL). */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
