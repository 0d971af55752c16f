package com.gardetia.smartcity.model.main.city.education;

/**
 * One news entry of the education pages: key, title, page address and picture address.
 */
public class NewsEntity {

    private String key;
    private String title;
    private String url;
    /**
     * Gson matches the key exactly as spelled, capitals included. A missing key leaves the field
     * null.
     */
    private String imgURL;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
