/*
 * Serializable user entry for selection; every field is final except selected, which can be
 * toggled after construction.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_UserSelection implements Serializable {


    public final String id;
    public final String name;
    public final String phone;
    public final String type;
    public final Boolean sort;
    public Boolean selected;
    public final String url;
    public final String file_time;

    /**
     * sort and selected are boxed and accept null; url and file_time are passed last.
     */
    public Model_UserSelection(String id, String name, String phone, String type, Boolean sort, Boolean selected, String url, String file_time) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.type = type;
        this.sort = sort;
        this.selected = selected;
        this.url = url;
        this.file_time = file_time;
    }
}
