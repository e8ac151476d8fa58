/*
 * Serializable holder for one text entry's settings: format, label, replace key, separator, text
 * transform, type, value and a time flag. Each field is a plain string or a boolean with a
 * matching getter and setter, and the snake_case names are kept as declared. @Keep stops R8 from
 * renaming them. Every string starts null until set.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TextJsonData implements Serializable {
    private String format;
    /**
     * Defaults to false until setIs_time is called.
     */
    private boolean is_time;
    private String label;
    private String replace_key;
    private String separator;
    private String text_transform;
    private String type;
    private String value;

    public String getFormat() {
        return this.format;
    }

    public boolean getIs_time() {
        return this.is_time;
    }

    public String getLabel() {
        return this.label;
    }

    public String getReplace_key() {
        return this.replace_key;
    }

    public String getSeparator() {
        return this.separator;
    }

    public String getText_transform() {
        return this.text_transform;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    public void setFormat(String str) {
        this.format = str;
    }

    public void setIs_time(boolean isTime) {
        this.is_time = isTime;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setReplace_key(String str) {
        this.replace_key = str;
    }

    public void setSeparator(String str) {
        this.separator = str;
    }

    public void setText_transform(String str) {
        this.text_transform = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
