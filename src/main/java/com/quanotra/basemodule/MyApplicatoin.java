package com.quanotra.basemodule;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Application that owns the app's one Volley queue. When the system property "pixel.server.url"
 * names a base URL, every queued request goes to that server, keeping its own path and query.
 */
public class MyApplicatoin extends Application {
    public static final String SERVER_URL_PROPERTY = "pixel.server.url";
    private static MyApplicatoin mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized MyApplicatoin getInstance() {
        return mInstance;
    }

    /**
     * The queue is made on first use, reading the server property at that moment.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
            if (serverUrl == null || serverUrl.isEmpty()) {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            } else {
                mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new ServerHurlStack(serverUrl));
            }
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * Swaps scheme, host and port of each URL for the base URL's; for example, with base
     * "http://localhost:8080", "https://updates.example/appInfo.jsp?pkgId=x" opens
     * "http://localhost:8080/appInfo.jsp?pkgId=x".
     */
    private static class ServerHurlStack extends HurlStack {
        private final String serverUrl;

        ServerHurlStack(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            URL base = new URL(serverUrl);
            return super.createConnection(new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile()));
        }
    }
}
