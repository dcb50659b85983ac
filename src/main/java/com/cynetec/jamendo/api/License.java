package com.cynetec.jamendo.api;

import java.io.Serializable;

/**
 * The licence an album is published under.
 */
public class License implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String image;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
