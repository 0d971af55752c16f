package com.gardetia.smartcity.model.main.city.healthrecord;

/** One line of a health record group: its label and its value. */
public class ChildBean {
    /**
     * Both values are plain display text. Either may be null until set.
     */
    private String title;
    private String content;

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
}
