/*
 * Stateless 2D geometry helpers for face landmark work: point-in-polygon tests, bearings, signed
 * angles and distances, offsets along a bearing, eye-region landmark maps derived from a few input
 * points, closed-contour smoothing, and point-to-segment distance. Every method is static and no
 * fields exist, so calls need no order; side effects are limited to writes into caller-supplied
 * arrays or lists and one log call. smoothContour unpacks an interleaved x,y array into points,
 * lets subdivideContour turn each edge of the closed contour into a cubic Bézier sampled through
 * bezierX and bezierY, and packs the samples back. toBearing produces, and offsetPoint reads, the
 * same angle convention: with y growing downward, 0 is up, 90 right, 180 down and 270 left.
 */
package com.branefen.core;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceGeometry {

    /**
     * Checks if point is inside polygon with the even-odd rule: counts the polygon edges crossed
     * by a horizontal ray going from the point to the right.
     *
     * @param point point to test
     * @param poly  polygon vertices
     * @return true if the point is inside the polygon and false otherwise.
     */
    public static boolean pointInPolygon(PointF point, PointF[] poly) {
        // i is advanced before end is read, so the last pass pairs poly[length-1] with poly[0] and
        // the polygon closes implicitly; an empty array skips the loop and yields false.
        int i = 0;
        int crossings = 0;
        while (i < poly.length) {
            PointF start = poly[i];
            i++;
            PointF end = poly[i % poly.length];
            // An edge is skipped when it is horizontal (which also keeps the division below from
            // dividing by zero), when the point's y is outside the half-open range [min y, max y)
            // so a vertex shared by two edges is counted once, or when the edge's x at the point's
            // height is not strictly right of the point.
            if (start.y == end.y || point.y < Math.min(start.y, end.y) || point.y >= Math.max(start.y, end.y)
                    || !((double) (point.y - start.y) * (end.x - start.x) / (end.y - start.y) + start.x > point.x)) {
                continue;
            }
            crossings++;
        }
        // Example: for the square (0,0),(2,0),(2,2),(0,2) and point (1,1), only edge (2,0)-(2,2)
        // crosses, at x 2 > 1, so crossings is 1, odd, and the point is inside.
        return crossings % 2 == 1;
    }

    /**
     * Returns the bearing from pt1 to pt2 in degrees in [0, 360). The four branches all compute 90
     * minus the negated atan2 angle, wrapped into range; e.g. pt2 directly below pt1 gives atan2
     * 90, negated -90, so the third branch returns 180. Equal points give atan2(0,0) = 0 and thus
     * 90.
     */
    public static double toBearing(PointF pt1, PointF pt2) {
        double dfAngle = Math.toDegrees(Math.atan2((pt2.y - pt1.y), (pt2.x - pt1.x)));
        dfAngle *= -1.0;
        if (dfAngle >= 0 && dfAngle <= 90)
            dfAngle = 90 - dfAngle;
        else if (dfAngle > 90 && dfAngle <= 180)
            dfAngle = 360 - (dfAngle - 90);
        else if (dfAngle < 0 && dfAngle >= -90)
            dfAngle = -dfAngle + 90;
        else if (dfAngle < -90 && dfAngle >= -180)
            dfAngle = -dfAngle + 90;
        return dfAngle;
    }

    /**
     * Returns the angle at midPoint between the rays to leftPoint and rightPoint in degrees, in
     * [-180, 180]; acos of the normalized dot product gives the size and the sign of the 2D cross
     * product picks the direction. Example: midPoint (0,0), leftPoint (1,0), rightPoint (0,1) give
     * dot 0, acos 90, cross 1, so +90; swapping the outer points gives -90.
     */
    public static float angleAt(float[] leftPoint, float[] rightPoint, float[] midPoint) {
        //Vector 1
        float ax = leftPoint[0] - midPoint[0];
        float ay = leftPoint[1] - midPoint[1];
        //Vector 2
        float bx = rightPoint[0] - midPoint[0];
        float by = rightPoint[1] - midPoint[1];

        // Get dot product of the vectors
        float aDotb = ax * bx + ay * by;
        // Get product of the magnitudes of the vectors
        float magnitudes = (float) (Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by));
        // When either outer point coincides with midPoint the angle is undefined, so 0 is returned
        // instead of dividing by zero.
        if (magnitudes == 0) return 0;
        // Get angle between the vectors in degrees
        float ang_deg = (float) (Math.acos(aDotb / magnitudes) * 180.0 / Math.PI);
        //Determine clockwise or counter clockwise angle
        if ((ax * by - ay * bx) < 0) {
            ang_deg = -ang_deg;
        }
        return ang_deg;
    }

    /**
     * Differences are taken in float, then squared and summed in double before the root is cast
     * back to float.
     */
    public static float distance(PointF pt1, PointF pt2) {
        double dx = pt1.x - pt2.x;
        double dy = pt1.y - pt2.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Same as the PointF overload, reading x from index 0 and y from index 1; further elements are
     * ignored.
     */
    public static float distance(float[] pt1, float[] pt2) {
        double dx = pt1[0] - pt2[0];
        double dy = pt1[1] - pt2[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    /**
     * Scales each axis before measuring, which turns normalized coordinates into scaled distances;
     * e.g. (0,0) and (1,1) with scaleX 3 and scaleY 4 give sqrt(9 + 16) = 5.
     */
    public static float scaledDistance(float[] pt1, float[] pt2, float scaleX, float scaleY) {
        double dx = pt1[0] * scaleX - pt2[0] * scaleX;
        double dy = pt1[1] * scaleY - pt2[1] * scaleY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float[] midpoint(float[] pt1, float[] pt2) {
        return new float[]{(pt1[0] + pt2[0]) / 2, (pt1[1] + pt2[1]) / 2};
    }

    /**
     * Moves startpoint along a bearing in toBearing's convention by 1.15 times the given distance.
     * angle must lie in [0, 360]; each quadrant measures a small angle from the nearest axis and
     * splits the length into x and y parts.
     */
    public static PointF offsetPoint(PointF startpoint, float distance, float angle) {
        PointF result = null;
        distance *= 1.15f;
        // In this quadrant the angle above the leftward axis is angle - 270; h = d cos and h tan =
        // d sin give the left and up shifts, and 360 is handled apart like 0 as a pure upward
        // move.
        if (angle >= 270 && angle <= 360) {
            if(angle == 360){
                result = new PointF(startpoint.x, startpoint.y - distance);
            }else{
                double angle_rad = (float) (Math.PI / 180 * (angle - 270));
                float h = (float) (distance * Math.cos(angle_rad));
                float opposite = (float) (h * Math.tan(angle_rad));
                result = new PointF(startpoint.x - h, startpoint.y - opposite);
            }
        } else if (angle >= 0 && angle <= 90) {
            if(angle == 0){
                result =new PointF(startpoint.x, startpoint.y - distance);
            }else{
                // Example: angle 30 and distance 10 become d = 11.5 and 60 degrees from the
                // rightward axis; h = 11.5 cos 60 = 5.75 and opposite = 5.75 tan 60 ≈ 9.96, so the
                // point moves 5.75 right and 9.96 up, that is d sin 30 and d cos 30.
                double angle_rad = (float) (Math.PI / 180 * (90 - angle));
                float h = (float) (distance * Math.cos(angle_rad));
                float opposite = (float) (h * Math.tan(angle_rad));
                result = new PointF(startpoint.x + h, startpoint.y - opposite);
            }
        } else if (angle > 90 && angle <= 180) {
            // From 90 to 180 the angle past the rightward axis is used directly: cos gives the
            // rightward part and sin the downward part, so 180 moves straight down.
            double angle_rad = (float) (Math.PI / 180 * (angle - 90));
            float h =(float) (distance * Math.cos(angle_rad));
            float opposite = (float) (distance * Math.sin(angle_rad));
            result = new PointF(startpoint.x + h, startpoint.y + opposite);
        } else if (angle > 180 && angle < 270) {
            // From 180 to 270 the angle is measured from the leftward axis toward down, giving a
            // left shift h and a downward shift h tan = d sin.
            double angle_rad = (float) (Math.PI / 180 * (270 - angle));
            float h = (float) (distance * Math.cos(angle_rad));
            float opposite = (float) (h * Math.tan(angle_rad));
            result = new PointF(startpoint.x - h, startpoint.y + opposite);
        }
        return new PointF(result.x,result.y);
    }

    /**
     * Builds a map of 20 keyed eye-region points from six inputs. LT_6, LT_7 and LT_8 are the
     * midpoints of (LT, LT_1), (LT_2, LT_3) and (LT_4, LT_5); LT_7_1 is LT_6 reflected through
     * LT_7; the vector LT_4 - LT_5 is added to or subtracted from LT_7_1 for the top corners and
     * from LT_6 for the bottom corners, so the four corners form a parallelogram.
     */
    public static HashMap<String, float[]> buildEyeLandmarks(PointF LT, PointF LT_1, PointF LT_2, PointF LT_3, PointF LT_4, PointF LT_5) {
        HashMap<String, float[]> eye = new HashMap<>();
        PointF LT_6 = new PointF((LT.x + LT_1.x) / 2, (LT.y + LT_1.y) / 2);
        PointF LT_7 = new PointF((LT_2.x + LT_3.x) / 2, (LT_2.y + LT_3.y) / 2);
        PointF LT_8 = new PointF((LT_4.x + LT_5.x) / 2, (LT_4.y + LT_5.y) / 2);

        // Because LT_8 is the midpoint of LT_4 and LT_5, LT_8_1 - LT_8 equals LT_4 - LT_5 and
        // LT_8_2 - LT_8 equals LT_5 - LT_4; these offsets set how far the corners sit to each
        // side.
        PointF LT_8_1 = new PointF(2 * (LT_4.x - LT_8.x) + LT_8.x, 2 * (LT_4.y - LT_8.y) + LT_8.y);
        PointF LT_8_2 = new PointF(2 * (LT_5.x - LT_8.x) + LT_8.x, 2 * (LT_5.y - LT_8.y) + LT_8.y);

        // Example: LT (0,10) and LT_1 (2,10) give LT_6 (1,10); LT_2 (0,6) and LT_3 (2,6) give LT_7
        // (1,6), so LT_7_1 is (1,2); with LT_4 (4,0) and LT_5 (0,0) the corners are LT_9 (5,2),
        // LT_10 (-3,2), LT_9_1 (5,10) and LT_10_1 (-3,10).
        PointF LT_7_1 = new PointF(2 * LT_7.x - LT_6.x, 2 * LT_7.y - LT_6.y);

        PointF LT_9 = new PointF(LT_7_1.x + LT_8_1.x - LT_8.x, LT_7_1.y + LT_8_1.y - LT_8.y);
        PointF LT_10 = new PointF(LT_7_1.x + LT_8_2.x - LT_8.x, LT_7_1.y + LT_8_2.y - LT_8.y);
        PointF LT_9_1 = new PointF(LT_6.x + LT_9.x - LT_7_1.x, LT_6.y + LT_9.y - LT_7_1.y);
        PointF LT_10_1 = new PointF(LT_6.x + LT_10.x - LT_7_1.x, LT_6.y + LT_10.y - LT_7_1.y);

        // The left and right center keys hold the same two points here; only the extended builder
        // gives each side its own.
        eye.put("noseCenterLeft", new float[]{LT_6.x, LT_6.y});
        eye.put("eyebrowCenterLeft", new float[]{LT_7_1.x, LT_7_1.y});
        eye.put("noseCenterRight", new float[]{LT_6.x, LT_6.y});
        eye.put("eyebrowCenterRight", new float[]{LT_7_1.x, LT_7_1.y});

        eye.put("leftEyeTop", new float[]{LT_9.x, LT_9.y});
        // The _1, _2 and _3 points lie 25, 50 and 75 percent of the way from the center point to
        // the corner, so leftEyeTop_2 in the example above is (3,2); the right side lists the same
        // fractions in reverse, making _1 the point nearest its corner.
        eye.put("leftEyeTop_1", new float[]{LT_7_1.x + 0.25f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.25f * (LT_9.y - LT_7_1.y)});
        eye.put("leftEyeTop_2", new float[]{LT_7_1.x + 0.5f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.5f * (LT_9.y - LT_7_1.y)});
        eye.put("leftEyeTop_3", new float[]{LT_7_1.x + 0.75f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.75f * (LT_9.y - LT_7_1.y)});

        eye.put("leftEyeBottom", new float[]{LT_9_1.x, LT_9_1.y});
        eye.put("leftEyeBottom_1", new float[]{LT_6.x + 0.25f * (LT_9_1.x - LT_6.x), LT_6.y + 0.25f * (LT_9_1.y - LT_6.y)});
        eye.put("leftEyeBottom_2", new float[]{LT_6.x + 0.5f * (LT_9_1.x - LT_6.x), LT_6.y + 0.5f * (LT_9_1.y - LT_6.y)});
        eye.put("leftEyeBottom_3", new float[]{LT_6.x + 0.75f * (LT_9_1.x - LT_6.x), LT_6.y + 0.75f * (LT_9_1.y - LT_6.y)});

        eye.put("rightEyeTop", new float[]{LT_10.x, LT_10.y});
        eye.put("rightEyeTop_1", new float[]{LT_7_1.x + 0.75f * (LT_10.x - LT_7_1.x), LT_7_1.y + 0.75f * (LT_10.y - LT_7_1.y)});
        eye.put("rightEyeTop_2", new float[]{LT_7_1.x + 0.5f * (LT_10.x - LT_7_1.x), LT_7_1.y + 0.5f * (LT_10.y - LT_7_1.y)});
        eye.put("rightEyeTop_3", new float[]{LT_7_1.x + 0.25f * (LT_10.x - LT_7_1.x), LT_7_1.y + 0.25f * (LT_10.y - LT_7_1.y)});

        eye.put("rightEyeBottom", new float[]{LT_10_1.x, LT_10_1.y});
        eye.put("rightEyeBottom_1", new float[]{LT_6.x + 0.75f * (LT_10_1.x - LT_6.x), LT_6.y + 0.75f * (LT_10_1.y - LT_6.y)});
        eye.put("rightEyeBottom_2", new float[]{LT_6.x + 0.5f * (LT_10_1.x - LT_6.x), LT_6.y + 0.5f * (LT_10_1.y - LT_6.y)});
        eye.put("rightEyeBottom_3", new float[]{LT_6.x + 0.25f * (LT_10_1.x - LT_6.x), LT_6.y + 0.25f * (LT_10_1.y - LT_6.y)});
        return eye;
    }
    /**
     * Returns the same 20 keys as buildEyeLandmarks, but the center points come from LB, LB_1, RB
     * and RB_1: each side's bottom and top centers sit at LT_7 plus or minus 2.4 times that side's
     * direction vector (LB_1 - LB on the left, RB_1 - RB on the right). Corners are still shifted
     * by LT_4 - LT_5 or its negation, with the same 25/50/75 percent fractions.
     */
    public static HashMap<String, float[]> buildEyeLandmarksExtended(
            PointF LT, PointF LT_1, PointF LT_2, PointF LT_3, PointF LT_4, PointF LT_5
            , PointF LB, PointF LB_1, PointF RB, PointF RB_1
    ) {
        HashMap<String, float[]> eye = new HashMap<>();
        PointF LT_6 = new PointF((LT.x + LT_1.x) / 2, (LT.y + LT_1.y) / 2);
        PointF LT_7 = new PointF((LT_2.x + LT_3.x) / 2, (LT_2.y + LT_3.y) / 2);
        PointF LT_8 = new PointF((LT_4.x + LT_5.x) / 2, (LT_4.y + LT_5.y) / 2);

        PointF LT_8_1 = new PointF(2 * (LT_4.x - LT_8.x) + LT_8.x, 2 * (LT_4.y - LT_8.y) + LT_8.y);
        PointF LT_8_2 = new PointF(2 * (LT_5.x - LT_8.x) + LT_8.x, 2 * (LT_5.y - LT_8.y) + LT_8.y);
        float cmFactor = 2.4f;
        PointF LT_6_1 = new PointF(LT_7.x + cmFactor*(LB_1.x - LB.x), LT_7.y + cmFactor*(LB_1.y - LB.y));
        PointF LT_7_1 = new PointF(LT_7.x + cmFactor*(LB.x - LB_1.x), LT_7.y + cmFactor*(LB.y - LB_1.y));

        PointF LT_9 = new PointF(LT_7_1.x + LT_8_1.x - LT_8.x, LT_7_1.y + LT_8_1.y - LT_8.y);
        PointF LT_9_1 = new PointF(LT_6_1.x + LT_9.x - LT_7_1.x, LT_6_1.y + LT_9.y - LT_7_1.y);

        PointF RB_2 = new PointF(LT_7.x + cmFactor*(RB_1.x - RB.x), LT_7.y + cmFactor*(RB_1.y - RB.y));
        PointF RB_3 = new PointF(LT_7.x + cmFactor*(RB.x - RB_1.x), LT_7.y + cmFactor*(RB.y - RB_1.y));

        // Right corners use RB_3 and RB_2 as centers with the opposite offset LT_5 - LT_4,
        // mirroring the left side.
        PointF LT_10 = new PointF(RB_3.x + LT_8_2.x - LT_8.x, RB_3.y + LT_8_2.y - LT_8.y);
        PointF LT_10_1 = new PointF(RB_2.x + LT_10.x - RB_3.x, RB_2.y + LT_10.y - RB_3.y);

        eye.put("noseCenterLeft", new float[]{LT_6_1.x, LT_6_1.y});
        eye.put("noseCenterRight", new float[]{RB_2.x, RB_2.y});
        eye.put("eyebrowCenterLeft", new float[]{LT_7_1.x, LT_7_1.y});
        eye.put("eyebrowCenterRight", new float[]{RB_3.x, RB_3.y});


        eye.put("leftEyeTop", new float[]{LT_9.x, LT_9.y});
        eye.put("leftEyeTop_1", new float[]{LT_7_1.x + 0.25f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.25f * (LT_9.y - LT_7_1.y)});
        eye.put("leftEyeTop_2", new float[]{LT_7_1.x + 0.5f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.5f * (LT_9.y - LT_7_1.y)});
        eye.put("leftEyeTop_3", new float[]{LT_7_1.x + 0.75f * (LT_9.x - LT_7_1.x), LT_7_1.y + 0.75f * (LT_9.y - LT_7_1.y)});

        eye.put("leftEyeBottom", new float[]{LT_9_1.x, LT_9_1.y});
        eye.put("leftEyeBottom_1", new float[]{LT_6_1.x + 0.25f * (LT_9_1.x - LT_6_1.x), LT_6_1.y + 0.25f * (LT_9_1.y - LT_6_1.y)});
        eye.put("leftEyeBottom_2", new float[]{LT_6_1.x + 0.5f * (LT_9_1.x - LT_6_1.x), LT_6_1.y + 0.5f * (LT_9_1.y - LT_6_1.y)});
        eye.put("leftEyeBottom_3", new float[]{LT_6_1.x + 0.75f * (LT_9_1.x - LT_6_1.x), LT_6_1.y + 0.75f * (LT_9_1.y - LT_6_1.y)});

        eye.put("rightEyeTop", new float[]{LT_10.x, LT_10.y});
        eye.put("rightEyeTop_1", new float[]{RB_3.x + 0.75f * (LT_10.x - RB_3.x), RB_3.y + 0.75f * (LT_10.y - RB_3.y)});
        eye.put("rightEyeTop_2", new float[]{RB_3.x + 0.5f * (LT_10.x - RB_3.x), RB_3.y + 0.5f * (LT_10.y - RB_3.y)});
        eye.put("rightEyeTop_3", new float[]{RB_3.x + 0.25f * (LT_10.x - RB_3.x), RB_3.y + 0.25f * (LT_10.y - RB_3.y)});

        eye.put("rightEyeBottom", new float[]{LT_10_1.x, LT_10_1.y});
        eye.put("rightEyeBottom_1", new float[]{RB_2.x + 0.75f * (LT_10_1.x - RB_2.x), RB_2.y + 0.75f * (LT_10_1.y - RB_2.y)});
        eye.put("rightEyeBottom_2", new float[]{RB_2.x + 0.5f * (LT_10_1.x - RB_2.x), RB_2.y + 0.5f * (LT_10_1.y - RB_2.y)});
        eye.put("rightEyeBottom_3", new float[]{RB_2.x + 0.25f * (LT_10_1.x - RB_2.x), RB_2.y + 0.25f * (LT_10_1.y - RB_2.y)});
        return eye;
    }

    /**
     * Returns a smoothen contour based on the given one
     *
     * @param contour float[] with format x1,y1,x2,y2,...
     * @return the smoothed contour in the same format
     */
    public static float[] smoothContour(float[] contour) {
        // An odd trailing value in contour is dropped by the integer division, and an empty array
        // yields an empty result. Each input point yields two output points, the point itself and
        // a curve midpoint, so the result is twice as long as an even-length input.
        PointF[] localPoints;
        int len;
        ArrayList<PointF> bezierBuff = new ArrayList<>();//the buffer for drawing bezier curve
        len = contour.length / 2;
        localPoints = new PointF[len];

        for (int i = 0; i < contour.length / 2; i++) {
            localPoints[i] = new PointF(contour[i * 2], contour[i * 2 + 1]);
        }

        subdivideContour(localPoints, bezierBuff);

        float[] result = new float[bezierBuff.size() * 2];
        for (int i = 0; i < bezierBuff.size(); i++) {
            result[i * 2] = bezierBuff.get(i).x;
            result[i * 2 + 1] = bezierBuff.get(i).y;
        }
        return result;
    }

    /**
     * Treats localPoints as a closed contour and appends two samples per vertex to bezierBuff
     * without clearing it. For each vertex the midpoints of its two adjacent edges are shifted so
     * their own midpoint lands on the vertex, giving a tangent handle pair, then pulled toward the
     * vertex to 60 percent of their offset; a lower smoothness gives tighter corners.
     */
    public static void subdivideContour(PointF[] localPoints, ArrayList<PointF> bezierBuff) {
        PointF[] controlPoints;
        PointF[] midpoints;
        int len;
        len = localPoints.length;
        midpoints = new PointF[len];

        for (int i = 0; i < midpoints.length; i++) {
            midpoints[i] = new PointF();
        }

        // midpoints[i] lies on the edge from point i to point i+1, wrapping so the last edge
        // closes back to point 0.
        for (int i = 0; i < len; i++) {
            int next = (i + 1) % len;
            midpoints[i].x = (localPoints[i].x + localPoints[next].x) / 2.0f;
            midpoints[i].y = (localPoints[i].y + localPoints[next].y) / 2.0f;
        }

        controlPoints = new PointF[2 * len];
        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = new PointF();
        }
        for (int i = 0; i < len; i++) {
            // prev wraps to len-1 at i = 0; adding len keeps the operand non-negative, where (i -
            // 1) % len would give -1.
            int prev = (i + len - 1) % len;
            PointF midinter = new PointF();
            midinter.x = (midpoints[i].x + midpoints[prev].x) / 2.0f;
            midinter.y = (midpoints[i].y + midpoints[prev].y) / 2.0f;
            float xmove = localPoints[i].x - midinter.x;
            float ymove = localPoints[i].y - midinter.y;
            // controlPoints[2i] is the incoming handle of vertex i, built from the previous edge's
            // midpoint, and controlPoints[2i+1] the outgoing one; example: a vertex at (0,0) with
            // a shifted handle at (-2,1) ends at (-1.2,0.6) after smoothing.
            controlPoints[i * 2].x = midpoints[prev].x + xmove;
            controlPoints[i * 2].y = midpoints[prev].y + ymove;
            //control points smoothing
            float smoothness = 0.6f;
            float diff = controlPoints[i * 2].x - localPoints[i].x;
            controlPoints[i * 2].x = localPoints[i].x + diff * 1 * smoothness;
            diff = controlPoints[i * 2].y - localPoints[i].y;
            controlPoints[i * 2].y = localPoints[i].y + diff * 1 * smoothness;

            controlPoints[(i * 2 + 1) % controlPoints.length].x = midpoints[i].x + xmove;
            controlPoints[(i * 2 + 1) % controlPoints.length].y = midpoints[i].y + ymove;
            //control points smoothing
            diff = controlPoints[(i * 2 + 1) % controlPoints.length].x - localPoints[i].x;
            controlPoints[(i * 2 + 1) % controlPoints.length].x = localPoints[i].x + diff * 1 * smoothness;
            diff = controlPoints[(i * 2 + 1) % controlPoints.length].y - localPoints[i].y;
            controlPoints[(i * 2 + 1) % controlPoints.length].y = localPoints[i].y + diff * 1 * smoothness;

        }
        for (int i = 0; i < len; i++) {
            PointF[] bPts = new PointF[4];
            for (int j = 1; j < bPts.length; j++) {
                bPts[j] = new PointF();
            }
            // Segment i runs from vertex i to vertex i+1, using the outgoing handle of i and the
            // incoming handle of i+1, which for the last vertex wraps to controlPoints[0].
            bPts[0] = localPoints[i];
            bPts[1] = controlPoints[2 * i + 1];

            bPts[2] = controlPoints[(2 * i + 2) % controlPoints.length];
            bPts[3] = localPoints[(i + 1) % len];

            // Starting at 1 and stepping by 0.5 samples only t = 1 (exactly vertex i) and t = 0.5;
            // t = 0 would equal the next segment's start and is left out so no point repeats.
            float t = 1.0f;
            while (t > 0.1) {
                float x = bezierX(t, bPts);
                float y = bezierY(t, bPts);
                bezierBuff.add(new PointF(x, y));
                t -= 0.5;
            }
        }
    }

    /**
     * Cubic Bernstein form with the parameter reversed: t = 1 returns bP[0] and t = 0 returns
     * bP[3]; at t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
     */
    public static float bezierY(float t, PointF[] bP) {
        return (bP[0].y * t * t * t) + (3 * bP[1].y * t * t * (1 - t)) + (3 * bP[2].y * t * (1 - t) * (1 - t)) + (bP[3].y * (1 - t) * (1 - t) * (1 - t));
    }

    /**
     * Same weights as bezierY, applied to the x coordinates.
     */
    public static float bezierX(float t, PointF[] bP) {
        return (bP[0].x * t * t * t) + (3 * bP[1].x * t * t * (1 - t)) + (3 * bP[2].x * t * (1 - t) * (1 - t)) + (bP[3].x * (1 - t) * (1 - t) * (1 - t));
    }

    /**
     * Returns the value whose count most recently reached or tied the running maximum; input must
     * hold at least one element, since input[0] is read first. maxVal is always in the map when
     * looked up, because input[0] is counted on the first pass. Example: in [1,2,2,1], 2 takes
     * over at index 2, then the second 1 ties at count 2 and wins, so 1 is returned; all-distinct
     * input returns input[0].
     */
    public static int mostFrequent(int[] input) {

        Map<Integer, Integer> map = new HashMap<>();
        int maxVal = input[0];

        for (int i = 0; i < input.length; i++) {
            Integer count = map.get(input[i]);

            if (count == null) {
                map.put(input[i], 1);
            } else {
                map.put(input[i], ++count);
                Integer maxValCount = map.get(maxVal);

                if (count >= maxValCount) {
                    maxVal = input[i];
                }
            }
        }

        return maxVal;
    }

    /**
     * Gets the distance from the point R to the segment PQ.
     *
     * @return the height of the triangle PQR over PQ, or the distance to the nearest end of PQ
     * when the foot of that height falls outside the segment
     */
    public static float triangleHeight(float xP, float yP, float xQ, float yQ, float xR, float yR) {
        float a = planarDistance(xP, yP, xQ, yQ);// edge PQ
        float b = planarDistance(xP, yP, xR, yR);// edge PR
        float c = planarDistance(xQ, yQ, xR, yR);// edge QR
        if (c + b == a) {// the 3 points are aligned
            return 0;
        } else if (a <= 1e-06) {// P and Q are practically the same point
            return b;
        } else if (c * c >= b * b + a * a) {
            return b;// angle at P is 90º or more, so the nearest point is P
        } else if (b * b >= a * a + c * c) {
            return c;// angle at Q is 90º or more, so the nearest point is Q
        } else {
            // Heron's formula for the area, then height = 2 * area / base
            float s = (a + b + c) / 2;
            // Example: P (0,0), Q (4,0), R (2,3) give a = 4 and b = c ≈ 3.606 with no obtuse base
            // angle; s ≈ 5.606, area = sqrt(5.606 × 1.606 × 2 × 2) ≈ 6, so the height is 2 × 6 / 4
            // = 3.
            return (2 * (float) Math.sqrt((s - a) * s * (s - b) * (s - c))) / a;
        }
    }


    /**
     * Static method to get the distance
     *
     * @param x1 first point x
     * @param y1 first point y
     * @param x2 second point x
     * @param y2 second point y
     * @return the distance between two points
     */
    private static float planarDistance(float x1, float y1, float x2, float y2) {
        // Squares and sums in float, whereas distance widens to double before squaring.
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Places three landmarks near the right eye and their mirrored counterparts near the left eye.
     * Inputs are multiplied by scaleX and scaleY so the weighting happens in scaled space, and
     * each result is divided back, so both scales must be nonzero. Each coefficient array supplies
     * two weights, [0] along the eye-to-medial-corner vector and [1] along the eye-to-bottom
     * vector. The list holds the right-eye points for abcr, abcl and abc4r, then the left-eye
     * points in the same order.
     */
    public static List<float[]> computeLandmarkPoints(float[] rightEye, float[] rightEyeCornerMedial, float[] rightEyeTop, float[] rightEyeBottom,
                                                                        float[] lefttEye, float[] lefttEyeCornerMedial, float[] lefttEyeTop, float[] lefttEyeBottom,
                                                                        float[] abcr, float[]abcl, float[]abc4r, float scaleX, float scaleY) {
        List<float[]> pointsToFind = new ArrayList<>();

        float[] fP = new float[]{rightEye[0] * scaleX, rightEye[1] * scaleY};
        float[] fQ = new float[]{rightEyeTop[0] * scaleX, rightEyeTop[1] * scaleY};
        float[] fS = new float[]{rightEyeBottom[0] * scaleX, rightEyeBottom[1] * scaleY};
        float[] fR = new float[]{rightEyeCornerMedial[0] * scaleX, rightEyeCornerMedial[1] * scaleY};
        float[] fT = new float[]{lefttEye[0] * scaleX, lefttEye[1] * scaleY};
        float[] fU = new float[]{lefttEyeCornerMedial[0] * scaleX, lefttEyeCornerMedial[1] * scaleY};
        float[] fW = new float[]{lefttEyeTop[0] * scaleX, lefttEyeTop[1] * scaleY};
        float[] fV = new float[]{lefttEyeBottom[0] * scaleX, lefttEyeBottom[1] * scaleY};

        float[] fR_fP = new float[]{fR[0] - fP[0], fR[1] - fP[1]};
        float[] fS_fP = new float[]{fS[0] - fP[0], fS[1] - fP[1]};

        //TODO: spli into methods
        //TODO : extract to a method
        {
            // Right-eye landmark = P + k0 (R - P) + k1 (S - P), with P the eye point, R the medial
            // corner and S the bottom point; example: P (0,0), R (10,0), S (0,4) and abcr (0.5,
            // 0.25) at scale 1 give (5,1).
            float[] fLandmark = new float[]{fP[0] + abcr[0] * fR_fP[0], fP[1] + abcr[0] * fR_fP[1]};
            fLandmark = new float[]{fLandmark[0] + abcr[1] * fS_fP[0], fLandmark[1] + abcr[1] * fS_fP[1]};
            pointsToFind.add(new float[]{fLandmark[0] / scaleX, fLandmark[1] / scaleY});
        }
        {
            float[] fLandmark = new float[]{fP[0] + abcl[0] * fR_fP[0], fP[1] + abcl[0] * fR_fP[1]};
            fLandmark = new float[]{fLandmark[0] + abcl[1] * fS_fP[0], fLandmark[1] + abcl[1] * fS_fP[1]};
            pointsToFind.add(new float[]{fLandmark[0] / scaleX, fLandmark[1] / scaleY});
        }
        {
            float[] fLandmark = new float[]{fP[0] + abc4r[0] * fR_fP[0], fP[1] + abc4r[0] * fR_fP[1]};
            fLandmark = new float[]{fLandmark[0] + abc4r[1] * fS_fP[0], fLandmark[1] + abc4r[1] * fS_fP[1]};
            pointsToFind.add(new float[]{fLandmark[0] / scaleX, fLandmark[1] / scaleY});
        }
        {
            //Invert of abcr
            float[] fT_fU_INV = new float[]{fU[0] - fT[0], fU[1] - fT[1]};
            float[] fV_fT_INV = new float[]{fV[0] - fT[0], fV[1] - fT[1]};
            // On the left eye the medial-corner weight becomes 1 - k0 along T to U while the
            // bottom weight stays k1; continuing the example with T (30,0), U (20,0) and V (30,4)
            // gives (30 - 5, 0 + 1) = (25,1), mirroring (5,1).
            float[] fLandmark2 = new float[]{fT[0] + (1 - abcr[0]) * fT_fU_INV[0], fT[1] + (1 - abcr[0]) * fT_fU_INV[1]};
            fLandmark2 = new float[]{fLandmark2[0] + abcr[1] * fV_fT_INV[0], fLandmark2[1] + abcr[1] * fV_fT_INV[1]};
            pointsToFind.add(new float[]{fLandmark2[0] / scaleX, fLandmark2[1] / scaleY});
        }
        {
            //Invert of abcl
            float[] fT_fU = new float[]{fU[0] - fT[0], fU[1] - fT[1]};
            float[] fV_fT = new float[]{fV[0] - fT[0], fV[1] - fT[1]};
            float[] fLandmark2 = new float[]{fT[0] + (1 - abcl[0]) * fT_fU[0], fT[1] + (1 - abcl[0]) * fT_fU[1]};
            fLandmark2 = new float[]{fLandmark2[0] + abcl[1] * fV_fT[0], fLandmark2[1] + abcl[1] * fV_fT[1]};
            pointsToFind.add(new float[]{fLandmark2[0] / scaleX, fLandmark2[1] / scaleY});
        }
        {
            //Invert of abc4r
            float[] fT_fU = new float[]{fU[0] - fT[0], fU[1] - fT[1]};
            float[] fV_fT = new float[]{fV[0] - fT[0], fV[1] - fT[1]};
            float[] fLandmark2 = new float[]{fT[0] + (1 - abc4r[0]) * fT_fU[0], fT[1] + (1 - abc4r[0]) * fT_fU[1]};
            fLandmark2 = new float[]{fLandmark2[0] + abc4r[1] * fV_fT[0], fLandmark2[1] + abc4r[1] * fV_fT[1]};
            // Writes an info entry with an empty message under the tag markerpos on every call.
            Log.i("markerpos","");
            pointsToFind.add(new float[]{fLandmark2[0] / scaleX, fLandmark2[1] / scaleY});
        }

        return pointsToFind;
    }
    /**
     * Mirrors the x coordinates (even indices) as 1 - x and copies the y coordinates.
     */
    public static void mirrorCoordinates(float[] coord,  float[] coord_new) {
        // coord_new must be at least as long as coord; passing the same array for both works in
        // place, since each index is read once before it is written. Example: [0.3, 0.5] becomes
        // [0.7, 0.5].
        for (int i = 0; i < coord.length; i++) {
            if (i == 0 || i % 2 == 0)
                coord_new[i] =1f- coord[i];
            else
                coord_new[i] = coord[i];
        }
    }

    /**
     * Linear interpolation with counter as a percentage: 0 gives val0, 100 gives val1, and counter
     * 25 between 10 and 20 gives 12.5; counters outside 0..100 extrapolate. The float product and
     * the division by 100f keep the math in float, so no integer division truncates.
     */
    public static float interpolate(int counter, float val0, float val1){
        return (val1 - val0) * counter / 100f + val0;
    }
}
