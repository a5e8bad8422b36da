/*
 * Serializable question used for import, with the same answer layout as Model_Questionaire plus a
 * selection flag, an int mark and module and lesson tags. All fields are public and mutable.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Questionaire_Import implements Serializable {
    public int id ;
    public int id_ans1 ;
    public int id_ans2 ;
    public int id_ans3 ;
    public int id_ans4 ;
    public int mark;

    public int sel_ans_id;
    public int right_ans_id;
    public int current;
    /**
     * The constructor leaves this false.
     */
    public boolean selectedQuestion;
    public String question;
    public String ans1;
    public String ans2;
    public String ans3;
    public String ans4;
    public String right_ans;
    public boolean expanded;

    public String tag_module;
    public String tag_lesson;
    /**
     * Takes no marks argument, unlike Model_Questionaire's constructor; instead it sets mark to 1,
     * expanded to true and sel_ans_id to 0.
     */
    public Model_Questionaire_Import(int id, String question, String ans1, String ans2, String ans3, String ans4, int id_ans1, int id_ans2, int id_ans3, int id_ans4, String right_ans, int right_ans_id, int current){
        this.id = id;
        this.question = question;
        this.ans1 = ans1;
        this.ans2 = ans2;
        this.ans3 = ans3;
        this.ans4 = ans4;
        this.id_ans1 = id_ans1;
        this.id_ans2 = id_ans2;
        this.id_ans3 = id_ans3;
        this.id_ans4 = id_ans4;
        this.right_ans = right_ans;
        this.right_ans_id = right_ans_id;
        this.sel_ans_id = 0;
        this.current = current;
        this.mark = 1;
        this.expanded = true;
    }

}
