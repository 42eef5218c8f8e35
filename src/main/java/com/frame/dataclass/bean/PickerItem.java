/*
 * Serializable row for a picker of one to three columns, each column's choice held as a NameValue.
 */
package com.frame.dataclass.bean;

import java.io.Serializable;

public class PickerItem implements Serializable {
    private static final long serialVersionUID = 1L;
    // 无论是几个列的选择项，都是从第一列开始的
    public NameValue nv1 = null;
    public NameValue nv2 = null;
    public NameValue nv3 = null;

    public PickerItem(NameValue nv1) {
        // A null first column is replaced by a NameValue of two empty strings, so nv1 is never
        // null, while unused columns stay null.
        this.nv1 = (nv1 == null) ? new NameValue("", ""):nv1;
    }


    public PickerItem(NameValue nv1, NameValue nv2) {
        this.nv1 = (nv1 == null) ? new NameValue("", ""):nv1;
        this.nv2 = nv2;
    }


    public PickerItem(NameValue nv1, NameValue nv2, NameValue nv3) {
        this.nv1 = (nv1 == null) ? new NameValue("", ""):nv1;
        this.nv2 = nv2;
        this.nv3 = nv3;
    }

}
