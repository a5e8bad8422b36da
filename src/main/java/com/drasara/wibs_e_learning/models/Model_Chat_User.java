/*
 * Serializable chat contact entry; id, name and message are final, while url, file_time, count and
 * phoneNumber stay mutable.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Chat_User implements Serializable {


    public final String id;
    public final String name;
    public final String message;
    public String url;
    public String file_time;
    public String count;
    public String phoneNumber;

    /**
     * These default to empty strings rather than null and are not set by the constructor.
     */
    public String groupName="";
    public String className="";
    public String batchName="";

    public Model_Chat_User(String id, String name, String message, String url, String file_time, String count) {
        this.id = id;
        this.name = name;
        this.message = message;
        this.url = url;
        this.file_time = file_time;
        this.count = count;
    }
}
