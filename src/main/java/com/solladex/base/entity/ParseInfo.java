package com.solladex.base.entity;

/**
 * The server's answer to a parsed share link.
 */
public class ParseInfo {
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
