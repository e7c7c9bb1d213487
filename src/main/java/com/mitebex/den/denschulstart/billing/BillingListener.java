/*
 * Callbacks to the owner of a BillingHelper; onShowPayment receives the product ids to offer.
 */
package com.mitebex.den.denschulstart.billing;

import java.util.List;

public interface BillingListener {

    void onTimeSuccess();

    void onTimeFailure();

    void onShowProgress();

    void onShowPayment(List<String> list);
}
