/*
 * Holds a list of emoji entries, each a name and an int code point. Entries sort by code point,
 * and getUnicode turns the code point into the emoji's text.
 */
package com.galnotia.ime.entity;

import java.util.List;

public class Emoji2Entity {

    private List<EmojiEntity> emoji_list;

    public List<EmojiEntity> getEmoji_list() {
        return emoji_list;
    }

    public void setEmoji_list(List<EmojiEntity> emoji_list) {
        this.emoji_list = emoji_list;
    }

    /**
     * Inner, not static, so each entry can only be created through an enclosing Emoji2Entity
     * instance.
     */
    public class EmojiEntity implements Comparable<EmojiEntity>{
        private String name;
        private int unicode;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnicode() {
            // Character.toChars gives two chars (a surrogate pair) for code points above 0xFFFF,
            // e.g. 0x1F600, and throws IllegalArgumentException for an int outside the valid code
            // point range.
            return String.valueOf(Character.toChars(unicode));
        }

        public void setUnicode(int unicode) {
            this.unicode = unicode;
        }

        @Override
        public int compareTo(EmojiEntity other) {
            // Sorts ascending by code point; for 0x1F600 against 0x1F601 the result is -1, so the
            // first sorts earlier.
            return unicode - other.unicode;
        }

        @Override
        public String toString() {
            return "EmojiEntity{" +
                    "name='" + name + '\'' +
                    ", unicode=" + unicode +
                    '}';
        }
    }

}
