package com.mitebex.den.denschulstart.classes;

/**
 * A point of an animation path as PathEvaluator reads it: operation 0 moves, 1 draws a line and
 * 2 a cubic curve through the two control points.
 */
public class PathPoint {

    public float mX, mY;
    public float mControl0X, mControl0Y;
    public float mControl1X, mControl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(0, x, y);
    }
}
