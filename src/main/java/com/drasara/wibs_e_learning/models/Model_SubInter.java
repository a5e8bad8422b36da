/*
 * Serializable record with final id, name, desc and active, plus three mutable count Strings that
 * start at "0".
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_SubInter implements Serializable {

    public final String id;
    public final String name;
    public final String desc;
    public final String active;
    public String count="0";
    public String published="0";
    public String not_published="0";
    /**
     * sht_nm is stored as name and title as desc.
     */
    public Model_SubInter(String id, String sht_nm, String title, String active) {
        this.id = id;
        this.name = sht_nm;
        this.desc = title;
        this.active = active;
    }

}
