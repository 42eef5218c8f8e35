// Stand-in for SmartRefreshLayout 1's ClassicsFooter (com.scwang.smartrefresh.layout.footer), which is not served:
// it is the served version 2's classic footer, texts (REFRESH_FOOTER_*) included.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
