package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TargeterTest {
    @Test
    public void onlyAStarWithinHalfAScreenLocksAndOneLeavingItIsReleased() {
        Trig trig = new Trig();
        Stage stage = new Stage(trig, 640, 640, 176, 220);
        Targeter aimer = new Targeter(trig, 176, 220, 640, 640);
        // the ship's cluster sits at 320, 320; half the screen is 88 wide and 110 high
        HexCell far = new HexCell(trig, 640, 640, 176, 220, false);
        far.placeAt(320 + 90, 320, false);
        assertFalse(aimer.tryAcquire(stage, far));
        HexCell near = new HexCell(trig, 640, 640, 176, 220, false);
        near.placeAt(320, 320 + 100, false);
        far.setParent(near);
        assertTrue(aimer.tryAcquire(stage, far));
        assertSame(near, aimer.getTarget());
        near.placeAt(320, 320 + 120, false);
        aimer.track(stage);
        assertFalse(aimer.isLocked());
        // the same above the ship: a negative offset past half a screen releases it too
        near.placeAt(320, 320 - 100, false);
        assertTrue(aimer.tryAcquire(stage, far));
        near.placeAt(320, 320 - 120, false);
        aimer.track(stage);
        assertFalse(aimer.isLocked());
    }
}
