/*
 * Serializable per-student result row; id, name, scored, status and phone are final, while url,
 * file_time and rank can be reassigned.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Report_ByExam_student implements Serializable {


    public final String id;
    public final String name;
    public final String scored;
    public final String status;
    public final String phone;
    public String url;
    public String file_time;
    public String rank;

    /**
     * rank is passed before url and file_time, although it is declared after them.
     */
    public Model_Report_ByExam_student(String id, String name, String scored, String status, String phone, String rank, String url, String file_time) {
        this.id = id;
        this.name = name;
        this.scored = scored;
        this.status = status;
        this.phone = phone;
        this.rank = rank;
        this.url = url;
        this.file_time = file_time;
    }
}
