/*
 * Serializable institution record. Identity fields, type fields and menu_image are final, while
 * the contact, tax and image fields stay mutable so they can be assigned later.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Institution implements Serializable {

    public final String id;
    public final String code;
    public final String name;
    public final String usertype;
    public final String institype;
    public final int menu_image;
    /**
     * Contact fields default to empty strings; statecode, gstnumber, file_time and url start null.
     */
    public String address = "";
    public String phno = "";
    public String email = "";
    public String website = "";
    public String statecode ;
    public String gstnumber ;
    public String  file_time ;
    public String  url ;


    /**
     * The button argument is stored as menu_image.
     */
    public Model_Institution(String id, String code, String name, String usertype,String institype, int button) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.usertype = usertype;
        this.institype = institype;
        this.menu_image = button;

    }

}
