/*
 * Drives the chat input bar's InputMethodView. It switches between voice, text and emoji panel
 * modes, shows or hides the soft keyboard through InputMethodManager, routes record-button touches
 * to a PanelTouchListener, and loads emoji packages into the view. Toolbar clicks, input-text
 * clicks and layout-open events all end in scheduleDismiss, which calls the listener's dismiss 200
 * ms later. start must run first so that touches are routed and dismiss has a listener to call.
 * Background work uses RxJava observables composed with RxLifeManager's ChatActivity on_destroy
 * binding.
 */
package com.brirevan.wechat.ui.widget.inputmethod;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brirevan.common.util.RxLifeManager;
import com.brirevan.common.util.time.UIHandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.EmojiUtil;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.entities.view.NetEmojiPackage;
import com.brirevan.wechat.model.imodel.ChatDialogInfoModel;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.ui.activity.ChatActivity;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InputMethodViewController implements InputMethodView.OnLayoutOpenListener, InputMethodView.OnInputTextClickListener {

    private static final String TAG = "InputMethodViewController";

    private Context context;
    private InputMethodView inputMethodView;
    private InputMethodManager inputMethodManager;
    private final ChatDialogInfoModel chatDialogInfoModel;
    private final String sessionId;
    /**
     * When true, showInput switches the view to text mode but leaves the keyboard alone.
     */
    private boolean suppressSoftInput;
    /**
     * Result of the last isInsideView check in dispatchTouch, read back through isTouchInside.
     */
    private boolean touchInside;
    /**
     * Set by start; scheduleDismiss skips dismiss while it is null.
     */
    private PanelTouchListener listener;

    public InputMethodViewController(Context context, InputMethodView inputMethodView, String sessionId) {
        this.context = context;
        this.inputMethodView = inputMethodView;
        // Registers for layout-open events so that onLayoutOpen can schedule a dismiss.
        inputMethodView.setOnLayoutOpenListener(this);
        this.inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        this.chatDialogInfoModel = new ChatDialogInfoServiceImpl(context);
        this.sessionId = sessionId;
    }

    /**
     * The touch listener is attached to recordButton only for a non-null argument. hideInput then
     * puts the view into voice mode with the keyboard hidden. A null view makes this a logged
     * no-op.
     */
    public void start(PanelTouchListener touchListener) {
        if (inputMethodView == null) {
            LogUtil.w(TAG, "inputMethodView == null");
            return;
        }
        listener = touchListener;
        if (listener != null) {
            inputMethodView.recordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return dispatchTouch(event, touchListener);
                }
            });
        }
        hideInput();
    }

    private boolean dispatchTouch(MotionEvent event, PanelTouchListener touchListener) {
        // Touches are claimed only in voice or function mode. Returning false otherwise lets
        // recordButton handle the event itself.
        boolean handle = inputMethodView.isVoiceMode() || inputMethodView.isFunctionMode();
        if (!handle) {
            return false;
        }

        // This is computed for every event. A finger that slides off the button reports false on
        // ACTION_MOVE, and ACTION_UP reports whether the release happened inside.
        touchInside = isInsideView(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return touchListener.onActionDown(touchInside);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return touchListener.onActionMove(touchInside);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            return touchListener.onActionUp(touchInside);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return touchListener.onActionCancel(touchInside);
        }

        // Other actions, such as secondary-pointer events, are reported as not handled.
        return false;
    }

    /**
     * Subscribes on the io scheduler to an observable that completes without emitting, so the
     * success action never runs; only an error would be logged.
     */
    public void warmUp() {
        rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * Emits one item from the io scheduler and calls hideInput for it. hideInput itself wraps its
     * view work in UIHandlerUtil.runOnMainThread.
     */
    public void reset() {
        rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        hideInput();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    public boolean isTouchInside() {
        return touchInside;
    }

    public void setSuppressSoftInput(boolean suppressSoftInput) {
        this.suppressSoftInput = suppressSoftInput;
    }

    /**
     * One listener serves the left and right images, recordButton and sendTextLayout, so it has to
     * tell them apart by view. The controller also registers itself so that input-text clicks
     * schedule a dismiss.
     */
    public void setOnClickListenerForView(View.OnClickListener listener) {
        if (inputMethodView == null) {
            LogUtil.w(TAG, "inputMethodView == null");
            return;
        }
        inputMethodView.leftImageView.setOnClickListener(listener);
        inputMethodView.rightImageView.setOnClickListener(listener);
        inputMethodView.recordButton.setOnClickListener(listener);
        inputMethodView.sendTextLayout.setOnClickListener(listener);

        inputMethodView.setOnInputTextClickListener(this);
    }

    // 加载表情包，为空时加载默认表情
    public void showEmojiPackage(EmojiSelectListener selectListener,
                                 NetEmojiPackage netEmojiPackage, boolean preferServer,
                                 boolean needUpdate) {
        if (inputMethodView == null) {
            LogUtil.w(TAG, "inputMethodView == null");
            return;
        }
        // A supplied package is loaded right away with the caller's preferServer flag, and the
        // name the view reports is passed through unchanged.
        if (netEmojiPackage != null) {
            inputMethodView.loadEmojiPackage(context, needUpdate, preferServer, netEmojiPackage, new EmojiSelectListener() {
                @Override
                public void onEmojiSelected(NetEmoji emoji,String name) {
                    if (selectListener != null) {
                        selectListener.onEmojiSelected(emoji,name);
                    }
                }
            });
            return;
        }

        // With no package, the built-in one is read on the io scheduler and handed to the view on
        // the main thread.
        rx.Observable.create(new rx.Observable.OnSubscribe<NetEmojiPackage>() {
            @Override
            public void call(Subscriber<? super NetEmojiPackage> subscriber) {
                LogUtil.d(TAG, "netEmojiPackage is null,load default emoji data.");
                subscriber.onNext(EmojiUtil.loadInternalEmojiPackage(context));
                subscriber.onCompleted();
            }
        }).compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetEmojiPackage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(NetEmojiPackage emojiPackage) {
                        onEmojiPackageLoaded(emojiPackage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    // A null built-in package falls back to hideInput. Otherwise preferServer is
                    // forced to true, and each selection reports this package's name instead of
                    // the one from the view.
                    public void onEmojiPackageLoaded(final NetEmojiPackage emojiPackage) {
                        if (emojiPackage == null) {
                            LogUtil.w("emojiPackage is null");
                            hideInput();
                            return;
                        }

                        inputMethodView.loadEmojiPackage(context, needUpdate, true, emojiPackage,
                                new EmojiSelectListener() {
                                    @Override
                                    public void onEmojiSelected(NetEmoji emoji,String name) {
                                        if (selectListener != null) {
                                            selectListener.onEmojiSelected(emoji,emojiPackage.getName());
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Returns the view's rectangle in screen pixels. For example, a 300x120 view at screen
     * position (100, 1800) gives RectF(100, 1800, 400, 1920).
     */
    public static RectF viewBounds(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return new RectF(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
    }

    /**
     * Raw coordinates are screen-based, which matches viewBounds. View-relative getX/getY would
     * not line up with those bounds.
     */
    private boolean isInsideView(MotionEvent event) {
        float left = event.getRawX();
        float top = event.getRawY();
        RectF bounds = viewBounds(inputMethodView.recordButton);
        return bounds.contains(left, top);
    }

    /**
     * Left image: from emoji or text mode it returns to voice input, and from any other mode it
     * opens text input. Right image: from emoji mode it opens text input, and otherwise it hides
     * the keyboard and shows the emoji panel. Any id, matched or not, ends with scheduleDismiss.
     */
    public void onToolbarClick(int id) {
        if (inputMethodView == null) {
            LogUtil.w(TAG, "inputMethodView == null");
            return;
        }
        if (id == R.id.iv_left_img_view) {
            if (inputMethodView.currentMode == InputMethodView.MODE_EMOJI) {
                hideInput();
                inputMethodView.leftImageView.setContentDescription(context.getString(R.string.send_word));
            } else if (inputMethodView.currentMode == InputMethodView.MODE_TEXT) {
                hideInput();
                inputMethodView.leftImageView.setContentDescription(context.getString(R.string.send_word));
            } else {
                showInput();
                inputMethodView.leftImageView.setContentDescription(context.getString(R.string.send_voice));
            }
        } else if (id == R.id.iv_right_img_view) {
            if (inputMethodView.currentMode == InputMethodView.MODE_EMOJI) {
                showInput();
                inputMethodView.rightImageView.setContentDescription(context.getString(R.string.send_emoji));
            } else {
                hideInputThenShowPanel();
                inputMethodView.rightImageView.setContentDescription(context.getString(R.string.send_word));
            }
        }

        scheduleDismiss();
    }

    /**
     * Each call starts its own 200 ms timer, so several quick clicks lead to several dismiss
     * calls. The result is observed on the main thread.
     */
    private void scheduleDismiss() {
        rx.Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (listener != null) {
                            listener.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    /**
     * Called by InputMethodView as its OnInputTextClickListener once setOnClickListenerForView has
     * registered this controller.
     */
    @Override
    public void onClick() {
        scheduleDismiss();
    }

    @Override
    public void onLayoutOpen() {
        scheduleDismiss();
    }

    /**
     * 隐藏输入法
     */
    public void hideInput() {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (inputMethodView == null) {
                    LogUtil.w(TAG, "inputMethodView == null");
                    return;
                }
                // Touch state is refreshed and voice mode is set before the keyboard is hidden.
                inputMethodView.refreshTouchState();

                String manufacturer = android.os.Build.MANUFACTURER;

                inputMethodView.showVoiceInputMode();

                // On devices whose manufacturer string is "motorola", the hide is issued 150 ms
                // later through hideInputDelayed instead of at once.
                if ("motorola".equals(manufacturer)) {
                    hideInputDelayed();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(inputMethodView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // requestLayout is skipped when the view ends up in voice mode.
                if (inputMethodView.isVoiceMode()) {
                    return;
                }

                inputMethodView.requestLayout();
            }
        });
    }

    public void showInput() {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (inputMethodView == null) {
                    LogUtil.w(TAG, "inputMethodView == null");
                    return;
                }

                inputMethodView.refreshTouchState();
                inputMethodView.showTextInputMode();
                if (!suppressSoftInput) {
                    // toggleSoftInput flips the keyboard: it shows it when hidden, and may hide it
                    // if it is already up.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public void hideInputThenShowPanel() {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other main-thread tasks here, this one also returns early when the
                // manager is null.
                if (inputMethodView == null || inputMethodManager == null) {
                    LogUtil.w(TAG, "inputMethodView == null");
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(inputMethodView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The emoji panel is shown 100 ms after the hide request, on the main thread, not
                // in the same step.
                rx.Observable.timer(100, TimeUnit.MILLISECONDS)
                        .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long arg0) {
                                inputMethodView.showEmojiMode();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Hides the keyboard 150 ms after the call, on the main thread. hideInput uses this path on
     * motorola devices.
     */
    public void hideInputDelayed() {
        if (inputMethodView == null) {
            LogUtil.w(TAG, "inputMethodView == null");
            return;
        }
        rx.Observable.timer(150, TimeUnit.MILLISECONDS)
                .compose(RxLifeManager.getInstance().bindLifeEvent(ChatActivity.TAG, "on_destroy"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long arg0) {
                        inputMethodManager.hideSoftInputFromWindow(
                                inputMethodView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });
    }

    public void setTextContent(final String text, final boolean move2end) {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (inputMethodView == null) {
                    LogUtil.w(TAG, "inputMethodView == null");
                    return;
                }
                // The cursor moves to the end of the text read back from the view, but only when
                // move2end is set and that text is non-empty.
                inputMethodView.textContent.setText(text);
                String current = inputMethodView.textContent.getText().toString();
                if (move2end && !TextUtils.isEmpty(current)) {
                    inputMethodView.textContent.setSelection(current.length());
                }
            }
        });
    }

    public String getTextContent() {
        // Returns "" when no view is held.
        return inputMethodView != null ? inputMethodView.textContent.getText().toString() : "";
    }

    /**
     * recordButton also acts as the send button here. enabled makes it selected and bold, false
     * makes it unselected and normal weight, and strId is the string resource it shows.
     */
    public void setSendButtonState(final boolean enabled, final int strId) {
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (inputMethodView == null) {
                    LogUtil.w(TAG, "inputMethodView == null");
                    return;
                }
                inputMethodView.recordButton.setSelected(enabled);
                inputMethodView.recordButton.setTypeface(null, enabled ? Typeface.BOLD : Typeface.NORMAL);
                inputMethodView.recordButton.setText(strId);
            }
        });
    }

    public interface EmojiSelectListener {
        /**
         * name is the view's reported name for a supplied package, or the package's own name for
         * the built-in one.
         */
        void onEmojiSelected(NetEmoji emoji,String name);
    }

    /**
     * Each action method receives whether the raw touch point lies within recordButton's screen
     * bounds, and its return value becomes the onTouch result. dismiss is called 200 ms after
     * toolbar clicks, input-text clicks and layout-open events.
     */
    public interface PanelTouchListener {

        boolean onActionDown(boolean insideView);

        boolean onActionMove(boolean insideView);

        boolean onActionUp(boolean insideView);

        boolean onActionCancel(boolean insideView);

        void dismiss();

    }

}
