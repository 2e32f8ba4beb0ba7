/*
 * Plays Lottie animations in a LottieAnimationView that it adds to the caller's container. attach
 * must run first, because it creates the view every other method uses. Resources arrive as JSON
 * text, an asset name, a stream, or a URL. A downloaded body is either JSON or a zip of JSON and
 * PNG images, unpacked off the main thread into AnimationData. Images come from an assets folder,
 * a file-system folder or the zip's bitmaps through an ImageAssetDelegate. The playing flag
 * follows pause, resume and listener callbacks, while release detaches listeners and removes the
 * view.
 */
package com.brirevan.animation.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.animation.AnimationLoader;
import com.brirevan.animation.cache.Cache;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 解析lottie json类型动画
 */

public class LottiePlayer implements AnimationPlayer {

    private static final String TAG = "LottieParserManager";
    /**
     * Null until attach; each later method calls it without a check.
     */
    LottieAnimationView lottieView;
    /**
     * Kept so release can remove the view; a null argument to attach keeps the earlier value.
     */
    private  ViewGroup viewContainer;
    private ImageView.ScaleType scaleType;
    /**
     * Changed by pause, resume and the wrapped listener callbacks; isPlaying returns it.
     */
    private boolean playing;

    public LottiePlayer(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Creates a new view on every call and adds it full size. With a null container and none saved
     * before, the addView call fails on null.
     */
    @Override
    public void attach(ViewGroup viewContainer, Context context) {
        if (viewContainer != null) {
            this.viewContainer = viewContainer;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lottieView = new LottieAnimationView(context);
        if (scaleType != null) {
            lottieView.setScaleType(scaleType);
        }

        this.viewContainer.addView(lottieView, layoutParams);
    }

    @Override
    public void startAnimation() {
        lottieView.playAnimation();
    }

    @Override
    public void cancelAnimation() {
        lottieView.cancelAnimation();
    }

    /**
     * Lottie continues from the current progress and does not restart; the flag is set to true
     * here.
     */
    @Override
    public void resumeAnimation() {
        lottieView.resumeAnimation();
        playing = true;
    }

    @Override
    public void pauseAnimation() {
        lottieView.pauseAnimation();
        playing = false;
    }

    /**
     * On a successful response the content type picks the path: a type equal to application/zip is
     * unzipped, and anything else is read as JSON text. Failures and non-success codes are only
     * logged.
     */
    @Override
    public void parseUrl(String filePath) {
        Cache.getInstance().download(filePath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("Download", "onFailure ", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // a zip holds the json together with its images
                    if (response.body() != null && MediaType.parse("application/zip")
                            .equals(response.body().contentType())) {
                        loadZip(response.body());
                    } else {
                        // Reads the whole body as text; an empty body stops here and leaves the
                        // view unchanged.
                        String body = response.body().string();
                        if (TextUtils.isEmpty(body)) {
                            LogUtil.e("download Animation body is null");
                            return;
                        }
                        parseJsonString(body);
                    }
                } else {
                    LogUtil.e("download Animation failed");
                }
            }
        });
    }

