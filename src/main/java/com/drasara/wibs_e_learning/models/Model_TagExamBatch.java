/*
 * Serializable batch entry with a final id, name, code, included and sort, and a mutable selected
 * flag.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_TagExamBatch implements Serializable {

    public final String id;
    public final String name;
    public final String code;
    public final String included;
    /**
     * sort and selected are boxed Booleans and may hold null.
     */
    public final Boolean sort;
    public Boolean selected;

    public Model_TagExamBatch(String id,String name, String code, String included, Boolean sort, Boolean selected) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.included = included;
        this.sort = sort;
        this.selected = selected;
    }
}
