/*
 * Serializable payment line whose fields are all final Strings, except the mutable trans counter.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Payment_Child implements Serializable {

    public final String id;
    public final String fee_name;
    public final String narration;
    public final String mode;
    public final String paidAmount;
    public final String paidDate;
    public int trans = 0;

    /**
     * The status argument is stored as narration, and mode comes after date.
     */
    public Model_Payment_Child(String id, String title, String paidamount, String status, String date, String mode) {
        this.id = id;
        this.fee_name = title;
        this.paidAmount = paidamount;
        this.paidDate = date;
        this.narration = status;
        this.mode = mode;
    }

}
