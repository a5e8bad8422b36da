/*
 * Serializable, immutable request record of five Strings: id, code, name, requester and date, each
 * assigned once from the matching constructor argument.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Request implements Serializable {
    public final String id;
    public final String code;
    public final String name;
    public final String requester;
    public final String date;

    public Model_Request(String id, String code, String name, String requester, String date) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.requester = requester;
        this.date = date;

    }
}
