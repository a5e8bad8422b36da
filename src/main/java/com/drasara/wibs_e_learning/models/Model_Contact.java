/*
 * Non-Serializable pair of a fixed name and a mutable number.
 */
package com.drasara.wibs_e_learning.models;

public class Model_Contact {

    public final String name;
    public String number;


    public Model_Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

}
