/*
 * Serializable contact holding a user id, name and phone.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_UserContact implements Serializable {


    public final String userid;
    public final String name;
    public final String phone;

    public final Boolean selected;

    /**
     * The id argument is stored as userid.
     */
    public Model_UserContact(String id, String name, String phone) {
        this.userid = id;
        this.name = name;
        this.phone = phone;
        // selected is final and always false after construction.
        selected = false;
    }
}
