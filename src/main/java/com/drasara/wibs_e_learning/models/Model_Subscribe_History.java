/*
 * Serializable, immutable subscription history row made of four Strings.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Subscribe_History implements Serializable {


    public final String date;
    public final String amount;
    public final String narration;
    public final String months;

    /**
     * Parameters run date, narration, months, amount, which differs from the field declaration
     * order.
     */
    public Model_Subscribe_History(String date,String narration,String months, String amount) {
        this.date = date;
        this.amount = amount;
        this.narration = narration;
        this.months = months;
    }

}
