package com.frame.dataclass.bean;

import java.io.Serializable;

/**
 * A shown name and the value behind it, such as a picker row or a character with its pinyin.
 */
public class NameValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
