/*
 * Pages through full-screen pictures. onCreate reads the URL list and the start index. The inner
 * adapter makes one ImageView per page on demand. A page listener and one direct call keep the
 * position label in step with the pager.
 */
package com.frame.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.frame.R;
import com.frame.httputils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one per page. Extras: "picUrls" (ArrayList of image URLs) and
 * "index", the picture shown first. The position shows as "2/5"; a tap on a picture closes.
 */
public class BigPicActivity extends BaseActivity {
    private List<String> picUrls;
    private TextView tvIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("picUrls");
        // A missing extra becomes an empty list, so the adapter has zero pages and the label stays
        // blank.
        picUrls = urls != null ? urls : new ArrayList<>();
        tvIndex = findViewById(R.id.tvBigPicIndex);
        ViewPager viewPager = findViewById(R.id.vpBigPic);
        viewPager.setAdapter(new PicAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // Called directly because a fresh pager that starts at index 0 raises no onPageSelected.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 1 of 5 pictures shows as 2/5.
        tvIndex.setText(picUrls.isEmpty() ? "" : (position + 1) + "/" + picUrls.size());
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, and that view is the page key that isViewFromObject
            // compares and destroyItem removes.
            ImageView imageView = new ImageView(BigPicActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on any picture closes the whole screen.
            imageView.setOnClickListener(v -> finish());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoaderUtil.loadImage(BigPicActivity.this, picUrls.get(position), imageView, R.drawable.ic_default);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
