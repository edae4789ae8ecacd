/*
 * Scans an 8-bit grayscale frame on a coarse grid and reports points whose surrounding window is
 * brighter than nearby samples. For each grid point it averages eight samples taken at full and
 * half grid offsets, then averages a larger square window. It keeps the point when the window mean
 * beats both that local baseline plus a contrast margin and an absolute floor. Results give
 * brightness and position scaled to 0..1, with y flipped and x optionally mirrored.
 */
package com.branefen.core;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 高光检测工具类。
 * 识别灰度图像中的高光区域，返回高光点位置。
 * 使用窗口比较法，在指定步长下评估亮度差异。
 */
public class HighlightDetector {

    private static final String TAG = "HightLightUtilNew";
    /**
     * detectHighlights takes its own windowSize and minContrast parameters, which shadow these
     * static fields inside that method.
     */
    public static float windowSize = 40.0f;
    int counter = 0;
    public static float thresholdMax = 220.0f;
    public static float thresholdMin = 85.0f;
    public static float minContrast = 2.0f;


    /**
     * A non-static inner class, so instances can only be created through an enclosing
     * HighlightDetector object.
     */
    public class  HighlightPoint{
        /*
        高光管理类
         */
        private PointF point; //高光点PointF类

        private int index;
        public  PointF getPoint(){
            return point;
        }
        public void setPoint(PointF point){
            this.point = point;
        }

        public  int getIndex(){
            return index;
        }
        public void setIndex(int index){
            this.index = index;
        }

    }
    /**
     * 检测高光区域。
     *
     * @param width  图像宽度
     * @param height 图像高度
     * @param gray   灰度图像数据
     * @param minPeak 高光峰值最小值 (0-255)
     * @param step 宽高的分割数，决定采样步长
     * @param windowSize 局部窗口半径
     * @param minContrast 最小对比度阈值
     * @param mirrorX 是否镜像 x 坐标
     * @return 高光点列表 [亮度, y, x]（归一化坐标）
     */
    public static List<float[]> detectHighlights(int width, int height, byte[] gray,
                                                  float minPeak,
                                                  float step,
                                                  float windowSize,
                                                  float minContrast,
                                                  boolean mirrorX){
        {
            long startTime = System.currentTimeMillis();
            Log.d("HightLightUtilNew","=========StaTime:" + startTime);
            List<float[]> highlights = new ArrayList<>();
            // 采样步长
            int deltaX = (int) ((float) width / step);
            int deltaY = (int) ((float) height / step);
            // 预设较大窗口尺寸
            int winR = (int) windowSize;
            Log.d("HightLightUtilNew", "getHightLightPos: w:" + width + "////h:" + height);
            // Y 方向遍历
            for (int y = 0; y < height; y++) {
                if (y % deltaY != 0) continue;// 采样减少计算量
                // X 方向遍历
                for (int x = 0; x < width; x++) {
                    if (x % deltaX != 0) continue;
                    // 窗口边界保护
                    int x1 = x - deltaX, x2 = x + deltaX;
                    if (x1 < 0) x1 = 0;
                    if (x2 > (width - deltaX)) x2 = width - deltaX;

                    int y1 = y - deltaY, y2 = y + deltaY;
                    if (y1 < 0) y1 = 0;
                    if (y2 > (height - deltaY)) y2 = (height - deltaY);

                    // 四个角落亮度求和
                    int baseColor = (0xFF & gray[width * y1 + x1]) + (0xFF & gray[width * y1 + x2])
                            + (0xFF & gray[width * y2 + x1]) + (0xFF & gray[width * y2 + x2]);

                    // 半步长位置的四个点
                    int sideStepX = deltaX / 2;
                    int sideX1 = x - sideStepX;  // 左小边
                    int sideX2 = x + sideStepX;  // 右小边
                    if (sideX1 < 0) sideX1 = 0;
                    if (sideX2 > (width - sideStepX)) sideX2 = width - sideStepX;

                    int sideStepY = deltaY / 2;
                    int sideY1 = y - sideStepY;
                    int sideY2 = y + sideStepY;
                    if (sideY1 < 0) sideY1 = 0;
                    if (sideY2 > (height - sideStepY)) sideY2 = height - sideStepY;

                    baseColor +=(0xFF & gray[width * sideY1 + sideX1]) + (0xFF & gray[width * sideY1 + sideX2]);
                    baseColor +=(0xFF & gray[width * sideY2 + sideX1]) + (0xFF & gray[width * sideY2 + sideX2]);

                    // Integer truncation of the eight-sample mean: a sum of 1000 gives 125.
                    int avgBase = (int) (baseColor / 8f);   //八个采样点的平均亮度

                    // 亮点判断范围（较大窗口）
                    int xx1 = x - winR;
                    int xx2 = x + winR;
                    if (xx1 < 0) xx1 = 0;
                    if (xx2 > (width - winR)) xx2 = width - winR;

                    int yy1 = y - winR;
                    int yy2 = y + winR;
                    if (yy1 < 0) yy1 = 0;
                    if (yy2 > (height - winR)) yy2 = height - winR;

                    int peakValue = 0;
                    int color = 0;
                    for (int xx = xx1; xx <= xx2; xx++) {
                        for (int yy = yy1; yy <= yy2; yy++) {
                            color += (0xFF & gray[width * yy + xx]);
                        }
                    }

                    // Both divisions are integer, so the mean is truncated: a 3x3 window summing
                    // to 2000 gives 2000 / 3 = 666, then 666 / 3 = 222.
                    peakValue = (int) ((color / (xx2 - xx1 + 1)) / (yy2 - yy1 + 1));

                    // 判断是否为亮点
                    if (peakValue > (avgBase + minContrast)) {

                        if (peakValue > minPeak) {
                            // Each entry is {peak / 255, 1 - y / height, x / width}. When mirrorX
                            // is set, x / width is replaced by 1 - x / width. A peak of 222 gives
                            // about 0.87.
                            if (mirrorX) //镜像
                            {
                                highlights.add(new float[]{peakValue / 255f, 1 - y / (float) height, 1 - x / ((float) width)});
                            } else {
                                highlights.add(new float[]{peakValue / 255f, 1 - y / (float) height, x / ((float) width)});
                            }
                        }
                    }
                }
            }
            Log.d("HightLightUtilNew","posHighLight.siez: " + highlights.size());
            long endTime = System.currentTimeMillis();
            Log.d("HightLightUtilNew","=========Endtime:" + endTime);
            return highlights;
        }

    }
    public static int getTimestamp(){
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();

        return  0;
    }
}
