package com.brirevan.data.fresco;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brirevan.data.fresco.cache.XtcMemoryTrimmableRegistry;
import com.brirevan.data.fresco.config.ImagePipelineConfigFactory;
import com.brirevan.log.LogUtil;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco 的初始化、配置、缓存清理，及向 SimpleDraweeView 加载图片的 Builder
 */
public class FrescoUtil {
    private static final String TAG = "FrescoUtil";

    /**
     * 以 ImagePipelineConfigFactory 的配置初始化 Fresco（不使用 native 代码）
     */
    public static void init(Context context) {
        Fresco.initialize(context, ImagePipelineConfigFactory.getImagePipelineConfig(context), null, false);
    }

    public static void setImageCacheSizePercent(int percent) {
        ImagePipelineConfigFactory.setImageCacheSizePercent(percent);
    }

    public static void setMaxMemoryCacheSizeWithNormalPhone(int size) {
        ImagePipelineConfigFactory.setMaxMemoryCacheSizeWithNormalPhone(size);
    }

    public static void setLimitMemoryCacheSizeWithLowPhone(int size) {
        ImagePipelineConfigFactory.setLimitMemoryCacheSizeWithLowPhone(size);
    }

    public static void setMaxMemoryCacheSizeWithLowPhone(int size) {
        ImagePipelineConfigFactory.setMaxMemoryCacheSizeWithLowPhone(size);
    }

    public static void setLimitMemoryCacheSizeWithHighPhone(int size) {
        ImagePipelineConfigFactory.setLimitMemoryCacheSizeWithHighPhone(size);
    }

    public static void setMaxMemoryCacheSizeWithHighPhone(int size) {
        ImagePipelineConfigFactory.setMaxMemoryCacheSizeWithHighPhone(size);
    }

    public static void setMaxDiskCacheSize(int size) {
        ImagePipelineConfigFactory.setMaxDiskCacheSize(size);
    }

    public static void setLogOpen(boolean open) {
        ImagePipelineConfigFactory.setLogOpen(open);
    }

    public static void setMinLogLevel(int level) {
        ImagePipelineConfigFactory.setMinLogLevel(level);
    }

    public static Builder with(SimpleDraweeView view) {
        return new Builder(view);
    }

    /**
     * 从内存和磁盘缓存中清除路径或地址对应的图片
     */
    public static void evictFromCache(String path) {
        Uri uri = toUri(path);
        if (uri != null) {
            Fresco.getImagePipeline().evictFromCache(uri);
        }
    }

    public static void evictFromMemoryCache(String path) {
        Uri uri = toUri(path);
        if (uri != null) {
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
        }
    }

    public static void pause() {
        Fresco.getImagePipeline().pause();
    }

    public static void resume() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * 系统内存紧张时裁剪图片缓存
     */
    public static void onTrimMemory(int level) {
        MemoryTrimType trimType;
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimType = MemoryTrimType.OnAppBackgrounded;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimType = MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            return;
        }
        XtcMemoryTrimmableRegistry.get().dispatchTrimEvent(trimType);
    }

    /**
     * 应用退到后台
     */
    public static void onGoInBackground() {
        XtcMemoryTrimmableRegistry.get().dispatchTrimEvent(MemoryTrimType.OnAppBackgrounded);
    }

    /**
     * 网址（带 scheme）原样解析，其余按本地文件路径
     */
    private static Uri toUri(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    public static class Builder {
        private final SimpleDraweeView view;
        private int width;
        private int height;

        Builder(SimpleDraweeView view) {
            this.view = view;
        }

        private GenericDraweeHierarchy hierarchy() {
            return view.getHierarchy();
        }

        public Builder setAsCircle() {
            hierarchy().setRoundingParams(RoundingParams.asCircle());
            return this;
        }

        public Builder setCornersRadius(float radius) {
            hierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFailureImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
            hierarchy().setFailureImage(drawable, scaleType);
            return this;
        }

        public Builder setPlaceHolderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
            hierarchy().setPlaceholderImage(drawable, scaleType);
            return this;
        }

        public void load(int resId) {
            load(UriUtil.getUriForResourceId(resId));
        }

        public void load(String path) {
            Uri uri = toUri(path);
            if (uri == null) {
                LogUtil.w(TAG, "load empty path");
                view.setController(null);
                return;
            }
            load(uri);
        }

        private void load(Uri uri) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (width > 0 && height > 0) {
                requestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }
            ImageRequest request = requestBuilder.build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(view.getController())
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }
}
