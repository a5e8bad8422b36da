/*
 * Serializable, immutable per-exam summary row; all seven fields, including the attended, passed
 * and failed counts, are Strings set in parameter order.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Report_BYExam implements Serializable {

    public final String id;
    public final String name;
    public final String date;
    /**
     * Counts and marks need parsing before arithmetic.
     */
    public final String mark;
    public final String attended;
    public final String passed;
    public final String failed;

    public Model_Report_BYExam(String id, String name, String date, String mark, String attended, String passed, String failed) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.mark = mark;
        this.attended = attended;
        this.passed = passed;
        this.failed = failed;
    }
}
