/*
 * Holds the category list reply: a list of categories, each with an integer id, a display name and
 * an image string. Neither class has setters, so the values are filled in by whatever parses the
 * reply.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of category/list and category/list/{userId}.
 */
public class Category {
    private List<CategoriesEntity> categories;

    public List<CategoriesEntity> getCategories() {
        return categories;
    }

    public static class CategoriesEntity {
        private int categoryId;
        private String name;
        private String img;

        public int getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
