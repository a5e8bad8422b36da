/*
 * Serializable holder for an ad board entry; id, url and file_time are fixed by the constructor.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Adboard implements Serializable {

    public final String id;
    public final String url;
    public final String file_time;

    /**
     * Mutable, and the constructor leaves it null.
     */
    public String url_original;
    public Model_Adboard(String id, String url, String file_time) {
        this.id = id;
        this.url = url;
        this.file_time = file_time;
    }


}
