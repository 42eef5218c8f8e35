/*
 * Serializable descriptor pairing a resource id with text, a URL, a class to open and an extra
 * value.
 */
package com.frame.dataclass.bean;

import java.io.Serializable;

public class Template implements Serializable {
    private static final long serialVersionUID = 1L;

    public int resId;
    public String content;
    public String url;
    public Class cls;
    public Object extend;

    public Template(int resId, String content, String url, Class<?> cls) {
        // The four-argument form passes an empty string as extend, so extend is non-null unless
        // the caller passes null explicitly.
        this(resId, content, url, cls, "");
    }

    public Template(int resId, String content, String url, Class<?> cls,
                    Object extend) {
        super();
        this.resId = resId;
        this.content = content;
        this.url = url;
        this.cls = cls;
        this.extend = extend;
    }


}
