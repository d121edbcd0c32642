/*
 * Robolectric tests for helpers away from the client: the start and stop pattern finder, the
 * null-check helpers and the stack traces they leave, two path segments, and random strings.
 * Expected values are written out exactly, so a change in geometry, messages or alphabet fails
 * here.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.RectF;

import app.client.Config;
import app.graphics.ArcSegment;
import app.graphics.NullChecks;
import app.graphics.Path2;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import finder.PatternLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** Draws the runs of a pattern, black first, two pixels a unit, from column left on rows top..bottom. */
    private static int draw(BitMatrix matrix, int[] pattern, int left, int top, int bottom) {
        // Even runs are black, each unit two pixels wide: pattern {2, 1} from column 4 fills
        // columns 4 to 7 and returns 10; rows 5 to 34 give a height of 30.
        for (int i = 0; i < pattern.length; i++) {
            if (i % 2 == 0) {
                matrix.setRegion(left, top, pattern[i] * 2, bottom - top + 1);
            }
            left += pattern[i] * 2;
        }
        return left;
    }

    /** A start pattern followed by a stop pattern on rows top..bottom. */
    private static void symbol(BitMatrix matrix, int top, int bottom) {
        int stop = draw(matrix, PatternLocator.sidePattern, 4, top, bottom);
        draw(matrix, PatternLocator.centerPattern, stop, top, bottom);
    }

    @Test
    public void findPatternsFindsStartAndStopRows() {
        BitMatrix matrix = new BitMatrix(120, 110);
        // An empty matrix must yield no results even when all are asked for.
        assertTrue(PatternLocator.findPatterns(true, matrix).isEmpty());

        symbol(matrix, 5, 34);
        symbol(matrix, 65, 94);
        // With false only the first symbol comes back; the second, on rows 65 to 94, appears only
        // with true.
        List<ResultPoint[]> one = PatternLocator.findPatterns(false, matrix);
        assertEquals(1, one.size());
        ResultPoint[] corners = one.get(0);
        assertEquals(new ResultPoint(4, 5), corners[0]);
        assertEquals(new ResultPoint(4, 34), corners[1]);
        assertEquals(new ResultPoint(38, 5), corners[4]);
        assertEquals(new ResultPoint(38, 5), corners[6]);
        assertEquals(new ResultPoint(74, 34), corners[3]);

        List<ResultPoint[]> all = PatternLocator.findPatterns(true, matrix);
        assertEquals(2, all.size());
        assertEquals(new ResultPoint(4, 65), all.get(1)[0]);
        assertEquals(new ResultPoint(74, 94), all.get(1)[3]);
    }

    /**
     * A real caller, so the exception's message and top frame can name it.
     */
    private static void takesParameter(Object parameter) {
        NullChecks.checkParameterNotNull(parameter, "parameter");
    }

    @Test
    public void nullChecksThrowFromTheCaller() {
        assertTrue(NullChecks.equalsNullable(null, null));
        assertFalse(NullChecks.equalsNullable(null, "a"));
        assertTrue(NullChecks.equalsNullable("a", "a"));
        NullChecks.checkNotNull("a");
        try {
            NullChecks.checkNotNull(null);
            fail();
        } catch (NullPointerException e) {
            assertNull(e.getMessage());
            // The top frame must be the caller, so the helper keeps its own frames out of the
            // trace.
            assertEquals("nullChecksThrowFromTheCaller", e.getStackTrace()[0].getMethodName());
        }
        try {
            NullChecks.checkNotNullWithMessage(null, "value{0}");
            fail();
        } catch (NullPointerException e) {
            // The test expects {0} in the template to be replaced by " must not be null".
            assertEquals("value must not be null", e.getMessage());
            assertEquals("nullChecksThrowFromTheCaller", e.getStackTrace()[0].getMethodName());
        }
        try {
            takesParameter(null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Parameter specified as non-null is null: method app.LibraryTest.takesParameter, parameter parameter",
                    e.getMessage());
            assertEquals("takesParameter", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void segmentsFollowTheirArguments() {
        Path2 line = new Path2();
        // Only 5 shows in the bounds: the line is expected to run from the origin to (5, 0), with
        // 1 and 2 leaving no trace.
        new NullChecks(0).addLine(5, 1, 2, line);
        RectF bounds = new RectF();
        line.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 5, 0), bounds);

        Path2 arc = new Path2();
        new ArcSegment().addTo(arc, 30, 2, 5);
        arc.computeBounds(bounds, true);
        // 10 cos 30° is about 8.66: the arc is expected to start at x = -10 and end at that value
        // on both right and bottom.
        float end = (float) (10 * Math.cos(Math.toRadians(30)));
        assertEquals(-10, bounds.left, 0.01);
        assertEquals(end, bounds.right, 0.01);
        assertEquals(end, bounds.bottom, 0.01);
    }

    @Test
    public void randomStringTakesItsAlphabet() {
        String s = Config.randomString(40);
        // The string is the assertion message, so a failure shows what came out.
        assertTrue(s, s.matches("[a-zA-Z0-9]{40}"));
    }
}
