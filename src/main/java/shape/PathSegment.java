/*
 * Shape piece with a fixed type; addTo appends it to a Path2.
 */
package shape;

import app.graphics.Path2;

/**
 * 路径段.
 */
public abstract class PathSegment {
    public final int type;

    public PathSegment(int type) {
        this.type = type;
    }

    public abstract void addTo(Path2 path, float angle, float theWidth, float theHeight);
}
