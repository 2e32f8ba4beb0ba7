/*
 * Draws a two-part loading shape onto a Canvas passed in by the caller. The first part is a half
 * disc of radius maxRadius centred in the area; its apex bulges up and settles back. The second is
 * a dot of about 3 dp that rises above the half disc and stretches into a drop. The owner must
 * call setPaintColor and onSizeChanged before draw, because onSizeChanged supplies the centre and
 * height that updatePoints turns into the dot's geometry. Each draw(canvas, progress) call stores
 * progress in a field that drawTop, drawBottom and interpolate all read, and the dot's point
 * arrays persist between frames until reset() rebuilds them.
 */
package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.brirevan.widget.phone.stickyHeaderList.util.SizeConvertUtil;

/**
 * Extends nothing, so it paints only when a caller hands a Canvas to draw(); onSizeChanged and
 * draw take the same arguments as the View callbacks of those names.
 */
public class CircleMoveView {

    private static final String TAG = "CircleMoveView";

    /**
     * 圆形的贝塞尔平滑常数
     */
    private final static float CIRCLE_KAPPA = 0.55191505f;


    /**
     * 坐标点
     */
    private float[] topPoints = new float[8];

    /**
     * 控制点
     */
    private float[] controlPoints = new float[16];


    /**
     * 坐标点
     */
    private float[] upperPoints = new float[14];


    /**
     * 中心点y轴坐标
     */
    private int centerY;

    /**
     * 中心点x轴坐标
     */
    private int centerX;

    /**
     * view 的高度
     */
    private int mHeight;

    /**
     * 画笔颜色的资源id
     */
    private int colorRes;

    /**
     * view 中的圆的半径
     */
    private int maxRadius;

    /**
     * 画笔
     */
    private Paint mPaint;


    /**
     * 进度百分比大小
     *
     * @see #reset()
     */
    private float progress;

    /**
     * 圆形的半径
     */
    private float pointRadius;

    /**
     * 每段变化的长度，等于pointRadius
     */
    private float segmentSize;

    /**
     * 控制点的偏移大小
     */
    private float controlOffset;

    /**
     * 指定view中的y轴上的最大偏移量
     */
    private int maxOffset;

    /**
     * 当前y轴上的偏移量
     */
    private int currentOffset;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 下半圆
     */
    private Path bottomPath;

    /**
     * 上半圆
     */
    private final Path topPath;

    /**
     * maxRadius is the half disc's radius in pixels as given; the fill paint is anti-aliased, and
     * both paths are allocated once here and reset on every frame.
     */
    public CircleMoveView(Context context, int maxRadius) {
        this.maxRadius = maxRadius;
        mContext = context;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        bottomPath = new Path();
        topPath = new Path();
    }

