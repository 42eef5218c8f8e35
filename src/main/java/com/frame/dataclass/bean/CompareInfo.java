/*
 * Serializable value holder for an entry with an initial letter, name and id, plus optional image
 * URL and globalRoaming fields.
 */
package com.frame.dataclass.bean;

import java.io.Serializable;

public class CompareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String firstLetter; // 首字母
    public String name;
    public String id;
    public String imgUrl;
    public String globalRoaming;

    public CompareInfo(String firstLetter, String name, String id,
                       String imgUrl, String globalRoaming) {
        super();
        this.firstLetter = firstLetter;
        this.name = name;
        this.id = id;
        this.imgUrl = imgUrl;
        this.globalRoaming = globalRoaming;
    }


    /**
     * This shorter form leaves imgUrl and globalRoaming null, so readers of those fields must
     * allow for null.
     */
    public CompareInfo(String firstLetter, String name, String id) {
        super();
        this.firstLetter = firstLetter;
        this.name = name;
        this.id = id;
    }
}
