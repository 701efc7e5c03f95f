package com.norvetia.android.sanskriti.Interface;

/**
 * Told by OnlinePayAdapter to open the payment page of a due.
 */
public interface IMultiPaymentListener {
    void actionToOpenPaymentPage(String baseUrl, String returnUrl);
}