    /**
     * colorRes is a color resource id, resolved through the Context on every drawTop and
     * drawBottom call, so it must be set before the first draw; the default 0 is never a valid
     * resource id.
     */
    public void setPaintColor(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * 点的坐标值
     */
    private void updatePoints() {

        // segmentSize and controlOffset are both derived from this dot radius.
        pointRadius = SizeConvertUtil.dpTopx(mContext, 3.0F);


        /**
         * 总高度/2为中心点
         * 扣除上端设置的点,下端设置的点,中间圆宽度的一半获得设置最大偏移量
         */
        maxOffset = (int) (mHeight / 2 - maxRadius - 2 * pointRadius);

        // The maxOffset computed above is the room between the half disc's top and the area's top
        // edge, less two dot radii: height 200, maxRadius 40 and pointRadius 9 give 100 - 40 - 18
        // = 42 px of travel for the dot. Each deformation step moves an anchor by one dot radius.
        segmentSize = pointRadius;

        // Distance from each anchor to its control points that makes four cubic arcs approximate a
        // circle, e.g. 9 × 0.5519 ≈ 4.97.
        controlOffset = pointRadius * CIRCLE_KAPPA;

        // topPoints holds the dot's four anchors as (x, y) pairs in the order top (0, r), right
        // (r, 0), bottom (0, -r), left (-r, 0). The y axis points up once drawBottom flips the
        // canvas.
        topPoints[0] = 0;
        topPoints[1] = pointRadius;

        topPoints[2] = pointRadius;
        topPoints[3] = 0;

        topPoints[4] = 0;
        topPoints[5] = -pointRadius;

        topPoints[6] = -pointRadius;
        topPoints[7] = 0;

        // controlPoints holds two control points per quarter arc, in path order: top to right uses
        // indices 0–3, right to bottom 4–7, bottom to left 8–11 and left to top 12–15. Each point
        // sits controlOffset from its anchor along the circle's tangent.
        controlPoints[0] = topPoints[0] + controlOffset;
        controlPoints[1] = topPoints[1];

        controlPoints[2] = topPoints[2];
        controlPoints[3] = topPoints[3] + controlOffset;

        controlPoints[4] = topPoints[2];
        controlPoints[5] = topPoints[3] - controlOffset;

        controlPoints[6] = topPoints[4] + controlOffset;
        controlPoints[7] = topPoints[5];

        controlPoints[8] = topPoints[4] - controlOffset;
        controlPoints[9] = topPoints[5];

        controlPoints[10] = topPoints[6];
        controlPoints[11] = topPoints[7] - controlOffset;

        controlPoints[12] = topPoints[6];
        controlPoints[13] = topPoints[7] + controlOffset;

        controlPoints[14] = topPoints[0] - controlOffset;
        controlPoints[15] = topPoints[1];
    }

    /**
     * 重置默认状态
     */
    public void reset() {
        // Rebuilds the dot's anchors and control points, which drawBottom mutates in place. The
        // 0–0.2 branch never rewrites the side anchors, so values left there by a later range
        // remain until this runs.
        updatePoints();
        bottomPath.reset();
        progress = 0.0f;
    }

    /**
     * size发生改变的时候调用，这里是初始化起点，圆形对应的外接正方形
     *
     * @param w      view对应的宽度
     * @param h      view对应的长度
     * @param oldw   改变之前的宽度
     * @param oldh   改变之前的长度
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // mHeight feeds maxOffset in updatePoints, so it is stored before that call; integer
        // halving puts the centre of a 201 px height at 100.
        mHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        updatePoints();
    }

    /**
     * 执行绘制方法，先画顶部再画底部
     *
     * @param canvas   画布
     * @param progress 进度百分比
     */
    public void draw(Canvas canvas, float progress) {
        this.progress = progress;
        // Each part gets its own save/restore, so the translate and y-flip applied by drawTop do
        // not compound with those applied by drawBottom.
        canvas.save();
        drawTop(canvas);
        canvas.restore();
        canvas.save();
        drawBottom(canvas);
        canvas.restore();
    }

    /**
     * 画顶部
     */
    private void drawTop(Canvas canvas) {
        topPath.reset();
        mPaint.setColor(mContext.getResources().getColor(colorRes));
        float radius = maxRadius;
        // Control-point distance for the half disc, e.g. radius 40 gives about 22.08.
        float kappaRadius = CIRCLE_KAPPA * radius;
        // 移动画布中心开始画
        canvas.translate(centerX, centerY);
        // 180°翻转y轴，之前的坐标为0,-r ,变换后为0,r
        canvas.scale(1, -1);


        //上半部分的坐标值
        upperPoints[0] = 0;
        // upperPoints holds seven (x, y) pairs: the apex (0, r), then two controls and the right
        // end (r, 0) of the right quarter arc, then the left end (-r, 0) and two controls of the
        // left arc back to the apex. Joined by the straight base, they form a half disc.
        upperPoints[1] = radius;

        upperPoints[2] = kappaRadius;
        upperPoints[3] = radius;

        upperPoints[4] = radius;
        upperPoints[5] = kappaRadius;

        upperPoints[6] = radius;
        upperPoints[7] = 0;

        upperPoints[8] = -radius;
        upperPoints[9] = 0;

        upperPoints[10] = -radius;
        upperPoints[11] = kappaRadius;

        upperPoints[12] = -kappaRadius;
        upperPoints[13] = radius;


        // This local bulge step shadows the field of the same name. The int cast applies to radius
        // before halving, so radius 25 gives 12.
        int maxOffset = (int) radius / 2;
        /**
         * 只和y轴坐标值有关,和x轴坐标值无关
         */
        if (progress > 0 && progress <= 0.2) {
            // Only the apex y (index 1) and its neighbouring control y's (indices 3 and 13)
            // change. The apex reaches radius+step at 0.2 and radius+2·step at 0.4, falls back to
            // radius+step at 0.6 and to radius at 0.8, then makes a quarter-step rebound peaking
            // at 0.9. Example: radius 40 at progress 0.3 gives 40 + 20 + 0.5 × 20 = 70. Progress 0
            // or 1 matches no branch and leaves the plain half disc.
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + interpolate(0, 0.2f) * maxOffset;
        } else if (progress > 0.2 && progress <= 0.4) {
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + maxOffset + interpolate(0.2f, 0.4f) * maxOffset;
        } else if (progress > 0.4 && progress <= 0.6) {
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + maxOffset * 2 - interpolate(0.4f, 0.6f) * maxOffset;
        } else if (progress > 0.6 && progress <= 0.8) {
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + maxOffset - interpolate(0.6f, 0.8f) * maxOffset;
        } else if (progress > 0.8 && progress < 0.9) {
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + interpolate(0.8f, 0.9f) * maxOffset / 4;
        } else if (progress > 0.9 && progress < 1.0f) {
            upperPoints[1] = upperPoints[3] = upperPoints[13] = radius + maxOffset / 4 - interpolate(0.9f, 1.0f) * maxOffset / 4;
        }

        topPath.moveTo(upperPoints[0], upperPoints[1]);

        topPath.cubicTo(upperPoints[2], upperPoints[3], upperPoints[4], upperPoints[5], upperPoints[6], upperPoints[7]);

        topPath.lineTo(upperPoints[8], upperPoints[9]);

        // The closing arc mirrors the right one and ends on the apex, so the path is closed for
        // the fill.
        topPath.cubicTo(upperPoints[10], upperPoints[11], upperPoints[12], upperPoints[13], upperPoints[0], upperPoints[1]);
        canvas.drawPath(topPath, mPaint);
    }

    /**
     * 画底部
     */
    private void drawBottom(Canvas canvas) {
        // The origin starts maxRadius - pointRadius above the centre, so the dot's top first lies
        // on the half disc's edge; the dot is then raised by currentOffset.
        canvas.translate(centerX, centerY + pointRadius - maxRadius - currentOffset);
        canvas.scale(1, -1);
        mPaint.setColor(mContext.getResources().getColor(colorRes));
        bottomPath.reset();
        // Scales maxOffset linearly, e.g. 42 × 0.5 = 21 px. It is written after the translate
        // above, so that translate reads the value stored by the previous draw call.
        currentOffset = (int) (maxOffset * progress);
        // Across the five ranges the dot stretches upward and its bottom then catches up. The top
        // anchor y goes r → 2r (0.2) → 3r (0.4) and holds. The side anchors' y goes 0 → r (0.4) →
        // 1.5r (0.6) → 2r (0.8). The bottom anchor stays at -r until 0.6, reaches 0 at 0.8 and r
        // at 1.0, leaving a round dot one diameter higher.
        if (progress >= 0 && progress <= 0.2) {
            //y轴上的大小变化
            topPoints[1] = controlPoints[1] = controlPoints[15] = pointRadius + interpolate(0f, 0.2f) * segmentSize;
            topPoints[5] = controlPoints[9] = controlPoints[7] = -pointRadius;
        } else if (progress > 0.2 && progress <= 0.4) {
            // x轴上的大小变化
            topPoints[3] = topPoints[7] = controlPoints[3] = controlPoints[13] = controlOffset + interpolate(0.2f, 0.4f) * segmentSize;
            // The side anchors and their four vertical controls shift by the same amount, so the
            // side arcs keep round tangents while moving up.
            controlPoints[5] = controlPoints[11] = -controlOffset + interpolate(0.2f, 0.4f) * segmentSize;
            // The chained assignment above also wrote controlOffset into the side anchors; this
            // line sets them back to the plain shift, e.g. t = 0.5 gives r/2.
            topPoints[3] = topPoints[7] = interpolate(0.2f, 0.4f) * segmentSize;
            //y轴上的大小变化
            topPoints[1] = controlPoints[1] = controlPoints[15] = segmentSize + segmentSize + interpolate(0.2f, 0.4f) * segmentSize;
            topPoints[5] = controlPoints[9] = controlPoints[7] = -pointRadius;
        } else if (progress > 0.4 && progress <= 0.6) {
            // x轴上的大小变化
            topPoints[3] = topPoints[7] = controlPoints[3] = controlPoints[13] = controlOffset + segmentSize + interpolate(0.4f, 0.6f) * segmentSize / 2;
            controlPoints[5] = controlPoints[11] = -controlOffset + segmentSize + interpolate(0.4f, 0.6f) * segmentSize / 2;
            topPoints[3] = topPoints[7] = segmentSize + interpolate(0.4f, 0.6f) * segmentSize / 2;
            //y轴上的大小变化
            topPoints[1] = controlPoints[1] = controlPoints[15] = segmentSize * 2 + pointRadius;
            topPoints[5] = controlPoints[9] = controlPoints[7] = -pointRadius;
        } else if (progress > 0.6 && progress <= 0.8) {
            // x轴上的大小变化
            topPoints[3] = topPoints[7] = controlPoints[3] = controlPoints[13] = controlOffset + segmentSize * 3 / 2 + interpolate(0.6f, 0.8f) * segmentSize / 2;
            controlPoints[5] = controlPoints[11] = -controlOffset + segmentSize * 3 / 2 + interpolate(0.6f, 0.8f) * segmentSize / 2;
            topPoints[3] = topPoints[7] =  segmentSize * 3 / 2 + interpolate(0.6f, 0.8f) * segmentSize / 2;
            //y轴上的大小变化
            topPoints[1] = controlPoints[1] = controlPoints[15] = segmentSize * 2 + pointRadius;
            // The bottom anchor and its two controls start rising here, e.g. t = 0.5 gives -r/2.
            topPoints[5] = controlPoints[9] = controlPoints[7] = -pointRadius + interpolate(0.6f, 0.8f) * segmentSize;
        } else if (progress > 0.8 && progress <= 1.0f) {
            //x轴上大小变化
            topPoints[3] = topPoints[7] = controlPoints[3] = controlPoints[13] = controlOffset + segmentSize*2 ;
            controlPoints[5] = controlPoints[11] = -controlOffset + segmentSize*2;
            topPoints[3] = topPoints[7] = segmentSize + segmentSize;
            //y轴上大小变化
            topPoints[1] = controlPoints[1] = controlPoints[15] = segmentSize * 2 + pointRadius;
            topPoints[5] = controlPoints[9] = controlPoints[7] = -pointRadius + segmentSize + interpolate(0.8f, 1.0f) * segmentSize;

        }

        //起点
        bottomPath.moveTo(topPoints[0], topPoints[1]);
        //第一段
        bottomPath.cubicTo(controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3],
                topPoints[2], topPoints[3]);
        //第二段
        bottomPath.cubicTo(controlPoints[4], controlPoints[5], controlPoints[6], controlPoints[7],
                topPoints[4], topPoints[5]);
        //第三段
        bottomPath.cubicTo(controlPoints[8], controlPoints[9], controlPoints[10], controlPoints[11],
                topPoints[6], topPoints[7]);
        //第四段
        bottomPath.cubicTo(controlPoints[12], controlPoints[13], controlPoints[14], controlPoints[15],
                topPoints[0], topPoints[1]);

        // The four arcs form one closed outline, filled with the same paint as the half disc.
        canvas.drawPath(bottomPath, mPaint);
    }

    /**
     * 当前进度在[p1, p2]区间内所占的比例
     */
    private float interpolate(float p1, float p2) {
        // Scaling the bounds and progress by 10000 cancels out, so the result is (progress −
        // p1)/(p2 − p1): 0 at p1 and 1 at p2. For example, progress 0.5 in [0.4, 0.6] gives 0.5,
        // and values outside the interval fall below 0 or above 1.
        float v1 = p1 * 10000;
        float v2 = p2 * 10000;
        return 1.0f * (progress * 10000 - v1) / (v2 - v1);
    }
}