    /**
     * Parsing is asynchronous; the composition is applied in the callback. The delegate installed
     * answers every image request with null. Exceptions thrown while starting the parse are
     * logged, not rethrown.
     */
    private void parseJsonString(String jsonString) {
        try {
            LottieComposition.Factory.fromJsonString(jsonString, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    if (composition == null) {
                        LogUtil.d(TAG, "composition is null");
                        return;
                    }
                    lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            return null;
                        }
                    });
                    lottieView.setComposition(composition);
                }
            });
        } catch (Exception e) {
            LogUtil.d(TAG, "Parse Json Failed");
        }
    }

    private void loadZip(ResponseBody body) {
        InputStream inputStream = body.byteStream();
        if (inputStream == null) {
            return;
        }

        // Unzipping runs on the io scheduler and applying on the main thread, so the view is only
        // touched on the main thread.
        Observable.just(inputStream)
                .map(createZipParser())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        applyComposition((AnimationData) o);
                    }

                    // A null result from a failed parse, or a zip without a JSON entry, returns
                    // without changing the view. Otherwise images are served from the map by asset
                    // file name.
                    public void applyComposition(final AnimationData data) {
                        if (data == null || data.composition == null) {
                            return;
                        }
                        lottieView.setComposition(data.composition);
                        lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                            @Override
                            public Bitmap fetchBitmap(LottieImageAsset asset) {
                                return data.getImages().get(asset.getFileName());
                            }
                        });
                    }
                });
    }

    private Func1<? super InputStream, AnimationData> createZipParser() {
        return new Func1() {
            @Override
            public Object call(Object o) {
                return parseZipStream((InputStream) o);
            }

            public AnimationData parseZipStream(InputStream inputStream) {
                AnimationData data = new AnimationData();

                if (inputStream == null) {
                    LogUtil.e("InputStream is null");
                    return null;
                }

                // Entries with __MACOSX in the name are checked first, so __MACOSX/a.png is
                // skipped. For example, anim/data.json and anim/images/img_0.png yield that
                // composition and a map holding img_0.png. The checks use contains, so a.json.bak
                // also counts as JSON.
                try {
                    ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                    ZipEntry entry = zipInputStream.getNextEntry();
                    while (entry != null) {
                        if (entry.getName().contains("__MACOSX")) {
                            zipInputStream.closeEntry();
                        } else if (entry.getName().contains(".json")) {
                            // The false flag keeps the zip stream open so the loop can read the
                            // entries that follow.
                            LottieComposition composition = LottieComposition.Factory.fromInputStreamSync(zipInputStream, false);
                            if (composition == null) {
                                LogUtil.e("Unable to parse composition");
                            } else {
                                data.composition = composition;
                            }
                        } else if (entry.getName().contains(".png")) {
                            String[] splitName = entry.getName().split("/");
                            String fileName = splitName[splitName.length - 1];
                            // The map key drops the folders, so a later entry with the same file
                            // name replaces an earlier one. A PNG that fails to decode is stored
                            // as null.
                            data.getImages().put(fileName, BitmapFactory.decodeStream(zipInputStream));
                        } else {
                            zipInputStream.closeEntry();
                        }
                        entry = zipInputStream.getNextEntry();
                    }
                    // Data is returned even when no composition was found; applyComposition then
                    // skips it.
                    zipInputStream.close();
                    return data;
                } catch (IOException e) {
                    LogUtil.e(e);
                    return null;
                }
            }
        };
    }

    /**
     * Empty or null text is logged and ignored; otherwise the view parses it.
     */
    @Override
    public void setJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            LogUtil.e("jsonString is null");
            return;
        }
        lottieView.setAnimationFromJson(jsonString);
    }

    @Override
    public void setInputStream(InputStream inputStream) {
        if (inputStream == null) {
            LogUtil.e("inputStream is null");
            return;
        }
        try {
            // The composition arrives later through the callback; a null composition is ignored.
            LottieComposition.Factory.fromInputStream(inputStream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (composition != null) {
                        lottieView.setComposition(composition);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.d("AnimationMonitor", "lottie parse input stream failed: ", e);
        }
    }

    /**
     * LottieAnimationView.setAnimation treats the string as a name in the app's assets.
     */
    @Override
    public void setFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e("filePath is null");
            return;
        }
        lottieView.setAnimation(filePath);
    }

    /**
     * Wraps the listener so that the flag is cleared on every event before the caller is notified.
     * With a null listener nothing is registered, and the flag then changes only through pause and
     * resume.
     */
    @Override
    public void setAnimatorListener(final Animator.AnimatorListener listener) {
        if (listener == null) {
            LogUtil.e("animationListener is null");
            return;
        }
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playing = false;
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playing = false;
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playing = false;
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                playing = false;
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
    }

    @Override
    public void setProgress(float progress) {
        lottieView.setProgress(progress);
    }

    /**
     * Handed straight to the view, which reports progress on every frame.
     */
    @Override
    public void setUpdateListener(final ValueAnimator.AnimatorUpdateListener listener) {
        if (listener == null) {
            LogUtil.e("updateListener is null");
            return;
        }
        lottieView.addAnimatorUpdateListener(listener);
    }

    /**
     * For RES_FILE the folder is an assets folder. Otherwise each image is read from disk, for
     * example /data/anim plus the separator plus img_0.png gives /data/anim/img_0.png. A read
     * failure is logged and that image comes back as null.
     */
    @Override
    public void setImageFolder(final String folderPath, int resType) {
        if (folderPath == null) {
            LogUtil.e("folderPath is null");
            return;
        }
        if (resType == AnimationLoader.RES_FILE) {
            lottieView.setImageAssetsFolder(folderPath);
        } else {
            lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    try {
                        return BitmapFactory.decodeStream(new FileInputStream(folderPath + File.separator + asset.getFileName()));
                    } catch (Exception e) {
                        LogUtil.e("AnimationMonitor", "fetchBitmapError: ", e);
                    }
                    return null;
                }
            });
        }
    }


    @Override
    public void setRepeatCount(int repeatCount) {
        lottieView.setRepeatCount(repeatCount);
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        lottieView.setRepeatMode(repeatMode);
    }

    /**
     * Asks the view whether it is animating, independent of the playing flag.
     */
    @Override
    public boolean isRunning() {
        return lottieView.isAnimating();
    }

    /**
     * Removes every listener so no callback reaches the caller afterward. The view is taken off
     * the container only when one was saved.
     */
    @Override
    public void release() {
        lottieView.clearAnimation();
        lottieView.removeAllAnimatorListeners();
        lottieView.removeAllUpdateListeners();
        if (viewContainer != null) {
            viewContainer.removeView(lottieView);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setHardwareAccelerated(boolean hardwareAccelerated) {

    }
}
