package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of banners/list.
 */
public class BannersList {
    private List<AdvsEntity> advs;

    public List<AdvsEntity> getAdvs() {
        return advs;
    }

    /**
     * advLinkType 1 links an album, 3 a category (advLinkValue holds the id), 5 a URL.
     */
    public static class AdvsEntity {
        private int advLinkType;
        private String advLinkValue;
        private String imgTwice;

        public int getAdvLinkType() {
            return advLinkType;
        }

        public String getAdvLinkValue() {
            return advLinkValue;
        }

        public String getImgTwice() {
            return imgTwice;
        }
    }
}
