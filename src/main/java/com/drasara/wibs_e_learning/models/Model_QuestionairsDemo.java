/*
 * Serializable pairing of a question id and an answer id with an answer name; only the int flag
 * can change after construction.
 */
package com.drasara.wibs_e_learning.models;

import java.io.Serializable;

public class Model_QuestionairsDemo implements Serializable {
    public final int id_question;
    public final int id_answers;
    public final String name;
    public int flag;

    public Model_QuestionairsDemo(int id_question, int id_answers, String name, int flag) {
        this.id_question = id_question;
        this.id_answers = id_answers;
        this.name = name;
        this.flag = flag;

    }
}
