/*
 * Feeds a ViewPager one image page per entry of an Integer list. Each value is a drawable resource
 * id shown in a Fresco SimpleDraweeView. The pager sizes itself from getCount and builds pages in
 * instantiateItem. The view returned there is also the page key that isViewFromObject compares and
 * destroyItem removes.
 */
package com.brirevan.operation.startpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 功能介绍和引导页
 */
public class FeatureShowAdapter extends PagerAdapter {
    /**
     * The pager reads pages for its size; instantiateItem shows each value as the page image.
     */
    public static final String TAG = "FeatureShowAdapter";

    /**
     * Held by reference, not copied. A null list gives zero pages.
     */
    private List<Integer> pages;

    public FeatureShowAdapter(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        int count = pages == null ? 0 : pages.size();
        LogUtil.i("getCount count: " + count);
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pager only asks for positions below getCount, so get stays within the list.
        imageView.setActualImageResource(pages.get(position));

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

}
