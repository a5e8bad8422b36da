/*
 * Serializable record of one assignment submission row. Only id, name and filename are final;
 * every other field is public and mutable. The tag_group, flag_heading, flag_show and number
 * fields start empty, zero or false.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Assignment_Value implements Serializable {
    public final String id;
    public final String name;
    public final String filename;
    public String url;
    public String file_time;

    public String id_assign_submit;
    public String submission_time;
    public String marks;
    public String desc;
    public String url_assign;
    public String grade;
    public String remarks;
    public int status;
    public String submit_time;

    public boolean flag_show = false;
    public String tag_group_id = "";
    public String tag_group_name = "";
    public int flag_heading = 0;
    public String number = "";

    /**
     * Takes eleven positional String arguments and one int, so swapping two String arguments still
     * compiles. submission_time and desc are not among the fields it assigns.
     */
    public Model_Assignment_Value(String id, String name, String filename, String url, String file_time, String id_assign_submit, String submit_time, String marks, String url_assign, String grade, String remarks, int status) {
        this.id = id;
        this.name = name;
        this.filename = filename;
        this.url = url;
        this.file_time = file_time;
        this.id_assign_submit = id_assign_submit;
        this.marks = marks;
        this.url_assign = url_assign;
        this.grade = grade;
        this.remarks = remarks;
        this.status = status;
        this.submit_time = submit_time;
    }

}
