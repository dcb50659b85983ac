/*
 * Holds the hot search keywords as a plain list of strings.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of hotsearchkey/list.
 */
public class HotSearchKey {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
