/*
 * Holds a server response whose "json" field Gson deserializes into an untyped object for callers
 * to inspect.
 */
package com.frame.dataclass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataClass implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 服务器端json返回对象
     */
    @SerializedName("json")
    @Expose
    public Object object;
}
