/*
 * Stand-in for the in-app billing processor, under the names the app's code calls (not rebuilt
 * here). This store takes no payment: a purchase reports a billing error, and a product counts as
 * owned only when a test's own call put it in markedByTest.
 */
package c.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class c_2 {
    /** Purchases are never made here; tests mark the products they want owned. */
    public static final Set<String> markedByTest = new HashSet<>();

    /** The billing response code for an item that can't be bought. */
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private c_3 handler;

    private c_2(c_3 handler) {
        this.handler = handler;
    }

    /** Creates the processor for the app's licence key and its handler. */
    public static c_2 a(Context context, String licenseKey, c_3 handler) {
        return new c_2(handler);
    }

    /** Initialises the processor, then tells the handler it is ready (d). */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.d();
                }
            }
        });
    }

    /** Whether the product is owned. */
    public boolean c(String productId) {
        return markedByTest.contains(productId);
    }

    /** Starts a purchase: this store reports a billing error to the handler. */
    public boolean a(Activity activity, String productId) {
        if (handler != null) {
            handler.a(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                    new IllegalStateException("This store takes no payment"));
        }
        return false;
    }

    /** Handles a purchase activity result; no purchase flow runs here, so none is ours. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Releases the processor. */
    public void f() {
        handler = null;
    }

    /** The billing handler: d() ready, a(productId, details) purchased, a(code, error) failed, b() history restored. */
    public interface c_3 {
        void d();

        void a(String productId, h_2 details);

        void a(int errorCode, Throwable error);

        void b();
    }
}
