/*
 * Assembles the Fresco ImagePipelineConfig from static settings, which the setters must change
 * before getImagePipelineConfig is called. That method resets non-positive memory and disk sizes
 * to their defaults. It then plugs in the custom cache key factory, producer factory and trim
 * registry, and adds a logging request listener when logging is on. A supplier picks the bitmap
 * memory cache limits from the heap limit in one of three tiers. The main disk cache gets 300, 50
 * and 30 MB, and the small image cache a quarter or half of those, under the external cache
 * directory.
 */
package com.brirevan.data.fresco.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteStreams;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineExperiments;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ProducerFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.listener.RequestListener;
import com.brirevan.data.fresco.cache.XtcMemoryTrimmableRegistry;
import com.brirevan.data.fresco.listener.FrescoImageRequestLoggingListener;
import com.brirevan.data.fresco.producer.XtcProducerFactory;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImagePipelineConfigFactory
{
	private static final String TAG = "ImagePipelineConfigFactory";

	/**
	 * 可用内存与图片内存缓存大小的比率，默认值5表示可用内存的1/5
	 */
	private static int mImageCacheSizePercent = 5;


	/**
	 * 判定为内存较低的内存大小的值，单位中b
	 */
	private static int mLimitMemoryCacheSizeWithLowPhone = 200 * 1024 * 1024;

	/**
	 * 较低内存情况下，给图片分的内存缓存大小
	 */
	private static int mMaxMemoryCacheSizeWithLowPhone = 20 * 1024 * 1024;

	/**
	 * 判定为内存较高的内存大小的值，单位中b
	 */
	private static int mLimitMemoryCacheSizeWithHighPhone = 550 * 1024 * 1024;

	/**
	 * 较高内存情况下，给图片分的内存缓存大小
	 */
	private static int mMaxMemoryCacheSizeWithHighPhone = 150 * 1024 * 1024;

	/**
	 * 普通内存手机分的内存缓存大小
	 */
	private static int mMaxMemoryCacheSize = 100 * 1024 * 1024;

	/**
	 * 普通内存手机的硬盘缓存大小
	 */
	private static int mMaxDiskCacheSize = 100 * 1024 * 1024;

	// 默认的最大内存缓存大小
	private static final int MAX_MEMORY_CACHE_SIZE = 100 * 1024 * 1024;
	// 最大缓存容量
	private static final int MAX_CACHE_ENTRIES = 500;
	// 缓存最小容量
	private static final int MIN_CACHE_ENTRIES = 56;
	// 缓存最大的待释放容量
	private static final int MAX_CACHE_EVICTION_SIZE = 50 * 1024 * 1024;
	// 最大释放容量
	private static final int MAX_CACHE_EVICTION_ENTRIES = 500;
	// 每次最小释放容量
	private static final int MIN_CACHE_EVICTION_SIZE = 10 * 1024 * 1024;

	// 正常情况下给图片分配的硬盘缓存大小，可根据手机硬盘空间情况设定
	private static final int MAX_DISK_CACHE_SIZE = 300 * 1024 * 1024;
	// 当存储空间不足时，给图片分配的硬盘缓存大小
	private static final int MAX_DISK_CACHE_SIZE_ON_LOW_DISK_SPACE = 50 * 1024 * 1024;
	// 当存储空间严重不足时，给图片分配的硬盘缓存大小
	private static final int MAX_DISK_CACHE_SIZE_ON_VERY_LOW_DISK_SPACE = 30 * 1024 * 1024;

	/**
	 * 打印日志的最小级别
	 */
	private static int mMinLogLevel = Log.ERROR;

	/**
	 * 是否打印日志
	 */
	private static boolean mIsLogOpen = false;

	/**
	 * 设置低内存可用内存阈值
	 *
	 * @param size 可用阈值内存大小MB
	 */
	public static void setLimitMemoryCacheSizeWithLowPhone(int size)
	{
		// The megabyte count is turned into bytes in int arithmetic, so size must stay below 2048
		// to fit; for example, 200 gives 209715200.
		mLimitMemoryCacheSizeWithLowPhone = size * 1024 * 1024;
	}

	/**
	 * 设置低内存情况下允许最大内存
	 *
	 * @param size 允许最大内存大小MB
	 */
	public static void setMaxMemoryCacheSizeWithLowPhone(int size)
	{
		mMaxMemoryCacheSizeWithLowPhone = size * 1024 * 1024;
	}

	/**
	 * 图片的内存缓存大小占可用内存大小的比率
	 *
	 * @param imageCacheSizePercent 可用内存和图片内存的比率，5表示当前可用内存的1/5
	 */
	public static void setImageCacheSizePercent(int imageCacheSizePercent)
	{
		// Used as a divisor in the bitmap cache supplier, so it must not be zero; 4 makes the
		// fraction a quarter of the heap limit instead of a fifth.
		mImageCacheSizePercent = imageCacheSizePercent;
	}

	/**
	 * 设置较高内存可用内存阈值
	 *
	 * @param size 可用阈值内存大小MB
	 */
	public static void setLimitMemoryCacheSizeWithHighPhone(int size)
	{
		mLimitMemoryCacheSizeWithHighPhone = size * 1024 * 1024;
	}

	/**
	 * 设置较高内存情况下允许最大内存
	 *
	 * @param size 允许最大内存大小MB
	 */
	public static void setMaxMemoryCacheSizeWithHighPhone(int size)
	{
		mMaxMemoryCacheSizeWithHighPhone = size * 1024 * 1024;
	}

	/**
	 * 设置普通内存手机最大内存缓存大小
	 *
	 * @param size 普通内存手机允许最大内存MB
	 */
	public static void setMaxMemoryCacheSizeWithNormalPhone(int size)
	{
		// Values of zero or below are reset to 100 MB when the config is built.
		mMaxMemoryCacheSize = size * 1024 * 1024;
	}

	/**
	 * 设置磁盘最大缓存大小
	 *
	 * @param size 设置磁盘最大缓存大小MB
	 */
	public static void setMaxDiskCacheSize(int size)
	{
		// Values of zero or below are reset to 300 MB when the config is built, while the disk
		// cache builders below take their limits from the constants.
		mMaxDiskCacheSize = size * 1024 * 1024;
	}

	/**
	 * 设置打印日志的最小级别
	 *
	 * @param level log level
	 */
	public static void setMinLogLevel(int level)
	{
		// Read only when logging is open; getImagePipelineConfig then clamps it into the VERBOSE
		// to ASSERT range and stores the clamped value back.
		mMinLogLevel = level;
	}

	/**
	 * 是否允许打印日志
	 *
	 * @param open 是否打印日志
	 */
	public static void setLogOpen(boolean open)
	{
		// Must be set before getImagePipelineConfig for the logging request listener to be added.
		// AppCacheKeyFactory reads it on every key.
		mIsLogOpen = open;
	}

	public static boolean isLogOpen()
	{
		return mIsLogOpen;
	}

	public static int getMinLogLevel()
	{
		return mMinLogLevel;
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context)
	{
		//----------修正无效的缓存大小配置---------------------
		if(mMaxDiskCacheSize <= 0)
		{
			mMaxDiskCacheSize = MAX_DISK_CACHE_SIZE;
		}
		if(mMaxMemoryCacheSize <= 0)
		{
			mMaxMemoryCacheSize = MAX_MEMORY_CACHE_SIZE;
		}
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
			// 自定义缓存键工厂
			.setCacheKeyFactory(AppCacheKeyFactory.getInstance())
			.experiment()
			// 自定义生产者工厂
			.setProducerFactoryMethod(new ImagePipelineExperiments.ProducerFactoryMethod() {
				@Override
				public ProducerFactory createProducerFactory(
					Context context,
					ByteArrayPool byteArrayPool,
					ImageDecoder imageDecoder,
					ProgressiveJpegConfig progressiveJpegConfig,
					boolean downsampleEnabled,
					boolean resizeAndRotateEnabledForNetwork,
					boolean decodeCancellationEnabled,
					ExecutorSupplier executorSupplier,
					PooledByteBufferFactory pooledByteBufferFactory,
					PooledByteStreams pooledByteStreams,
					MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache,
					MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache,
					BufferedDiskCache defaultBufferedDiskCache,
					BufferedDiskCache smallImageBufferedDiskCache,
					CacheKeyFactory cacheKeyFactory,
					PlatformBitmapFactory platformBitmapFactory,
					int bitmapPrepareToDrawMinSizeBytes,
					int bitmapPrepareToDrawMaxSizeBytes,
					boolean bitmapPrepareToDrawForPrefetch,
					int maxBitmapSize,
					CloseableReferenceFactory closeableReferenceFactory,
					boolean keepCancelledFetchAsLowPriority,
					int trackedKeysSize) {

					// Hands on every pipeline argument it receives except pooledByteStreams, which
					// XtcProducerFactory is not given.
					return new XtcProducerFactory(context, byteArrayPool, imageDecoder,
						progressiveJpegConfig, downsampleEnabled, resizeAndRotateEnabledForNetwork,
						decodeCancellationEnabled, executorSupplier, pooledByteBufferFactory,
						bitmapMemoryCache, encodedMemoryCache, defaultBufferedDiskCache, smallImageBufferedDiskCache,
						cacheKeyFactory, platformBitmapFactory, bitmapPrepareToDrawMinSizeBytes,
						bitmapPrepareToDrawMaxSizeBytes, bitmapPrepareToDrawForPrefetch, maxBitmapSize,
						closeableReferenceFactory, keepCancelledFetchAsLowPriority, trackedKeysSize);

				}
			});

		if (mIsLogOpen)
		{
			// Log.VERBOSE is 2 and Log.ASSERT is 7, so a level of 10 becomes 7 and 0 becomes 2.
			// The clamped value stays in the static field for later reads.
			if (mMinLogLevel > Log.ASSERT)
				mMinLogLevel = Log.ASSERT;
			if (mMinLogLevel < Log.VERBOSE)
				mMinLogLevel = Log.VERBOSE;
			// Fresco日志打印配置
			FLog.setMinimumLoggingLevel(mMinLogLevel);
			// A listener set is only built on this path, so with logging off no request listener
			// is set here.
			Set<RequestListener> requestListeners = new HashSet<>();
			requestListeners.add(new FrescoImageRequestLoggingListener());
			builder.setRequestListeners(requestListeners);
		}

		LogUtil.d(TAG, "当前初始化fresco已设置项: 日志开启:" + mIsLogOpen + "  日志级别:" + mMinLogLevel
			+ "  低内存手机可用内存判断依据阈值:" +  mLimitMemoryCacheSizeWithLowPhone / 1024 / 1024 + "MB"
			+ "  低内存手机允许最大内存:" +  mMaxMemoryCacheSizeWithLowPhone / 1024 / 1024 + "MB"
			+ "  高内存手机可用内存判断依据阈值:" +  mLimitMemoryCacheSizeWithHighPhone / 1024 / 1024 + "MB"
			+ "  高内存手机允许最大内存:" +  mMaxMemoryCacheSizeWithHighPhone / 1024 / 1024 + "MB"
			+ "  最大磁盘缓存大小:" +  mMaxDiskCacheSize / 1024 / 1024 + "MB"
			+ "  应用当前尝试配置的最大内存缓存大小（非最终值，最终值会在后面根据当前条件计算）:" +  mMaxMemoryCacheSize / 1024 / 1024 + "MB");

		// 内存缓存配置
		builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
			// Runs when Fresco asks for the params, not when the config is built, so it reads the
			// static settings current at that time.
			@Override
			public MemoryCacheParams get() {

				// maxMemory is this process's heap limit in bytes, cast to int, and each tier
				// compares it with thresholds that are also in bytes.
				int availableMem = (int) Runtime.getRuntime().maxMemory();
				int finalMem, finalCacheEntries, finalCacheEvictionSize, finalCacheEvictionEntries, finalMaxCacheSize;

				finalMaxCacheSize = Integer.MAX_VALUE;

				// Low tier, below the low threshold of 200 MB by default. With a 128 MB heap, the
				// cap starts at 20 MB and a fifth of the heap is about 25.6 MB, so 20 MB stays.
				// This tier allows 56 entries and a 10 MB, 56-entry eviction queue.
				if(availableMem < mLimitMemoryCacheSizeWithLowPhone)
				{
					finalMem = mMaxMemoryCacheSizeWithLowPhone;
					LogUtil.w(TAG, "当前属于低内存手机，图片内存总量很小,finalMemory:" + (finalMem / 1024 / 1024));
					// In this tier the fraction is a ceiling: the cap drops to availableMem
					// divided by the percent when that is smaller.
					if(finalMem > availableMem / mImageCacheSizePercent)
					{
						finalMem = availableMem / mImageCacheSizePercent ;
						LogUtil.w(TAG, "当前属于低内存手机，图片内存总量很小,默认值5MB超过当前可用的1/5，调整最终内存缓存大小，finalMemory:" + (finalMem / 1024 / 1024));
					}

					finalCacheEntries = MIN_CACHE_ENTRIES;
					finalCacheEvictionSize = MIN_CACHE_EVICTION_SIZE;
					finalCacheEvictionEntries = MIN_CACHE_ENTRIES;
				}
				else if(availableMem > mLimitMemoryCacheSizeWithHighPhone)
				{
					// High tier, above the high threshold of 550 MB by default. Here the fraction
					// is a floor: a 1024 MB heap gives 1024 / 5 = 204.8 MB, which is above 150 MB,
					// so about 204.8 MB is used. The eviction queue gets half of that, and entry
					// counts have no limit.
					finalMem = mMaxMemoryCacheSizeWithHighPhone;
					if(finalMem < availableMem / mImageCacheSizePercent)
					{
						finalMem = availableMem / mImageCacheSizePercent ;
						LogUtil.w(TAG, "当前属于高内存手机，图片内存可使用总量很大,使用当前可用的1/5作为最终内存缓存大小，finalMemory:" + (finalMem / 1024 / 1024));
					}
					LogUtil.w(TAG, "当前属于高内存手机，可支配内存很大，提高上限,finalMemory:" + (finalMem / 1024 / 1024));

					finalCacheEntries = Integer.MAX_VALUE;
					finalCacheEvictionSize = finalMem / 2 ;
					finalCacheEvictionEntries = Integer.MAX_VALUE;
				}
				else
				{
					// Normal tier, from the low to the high threshold inclusive. The configured
					// size is used as is, for example 100 MB with 500 entries, and the eviction
					// queue may hold the full cache size.
					finalMem = mMaxMemoryCacheSize;
					LogUtil.w(TAG, "当前图片内存分配（应用自己设置的最大值）,finalMemory:" + (finalMem / 1024 / 1024));

					finalCacheEntries = MAX_CACHE_ENTRIES;
					finalCacheEvictionSize = finalMem;
					finalCacheEvictionEntries = MAX_CACHE_EVICTION_ENTRIES;
				}



				// Arguments in MemoryCacheParams order: total size, entry count, eviction queue
				// size, eviction queue entries, then the maximum size of one entry, which stays at
				// Integer.MAX_VALUE.
				MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
					// 当前可用的最大内存缓存大小
					finalMem,
					// 内存缓存中总图片的最大数量
					finalCacheEntries,
					// 内存缓存中准备清除但尚未被删除的总图片的大小
					finalCacheEvictionSize,
					// 内存缓存中准备清除的总图片的最大数量
					finalCacheEvictionEntries,
					finalMaxCacheSize
				);

				LogUtil.i(TAG, "Fresco配置方案启动   当前可分配的可用内存:" + availableMem / 1024 / 1024
					+ "MB  内存缓存中总图片的最大大小:" + finalMem / 1024 / 1024
					+ "MB  内存缓存中准备清除但尚未被删除的总图片的大小:" + finalCacheEvictionSize / 1024 / 1024
					+ "MB  内存缓存中图片的最大数量:" + finalCacheEntries
					+ "  内存缓存中准备清除的总图片的最大数量:" + finalCacheEvictionEntries);

				return memoryCacheParams;
			}
		});
		// The pipeline uses this shared registry, so dispatchTrimEvent on it reaches every
		// pipeline object that registers there.
		builder.setMemoryTrimmableRegistry(XtcMemoryTrimmableRegistry.get());


		// 大图磁盘缓存配置
		builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
			.setBaseDirectoryPath(getExternalCacheDir(context))
			.setBaseDirectoryName(context.getPackageName())
			.setMaxCacheSize((long) MAX_DISK_CACHE_SIZE)
			.setMaxCacheSizeOnLowDiskSpace((long) MAX_DISK_CACHE_SIZE_ON_LOW_DISK_SPACE)
			.setMaxCacheSizeOnVeryLowDiskSpace((long) MAX_DISK_CACHE_SIZE_ON_VERY_LOW_DISK_SPACE)
			.build());
		// 小图磁盘缓存配置
		builder.setSmallImageDiskCacheConfig(DiskCacheConfig.newBuilder(context)
			.setBaseDirectoryPath(getExternalSmallCacheDir(context))
			.setBaseDirectoryName(context.getPackageName())
			.setMaxCacheSize((long) MAX_DISK_CACHE_SIZE / 4)
			.setMaxCacheSizeOnLowDiskSpace((long) MAX_DISK_CACHE_SIZE_ON_LOW_DISK_SPACE / 2)
			.setMaxCacheSizeOnVeryLowDiskSpace((long) MAX_DISK_CACHE_SIZE_ON_VERY_LOW_DISK_SPACE / 2)
			.build());


		// Lets decoding produce images scaled down toward the request's resize options instead of
		// at full size.
		builder.setDownsampleEnabled(true);

		// Applies resizing and rotation to network images as well.
		builder.setResizeAndRotateEnabledForNetwork(true);


		builder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());

		// No native code here: Java memory chunks and transcoder.
		builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		builder.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
		builder.experiment().setNativeCodeDisabled(true);

		return builder.build();
	}



	static boolean hasExternalCacheDir() {
		// FROYO is API level 8; below it, the paths are built by hand under external storage.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Creates folderPath and its parents when missing and returns the File whether or not mkdirs
	 * succeeds. The callers pass an empty file name so that the result points at the folder
	 * itself.
	 */
	static File createFile(String folderPath, String fileName) {
		File destDir = new File(folderPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return new File(folderPath, fileName);
	}

	// 大图磁盘缓存路径
	static File getExternalCacheDir(Context context) {
		// getExternalCacheDir can return null, for example when external storage is not mounted,
		// and the path is then built by hand under the external storage root.
		if (hasExternalCacheDir() && null != context.getExternalCacheDir()) {
			String subFolder = "/big_image/";
			return createFile(context.getExternalCacheDir().getAbsolutePath() + subFolder, "");
		}
		// 无法获取外部缓存目录时自行拼接路径
		String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/big_image/";
		return createFile(Environment.getExternalStorageDirectory().getPath() + cacheDir, "");
	}

	// 小图磁盘缓存路径
	static File getExternalSmallCacheDir(Context context) {
		// Same layout as the large image path but ending in small_image, so the two disk caches
		// never share a folder.
		if (hasExternalCacheDir() && null != context.getExternalCacheDir()) {
			String subFolder = "/small_image/";
			return createFile(context.getExternalCacheDir().getAbsolutePath() + subFolder, "");
		}
		// 无法获取外部缓存目录时自行拼接路径
		String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/small_image/";
		return createFile(Environment.getExternalStorageDirectory().getPath() + cacheDir, "");
	}
}
