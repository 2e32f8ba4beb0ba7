/*
 * Builds Fresco cache keys from an image request, with the source URI string at the core of each
 * key. Bitmap keys also carry resize, rotation and decode options, and post-processed keys add the
 * post-processor key and class name. Encoded keys hold only the URI. Every key passes the URI
 * through getCacheKeySourceUri, which returns it unchanged here, so a subclass can map several
 * URIs onto one key.
 */
package com.brirevan.data.fresco.config;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brirevan.log.LogUtil;

public class AppCacheKeyFactory implements CacheKeyFactory
{
	private static final String TAG = "AppCacheKeyFactory";

	/**
	 * Protected so that subclasses can be made, for instance to override getCacheKeySourceUri;
	 * getInstance itself always builds this base class.
	 */
	protected AppCacheKeyFactory()
	{
	}

	private static AppCacheKeyFactory sInstance = null;

	/**
	 * Singleton..
	 */
	public static synchronized AppCacheKeyFactory getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new AppCacheKeyFactory();
		}
		return sInstance;
	}

	@Override
	public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext)
	{
		logInfo(request);
		// The null post-processor key and name keep these keys apart from post-processed keys for
		// the same URI.
		return new BitmapMemoryCacheKey(getCacheKeySourceUri(request.getSourceUri()).toString(), request.getResizeOptions(),
				request.getRotationOptions(), request.getImageDecodeOptions(), null, null, callerContext);
	}

	@Override
	public CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext)
	{
		Postprocessor postprocessor = imageRequest.getPostprocessor();
		String postprocessorName;
		CacheKey postprocessorCacheKey;
		if (postprocessor != null)
		{
			postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
			postprocessorName = postprocessor.getClass().getName();
		}
		else
		{
			postprocessorCacheKey = null;
			postprocessorName = null;
		}
		logInfo(imageRequest);
		return new BitmapMemoryCacheKey(getCacheKeySourceUri(imageRequest.getSourceUri()).toString(), imageRequest.getResizeOptions(),
				imageRequest.getRotationOptions(), imageRequest.getImageDecodeOptions(), postprocessorCacheKey, postprocessorName, callerContext);
	}

	@Override
	public CacheKey getEncodedCacheKey(ImageRequest request, @Nullable Object callerContext)
	{
		logInfo(request);
		return getEncodedCacheKey(request, request.getSourceUri(), callerContext);
	}

	@Override
	public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext)
	{
		logInfo(request);
		// Only the URI goes into the key, so requests that differ only in resize or rotation share
		// one encoded cache entry.
		return new SimpleCacheKey(getCacheKeySourceUri(sourceUri).toString());
	}

	private void logInfo(ImageRequest request)
	{
		// Logs only when logging is on and the level is exactly VERBOSE. A call through the
		// two-argument getEncodedCacheKey logs the URI twice, because it delegates to this
		// overload.
		if (ImagePipelineConfigFactory.isLogOpen() && ImagePipelineConfigFactory.getMinLogLevel() == Log.VERBOSE)
		{
			LogUtil.d(TAG, "" + request.getSourceUri());
		}
	}

	protected Uri getCacheKeySourceUri(Uri sourceUri)
	{
		return sourceUri;
	}
}
