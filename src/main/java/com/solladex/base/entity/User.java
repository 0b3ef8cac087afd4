/*
 * The server's user record, filled by Gson from JSON keys named like its fields; InfoCache
 * serializes it to JSON to keep it across restarts.
 */
package com.solladex.base.entity;

public class User {
    private int id;
    private String token;
    private String nick_name;
    private String image_url;
    private int pic_score;
    private String user_end_time;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getPic_score() {
        return pic_score;
    }

    public String getUser_end_time() {
        return user_end_time;
    }
}
