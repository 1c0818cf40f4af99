/*
 * Holds one service-center question, its answer and an id. Because it is Serializable, it can be
 * put into an Intent extra or a Bundle as a whole.
 */
package cn.mivevia.android.clanshelper.bean;

import java.io.Serializable;

/**
 * A question of the service center with its answer.
 */
public class FaqBean implements Serializable {

    public String id;
    public String question;
    public String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
