/*
 * Holds one question and its optional reply. Five constructors each fill a different subset of
 * fields, for different list and detail uses, and any field a constructor skips stays null, or 0
 * for is_answer, until its setter is called. Every field has a getter and a setter. toString
 * reports only the id, type, title, content, time and answer flag.
 */
package com.rentador.bean;

public class CheckQuestion {
    private String question_id;
    private String question_content;
    private String time;
    private String type;
    private String question_title;
    /**
     * The only primitive field. Constructors that don't take it leave it at 0, so a reader cannot
     * tell an unset flag from an explicit 0.
     */
    private int is_answer;
    private String answer_content;
    private String replyName;
    private String replyPhone;
    private String quesPhone;
    private String isOpen;
    private String replyTime;

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    // 公开问列表
    public  CheckQuestion(String question_id, String type , String question_content, String time){
        // Takes type before content. The title, the reply fields, quesPhone, isOpen and replyTime
        // stay null, and is_answer stays 0.
        this.question_id = question_id;
        this.type = type;
        this.question_content = question_content;
        this.time = time;
    }

    // 咨询平台
    public  CheckQuestion(String question_id,String type , String question_content, String time, String question_title){
        // Same argument order as the four-argument form, with the title added at the end.
        this.question_id = question_id;
        this.type = type;
        this.question_content = question_content;
        this.time = time;
        this.question_title = question_title;
    }

    // 查询公开问详情
    public  CheckQuestion(String quesPhone,String isOpen,String type , String question_title, String question_content, String time,
    String answer_content, String replyName, String replyPhone, String replyTime){
        // Starts with the asker's phone and the open flag. It never sets question_id or is_answer,
        // so a question built this way has a null id and a 0 flag unless setters are called
        // afterwards.
        this.quesPhone = quesPhone;
        this.isOpen = isOpen;
        this.type = type;
        this.question_title = question_title;
        this.question_content = question_content;
        this.time = time;
        this.answer_content = answer_content;
        this.replyName = replyName;
        this.replyPhone = replyPhone;
        this.replyTime = replyTime;
    }

    public String getQuesPhone() {
        return quesPhone;
    }

    public void setQuesPhone(String quesPhone) {
        this.quesPhone = quesPhone;
    }



    // 一级、二级问列表
    public  CheckQuestion(String question_id, String question_content, String time){
        // Omits type entirely, so this form and the four-argument form differ only in argument
        // count. Passing four strings selects the constructor that stores the second string as
        // type, not as content.
        this.question_id = question_id;
        this.question_content = question_content;
        this.time = time;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(int is_answer) {
        this.is_answer = is_answer;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public void setAnswer_content(String answer_content) {
        this.answer_content = answer_content;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyPhone() {
        return replyPhone;
    }

    public void setReplyPhone(String replyPhone) {
        this.replyPhone = replyPhone;
    }

    /**
     * The only constructor that sets is_answer. quesPhone, isOpen and replyTime stay null.
     */
    public CheckQuestion(String question_id, String type , String question_title, String question_content, String time, int is_answer, String answer_content, String replyName, String replyPhone){
        this.question_id = question_id;
        this.type = type;
        this.question_title = question_title;
        this.question_content = question_content;
        this.time = time;
        this.is_answer = is_answer;
        this.answer_content = answer_content;
        this.replyName = replyName;
        this.replyPhone = replyPhone;
    }

    /**
     * All String fields are null and is_answer is 0.
     */
    public CheckQuestion(){

    }

    @Override
    public String toString() {
        // Leaves out the reply, phone and open-flag fields, so logged output shows whether a
        // question was answered only through the is_answer number.
        return "CheckQuestion [question_id=" + question_id + ", type=" + type + ", question_title="
                + question_title + ", question_content=" + question_content
                + ", time=" + time+ ", is_answer=" + is_answer + "]";
    }


}
