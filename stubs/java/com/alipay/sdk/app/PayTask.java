package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for Alipay's PayTask: the Alipay SDK is not part of this build and no payment
 * is ever made. pay answers unpaid (resultStatus 6001) and checkAccountIfExist answers false.
 */
public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={未接入支付宝，未付款};result={}";
    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and returns at once; Alipay's pay blocks through payment.
     */
    public String pay(String orderInfo) {
        return answer;
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** For tests only: the result string that pay answers from now on (null restores unpaid). */
    public static void setAnswerForTests(String result) {
        answer = result == null ? UNPAID : result;
    }
}
