/*
 * Server result for a parsed link, holding the video URL that Gson fills.
 */
package com.solladex.base.entity;

public class ParseInfo {
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
