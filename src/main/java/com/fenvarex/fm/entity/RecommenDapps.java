/*
 * Holds the recommended apps list, where each entry carries only the icon string of one app.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of recommendapps/list.
 */
public class RecommenDapps {
    private List<RecommendAppsBean> recommendApps;

    public List<RecommendAppsBean> getRecommendApps() {
        return recommendApps;
    }

    public static class RecommendAppsBean {
        private String appIcon;

        public String getAppIcon() {
            return appIcon;
        }
    }
}
