/*
 * Record button whose two discs change size through a short two-stage animation when pressed,
 * after which a 20 ms timer counts recorded time and the elapsed share is drawn as an arc. Touches
 * call startRecord or stopRecord; startAnimation chains ChangeAnimation into MoveAnimation, and
 * when the second ends with no stop in between, beginRecording notifies the listener and starts
 * the timer. The touch handler, timer callback and onDraw share stopped, pressed and animating;
 * stopRecord or cancel ends a run, and stopRecord reports either a too-short or a finished
 * duration.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.brirevan.common.util.RxLifeManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 录像按钮类
 *
 */
public class CircleRecordView extends View {

    private static final String TAG = "CircleRecordView";

    /**
     * Radii are pixel sizes from initPoints; drawRing fills a disc out to this distance from the
     * view centre, and onMeasure uses the larger big radius as the view's side.
     */
    private int idleBigRadius;      // 闲置状态时，外大圆半径。
    private int touchBigRadius;     // 按下时，外大圆半径。

    /**
     * Colour fields hold color resource ids, resolved through getResources().getColor when
     * drawing, not ARGB values.
     */
    private int idleBigColor;       // 闲置时，外大圆颜色。
    private int touchBigColor;      // 按下时，外大圆颜色。

    private int idleSmallRadius;    // 闲置时，内小圆半径。
    private int touchSmallRadius;   // 按下时，内小圆半径。

    private int idleSmallColor;     // 闲置时，内小圆颜色
    private int touchSmallColor;    // 按下时，内小圆颜色

    private int progressColor;      // 进度条颜色
    private int progressStrokeWidth;// 进度条宽度

    private OnRecordTouchListener recordListener;

    /**
     * Degrees of the progress arc, 0 to 360; kept between timer ticks so redraws happen only when
     * the whole-degree value changes.
     */
    private int progressAngle;      // 圆环扇形的角度

    private boolean animating;      // 是否正在进行开始录像动画

    /**
     * Milliseconds recorded so far; startRecordTimeCount resumes from it, and stopRecord resets it
     * to 0 once it has reported.
     */
    private long recordedDuration;  // 已经录制的时长

    private long lastActionTime;    // 上一次按压时间，用于判断是否连续按下
    private long maxCountDownDuration;  // 最大录制时长

    private Paint mCirclePaint;
    private Paint progressPaint;

    /**
     * Set by stopRecord and cancel; the timer callback and the end of the start animation check it
     * so no work continues after a stop.
     */
    private boolean stopped;
    private int mWidth;
    private int mHeight;

    private RectF arcBounds;            // 用于绘制圆环弧形的矩形范围

    private CircleMoveView recordIndicator; // 移动的图标

    private MoveAnimation moveAnimation;
    private ChangeAnimation changeAnimation;
    /**
     * Both run from 0 to 1: ChangeAnimation writes moveFraction, which scales the disc radii, and
     * MoveAnimation writes changeFraction, which is passed to the indicator; resetAnimationState
     * sets both to 1.
     */
    private float changeFraction;
    private float moveFraction;

    private boolean pressed;            // 是否按下


    public CircleRecordView(Context context) {
        this(context, null);
    }

    public CircleRecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPoints(context);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();

        maxCountDownDuration = 10000;

