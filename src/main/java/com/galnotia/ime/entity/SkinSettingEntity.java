/*
 * Holds a skin setting: an int skin type and a list of skin entries. Each entry carries a name, an
 * id and an author, all strings, set through a constructor and open to change through setters.
 */
package com.galnotia.ime.entity;

import java.util.List;

public class SkinSettingEntity {

    private int skin_type;
    private List<SkinListBean> skin_list;

    public List<SkinListBean> getSkin_list() {
        return skin_list;
    }

    public void setSkin_list(List<SkinListBean> skin_list) {
        this.skin_list = skin_list;
    }

    public int getSkin_type() {
        return skin_type;
    }

    public void setSkin_type(int skin_type) {
        this.skin_type = skin_type;
    }

    /**
     * Static, so entries can be built without an enclosing SkinSettingEntity.
     */
    public static class SkinListBean {

        private String name;
        private String id;
        private String skin_author;

        /**
         * The author argument is stored in skin_author.
         */
        public SkinListBean(String name, String id, String author) {
            this.name = name;
            this.id = id;
            this.skin_author = author;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkin_author() {
            return skin_author;
        }

        public void setSkin_author(String skin_author) {
            this.skin_author = skin_author;
        }
    }
}
