/*
 * Non-Serializable holder whose name, url and pname are final and set once by the constructor.
 */
package com.drasara.wibs_e_learning.models;

public class Model_Ads {

    public final String name;
    public final String url;
    public final String pname;

    public Model_Ads(String name, String url, String pname) {
        this.name = name;
        this.url = url;
        this.pname = pname;
    }
}
