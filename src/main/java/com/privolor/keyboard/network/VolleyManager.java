package com.privolor.keyboard.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton class.
 * Handles network communications
 */
public class VolleyManager {

    private RequestQueue requestQueue;
    private static VolleyManager instance;
    /**
     * Static, and set only by the first getInstance call; getRequestQueue takes its application
     * context for the cache directory.
     */
    private static Context appContext;
    private static int requestCounter = 0;
    private VolleyManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();

    }

    /**
     * Integer division truncates, so 119,999 ms gives 1 minute. The result is negative if next is
     * before previous.
     */
    public static long minutesBetween(long previous, long next) {

        return (next - previous) / 1000 / 60;
    }


    /**
     * Returns an instance of the VolleyManager
     *
     * @param context the context to keep a reference to
     *
     * @return an instance of the VolleyManager
     */
    public static synchronized VolleyManager getInstance(Context context) {
        // Synchronized so only one instance is built; later context arguments are ignored.
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * Gets a cached response to a url
     * @param context the context to keep a reference to
     * @param url the url to load
     * @return a cached response
     */
    public static String getCachedResponse( Context context, String url)
    {
        RequestQueue requestQueue = VolleyManager.getInstance(context).
                getRequestQueue();

        Cache.Entry cache = requestQueue.getCache().get(url);
        Calendar calendar = Calendar.getInstance();// gets a calendar using the default time zone and locale.

        if (cache != null ) {
            // Entries whose serverDate is 60 or more minutes before now are invalidated, and "" is
            // returned so the caller goes to the network.
            if(  minutesBetween( cache.serverDate,calendar.getTimeInMillis()) >= 60)
            {
                    // With fullExpire true, Volley zeroes both the soft and the hard TTL; the
                    // entry stays on disk until replaced.
                    requestQueue.getCache().invalidate(url, true);
                    Log.d("VolleyManager", "getCache() expired " + url);
            }
            else {
                String s = "";
                try {
                    s = new String(cache.data, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A cached empty body also returns "", which callers cannot tell apart from a
                // miss.
                return s;
            }
        }
        return "";
    }

    /**
     * Gets an asynchronous response to a request.
     * If a cached response is there it will return immediately
     * with no network call, else it will do a quick network call
     *
     * @param url the url to load
     * @param context the context to keep a reference to
     * @param listener the listener to call when the data comes
     * @param errs the method to callback on error
     * @param tag the tag used in the request
     *
     */
    public static void doStringRequest( final String url,
                                        Context context,
                                        final Response.Listener<String> listener,
                                        final Response.ErrorListener errs,
                                        final String tag ) {

        Log.d("VolleyManager", "doStringRequest " + url);

        String response = VolleyManager.getCachedResponse(context, url);
        // A cache hit calls the listener synchronously on the calling thread, before this method
        // returns, unlike network responses.
        if( response != null && !response.isEmpty() )
        {
            Log.d("VolleyManager", "doStringRequest found response in cache " + response);
            if(listener != null)
                listener.onResponse(response);
        }
        else {

            // One Timer per network request. Both wrapper listeners cancel it, which stops its
            // thread and the pending timeout.
            final Timer timer = new Timer();

            final Response.Listener<String> wrapperListener =  new Response.Listener<String>() {
                @Override
                public void onResponse(String response)  {

                    Log.d("VolleyManager", "onResponse  " + response);

                    if (listener != null)
                        listener.onResponse(response);
                    timer.cancel();

                }
            };


            final Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("VolleyManager", "onErrorResponse " + error);
                    if (errs != null)
                        errs.onErrorResponse(error);
                    timer.cancel();
                }
            };




            // Volley uses this value as the connect and read timeout, with no retries. It is no
            // shorter than the 8000 ms timer in scheduleTimeout, which reports the error first.
            int readTimeout = 8000;
            //we rely on
            // TimeoutStringRequest.scheduleTimeout()
            // to run
            // for a full timeout
            TimeoutStringRequest sr = new TimeoutStringRequest(Request.Method.GET, url, wrapperListener, errListener, timer);

            sr.setRetryPolicy(new DefaultRetryPolicy(readTimeout,
                    0, //retries
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            sr.setSequence(requestCounter++);
            // The tag lets callers cancel these requests with RequestQueue.cancelAll(tag).
            sr.setTag(tag);

            // This also adds the request to the queue; without the call, the request is never
            // sent.
            sr.scheduleTimeout(VolleyManager.getInstance(context).getRequestQueue(), errListener);
        }
    }

    public RequestQueue getRequestQueue() {
        // lazy initialization
        if (requestQueue == null) {

            // 1024 × 1024 = 1,048,576 bytes of disk cache in the app's cache directory.
            int maxCacheSize = 1024 * 1024;
            Cache diskCache = new DiskBasedCache(appContext.getApplicationContext().getCacheDir(), maxCacheSize);

            BasicNetwork network =
                    new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue with the network and cache
            requestQueue = new RequestQueue(diskCache, network);


            // Starts Volley's cache and network dispatcher threads; without start, queued requests
            // are never processed.
            requestQueue.start();
        }
        return requestQueue;
    }

    public static class TimeoutStringRequest extends StringRequest{

        public TimeoutStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Timer timer ) {
            super(method, url, listener, errorListener);
            this.timer = timer;
        }

        Timer timer;

        int statusCode;

        @Override
        public String getCacheKey() {
            // Volley's own key is "<method>:<url>"; getCachedResponse reads the bare URL.
            return getUrl();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {

            // Records the HTTP status; this runs on a Volley network dispatcher thread.
            statusCode = response.statusCode;

            return super.parseNetworkResponse(response);
        }

        public void scheduleTimeout( final RequestQueue requestQueue, final Response.ErrorListener listener)
        {
            requestQueue.add( this );
            // 8000 ms after queuing, reports a "time out" error. It then cancels this request so
            // Volley delivers no later response.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Posted to the main thread, where Volley delivers its own callbacks.
                    if (listener != null)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onErrorResponse(new VolleyError("time out"));
                            }
                        });
                    this.cancel();
                    requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            // Matches only this request, leaving other queued requests running.
                            return request.equals(TimeoutStringRequest.this);
                        }
                    });

                }
            }, 8000);

        }
    };

}
