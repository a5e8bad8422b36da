// Stand-in for Razorpay's result callback: billing (Razorpay's remote checkout) can't be had here.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String message);
}
