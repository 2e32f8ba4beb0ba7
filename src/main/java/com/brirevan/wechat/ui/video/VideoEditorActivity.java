/*
 * Lets the user preview a local video passed in the intent, pick a clip range on a horizontal
 * strip of preview frames, and return the saved file to the caller. The activity acts as the
 * passive view of a presenter. It builds the presenter in onCreate and forwards lifecycle, scroll,
 * slider and send events to it. The presenter pushes back the duration, frame count, range limits,
 * indicator position and sending state through the setters. The selected time range comes from two
 * shared inputs, the strip's scroll offset and the slider window's progress, and both are treated
 * as the same time unit as videoDuration.
 */
package com.brirevan.wechat.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brirevan.common.base.BaseActivity;
import com.brirevan.common.widget.titlebarview.TitleBarView;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.toast.ToastUtil;

/**
 * 视频预览、裁剪页面
 */
public class VideoEditorActivity extends BaseActivity implements VideoEditorContract.View {
    private static final String TAG = "VideoEditorActivity";
    /**
     * 视频地址
     */
    public static final String VIDEO_URI_KEY = "video_uri";
    /**
     * 预览帧数量
     */
    private static final int FRAME_COUNT_MAX = 10;
    private TitleBarView titleBarView;
    private TextView sendView;
    private GLSurfaceView glView;
    private SliderWindowView sliderWindow;
    private RecyclerView previewList;
    private View indicatorView;
    private TextView descriptionView;
    private LoadingDialog loadingDialog;
    /**
     * Reports the range only once scrolling settles, because getStartTime and getEndTime shift
     * with every scrolled pixel.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                presenter.onRangeChanged();
            }
        }
    };
    /**
     * Pauses the presenter while a slider handle is dragged and resumes it on release;
     * intermediate progress is only logged.
     */
    private final SliderWindowView.SliderWindowListener slidingListener = new
            SliderWindowView.SliderWindowListener() {
                @Override
                public void onSlideStart(SliderWindowView sliderWindowView) {
                    presenter.onPause();
                }

                @Override
                public void onSlideProgress(SliderWindowView sliderWindowView,
                        int currentLeftProgress, int currentRightProgress) {
                    LogUtil.v(TAG, "sliding range: " + currentLeftProgress + "-" +
                            currentRightProgress);
                }

                @Override
                public void onSlideEnd(SliderWindowView sliderWindowView) {
                    presenter.onResume();
                }
            };
    /**
     * Required extra; onCreate finishes the activity when it is absent.
     */
    private Uri videoUri;
    /**
     * 视频时长
     */
    private long videoDuration = 0;
    /**
     * 预览帧数量
     */
    private int frameCount = 0;
    /**
     * Stays null only when onCreate returned early for a missing Uri, which is why onDestroy
     * checks it. The videoDuration and frameCount fields above stay 0 until the presenter calls
     * setVideoDuration and setFrameInterval, and a frameCount of 0 leaves the strip empty.
     */
    private VideoEditorContract.VideoEditorActions presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.activity_send_local_video);
        videoUri = getIntent().getParcelableExtra(VIDEO_URI_KEY);
        if (videoUri == null) {
            LogUtil.w(TAG, "video uri == null");
            // Calling finish() inside onCreate skips onResume and onPause, so those presenter
            // calls never run without a presenter; only onDestroy still runs.
            finish();
            return;
        }

        // bind views
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        glView = (GLSurfaceView) findViewById(R.id.gl_video);
        previewList = (RecyclerView) findViewById(R.id.rv_video_preview);
        sliderWindow = (SliderWindowView) findViewById(R.id.slider_window);
        indicatorView = findViewById(R.id.v_indicator);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        sendView = (TextView) findViewById(R.id.tv_send);


        // init views:
        glView.setKeepScreenOn(true);
        titleBarView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL,
                false));
        // Adds end insets matching the slider window's margins and fixes each item's width to a
        // tenth of the window.
        previewList.addItemDecoration(new PreviewItemDecoration());
        previewList.setAdapter(new FrameAdapter());
        previewList.addOnScrollListener(scrollListener);
        sliderWindow.setOnSlidingListener(slidingListener);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.send();
            }
        });
        // Created once and only shown or dismissed by setSending; it is not cancellable, so the
        // user cannot dismiss it while a send is in progress.
        loadingDialog = DialogUtil.makeLoadingDialog(this, new LoadingDialogBean(""), false);
        loadingDialog.setCancelable(false);

        // init presenter
        presenter = new VideoEditorPresenter(this);
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final View decorView = getWindow().getDecorView();
        // Defers onForeground until the decor view has been laid out, so view widths and scroll
        // metrics are measured by then; the one-shot listener removes itself, giving one call per
        // resume.
        if (ViewCompat.isLaidOut(decorView)) {
            presenter.onForeground();
        } else {
            decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                        oldLeft, int oldTop, int oldRight, int oldBottom) {
                    decorView.removeOnLayoutChangeListener(this);
                    presenter.onForeground();
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @NonNull
    @Override
    public Uri getVideoUri() {
        return videoUri;
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public GLSurfaceView getGlView() {
        return glView;
    }

    @Override
    protected void releaseDialogs() {
    }


    @Override
    public void setVideoDuration(long durationUs) {
        videoDuration = durationUs;
        // bindFrame divides this duration among the items, so bound frames must be rebound to pick
        // their new frame times.
        RecyclerView.Adapter adapter = previewList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setMinClipDuration(int minVideoDurationUs) {
        sliderWindow.setMinProgress(minVideoDurationUs);
    }

    @Override
    public void setSelectedDuration(int selectedDurationUs) {
        sliderWindow.setMaxProgress(selectedDurationUs);
    }

    @Override
    public void setFrameInterval(int frameInterval) {
        // The value is used as the number of thumbnails, not as a time; it drives getItemCount,
        // hence the full refresh.
        frameCount = frameInterval;
        RecyclerView.Adapter adapter = previewList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateIndicator(long currentUsec) {
        // Maps a time to a pixel offset inside the window: the time is clamped to [start, end],
        // then the scroll offset is subtracted and the result is scaled by window pixels per time
        // unit. For example, a slider width of 1000 and an indicator width of 10 give 990 px. With
        // maxProgress 15,000,000, a scroll offset of 5,000,000 and current 12,500,000, the result
        // is 7,500,000 * 990 / 15,000,000 = 495 px.
        final long scrollOffsetTime = getScrollOffsetTime();

        final int rangeWidth = sliderWindow.getWidth() - indicatorView.getWidth();
        final int selectedRange = sliderWindow.getMaxProgress();
        final long timeRangeToPixel = Math.max(getStartTime(), Math.min(getEndTime(), currentUsec));
        final int pixel = (int) ((timeRangeToPixel - scrollOffsetTime) * ((float) rangeWidth / (float) selectedRange));
        indicatorView.setTranslationX(pixel);
    }


    @Override
    public void setLongVideo(boolean isLongVideo) {
        // INVISIBLE rather than GONE keeps the layout space, so the rest of the screen does not
        // move when a short video hides the range controls.
        sliderWindow.setVisibility(isLongVideo ? View.VISIBLE : View.INVISIBLE);
        previewList.setVisibility(isLongVideo ? View.VISIBLE : View.INVISIBLE);
        indicatorView.setVisibility(isLongVideo ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    public void setSending(boolean sending) {
        if (sending) {
            DialogUtil.showDialog(loadingDialog);
        } else {
            DialogUtil.dismissDialog(loadingDialog);
        }
    }

    @Override
    public long getStartTime() {
        // Start is the time hidden by scrolling plus the window's start progress, floored at 0.
        // For example, an offset of 13,500,000 and a start progress of 0 give 13,500,000.
        final long scrollOffset = getScrollOffsetTime();
        return Math.max(0, scrollOffset + sliderWindow.getStartProgress());
    }

    @Override
    public long getEndTime() {
        // Same sum with the end progress, capped at videoDuration so the range never passes the
        // video's length.
        final long scrollOffset = getScrollOffsetTime();
        return Math.min(videoDuration, scrollOffset + sliderWindow.getEndProgress());
    }

    /**
     * 计算滑动位置的偏移时间
     */
    private long getScrollOffsetTime() {
        // Maps scrolled pixels linearly onto the time beyond the window: scrolling fully right
        // equals videoDuration minus the window length (maxProgress). For example, offset 300,
        // range 2000, extent 1000, duration 60,000,000 and window 15,000,000 give max 45,000,000
        // and 300 * 45,000,000 / 1000 = 13,500,000. The result is clamped to [0, max].
        final int offset = previewList.computeHorizontalScrollOffset();
        final int range = previewList.computeHorizontalScrollRange();
        final int fullRange = previewList.computeHorizontalScrollExtent();
        final float max = videoDuration - sliderWindow.getMaxProgress();
        return (long) Math.min(max, Math.max(0, offset * (max / (float) (range - fullRange))));
    }

    @Override
    public void showError(String message) {
        ToastUtil.toastNormal(message, Toast.LENGTH_SHORT);
    }


    @Override
    public void notifyVideoSaved(String filePath) {
        LogUtil.i(TAG, "on save: " + filePath);
        final Intent data = new Intent();
        data.putExtra("path", filePath);
        data.putExtra("fileMimeType", "video/mp4");
        // The caller receives result code 100 with the file path under "path" and a fixed MIME
        // type of video/mp4.
        setResult(100, data);
        finish();
    }

    /**
     * 预览帧里面的单帧预览内容
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item view is itself the drawee, so createFrameView must keep creating
         * SimpleDraweeView items or the cast in the constructor fails.
         */
        final SimpleDraweeView draweeView;

        FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView;
        }
    }

    /**
     * 预览帧列表的适配器
     */
    private class FrameAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // draw frame
            bindFrame((FrameViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // create views
            return createFrameView(parent, viewType);
        }


        @NonNull
        public FrameViewHolder createFrameView(@NonNull ViewGroup parent, int viewType) {
            // Center-crop fills each fixed-width item regardless of the frame's aspect ratio.
            final GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
            final SimpleDraweeView draweeView = new SimpleDraweeView(VideoEditorActivity.this, hierarchy);
            return new FrameViewHolder(draweeView);
        }

        public void bindFrame(@NonNull FrameViewHolder holder, int position) {
            // draw frame
            final long time = (long) ((position + 0.5f) * (videoDuration / frameCount));
            // The frame time travels as a frameTime query parameter on the video Uri, and the
            // decoded image is resized to 160x160.
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getVideoUri().buildUpon()
                    .appendQueryParameter("frameTime", String.valueOf(time))
                    .build())
                    .setResizeOptions(ResizeOptions.forDimensions(160, 160))
                    .build();
            holder.draweeView.setImageRequest(request);
        }

        @Override
        public int getItemCount() {
            return frameCount;
        }
    }


    /**
     * 视频预览列表插图
     */
    private class PreviewItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Insets the first item by the slider window's left margin and the last by its right
            // margin, so the strip's ends line up with the window edges when scrolled fully. With
            // a single frame only the left inset applies, because position 0 never reaches the
            // else-if.
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(((ViewGroup.MarginLayoutParams) sliderWindow.getLayoutParams()).leftMargin, 0, 0, 0);
            } else if (position == frameCount - 1) {
                outRect.set(0, 0, ((ViewGroup.MarginLayoutParams) sliderWindow.getLayoutParams()).rightMargin, 0);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = parent.getChildAt(i);
                final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Forces every item to a tenth of the window's measured width and to full height,
                // so FRAME_COUNT_MAX frames exactly fill the window.
                layoutParams.width = sliderWindow.getMeasuredWidth() / FRAME_COUNT_MAX;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                v.setLayoutParams(layoutParams);
            }
        }
    }
}
