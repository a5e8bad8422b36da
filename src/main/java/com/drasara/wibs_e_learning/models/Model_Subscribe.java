/*
 * Serializable subscription option with final id, instNo, amount, months and price, and a mutable
 * selected flag.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class Model_Subscribe implements Serializable {
    public final String id;
    public final int instNo;
    public final BigDecimal amount;
    public final String months;
    public final String price;
    /**
     * This is a boxed Boolean, so it holds null if the constructor is given null, and unboxing it
     * then throws.
     */
    public Boolean selected;

    public Model_Subscribe(String id, int instNo, BigDecimal amount, String months, String price, Boolean selected) {
        this.id = id;
        this.instNo = instNo;
        this.amount = amount;
        this.months = months;
        this.price = price;
        this.selected = selected;
    }
}
