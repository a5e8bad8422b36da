/*
 * Serializable fee record. Its BigDecimal amounts are fixed at construction, while the next
 * payment, allocation, subscription and lock fields are mutable.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class Model_Payment implements Serializable {

    public final String id_fee;
    public final String name_fee;
    public final BigDecimal feeAmount;
    public final BigDecimal balance;
    public final BigDecimal discount;
    public final BigDecimal paidAmount;
    public final String paidDate;
    /**
     * This is BigDecimal zero with scale 0, and equals against 0.00 returns false, so compare it
     * with compareTo.
     */
    public BigDecimal nextpaidAmount = new BigDecimal(0);
    public String nextpaidDate = "";
    public String alloc_id = "";
    public int flag_subscribe = 0;
    public String flag_lock;


    /**
     * The id and title parameters map to id_fee and name_fee; feeamount comes before balance and
     * discount, and paidamount comes after them.
     */
    public Model_Payment(String id, String title, BigDecimal feeamount, BigDecimal balance, BigDecimal discount, BigDecimal paidamount, String date) {
        this.id_fee = id;
        this.name_fee = title;
        this.balance = balance;
        this.discount = discount;
        this.feeAmount = feeamount;
        this.paidAmount = paidamount;
        this.paidDate = date;
    }

}
