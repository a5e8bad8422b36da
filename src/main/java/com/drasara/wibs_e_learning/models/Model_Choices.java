/*
 * Serializable name paired with a boolean flag; both can be changed after construction.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Choices implements Serializable {
    public String name;
    public boolean flag;

    public Model_Choices(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
