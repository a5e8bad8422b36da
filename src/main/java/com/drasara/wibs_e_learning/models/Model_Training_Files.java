/*
 * Serializable training file record. Fourteen final fields describe the file, its subject, module
 * and lesson, its size and its access flag; flag_heading is the only mutable field.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Training_Files implements Serializable {

    public final String id;
    public final String url;
    public final String title;
    public final String desc;
    public final String active;
    public final String transid;
    public final String subj_id;
    public final String subj_name;
    public final String mod_id;
    public final String mod_name;
    public final String size;
    public final String url_original;
    public final String lesson_id;
    public final int flag_access;
    public int flag_heading = 0;

    /**
     * Argument order differs from field order: mod_id precedes subj_id, mod_name precedes
     * subj_name, and the access int comes before url_original and lesson_id. Swapped String
     * arguments still compile.
     */
    public Model_Training_Files(String id, String url, String title, String desc, String active, String transid, String mod_id, String subj_id,String mod_name,String subj_name,String size,int access,String url_original,String lesson_id) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.desc = desc;
        this.active = active;
        this.transid = transid;
        this.subj_id = subj_id;
        this.mod_id = mod_id;
        this.subj_name = subj_name;
        this.mod_name = mod_name;
        this.size = size;
        this.flag_access = access;
        this.url_original = url_original;
        this.lesson_id = lesson_id;
    }


}
