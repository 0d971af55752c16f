/*
 * A holder of five string fields, including a balance and a urlFlag, with plain accessors; it does
 * not implement Serializable.
 */
package com.selrotra.bspaymentplaformsdk.entity;

public class BsQueryWalletBlanceBean {
    /**
     * Stored as a string, so this class neither parses nor formats the amount; a null balance
     * means it was never set.
     */
    private String balance;

    private String walletNote;

    private String titleNote;

    private String url;

    private String urlFlag;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getWalletNote() {
        return walletNote;
    }

    public void setWalletNote(String walletNote) {
        this.walletNote = walletNote;
    }

    public String getTitleNote() {
        return titleNote;
    }

    public void setTitleNote(String titleNote) {
        this.titleNote = titleNote;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlFlag() {
        return urlFlag;
    }

    public void setUrlFlag(String urlFlag) {
        this.urlFlag = urlFlag;
    }
}
