/*
 * Interpolates Point values along a quadratic Bézier curve pulled toward a fixed control point,
 * for a property animator.
 */
package com.ixnevex.fc.android.elive.carAnim;

import android.animation.TypeEvaluator;

/**
 * 数学曲线，贝塞尔算法
 */

public class BizierEvaluator2 implements TypeEvaluator<Point> {
    private Point controllPoint;
    public BizierEvaluator2(Point controllPoint)
    {
        this.controllPoint = controllPoint;
    }
    @Override
    public Point evaluate(float t, Point startValue, Point endValue)
    {
        // At t=0.5, going from (0,0) via (100,0) to (100,100), this gives (75,25); the casts
        // truncate toward zero.
        int x = (int) ((1-t)*(1-t)*startValue.x +2*t*(1-t)*controllPoint.x+t*t*endValue.x);
        int y = (int) ((1-t)*(1-t)*startValue.y +2*t*(1-t)*controllPoint.y+t*t*endValue.y);
        return new Point(x, y);
    }

}
