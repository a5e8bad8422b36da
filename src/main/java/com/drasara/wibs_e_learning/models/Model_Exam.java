/*
 * Serializable, immutable exam definition whose thirteen fields are final and set once by the
 * constructor; every value except counter is kept as a String.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Exam implements Serializable {
    public final String id;
    public final String name;
    public final String totmark;
    public final String starttime_show;
    public final String endtime_show;
    public final String starttime;
    public final String endtime;
    public final String active;
    public final String examtype;
    public final String negative;
    public final String passmark;
    /**
     * flag_counter is a String while counter is an int.
     */
    public final String flag_counter;
    public final int counter;

    /**
     * Argument order differs from field order: passmark, negative, examtype and active come right
     * after totmark and before the four time strings, followed by flag_counter and counter.
     */
    public Model_Exam(String id, String name, String totmark, String passmark, String negative,String examtype, String active, String starttime_show, String endtime_show, String starttime, String endtime,String flag_counter,int counter) {
        this.id = id;
        this.name = name;
        this.totmark = totmark;
        this.starttime_show = starttime_show;
        this.endtime_show = endtime_show;
        this.starttime = starttime;
        this.endtime = endtime;
        this.active = active;
        this.examtype = examtype;
        this.negative = negative;
        this.passmark = passmark;
        this.flag_counter = flag_counter;
        this.counter = counter;

    }

}
