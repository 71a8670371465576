/*
 * Holds one law-publicity article as strings that are fixed at construction, since the class has
 * no setters. List rows use the id, title and time, and the detail view also uses the content,
 * author, source and user.
 */
package com.rentador.bean;

/**
 * 普法之窗、普法指南、案例说法的文章
 */
public class LawsWindows {

    private String news_id;
    private String news_title;
    private String news_time;
    private String news_content;
    private String lawWinAuthor;
    private String lawWinSource;
    private String lawWinUser;

    /**
     * Short form for list rows: content, author, source and user stay null, so their getters
     * return null on such an object.
     */
    public LawsWindows(String news_id, String news_title, String news_time) {
        this.news_id = news_id;
        this.news_title = news_title;
        this.news_time = news_time;
    }

    public LawsWindows(String news_id, String news_title, String news_time, String news_content,
            String lawWinAuthor, String lawWinSource, String lawWinUser) {
        // Reuses the short constructor for the three list fields, then sets only the detail
        // fields.
        this(news_id, news_title, news_time);
        this.news_content = news_content;
        this.lawWinAuthor = lawWinAuthor;
        this.lawWinSource = lawWinSource;
        this.lawWinUser = lawWinUser;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getNews_time() {
        return news_time;
    }

    public String getNews_content() {
        return news_content;
    }

    public String getLawWinAuthor() {
        return lawWinAuthor;
    }

    public String getLawWinSource() {
        return lawWinSource;
    }

    public String getLawWinUser() {
        return lawWinUser;
    }
}
