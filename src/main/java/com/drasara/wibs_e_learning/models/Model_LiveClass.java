/*
 * Serializable live class record. Id, topic, url, desc, active and the four time strings are final
 * and set by the constructor. Subject, module, lesson and teacher names and ids, views, the dates
 * and flag_heading are mutable and left for callers to assign.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_LiveClass implements Serializable {


    public final String id;
    public final String topic;
    public final String url;
    public final String desc;
    public final String active;
    public final String starttime_show;
    public final String endtime_show;
    public final String starttime;
    public final String endtime;
    /**
     * The subject, module, lesson and teacher fields start null, while views and the two date
     * strings start empty.
     */
    public String subject;
    public String subject_id;
    public String module;
    public String module_id;
    public String lesson;
    public String lesson_id;
    public String views = "";
    public String start_date = "";
    public String end_date = "";
    public String teacher;
    public String teacher_id;
    public int flag_heading = 0;

    public Model_LiveClass(String id, String topic, String url, String desc, String active, String starttime_show, String endtime_show, String starttime, String endtime) {
        this.id = id;
        this.topic = topic;
        this.url = url;
        this.desc = desc;
        this.active = active;
        this.starttime_show = starttime_show;
        this.endtime_show = endtime_show;
        this.starttime = starttime;
        this.endtime = endtime;
    }

}
