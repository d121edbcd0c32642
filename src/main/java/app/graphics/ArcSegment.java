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
        float radians = angle;
        path.arcTo(0, theHeight * theWidth, 180, 180 - radians);
        path.lineTo((float) (Math.sin(Math.toRadians(radians)) * theHeight * theWidth), (float) (Math.sin(Math.toRadians(90 - radians)) * theHeight * theWidth));
    }
}
