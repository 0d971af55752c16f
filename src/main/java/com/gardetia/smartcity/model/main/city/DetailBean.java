package com.gardetia.smartcity.model.main.city;

import java.io.Serializable;

/**
 * One line of a place's detail list: its label, its text and how it is shown (mark).
 */
public class DetailBean implements Serializable {

    private String title;
    private String content;
    /**
     * How the line is shown; it stays 0 until it is set.
     */
    private int mark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
