/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the launching intent under
 * IMAGE_URLS. onCreate binds the pager and the position label before loadImages runs, because
 * loadImages needs both. loadImages hands the URLs and screen size to BrowseImageAdapter and
 * registers this activity as its exit listener, so a tap on any image finishes the activity.
 */
package com.brirevan.h5.view.browseimage;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.util.ScreenUtil;
import com.brirevan.h5.R;
import com.brirevan.watch.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览页
 */
public class BrowseImageActivity extends BaseActivity implements BrowseImageAdapter.OnExitListener {
    /**
     * Intent extra key; callers put an ArrayList<String> of image URLs here, which is read with
     * getStringArrayListExtra.
     */
    public static final String IMAGE_URLS = "imageUrls";
    private ViewPager viewPager;
    private TextView positionText;
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        ScreenUtil.fullScreen(this);
        bindViews();
        loadImages();
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // A missing extra becomes an empty list, so the adapter is built with zero pages instead
        // of a null list.
        imageUrls = getIntent().getStringArrayListExtra(IMAGE_URLS);
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        final BrowseImageAdapter adapter = new BrowseImageAdapter(imageUrls, ScreenSizeUtil.getScreenWidth(this),
                ScreenSizeUtil.getScreenHeight(this));
        adapter.setListener(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based, so the second of five pages shows "2/5".
                String pagePosition = (position+1) + "/" + adapter.getCount();
                positionText.setText(pagePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // The listener only reacts to page changes, so the label for the first page is set here
        // directly.
        String pagePosition = "1/" + adapter.getCount();
        positionText.setText(pagePosition);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        positionText = (TextView) findViewById(R.id.pager_position);
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    protected void releaseDialogs() {

    }
}
