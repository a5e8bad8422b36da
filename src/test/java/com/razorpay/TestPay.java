package com.razorpay;

/** Sets the Razorpay stand-in's answer from the tests: a payment id pays, null answers unpaid. */
public class TestPay {
    public static void set(String paymentId) { Checkout.testPaymentId = paymentId; }
}
