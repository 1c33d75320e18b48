/*
 * Plain holder for one help question and its answer: two strings with no checks, each null until
 * set.
 */
package com.galsaza.router.model.entity;

/**
 * 帮助中的一条问答
 */
public class QuestionEntity {
    private String question;
    private String answer;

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
