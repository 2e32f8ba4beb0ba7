/*
 * Holds the per-count geometry for joined avatars: for each count from one to five, one row of
 * notch rotation angles and one row of two scale factors. It also holds offset formulas that place
 * each tile inside a square container. JoinBitmaps reads a row with getRatios and getSizes and
 * asks getOffset for each index. Each position method takes ratios[0] as the tile size over the
 * container size, the multi-image ones also use ratios[1] for spacing, and padding then centres
 * the group.
 */
package com.brirevan.wechat.ui.widget.joinlayout;

public class JoinLayout {
    private static final String TAG = "JoinLayout";
    // 每张图的缺口旋转角度，360表示不切缺口
    private static final float[][] sizes = new float[][]{
            {360},
            {45,360},
            {120,0,-120},
            {90,180,-90,0},
            {144,72,0,-72,-144}
    };
    /**
     * Row count-1 applies to count images. Element [0] is tile size over container size, and [1]
     * is the spacing factor that the matching position method uses.
     */
    private static final float[][] ratios = new float[][]{
            {0.9f,0.9f},
            {0.5f,0.65f},
            {0.45f,0.8f},
            {0.45f,0.91f},
            {0.38f,0.8f}
    };

    /**
     * Any count outside 1 to 5, including zero, returns null, and so does getRatios.
     */
    public static float[] getSizes(int count){
        return count>0&&count<=sizes.length?sizes[count-1]:null;
    }

    public static float[] getRatios(int count){
        return count>0&&count<=ratios.length?ratios[count-1]:null;
    }

    /**
     * @param index 从0开始
     */
    public static float[] getOffset(int count,int index,float containerSize,float[] ratios){
        // Any count other than 1 to 5 places the tile at the origin.
        switch (count) {
            case 1:return onePosition(index, containerSize, ratios);
            case 2:return twoPosition(index, containerSize, ratios);
            case 3:return threePosition(index, containerSize, ratios);
            case 4:return fourPosition(index, containerSize, ratios);
            case 5:return fivePosition(index, containerSize, ratios);
            default:return new float[]{0,0};
        }
    }

    /**
     * 5个，按五边形排列
     */
    private static float[] fivePosition(int i,float total,float[] ratios){
        float size = total * (ratios[0]);
        float h1 = -size * ratios[1];//上面到左下角分割线的高度
        double cosd = h1;float c1x0 = (float)(cosd*Math.cos(0.3316125578789226));float c1y0 = (float)(cosd*Math.sin(0.3141592653589793));
        float c1x1 = (float)(cosd*Math.cos(0.9424777960769379));
        double rcd = -h1;float c1y1 = (float)(rcd*Math.sin(0.9424777960769379));
        float c3x = (float)(rcd*Math.cos(0.9424777960769379));float c3y = (float)(rcd*Math.sin(0.9424777960769379));
        float c4x = (float)(rcd*Math.cos(0.3316125578789226));float c4y = (float)(cosd*Math.sin(0.3141592653589793));
        // pw centres the tiles horizontally around image 0, and ph centres the figure vertically
        // using the top offset h1 and the lowest offset c3y. With total 100 and ratios {0.38,
        // 0.8}, size is 38, h1 is -30.4 and pw is 31.
        float pw = (total - size)/2;
        float ph = (total - size - c3y -h1)/2;
        switch (i) {
            case 0:return new float[]{pw+0f, ph + h1};
            case 1:return new float[]{pw + c4x, ph + c4y};
            case 2:return new float[]{pw + c3x, ph + c3y};
            case 3:return new float[]{pw + c1x1, ph + c1y1};
            case 4:return new float[]{pw + c1x0, ph + c1y0};
            default:return new float[]{0,0};
        }
    }

    /**
     * 4长方形
     * 1111
     * 211
     * 2
     */
    private static float[] fourPosition(int i,float total,float[] ratios){
        float size = total * ratios[0];//主体大图大小
        float size2 = size * ratios[1];//小图大小
        // The four tiles form a grid with step size2, which is smaller than size, so neighbouring
        // tiles overlap. With total 100 and {0.45, 0.91}: size is 45, size2 is 40.95 and padding
        // is 7.025, so tile 2 sits at (47.975, 47.975).
        float padding = (total - size - size2)/2;//内边距
        switch (i) {
            case 0:return new float[]{0+padding, 0+padding};
            case 1:return new float[]{size2+padding, 0+padding};
            case 2:return new float[]{size2+padding, size2+padding};
            case 3:return new float[]{0+padding, size2+padding};
        }
        return new float[]{0,0};
    }

    /**
     * 3长方形
     *
     * 11
     * 112
     *
     * 正三角形
     *   0
     * 1  2
     */
    private static float[] threePosition(int i, float total, float[] ratios){
        float sideSize = total * ratios[0];
        float triangleSide = sideSize * ratios[1];
        float height = triangleSide * 1f;
        // w and _w place the bottom pair triangleSide/1.73205 either side of the top tile's x.
        // With total 100 and {0.45, 0.8}: sideSize is 45, triangleSide and height are 36, pw is
        // -8.5 and ph is 9.5. That gives tiles at (27.5, 9.5), (6.72, 45.5) and (48.28, 45.5).
        float w = triangleSide - height/1.73205f;
        float _w = triangleSide * 2 - w;
        float pw = (total - sideSize)/2 - triangleSide;
        float ph = (total - sideSize - height)/2;
        switch (i) {
            case 0:return new float[]{pw + triangleSide, ph};
            case 1:return new float[]{pw + w, ph + height};
            case 2:return new float[]{pw + _w, ph+height};
            default:return new float[]{0,0};
        }
    }

    /**
     * 2长方形
     * 111
     *    2
     */
    private static float[] twoPosition(int i,float total,float[] ratios){
        float size = total * ratios[0];//主体大图大小
        float size2 = size * ratios[1];//小图大小
        float padding = (total - size - size2)/2;//内边距
        // With total 100 and {0.5, 0.65}: size is 50, size2 is 32.5 and padding is 8.75. Tile 0 is
        // at (8.75, 8.75) and tile 1 at (41.25, 41.25), which leaves equal 8.75 margins.
        switch (i) {
            case 0:return new float[]{0+padding, 0+padding};
            case 1:return new float[]{size2+padding, size2+padding};
            default:return new float[]{0,0};
        }
    }

    /**
     * 1长方形
     * 1111
     * 1111
     * 1111
     */
    private static float[] onePosition(int i, float total, float[] ratios){
        float size = total * ratios[0];
        // The index is ignored. With total 100 and ratio 0.9, the single tile is 90 wide at (5,
        // 5).
        float padding = (total - size)/2;
        return new float[]{padding, padding};
    }

    /**
     * Equals the number of rows in sizes, 5, and caps how many bitmaps JoinBitmaps draws.
     */
    public static int getMaxCount(){
        return sizes.length;
    }
}
