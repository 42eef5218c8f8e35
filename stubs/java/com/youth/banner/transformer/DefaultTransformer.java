// Stand-in for the banner library's DefaultTransformer (com.youth.banner.transformer, version 1), which is not
// served: the plain slide, each page shown whole and unmoved while the pager scrolls it.
package com.youth.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
