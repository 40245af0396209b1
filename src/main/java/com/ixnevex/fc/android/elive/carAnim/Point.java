/*
 * Mutable pair of int x and y coordinates; both fields stay public and writable after
 * construction.
 */
package com.ixnevex.fc.android.elive.carAnim;

/**
 * 加购动画路径上的一点
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
