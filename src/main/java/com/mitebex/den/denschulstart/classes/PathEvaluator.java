/*
 * TypeEvaluator for animating along a sequence of PathPoint values. The end point's mOperation
 * chooses how the segment from the start point is traced, and each result is a new point made by
 * PathPoint.moveTo.
 */
package com.mitebex.den.denschulstart.classes;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    public PathEvaluator() {
    }

    public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
        float x, y;
        // Cubic Bezier from startValue through the end point's two control points to endValue; t=0
        // gives the start and t=1 gives the end.
        if (endValue.mOperation == 2) {
            float oneMinusT = 1 - t;
            x = oneMinusT * oneMinusT * oneMinusT * startValue.mX +
                    3 * oneMinusT * oneMinusT * t * endValue.mControl0X +
                    3 * oneMinusT * t * t * endValue.mControl1X +
                    t * t * t * endValue.mX;
            y = oneMinusT * oneMinusT * oneMinusT * startValue.mY +
                    3 * oneMinusT * oneMinusT * t * endValue.mControl0Y +
                    3 * oneMinusT * t * t * endValue.mControl1Y +
                    t * t * t * endValue.mY;
        } else if (endValue.mOperation == 1) {
            // Straight-line interpolation; at t=0.5 from (0,0) to (10,4) it gives (5,2).
            x = startValue.mX + t * (endValue.mX - startValue.mX);
            y = startValue.mY + t * (endValue.mY - startValue.mY);
        } else {
            // Any other operation jumps straight to the end point for every t.
            x = endValue.mX;
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }
}
