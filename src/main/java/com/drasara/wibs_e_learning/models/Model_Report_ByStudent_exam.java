/*
 * Serializable, immutable per-exam result for one student; all six String fields are set once, in
 * parameter order, by the constructor.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Report_ByStudent_exam implements Serializable {


    public final String id;
    public final String name;
    public final String date;
    /**
     * marks and scored are both Strings, so compare them numerically only after parsing.
     */
    public final String marks;
    public final String scored;
    public final String status;

    public Model_Report_ByStudent_exam(String id, String name, String date, String marks, String scored,String status) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.marks = marks;
        this.scored = scored;
        this.status = status;
    }

}
