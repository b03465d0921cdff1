package com.galnotia.ime.dao.entity;

import java.util.Objects;

/**
 * One line of the custom phrase file: its code (key), the phrase (content) and its weight
 * (sort). isCheck marks it as picked in the list. Two entries with the same key and content are
 * the same phrase.
 */
public class DiyShortCutEntity {
    public String key;
    public String content;
    public int sort;
    public boolean isCheck;

    public DiyShortCutEntity(String key, String content, int sort) {
        this.key = key;
        this.content = content;
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DiyShortCutEntity && Objects.equals(key, ((DiyShortCutEntity) o).key)
                && Objects.equals(content, ((DiyShortCutEntity) o).content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, content);
    }
}
