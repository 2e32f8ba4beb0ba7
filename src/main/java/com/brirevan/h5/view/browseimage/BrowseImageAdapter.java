/*
 * Builds one zoomable image page per URL for a ViewPager. instantiateItem creates a new
 * PhotoDraweeView and loads its URL through a Fresco controller that shows a loading animation.
 * Dragging stays off until the final image arrives; the controller listener then sizes the view
 * and turns dragging on. A tap on any page calls the OnExitListener given to setListener.
 * destroyItem removes pages from the container, and isViewFromObject matches them to their views
 * by identity.
 */
package com.brirevan.h5.view.browseimage;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brirevan.common.widget.photoview.OnViewTapListener;
import com.brirevan.common.widget.photoview.PhotoDraweeView;
import com.brirevan.h5.R;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览页的适配器
 */
public class BrowseImageAdapter extends PagerAdapter {
    
    public static final String TAG = "BrowseImageAdapter";
    /**
     * The adapter's own copy of the URLs: the constructor copies the caller's list, so later
     * changes to that list don't change the page count.
     */
    private List<String> imageUrls = new ArrayList<>();
    private OnExitListener listener;
    /**
     * Screen size in pixels, used only to size the view once an image has loaded.
     */
    private int screenWidth;
    private int screenHeight;

    public BrowseImageAdapter(List<String> imageUrls, int screenWidth, int screenHeight) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setListener(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size() > 0 ? imageUrls.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
        // Each page is built new, so loading starts again whenever the pager recreates a page.
        Uri uri = Uri.parse(imageUrls.get(position));
        // 构建需要加载的图片的请求的request
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // Tap-to-retry lets the user retry a failed load by tapping, and animated images start
        // playing on their own.
        builder.setUri(uri)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .setOldController(photoView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Runs once the final image is available; without image info there are no
                        // dimensions to size the view by.
                        if (imageInfo == null || photoView == null) {
                            return;
                        }
                        // Starts an animation only if it isn't already running.
                        if (null != animatable && !animatable.isRunning()) {
                            animatable.start();
                        }
                        LogUtil.d(TAG, "screenWidthInPx:" + screenWidth + ",imageInfo.getWidth():" + imageInfo.getWidth());
                        LogUtil.d(TAG, "screenHeightInPx:" + screenHeight + ",imageInfo.getHeight():" + imageInfo.getHeight());
                        // The width passed to update is never below the screen width. On a 1080 px
                        // screen, a 720x480 image gives update(1080, 480), while a 1440x960 image
                        // gives update(1440, 960). The height is always the image's own.
                        if (screenWidth > imageInfo.getWidth()) {
                            photoView.update(screenWidth, imageInfo.getHeight());
                        } else {
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                        photoView.setDrag(true);
                    }
                });

        GenericDraweeHierarchy hierarchy = photoView.getHierarchy();
        hierarchy.setProgressBarImage(R.drawable.browse_img_loading_gif, ScalingUtils.ScaleType.CENTER_INSIDE);
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // Dragging stays off while the progress image shows; onFinalImageSet turns it on.
        photoView.setDrag(false);
        photoView.setHierarchy(hierarchy);
        photoView.setController(builder.build());
        container.addView(photoView);
        // Any tap on the page asks the listener to exit; with no listener set, the tap does
        // nothing.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 退出浏览图片接口
     */
    public interface OnExitListener {
        void onExit();
    }
}
