// Stand-in for the payment service, which cannot be had here: no payment is ever made, so every
// purchase answers unpaid.
package standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Pays an order: always unpaid. */
public class BillingStandIn {
    public interface PayCallback {
        void onPayResult(boolean paid);
    }

    public static void pay(Activity activity, String orderNo, final PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(false));
    }
}