        // Uses touchSmallRadius, so initPoints must run before this line.
        recordIndicator = new CircleMoveView(context, touchSmallRadius / 2);
        recordIndicator.setPaintColor(R.color.telinquiry_time_out_help);
    }

    private void initPoints(Context context) {
        // Sizes are converted from dp to pixels once, at construction: on press the big disc grows
        // from 67 to 109 dp and the small one shrinks from 50 to 36 dp.
        idleBigRadius = SizeConvertUtil.dpTopx(context, 67);
        touchBigRadius = SizeConvertUtil.dpTopx(context,109);
        idleBigColor = R.color.white_30;
        touchBigColor = R.color.white_20;

        idleSmallRadius = SizeConvertUtil.dpTopx(context, 50);
        touchSmallRadius = SizeConvertUtil.dpTopx(context, 36);
        idleSmallColor = R.color.telinquiry_time_out_help;
        touchSmallColor = R.color.telinquiry_time_out_help;

        LogUtil.d(TAG, "initPoints: mTouchBigCircleRadius:" + touchBigRadius + " mDefaultSmallCircleRadius:" + idleSmallRadius);

        progressColor = R.color.telinquiry_time_out_help;
        progressStrokeWidth = SizeConvertUtil.dpTopx(context, 6);
    }

    /**
     * Drops the listener so later ticks or stops report to nobody; every callback site checks for
     * null.
     */
    public void destroy() {
        recordListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        // Always consumes the event so the view keeps getting the later UP or CANCEL of the same
        // gesture.
        return true;
    }

    private void handleTouchEvent(MotionEvent event) {
        // Events arriving during the roughly 270 ms start animation are dropped, including an UP,
        // which leaves pressed true.
        if (animating) {
           return;
        }

        long now = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastActionTime = now;
                LogUtil.d(TAG, "ACTION_DOWN");
                // A DOWN while already pressed, after a quick tap started recording, only clears
                // pressed, so the UP that follows stops recording: a tap toggles, and a hold
                // records until release.
                if (!pressed) {
                    pressed = true;
                    startRecord();
                    postInvalidate();
                } else {
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.d(TAG, "ACTION_CANCEL");
                pressed = false;
                stopRecord();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d(TAG, "ACTION_UP");
                // An UP more than 300 ms after the last DOWN ends a hold; a quicker UP keeps
                // pressed true and recording goes on. E.g. DOWN at 0 and UP at 1000 ms stops; an
                // UP at 290 ms, after the animation, keeps recording.
                if (now - lastActionTime > 300) {
                    pressed = false;
                }
                lastActionTime = now;
                if (!pressed) {
                    stopRecord();
                    postInvalidate();
                }
                break;

        }
    }

    /**
     * Clears stopped so that the animation's end handler will go on to beginRecording.
     */
    public void startRecord() {
        stopped = false;
        LogUtil.d(TAG, "startRecord,start anim");
        // 动画结束后再真正开始录制
        startAnimation();
    }

    private void beginRecording() {
        LogUtil.d(TAG, "doRecord");
        if (recordListener != null) {
            recordListener.onStart();
        }
        startRecordTimeCount();
    }

    /**
     * Counts on from the current recordedDuration with no start animation; cancel keeps that
     * value, so this continues the same total, while after stopRecord it starts again from 0.
     */
    public void restartRecordCount() {
        pressed = true;
        startRecordTimeCount();
    }

    /**
     *  计算录制时长
     */
    public void startRecordTimeCount() {
        // The timer emits at 0, 20, 40 ms and so on, capped at ceil(maxCountDownDuration / 20)
        // ticks, 500 for the 10000 ms default. It is bound under TAG and "on_stop", the pair
        // stopCountDown passes to cancelSubscribe, and is observed on the main thread.
        LogUtil.d(TAG, "startRecordTimeCount");
        stopped = false;
        // Captured so each tick computes the total as start plus elapsed time instead of adding to
        // a running value.
        final long startRecordedDuration = recordedDuration;
        // 最长录制maxCountDownDuration，每20毫秒回调一次
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
            .take((int) Math.ceil(maxCountDownDuration * 1.0f / 20))
            .compose(RxLifeManager.getInstance().bindLifeEvent(TAG, "on_stop"))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(Long aLong) {
                if (stopped) {
                    LogUtil.d(TAG, "had stop record ,don't continue");
                    return;
                }
                // Tick n stands for n + 1 intervals: from a start of 0, tick 0 gives 20 ms and
                // tick 499 gives 10000 ms.
                recordedDuration = startRecordedDuration + (aLong + 1) * 20;
                double progress = recordedDuration * 1.0f / maxCountDownDuration;
                int angle = (int) (360 * progress);
                //刷新UI,防止时间间隔短，引起的刷新过于频繁
                if (angle == 0 || angle != progressAngle) {
                    progressAngle = angle;
                    if (recordListener != null){
                        recordListener.onRecordProgress(progress, recordedDuration, maxCountDownDuration);
                    }
                    // 重绘圆环弧形
                    postInvalidate();
                }
                //时长到了结束录制
                if (recordedDuration >= maxCountDownDuration) {
                    progressAngle = 360;
                    // stopRecord cancels the timer and reports recordedDuration, here at least the
                    // limit, as finished.
                    stopRecord();
                }
            }
        });
    }

    /**
     * 结束录制
     */
    public void stopRecord() {

        // Makes a repeated stop a no-op, so an UP after a timer-driven stop reports nothing
        // further.
        if (stopped) {
            LogUtil.w(TAG, "had stopRecord");
            return;
        }

        stopped = true;
        resetAnimationState();

        LogUtil.d(TAG, "stopRecord");

        progressAngle = 0;
        stopCountDown();
        pressed = false;

        stopped = true;
        // Still 0 when the stop comes before counting began, e.g. during the start animation; no
        // callback is made.
        if (recordedDuration <= 0) {
            LogUtil.w(TAG, "record length  is blow 0");
            return;
        }

        // E.g. 480 ms reports onRecordTooShort, while 500 ms reports onRecordFinished(500).
        if (recordedDuration < 500) {
            if (recordListener != null) {
                recordListener.onRecordTooShort();
            }
            recordedDuration = 0;
            return;
        }
        if (recordListener != null) {
            recordListener.onRecordFinished(recordedDuration);
        }
        recordedDuration = 0;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //定义宽高为外圆最大的值
        int size = touchBigRadius > idleBigRadius ? touchBigRadius : idleBigRadius;
        // Ignores the measure specs: both sides are the larger big radius in pixels, 109 dp by
        // default.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for drawRing and drawProgressArc, which centre their squares on these sizes.
        mWidth = w;
        mHeight = h;
        recordIndicator.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While animating, both discs use the touch colours and their radii move by moveFraction:
        // at 0.5 the big one is 67 + (109 - 67) * 0.5 = 88 dp and the small one 50 + (36 - 50) *
        // 0.5 = 43 dp.
        if (animating) {
            // 绘制动画过程

            int bigDelta = (int) ((touchBigRadius - idleBigRadius) * moveFraction);
            drawRing(canvas, idleBigRadius + bigDelta, touchBigColor, mCirclePaint);

            int smallDelta = (int) ((touchSmallRadius - idleSmallRadius) * moveFraction);
            drawRing(canvas, idleSmallRadius + smallDelta, touchSmallColor, mCirclePaint);

            recordIndicator.draw(canvas, changeFraction);
        } else {
            // 绘制录制按钮
            if (pressed) {
                // 绘制圆环、小圆
                drawRing(canvas, touchBigRadius, touchBigColor, mCirclePaint);
                // The progress arc that follows is drawn last so it lies over both discs.
                drawRing(canvas, touchSmallRadius, touchSmallColor, mCirclePaint);

                // 绘制进度弧
                drawProgressArc(canvas, touchBigRadius - progressStrokeWidth, progressStrokeWidth, progressColor, progressPaint, progressAngle);

            } else {

                drawRing(canvas, idleBigRadius, idleBigColor, mCirclePaint);
                drawRing(canvas, idleSmallRadius, idleSmallColor, mCirclePaint);
            }

            // Outside the animation the indicator is reset and drawn at fraction 0 on every frame.
            recordIndicator.reset();
            recordIndicator.draw(canvas, 0);
        }
    }

    /**
     * 绘制圆环
     */
    private void drawRing(Canvas canvas, int radius, int colorId, Paint paint) {
        // The stroke is as wide as the oval's side, so it covers from the centre outward: radius
        // 100 px gives a square of side 100 and 50 px of stroke on each side of its edge, a solid
        // disc reaching 100 px.
        paint.setColor(getResources().getColor(colorId));
        paint.setStrokeWidth(radius);     // 设置弧线宽度大
        // 计算圆环弧所在的rectf
        int x = (mWidth - radius)/2;
        int y = (mHeight - radius)/2;
        arcBounds.set(x, y, x + radius, y + radius);
        // 绘制弧
        canvas.drawArc(arcBounds, 0, 360, false, paint);
    }

    /**
     * 绘制录制中的进度
     */
    private void drawProgressArc(Canvas canvas, int diameter, int strokeWidth, int colorId, Paint paint, int angle) {
        // An open arc from 12 o'clock sweeping angle degrees clockwise; round caps come from
        // progressPaint.
        paint.setColor(getResources().getColor(colorId));
        paint.setStrokeWidth(strokeWidth);     // 设置弧线宽度大
        // 计算圆环弧所在的rectf
        int x = (mWidth - diameter)/2;
        int y = (mHeight - diameter)/2;
        arcBounds.set(x, y, x + diameter, y + diameter);
        // 绘制弧
        canvas.drawArc(arcBounds, -90, angle, false, paint);
    }

    /**
     * 设置总录制时长（ms）
     */
    public void setMaxCountDownDuration(long time) {
        // The tick cap is fixed when a count starts, but every tick reads this value for the
        // progress ratio.
        maxCountDownDuration = time;
    }

    /**
     * 取消录制，停止倒计时并重置动画状态
     */
    public void cancel() {
        // Unlike stopRecord it reports nothing and keeps recordedDuration.
        stopped = true;
        stopCountDown();
        resetAnimationState();
    }

    /**
     * 停止录制倒计时
     */
    public void stopCountDown() {
        LogUtil.d(TAG, "stopCountDown");
        RxLifeManager.getInstance().cancelSubscribe(TAG, "on_stop");
    }

    /**
     * 设置录制监听
     */
    public void setOnRecordTouchListener(OnRecordTouchListener listener) {
        recordListener = listener;
    }

    /**
     * 启动动画, 通过第一个动画结束后再触发第二个动画
     * <p>
     * 这里请注意， 操作放大、缩小、移动指示圆环都是修改{@link android.graphics.Paint}的参数
     * 所有还是本View发起的重绘操作
     */
    public void startAnimation() {
        // Overloads View.startAnimation(Animation), which attaches each animation to this view:
        // ChangeAnimation runs 100 ms decelerating, then its end listener starts MoveAnimation for
        // 170 ms accelerating.
        animating = true;
        moveFraction = 0;
        changeFraction = 0;

        changeAnimation = new ChangeAnimation();
        changeAnimation.setDuration(100);
        changeAnimation.setInterpolator(new DecelerateInterpolator());

        moveAnimation = new MoveAnimation();
        moveAnimation.setDuration(170);
        moveAnimation.setInterpolator(new AccelerateInterpolator());
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG, "move anim end  ,mIsStopRecord:" + stopped);
                // A stop during the animation leaves stopped true, so onStart and the timer are
                // skipped; animating is cleared either way.
                if (!stopped) {
                    beginRecording();
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        changeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG, "change anim end");
                startAnimation(moveAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(changeAnimation);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * 重置动画到最初状态
     */
    private void resetAnimationState() {

        moveFraction = 1;
        changeFraction = 1;
        // With animating false, onDraw returns to the pressed or idle drawing.
        animating = false;

        // Null until startAnimation has run once.
        if (moveAnimation != null) {
            moveAnimation.cancel();
        }
        if (changeAnimation != null) {
            changeAnimation.cancel();
        }

        // 复位各个变量
        if (recordIndicator != null) {
            recordIndicator.reset();
        }
    }


    private class MoveAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Each frame writes the interpolated time into changeFraction, used for the indicator,
            // and redraws.
            changeFraction = interpolatedTime;
            invalidate();
        }
    }

    private class ChangeAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Writes moveFraction, which onDraw uses to scale both disc radii.
            moveFraction = interpolatedTime;
            invalidate();
        }
    }

    /**
     * onStart follows the start animation, onRecordProgress follows angle changes, and each
     * stopRecord with recorded time calls one of onRecordTooShort or onRecordFinished.
     */
    public interface OnRecordTouchListener {

        void onStart();

        void onRecordProgress(double progress, long duration, long maxDuration);

        void onRecordTooShort();

        void onRecordFinished(long duration);
    }
}
