/*
 * Checks Trig's fixed-point sine and cosine, where 1023 stands for 1 and getPi is half a turn, and
 * its bounded random numbers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrigTest {
    private final Trig trig = new Trig();
    private final int pi = trig.getPi();

    @Test
    public void sineAndCosineAtTheQuarterTurns() {
        int[] sines = {0, 1023, 0, -1023};
        int[] cosines = {1023, 0, -1023, 0};
        for (int quarter = 0; quarter < 4; quarter++) {
            assertEquals(sines[quarter], trig.sin(quarter * pi / 2), 1);
            assertEquals(cosines[quarter], trig.cos(quarter * pi / 2), 8);
        }
    }

    @Test
    public void negativeAnglesTurnTheOtherWay() {
        assertEquals(-1023, trig.sin(-pi / 2), 1);
        // A negative angle gives the same sine as that angle plus a full turn, within 18.
        assertEquals(trig.sin(2 * pi - pi / 4), trig.sin(-pi / 4), 18);
        assertEquals(-1023, trig.cos(-pi), 8);
    }

    @Test
    public void nextBoundedStaysInRangeAndZeroGivesZero() {
        // A bound of 0 returns 0 rather than failing.
        assertEquals(0, trig.nextBounded(0));
        for (int i = 0; i < 1000; i++) {
            int value = trig.nextBounded(5);
            assertTrue(value >= 0 && value < 5);
        }
    }
}
