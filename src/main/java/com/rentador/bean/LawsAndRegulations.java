/*
 * Stores one law or regulation entry as id, title, time and contents strings. A four-argument
 * constructor fills all four fields, a three-argument one leaves contents null, and toString
 * prints everything except contents.
 */
package com.rentador.bean;

public class LawsAndRegulations {
    private String laws_id;
    private String laws_title;
    private String laws_time;
    private String laws_contents;

    /**
     * 法律法规列表
     */
    public LawsAndRegulations(String laws_id, String laws_title, String laws_time, String laws_content) {
        this.laws_id = laws_id;
        this.laws_title = laws_title;
        this.laws_time = laws_time;
        this.laws_contents = laws_content;
    }

    public String getLaws_time() {
        return laws_time;
    }

    public void setLaws_time(String laws_time) {
        this.laws_time = laws_time;
    }

    public String getLaws_title() {
        return laws_title;
    }

    public void setLaws_title(String laws_title) {
        this.laws_title = laws_title;
    }

    public String getLaws_id() {
        return laws_id;
    }

    public void setLaws_id(String laws_id) {
        this.laws_id = laws_id;
    }

    public String getLaws_context() {
        return laws_time;
    }

    public void setLaws_context(String laws_context) {
        this.laws_time = laws_context;
    }

    /**
     * All four fields stay null.
     */
    public LawsAndRegulations() {

    }

    /**
     * Leaves laws_contents null, so getLaws_contents returns null for entries built without their
     * text.
     */
    public LawsAndRegulations(String laws_id, String laws_title, String laws_time) {
        this.laws_id = laws_id;
        this.laws_title = laws_title;
        this.laws_time = laws_time;

    }

    public String getLaws_contents() {
        return laws_contents;
    }

    public void setLaws_contents(String laws_contents) {
        this.laws_contents = laws_contents;
    }


    @Override
    public String toString() {
        // Contents are left out, which keeps the output short even when the body is long.
        return "LawsAndRegulations [laws_title=" + laws_title + ", laws_id=" + laws_id + ", laws_time=" + laws_time +"]";
    }


}
