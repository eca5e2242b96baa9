/*
 * Plain mutable record of one occluder's span, height and circle, filled by OccluderBuffer.
 */
package app.lighting;

public class Occluder {

    public float left;
    public float right;
    public float halfHeight;

    public float centerX;
    public float centerY;
    public float radius;

}
