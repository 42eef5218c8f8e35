// Stand-in for SmartRefreshLayout 1's ClassicsHeader (com.scwang.smartrefresh.layout.header), which is not served:
// it is the served version 2's classic header, texts (REFRESH_HEADER_*) included.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }
}
