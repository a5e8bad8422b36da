/*
 * Serializable ranking row whose fields are all final Strings, except rank, which can be
 * reassigned after construction.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Top10 implements Serializable {

    public final String id;
    public final String name;
    public final String batch;
    public final String attended;
    /**
     * score and accuracy are Strings, so sorting them as text puts "10" before "9"; parse them for
     * numeric order.
     */
    public final String score;
    public final String accuracy;
    public String rank;
    public final String url;
    public final String file_time;

    public Model_Top10(String id, String name, String batch, String attended, String score, String accuracy, String rank, String url, String file_time) {
        this.id = id;
        this.name = name;
        this.batch = batch;
        this.attended = attended;
        this.score = score;
        this.accuracy = accuracy;
        this.rank = rank;
        this.url = url;
        this.file_time = file_time;
    }

}
