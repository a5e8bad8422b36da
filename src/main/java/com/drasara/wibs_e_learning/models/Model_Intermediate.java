/*
 * Non-Serializable entry with a fixed form id, name, image, description and priority, plus a
 * mutable heading flag and tag_name.
 */
package com.drasara.wibs_e_learning.models;

public class Model_Intermediate {

    public final Integer formIDloc;
    public final Integer formImage;
    public final Integer formPrior;
    public final String formName;
    public final String formDesc;
    public boolean heading = false;
    public String tag_name = "'";

    /**
     * Parameter order is id, name, image, description, priority; unlike Model_Menu, description
     * precedes priority.
     */
    public Model_Intermediate(Integer formIDloc, String formName, Integer formImage, String formDesc, Integer formPrior) {
        this.formImage = formImage;
        this.formName = formName;
        this.formIDloc = formIDloc;
        this.formDesc = formDesc;
        this.formPrior = formPrior;
    }
}
