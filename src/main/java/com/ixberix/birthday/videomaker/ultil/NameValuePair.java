package com.ixberix.birthday.videomaker.ultil;

/** A display name with its value, such as a language and its code. */
public class NameValuePair {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
