/*
 * Serializable, immutable live exam record whose eleven final fields are assigned from the
 * constructor arguments in parameter order.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_LiveExam implements Serializable {


    public final String id;
    public final String name;
    /**
     * Marks and thresholds are held as Strings and need parsing before arithmetic.
     */
    public final String date;
    public final String totalmark;
    public final String flag;
    public final String type;
    public final String negativemarking;
    public final String end_time;
    public final String passmark;

    /**
     * Unlike Model_Exam, the counter flag here is an int rather than a String; countTimer is the
     * other int.
     */
    public final int flag_counter;
    public final int countTimer;

    public Model_LiveExam(String id, String name, String date, String totalmark, String flag, String type, String negativemarking, String end_time, String passmark,int flag_counter , int countTimer) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.totalmark = totalmark;
        this.flag = flag;
        this.type = type;
        this.negativemarking = negativemarking;
        this.end_time = end_time;
        this.passmark = passmark;
        this.flag_counter = flag_counter;
        this.countTimer = countTimer;
    }
}
