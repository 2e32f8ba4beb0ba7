/*
 * Renders up to five bitmaps as one composite avatar, with each bitmap scaled to a round tile and
 * placed by JoinLayout. The overloads that take no layout data clamp the count to min(list size,
 * JoinLayout.getMaxCount()) and fetch that row's ratios. The overloads without padRatio use 0.15.
 * The full drawJoined scales each bitmap to a square tile, clips it to a circle with toCircle,
 * optionally cuts a notch into it, and draws it at the offset getOffset returns. createJoined runs
 * the same path onto a new ARGB bitmap.
 */
package com.brirevan.wechat.ui.widget.joinlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class JoinBitmaps {
    public static final void drawJoined(Canvas canvas,int size,List<Bitmap> bmps){
        if(bmps==null) return;
        int maxCount = Math.min(bmps.size(),JoinLayout.getMaxCount());
        float[] ratios = JoinLayout.getRatios(maxCount);
        drawJoined(canvas,size,bmps,maxCount,ratios);
    }
    public static final void drawJoined(Canvas canvas,int size,List<Bitmap> bmps,int maxCount,float[] ratios){
        drawJoined(canvas,size,bmps,maxCount,ratios,0.15f);
    }
    public static final void drawJoined(Canvas canvas,int size,List<Bitmap> bmps, float padRatio){
        if(bmps==null) return;
        int maxCount = Math.min(bmps.size(),JoinLayout.getMaxCount());
        float[] ratios = JoinLayout.getRatios(maxCount);
        drawJoined(canvas,size,bmps,maxCount,ratios,padRatio);
    }
    /**
     * Precondition: bmps holds at least maxCount entries and ratios is the matching JoinLayout
     * row. A null entry is skipped but keeps its slot, so later images do not move.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static final void drawJoined(Canvas canvas,int size,List<Bitmap> bmps,int maxCount,float[] ratios, float padRatio){
        if(bmps==null) return;
        float[] sizes = JoinLayout.getSizes(maxCount);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix1 = new Matrix();
        // Second scale step shared by every tile: after matrix2 brings a bitmap to size by size,
        // this shrinks it to size*ratios[0]. For example, size 100 with the two-image row gives 50
        // by 50 tiles.
        matrix1.postScale(ratios[0],ratios[0]);
        canvas.save();
        for(int i=0;i<maxCount;i++){
            Bitmap bitmap = bmps.get(i);
            if(bitmap==null) continue;
            Matrix matrix2 = new Matrix();
            matrix2.postScale(((float)size)/bitmap.getWidth(),((float)size)/bitmap.getHeight());
            // The per-tile save/restore undoes the translate below, so each offset is measured
            // from the canvas origin and not from the previous tile.
            canvas.save();
            matrix2.postConcat(matrix1);
            float[] xy = JoinLayout.getOffset(maxCount,i,size,ratios);
            canvas.translate(xy[0],xy[1]);
            Bitmap circle = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix2,true);
            // getMaxCount is 5 here, which is odd, so in a five-image layout tile i takes the
            // notch angle sizes[0], sizes[4], sizes[3], sizes[2], sizes[1] in turn. Every other
            // count reads sizes[i] directly.
            float angle = JoinLayout.getMaxCount()%2==0||maxCount!=5?sizes[i]:sizes[i==0?0:i==1?4:i==2?3:i==3?2:i==4?1:0];
            circle = toCircle(circle,circle.getWidth(),circle.getHeight(),((int) angle),padRatio);
            canvas.drawBitmap(circle,0,0,paint);
            canvas.restore();
        }
        canvas.restore();
    }
    /**
     * Draws an opaque disc of radius round(width/2), then draws the bitmap with SRC_IN so only
     * pixels inside the disc survive. The result is a new ARGB bitmap the size of the input.
     */
    public static final Bitmap toCircle(Bitmap bitmap,int width,int height,int angle, float padRatio){
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        float radius = Math.round(width/2f);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0,0 , paint);
        // An angle of 360 cuts no notch. Otherwise a circle of the same radius, centred at
        // width*(1.5-padRatio) on the x axis and rotated about the centre, is cleared. With width
        // 100 and padRatio 0.15 it is centred at 135 and erases x 85 to 100, a notch
        // padRatio*width deep.
        if (angle!=360){
            Matrix matrix = new Matrix();
            matrix.setRotate(angle,width/2,height/2);
            canvas.setMatrix(matrix);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(width*(1.5f-padRatio), radius, radius, paint);
        }
        return out;
    }
    public static final Bitmap createJoined(int width,int height,List<Bitmap> bmps){
        int maxCount = Math.min(bmps.size(),JoinLayout.getMaxCount());
        float[] ratios = JoinLayout.getRatios(maxCount);
        return createJoined(width,height,bmps,maxCount,ratios);
    }
    public static final Bitmap createJoined(int width,int height,List<Bitmap> bmps,int maxCount,float[] ratios){
        return createJoined(width,height,bmps,maxCount,ratios,0.15f);
    }
    public static final Bitmap createJoined(int width,int height,List<Bitmap> bmps,int maxCount,float[] ratios, float padRatio){
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        // The shorter side sets the tile scale, so a non-square target still gets square tiles,
        // laid out within a size-by-size square from the origin.
        drawJoined(new Canvas(bitmap),Math.min(width,height),bmps,maxCount,ratios,padRatio);
        return bitmap;
    }
}
