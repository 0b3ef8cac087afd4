package com.solladex.app.data;

/** A row of the tools list: its request code, title, subtitle and icon. */
public class MainData {
    private final int type;
    private final String title;
    private final String content;
    private final int resId;

    public MainData(int type, String title, String content, int resId) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getResId() {
        return resId;
    }
}
