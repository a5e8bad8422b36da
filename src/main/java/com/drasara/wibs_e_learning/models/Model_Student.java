/*
 * Serializable student entry with a fixed id, name and phone, and a mutable url, file_time and
 * selected flag.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Student implements Serializable {


    public final String id;
    public final String name;
    public final String phone;
    public String url;
    public String file_time;
    /**
     * The constructor does not set it, so it starts false.
     */
    public boolean selected;

    public Model_Student(String id, String name, String phone, String url, String file_time) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.url = url;
        this.file_time = file_time;
    }
}
