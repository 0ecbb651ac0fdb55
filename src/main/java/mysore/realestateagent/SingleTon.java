/*
 * Holds one Volley RequestQueue for the whole process, created on the first getInstance call and
 * reused by every screen that sends a request.
 */
package mysore.realestateagent;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, made on first use from the application context.
 */
public class SingleTon {
    private static SingleTon instance;
    private final RequestQueue requestQueue;

    private SingleTon(Context context) {
        // Built from the application context, so the queue does not keep the first calling
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two first calls at once cannot create two queues; the context passed on
     * later calls is ignored.
     */
    public static synchronized SingleTon getInstance(Context context) {
        if (instance == null) {
            instance = new SingleTon(context);
        }
        return instance;
    }

    public <T> void addRequest(Request<T> request) {
        requestQueue.add(request);
    }
}
