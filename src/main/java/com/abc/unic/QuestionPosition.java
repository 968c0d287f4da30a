/*
 * Two Point beans with float x and y describe one box through plain getters and setters; nothing
 * checks that leftTop lies above and to the left of rightBottom, and unset coordinates read as 0.
 */
package com.abc.unic;

/**
 * One question's box: its left-top and right-bottom corners.
 */
public class QuestionPosition {
    private Point leftTop;
    private Point rightBottom;

    public Point getLeftTop() {
        return leftTop;
    }

    public void setLeftTop(Point leftTop) {
        this.leftTop = leftTop;
    }

    public Point getRightBottom() {
        return rightBottom;
    }

    public void setRightBottom(Point rightBottom) {
        this.rightBottom = rightBottom;
    }

    public static class Point {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
