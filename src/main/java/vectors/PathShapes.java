/*
 * Builds Compose vector path outlines by chaining PathBuilder segment calls. The start methods
 * create a builder, moveTo a start point, add segments and return the open builder. The trace
 * methods append more segments without closing. The close methods add final segments and close the
 * subpath, and some also return getNodes(). A caller therefore chains one start call, any trace
 * calls, then a close call, mutating one shared builder. Each Relative call offsets from the
 * current point, and each other call sets an absolute coordinate, whatever the parameter is named.
 * One helper instead builds a Firebase proto field descriptor.
 */
package vectors;

import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.List;

public abstract class PathShapes {
    /**
     * From (0,0) with dx=10, dy=5, endX=2 it traces (10,0), (10,5), (2,5), then closes back to
     * (0,0).
     */
    public static List buildClosedStepPath(float x0, float y0, float dx, float dy, float endX) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x0, y0);
        pathBuilder.horizontalLineToRelative(dx);
        pathBuilder.verticalLineToRelative(dy);
        pathBuilder.horizontalLineTo(endX);
        pathBuilder.close();
        return pathBuilder.getNodes();
    }

    /**
     * y1 and x1 are absolute, but y2 is an offset. From (0,0) with y1=4, x1=3, y2=2 it ends at
     * (3,6).
     */
    public static PathBuilder startVerticalStepPath(
        float x0,
        float y0,
        float y1,
        float x1,
        float y2
    ) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x0, y0);
        pathBuilder.verticalLineTo(y1);
        pathBuilder.horizontalLineTo(x1);
        pathBuilder.verticalLineToRelative(y2);
        return pathBuilder;
    }

    public static PathBuilder startHorizontalVerticalPath(
        float x0,
        float y0,
        float x1,
        float y1
    ) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x0, y0);
        pathBuilder.horizontalLineTo(x1);
        pathBuilder.verticalLineTo(y1);
        return pathBuilder;
    }

    /**
     * The last segment is relative. From (1,1) with dx=2, endY=4, target (3,-1) it visits (3,1),
     * (3,4), then (6,3).
     */
    public static void traceStepLinePair(PathBuilder builder, float dx, float endY, float targetX, float targetY) {
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(endY);
        builder.lineToRelative(targetX, targetY);
    }

    public static void traceVerticalStep(PathBuilder builder, float dy, float x, float endY) {
        builder.verticalLineToRelative(dy);
        // Both x and endY are absolute here, so the end point does not depend on dy.
        builder.horizontalLineTo(x);
        builder.verticalLineTo(endY);
    }

    public static PathBuilder startSlantedPath(
        float x0,
        float y0,
        float dx,
        float dy,
        float endX
    ) {
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(x0, y0);
        // Here dy is a relative y offset, and endX on the next line is the absolute x where the
        // horizontal line ends.
        pathBuilder.lineToRelative(dx, dy);
        pathBuilder.horizontalLineTo(endX);
        return pathBuilder;
    }

    /**
     * All four moves are offsets. close() then returns to the subpath's moveTo point, not to the
     * point before these steps.
     */
    public static void closeRelativeSteps(PathBuilder builder, float dx1, float dy1, float dx2, float dy2) {
        builder.horizontalLineToRelative(dx1);
        builder.verticalLineToRelative(dy1);
        builder.horizontalLineToRelative(dx2);
        builder.verticalLineToRelative(dy2);
        builder.close();
    }

    /**
     * targetX and targetY are offsets from the point (current x + dx, endY), not absolute
     * coordinates.
     */
    public static void traceStepToAbsolute(PathBuilder builder, float dx, float endY, float targetX, float targetY) {
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(endY);
        builder.horizontalLineToRelative(targetX);
        builder.verticalLineToRelative(targetY);
    }

    /**
     * endX and dy here are both offsets of the diagonal.
     */
    public static List closeDiagonalPath(PathBuilder builder, float dx, float endX, float dy) {
        builder.horizontalLineToRelative(dx);
        builder.lineToRelative(endX, dy);
        builder.close();
        return builder.getNodes();
    }

    /**
     * Only fx is an offset. x, y and fy are absolute coordinates.
     */
    public static void closeStaircase(PathBuilder builder, float x, float y, float fx, float fy) {
        builder.horizontalLineTo(x);
        builder.verticalLineTo(y);
        builder.horizontalLineToRelative(fx);
        builder.verticalLineTo(fy);
        builder.close();
    }

    /**
     * x0 and x are absolute x values. y0 and y are vertical offsets.
     */
    public static void traceZigzagOpen(PathBuilder builder, float x0, float y0, float x, float y) {
        builder.horizontalLineTo(x0);
        builder.verticalLineToRelative(y0);
        builder.horizontalLineTo(x);
        builder.verticalLineToRelative(y);
    }

    /**
     * x and endY are absolute. dy and dx are offsets from the current point.
     */
    public static List closeZigzagPath(PathBuilder builder, float x, float dy, float dx, float endY) {
        builder.horizontalLineTo(x);
        builder.verticalLineToRelative(dy);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(endY);
        builder.close();
        return builder.getNodes();
    }

    /**
     * The diagonal moves by (fx, fy) from the current point before the horizontal offset dx.
     */
    public static void closeSlantedEdge(PathBuilder builder, float fx, float fy, float dx) {
        builder.lineToRelative(fx, fy);
        builder.horizontalLineToRelative(dx);
        builder.close();
    }

    public static void traceAscendingStep(PathBuilder builder, float y1, float dx, float y2, float endX) {
        // Here y1 and y2 are absolute y targets for the vertical lines, and endX is an absolute x.
        builder.verticalLineTo(y1);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(y2);
        builder.horizontalLineTo(endX);
    }

    /**
     * mx and my are absolute, so the wedge tip does not depend on the current point.
     */
    public static void closeWedge(PathBuilder builder, float x, float mx, float my) {
        builder.horizontalLineTo(x);
        builder.lineTo(mx, my);
        builder.close();
    }

    /**
     * fx and fy give an absolute line target, and dx then moves relative to it.
     */
    public static PathBuilder startDiagonalPath(
        float x,
        float y,
        float fx,
        float fy,
        float dx
    ) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, y);
        builder.lineTo(fx, fy);
        builder.horizontalLineToRelative(dx);
        return builder;
    }

    public static void closeVerticalWedge(PathBuilder builder, float dy, float mx, float my) {
        builder.verticalLineToRelative(dy);
        builder.lineTo(mx, my);
        builder.close();
    }

    public static FieldDescriptor withProtoTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(
            AtProtobuf.builder()
                .tag(tag)
                .build())
            .build();
    }

    /**
     * x is an offset, while y and x1 are absolute. From (0,0) with x=4, y=3, x1=1 it ends at
     * (1,3).
     */
    public static PathBuilder startStepPath(
        float x0,
        float y0,
        float x,
        float y,
        float x1
    ) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x0, y0);
        builder.horizontalLineToRelative(x);
        builder.verticalLineTo(y);
        builder.horizontalLineTo(x1);
        return builder;
    }

    /**
     * dx is used as an absolute x, while dy and endY are vertical offsets.
     */
    public static void traceVerticalJog(PathBuilder builder, float dy, float dx, float endY) {
        builder.verticalLineToRelative(dy);
        builder.horizontalLineTo(dx);
        builder.verticalLineToRelative(endY);
    }

    /**
     * x and endY are absolute. dx and dy are offsets from the point (x, endY).
     */
    public static void traceStepOutline(PathBuilder builder, float x, float endY, float dx, float dy) {
        builder.horizontalLineTo(x);
        builder.verticalLineTo(endY);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineToRelative(dy);
    }

    /**
     * fx and fy are offsets, and endX is the absolute x reached before closing.
     */
    public static void closeStepEdge(PathBuilder builder, float fx, float fy, float endX) {
        builder.horizontalLineToRelative(fx);
        builder.verticalLineToRelative(fy);
        builder.horizontalLineTo(endX);
        builder.close();
    }

    public static void closeSlantedStep(
        PathBuilder builder,
        float dx,
        float dy,
        float y,
        float endX
    ) {
        // The diagonal moves by (dx, dy). Then y is an absolute y and endX is the absolute
        // x reached before closing.
        builder.lineToRelative(dx, dy);
        builder.verticalLineTo(y);
        builder.horizontalLineTo(endX);
        builder.close();
    }

    /**
     * From (x,y) it runs horizontally to absolute x1, then straight to the absolute point (mx,my).
     */
    public static PathBuilder startWedgePath(
        float x,
        float y,
        float x1,
        float mx,
        float my
    ) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, y);
        builder.horizontalLineTo(x1);
        builder.lineTo(mx, my);
        return builder;
    }

    /**
     * y and endY are absolute y values. dx is an offset between them.
     */
    public static PathBuilder startStaggeredPath(
        float x0,
        float y0,
        float y,
        float dx,
        float endY
    ) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x0, y0);
        builder.verticalLineTo(y);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(endY);
        return builder;
    }

    /**
     * Mixes modes: dx and targetY are offsets, while endY and targetX are absolute.
     */
    public static void traceStairStep(PathBuilder builder, float dx, float endY, float targetX, float targetY) {
        builder.horizontalLineToRelative(dx);
        builder.verticalLineTo(endY);
        builder.horizontalLineTo(targetX);
        builder.verticalLineToRelative(targetY);
    }

    /**
     * Only fy is an offset. It is applied at the absolute x fx.
     */
    public static void traceDescendingStep(PathBuilder builder, float x, float y, float fx, float fy) {
        builder.horizontalLineTo(x);
        builder.verticalLineTo(y);
        builder.horizontalLineTo(fx);
        builder.verticalLineToRelative(fy);
    }

    /**
     * Every move is relative. From (2,2) with dy1=3, dx=4, dy2=-1 it ends at (6,4).
     */
    public static PathBuilder startRelativeStaircase(
        float x,
        float y,
        float dy1,
        float dx,
        float dy2
    ) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, y);
        builder.verticalLineToRelative(dy1);
        builder.horizontalLineToRelative(dx);
        builder.verticalLineToRelative(dy2);
        return builder;
    }

    /**
     * close() returns to the subpath's moveTo point. That point is the origin only if the path
     * started there.
     */
    public static List closeStepPathToOrigin(PathBuilder builder, float dy, float endX) {
        builder.verticalLineToRelative(dy);
        builder.horizontalLineTo(endX);
        builder.close();
        return builder.getNodes();
    }
}
