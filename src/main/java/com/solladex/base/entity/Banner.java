/*
 * A banner from the server's list, filled by Gson from JSON keys named like its fields; it has
 * getters only.
 */
package com.solladex.base.entity;

public class Banner {
    private int id;
    private String image_url;
    private String handle_page;
    private String handle_param;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getHandle_page() {
        return handle_page;
    }

    public String getHandle_param() {
        return handle_param;
    }
}
