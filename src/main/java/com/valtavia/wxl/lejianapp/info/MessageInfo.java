/*
 * A notice with link type, url, status, time and text. id and title are private behind accessors,
 * and Gson fills them all the same.
 */
package com.valtavia.wxl.lejianapp.info;

public class MessageInfo {
    private String id, title;
    public String linktype, url, status, time, context;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
