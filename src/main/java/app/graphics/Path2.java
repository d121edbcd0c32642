/*
 * Path with an arc helper whose circle is always centered on the x axis.
 */
package app.graphics;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * 路径.
 */
public class Path2 extends Path {

    /**
     * Adds an arc of the circle of the given radius around (centerX, 0), from startAngle through
     * sweepAngle degrees (clockwise, as Path counts them), joined to the path by a line.
     */
    public void arcTo(float centerX, float radius, float startAngle, float sweepAngle) {
        // Bounding square of the circle: centerX 5 and radius 2 give (3, -2, 7, 2).
        arcTo(new RectF(centerX - radius, -radius, centerX + radius, radius), startAngle, sweepAngle);
    }
}
