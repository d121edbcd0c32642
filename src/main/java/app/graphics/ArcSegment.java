/*
 * Path segment that adds an arc and then a line to a Path2, both scaled by theHeight times
 * theWidth.
 */
package app.graphics;

import shape.PathSegment;

/**
 * 弧线段
 */
public class ArcSegment extends PathSegment {

    /**
     * 构造
     */    
    public ArcSegment() {
        super(1);
    }

    @Override
    public void addTo(Path2 path, float angle, float theWidth, float theHeight) {
        path.arcTo(0, theHeight * theWidth, 180, 180 - angle);
        // The end point is (sin a, cos a) times that scale, so an angle of 90 with a scale of 2
        // gives about (2, 0).
        path.lineTo((float) (Math.sin(Math.toRadians(angle)) * theHeight * theWidth), (float) (Math.sin(Math.toRadians(90 - angle)) * theHeight * theWidth));
    }
}
