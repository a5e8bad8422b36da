/*
 * Serializable record of an assignment or exam. Id, topic, desc and active are fixed at
 * construction. The remaining fields are public and mutable, so callers can assign attachment,
 * submission and count details afterwards.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Assignment_N_Exam implements Serializable {

    public final String id;
    public final String topic;
    public final String desc;
    public final String active;
    public String instruction;
    public String marks;
    public String subdate;
    public String url = "";
    public String filename = "";
    public String size = "-1";
    public String url_submit = "";
    public String filename_submit = "";
    public String size_submit = "-1";
    public int submitted = 0;

    public String tag_id = "";
    public String tag_name = "";
    public int flag_heading = 0;
    /**
     * Counts are kept as Strings that default to "0", so they must be parsed before any
     * arithmetic.
     */
    public String pending_count = "0";
    public String submitted_count = "0";
    public String total_count = "0";
    public String valuated = "0";
    public String not_valuated = "0";

    /**
     * Argument order differs from field order: subdate comes before instruction and marks.
     */
    public Model_Assignment_N_Exam(String id, String topic, String desc, String active, String subdate, String instruction, String marks) {
        this.id = id;
        this.topic = topic;
        this.desc = desc;

        this.active = active;
        this.subdate = subdate;
        this.instruction = instruction;
        this.marks = marks;
    }

}
