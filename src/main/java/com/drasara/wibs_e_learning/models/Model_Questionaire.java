/*
 * Serializable multiple-choice question holding four answer texts with their ids, the correct
 * answer and the selected answer. Every field is public and mutable.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_Questionaire implements Serializable {
    public int id;
    public int id_ans1;
    public int id_ans2;
    public int id_ans3;
    public int id_ans4;

    /**
     * The constructor always sets sel_ans_id to 0, so a comparison with right_ans_id fails until a
     * caller stores an id, unless right_ans_id is also 0.
     */
    public int sel_ans_id;
    public int right_ans_id;
    public int current;
    public String marks;
    public String question;
    public String ans1;
    public String ans2;
    public String ans3;
    public String ans4;
    public String right_ans;
    /**
     * video_time starts at 0 and video_time_show at "00:00:00"; they are kept separately and
     * nothing here keeps them in step.
     */
    public Integer video_time = 0;
    public String video_time_show = "00:00:00";
    public boolean expanded = true;
    public String modid = "0";
    public String lessonid = "0";
    /**
     * @param id           id value of question.
     * @param question     String value of question.
     * @param right_ans_id id value of right answer.
     * @param current      current question position.
     */
    public Model_Questionaire(int id, String question, String ans1, String ans2, String ans3, String ans4, int id_ans1, int id_ans2, int id_ans3, int id_ans4, String right_ans, int right_ans_id, int current, String marks) {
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
        this.marks = marks;
    }

}
