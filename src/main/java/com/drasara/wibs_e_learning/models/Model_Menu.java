/*
 * Non-Serializable menu entry with a fixed form id, name, image, priority and description, and a
 * mutable count that starts at zero.
 */
package com.drasara.wibs_e_learning.models;

public class Model_Menu {

    public final Integer formIDloc;
    public final Integer formImage;
    public final Integer formPrior;
    public final String formName;
    public final String formDesc;
    public int count = 0;
    /**
     * Unlike Model_Intermediate, priority comes before description here.
     */
    public Model_Menu(Integer formIDloc, String formName, Integer formImage,Integer formPrior,String formDesc) {
        this.formImage = formImage;
        this.formName = formName;
        this.formIDloc = formIDloc;
        this.formPrior = formPrior;
        this.formDesc = formDesc;
    }
}
