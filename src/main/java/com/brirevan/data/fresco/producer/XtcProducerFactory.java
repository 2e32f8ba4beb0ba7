package com.brirevan.data.fresco.producer;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ProducerFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * 应用的 Fresco 生产者工厂，由 ImagePipelineConfigFactory 装入图片管线
 */
public class XtcProducerFactory extends ProducerFactory {

    public XtcProducerFactory(Context context, ByteArrayPool byteArrayPool, ImageDecoder imageDecoder,
                              ProgressiveJpegConfig progressiveJpegConfig, boolean downsampleEnabled,
                              boolean resizeAndRotateEnabledForNetwork, boolean decodeCancellationEnabled,
                              ExecutorSupplier executorSupplier, PooledByteBufferFactory pooledByteBufferFactory,
                              MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache,
                              MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache,
                              BufferedDiskCache defaultBufferedDiskCache, BufferedDiskCache smallImageBufferedDiskCache,
                              CacheKeyFactory cacheKeyFactory, PlatformBitmapFactory platformBitmapFactory,
                              int bitmapPrepareToDrawMinSizeBytes, int bitmapPrepareToDrawMaxSizeBytes,
                              boolean bitmapPrepareToDrawForPrefetch, int maxBitmapSize,
                              CloseableReferenceFactory closeableReferenceFactory,
                              boolean keepCancelledFetchAsLowPriority, int trackedKeysSize) {
        super(context, byteArrayPool, imageDecoder, progressiveJpegConfig, downsampleEnabled,
                resizeAndRotateEnabledForNetwork, decodeCancellationEnabled, executorSupplier,
                pooledByteBufferFactory, bitmapMemoryCache, encodedMemoryCache,
                defaultBufferedDiskCache, smallImageBufferedDiskCache, cacheKeyFactory, platformBitmapFactory,
                bitmapPrepareToDrawMinSizeBytes, bitmapPrepareToDrawMaxSizeBytes, bitmapPrepareToDrawForPrefetch,
                maxBitmapSize, closeableReferenceFactory, keepCancelledFetchAsLowPriority, trackedKeysSize);
    }
}
