/*
 * Mutable two-dimensional float vector. add, set and setXY change the vector in place and return
 * it for chaining, while subtract, normalize and angleBetween are static and return new vectors
 * without changing their arguments.
 */
package com.dorvatec.arlib.math;

public class Vector2 {
    private float x;
    private float y;

    public Vector2() {

    }
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
    public Vector2(Vector2 vec) {
        x = vec.x;
        y = vec.y;
    }
    public float getX() {
        return x;
    }
    public Vector2 setXY(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
    public Vector2 set(Vector2 rhs) {
        this.x = rhs.getX();
        this.y = rhs.getY();
        return this;
    }
    public float getY() {
        return y;
    }
    public Vector2 add(Vector2 rhs) {
        x += rhs.getX();
        y += rhs.getY();
        return this;
    }


    public static Vector2 subtract(Vector2 lhs, Vector2 rhs) {
        Vector2 ret = new Vector2(lhs.x - rhs.x, lhs.y - rhs.y);
        return ret;
    }

    /**
     * A zero-length input gives the zero vector instead of dividing by zero.
     */
    public static Vector2 normalize(Vector2 vec) {
        float length = vec.length();
        if (length == 0.0f) {
            return new Vector2();
        }
        return new Vector2(vec.x / length, vec.y / length);
    }

    /**
     * Returns the angle of rhs minus the angle of lhs, in radians and not wrapped, so the result
     * lies between -2π and 2π. For example, lhs (1,0) and rhs (0,1) give π/2.
     */
    public static float angleBetween(Vector2 lhs, Vector2 rhs) {
        Vector2 lNorm = Vector2.normalize(lhs);
        Vector2 rNorm = Vector2.normalize(rhs);

        return (float)(Math.atan2(rNorm.y, rNorm.x) - Math.atan2(lNorm.y, lNorm.x));
    }

    public float length() {
        return (float)Math.sqrt(x*x + y*y);
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
