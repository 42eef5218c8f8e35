package com.frame.dataclass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of a picker with up to three columns. list1 is the first column. When isRelation is
 * true, map2 holds the second column for each first-column value and map3 the third column for
 * each second-column value; otherwise map2 and map3 hold one shared column under the key "".
 */
public class PickerValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isRelation;
    public ArrayList<NameValue> list1;
    public HashMap<String, ArrayList<NameValue>> map2;
    public HashMap<String, ArrayList<NameValue>> map3;

    public PickerValue() {
    }

    public PickerValue(ArrayList<NameValue> list1) {
        this(false, list1, null, null);
    }

    public PickerValue(boolean isRelation, ArrayList<NameValue> list1, HashMap<String, ArrayList<NameValue>> map2,
            HashMap<String, ArrayList<NameValue>> map3) {
        this.isRelation = isRelation;
        this.list1 = list1;
        this.map2 = map2;
        this.map3 = map3;
    }
}
