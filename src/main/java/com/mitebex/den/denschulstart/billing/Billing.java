/*
 * Result of BillingTask: the product ids the billing service returned, possibly none.
 */
package com.mitebex.den.denschulstart.billing;

import java.util.List;

public class Billing {

    public List<String> list;
}
