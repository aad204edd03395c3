/*
 * Serializable value objects for the player's settings panel: one setting and the list of choices
 * it offers. The setting and each of its Options carry the same type string, which ties a choice
 * back to its setting. Only an Option's index and selected flag can change after construction.
 */
package com.box.imtv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One setting of a player's settings panel: its prompt, type, the index chosen by default and
 * its options.
 */
public class PlayerOption implements Serializable {
    private String prompt;
    private String type;
    private int defaultIndex;
    /**
     * The list passed in is stored, not copied, so changes made through the caller's list show
     * here and the other way round.
     */
    private List<Option> optionList;

    public PlayerOption(String prompt, String type, int defaultIndex, List<Option> optionList) {
        this.prompt = prompt;
        this.type = type;
        this.defaultIndex = defaultIndex;
        this.optionList = optionList;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getType() {
        return type;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    /**
     * One choice: the setting type it belongs to, its label, its position and the value it
     * applies.
     */
    public static class Option implements Serializable {
        private String type;
        private String name;
        private int index;
        /**
         * Can hold any type, but Java serialization of the Option succeeds only if this value is
         * Serializable too.
         */
        private Object value;
        /**
         * Besides index, this is the only field that can change after construction.
         */
        private boolean selected;

        public Option(String type, String name, int index, Object value, boolean selected) {
            this.type = type;
            this.name = name;
            this.index = index;
            this.value = value;
            this.selected = selected;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Object getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
