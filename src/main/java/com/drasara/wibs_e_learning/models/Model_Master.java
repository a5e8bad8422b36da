/*
 * Serializable master record with final id, code, name and active. It also holds mutable tag,
 * heading and start-date fields and two extra holders, commonString and commonBigDecimal.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;
import java.math.BigDecimal;

public class Model_Master implements Serializable {

    public final String id;

    public final String code;
    public final String name;
    public final String active;

    public String tag_group_id = "";
    public String tag_group_name = "";
    public int flag_heading = 0;
    public int flag_startdate = 0;
    public String startdate = "";

    public String commonString = "";
    public BigDecimal commonBigDecimal = new BigDecimal(0);

    /**
     * sht_nm is stored as code and title as name.
     */
    public Model_Master(String id, String sht_nm, String title, String active) {
        this.id = id;
        this.code = sht_nm;
        this.name = title;
        this.active = active;
    }
}
