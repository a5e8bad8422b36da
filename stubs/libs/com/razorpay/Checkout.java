// Stand-in for Razorpay Checkout: billing (Razorpay's remote checkout) can't be had here, so every payment
// answers unpaid, unless a test sets testPaymentId (package-private, set only by code among the tests).
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;
    public static final int TLS_ERROR = 6;

    static String testPaymentId;

    public static void preload(Context context) {
    }

    public static void clearUserData(Context context) {
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawableRes) {
    }

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        String paymentId = testPaymentId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId != null) listener.onPaymentSuccess(paymentId);
            else listener.onPaymentError(NETWORK_ERROR, "Payment service not reachable");
        });
    }
}
