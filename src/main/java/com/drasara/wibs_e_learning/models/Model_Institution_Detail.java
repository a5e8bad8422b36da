/*
 * Serializable, immutable institution detail record. All nine String fields are final, and the
 * constructor assigns them in parameter order, so callers pass id, code, name, address, phno,
 * email, website, url and file_time by position.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Institution_Detail implements Serializable {
    public final String id;
    public final String code;
    public final String name;
    public final String address;
    public final String phno;
    public final String email;
    public final String website;
    public final String url;
    public final String file_time;


    public Model_Institution_Detail(String id, String code, String name, String address, String phno, String email, String website, String url, String file_time) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.address = address;
        this.phno = phno;
        this.email = email;
        this.website = website;
        this.url = url;
        this.file_time = file_time;
    }
}
