/*
 * Stores one entry of a question list: id, time, content, an is_ok status and a type, all as
 * strings. Values come in through the full constructor or the setters and are stored unchanged.
 */
package com.rentador.bean;

public class MyQuestion {
    private String id;
    private String time;
    private String quesContext;
    /**
     * Kept as a String rather than a boolean, so its values are whatever the writer stores.
     * Nothing here restricts them.
     */
    private String is_ok;
    private String question_type;

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(String is_ok) {
        this.is_ok = is_ok;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuesContext() {
        return quesContext;
    }

    public void setQuesContext(String quesContext) {
        this.quesContext = quesContext;
    }

    /**
     * Arguments follow the declaration order.
     */
    public MyQuestion(String id, String time, String quesContext, String is_ok, String question_type){
        this.id = id;
        this.time = time;
        this.quesContext = quesContext;
        this.is_ok = is_ok;
        this.question_type = question_type;
    }

    /**
     * All fields stay null.
     */
    public MyQuestion(){

    }

    @Override
    public String toString() {
        // Omits is_ok and question_type, so they do not show in logs.
        return "MyQuestion [id=" + id + ", time=" + time + ", quesContext=" + quesContext + "]";
    }
}
