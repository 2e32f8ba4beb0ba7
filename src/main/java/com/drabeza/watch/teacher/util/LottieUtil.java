/*
 * Plays and resets the tab icon animations of a four-tab bar, keyed by the strings "wechat",
 * "contact", "manager" and "more". Each key has one static Builder, made once from the application
 * context and reused, and one static AnimationLoader that is destroyed and rebuilt on every play.
 * resetOtherTabAnimations stops and rewinds the loaders of the other three keys, so calling it
 * with the same key as playTabAnimation leaves only the selected tab animating.
 */
package com.drabeza.watch.teacher.util;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.brirevan.animation.AnimationLoader;

public class LottieUtil {
    private static String TAG = "LottieUtil";

    /**
     * Each loader and builder pair keeps the last animation built for its key, so the next play or
     * reset can stop it; both stay null until that key is first played.
     */
    private static AnimationLoader chatLoader;
    private static AnimationLoader.Builder chatBuilder;

    private static AnimationLoader contactLoader;
    private static AnimationLoader.Builder contactBuilder;

    private static AnimationLoader moreLoader;
    private static AnimationLoader.Builder moreBuilder;

    private static AnimationLoader managerLoader;
    private static AnimationLoader.Builder managerBuilder;

    /**
     * An index that matches no case plays nothing beyond cancelling the view's own Animation, and
     * a null index throws NullPointerException in the string switch.
     */
    public static void playTabAnimation(Context context, ViewGroup vg, String assetName, String index) {
        // Any classic view Animation on the container is cancelled first so it does not run
        // alongside the loader's animation.
        Animation abs = vg.getAnimation();
        if(abs != null){
            abs.cancel();
        }
        switch (index) {
            // Key "wechat" uses the contact loader pair and "contact" below uses the chat pair;
            // resetOtherTabAnimations follows the same pairing.
            case "wechat":
                if (contactBuilder == null) {
                    // The application context keeps the Activity out of a static field that lives
                    // as long as the process.
                    contactBuilder = new AnimationLoader.Builder(context.getApplicationContext());
                }
                // The builder is set up again on every call, so a new container or asset takes
                // effect; setRepeatCount(0) plays the animation once.
                contactBuilder.setMode(1).setContainer(vg).setAssetName(assetName).setRepeatCount(0);
                // The old loader is destroyed before it is replaced, so it is released rather than
                // left running next to the new one.
                if (contactLoader != null) {
                    contactLoader.destroy();
                }
                contactLoader = contactBuilder.build();
                contactLoader.startAnimation();
                break;
            case "contact":
                if (chatBuilder == null) {
                    chatBuilder = new AnimationLoader.Builder(context.getApplicationContext());
                }
                chatBuilder.setMode(1).setContainer(vg).setAssetName(assetName).setRepeatCount(0);
                if (chatLoader != null) {
                    chatLoader.destroy();
                }
                chatLoader = chatBuilder.build();
                chatLoader.startAnimation();
                break;
            case "manager":
                if (managerBuilder == null) {
                    managerBuilder = new AnimationLoader.Builder(context.getApplicationContext());
                }
                managerBuilder.setMode(1).setContainer(vg).setAssetName(assetName).setRepeatCount(0);
                if (managerLoader != null) {
                    managerLoader.destroy();
                }
                managerLoader = managerBuilder.build();
                managerLoader.startAnimation();
                break;
            case "more":
                if (moreBuilder == null) {
                    moreBuilder = new AnimationLoader.Builder(context.getApplicationContext());
                }
                moreBuilder.setMode(1).setContainer(vg).setAssetName(assetName).setRepeatCount(0);
                if (moreLoader != null) {
                    moreLoader.destroy();
                }
                moreLoader = moreBuilder.build();
                moreLoader.startAnimation();
                break;
        }
    }

    /**
     * 重置其它标签的动画
     */
    public static void resetOtherTabAnimations(String index) {
        // For each key, the three loaders cancelled are exactly the ones playTabAnimation does not
        // use for that key; for example, "wechat" leaves contactLoader running. An unknown key
        // cancels nothing.
        switch (index) {
            case "wechat":
                cancelLoaders(chatLoader, managerLoader, moreLoader);
                break;
            case "contact":
                cancelLoaders(contactLoader, managerLoader, moreLoader);
                break;
            case "manager":
                cancelLoaders(contactLoader, chatLoader, moreLoader);
                break;
            case "more":
                cancelLoaders(contactLoader, chatLoader, managerLoader);
                break;
        }
    }

    private static void cancelLoaders(AnimationLoader loader1, AnimationLoader loader2, AnimationLoader loader3) {
        cancelLoader(loader1);
        cancelLoader(loader2);
        cancelLoader(loader3);
    }

    /**
     * Loaders for tabs never played are null and are skipped; setProgress(0) rewinds to the first
     * frame so an inactive tab shows its starting state.
     */
    private static void cancelLoader(AnimationLoader loader) {
        if (loader != null) {
            loader.cancelAnimation();
            loader.setProgress(0);
        }
    }
}
