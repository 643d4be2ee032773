/*
 * Drops two stars while paused, then holds fire during play. The aimer locks the nearer star, at
 * 60, 50 from the cluster, and pulls it so its x falls. Releasing fire clears the target, and the
 * star stops moving.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.junit.Test;

public class TargetTest {
    @Test
    public void holdingFireLocksAndPullsTheNearestStarAndLettingGoReleasesIt() throws Exception {
        Phone phone = Phone.play();
        phone.pause();
        HexCell[] stars = phone.drop(new int[][] {{1, 70, 60}, {2, 60, 50}});
        phone.resume();
        Stage stage = phone.playfield();
        Targeter aimer = (Targeter) Phone.get(stage, "aimer");
        HexCell star = stars[1];
        int x = star.getX();
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        int fire = phone.canvas.getKeyCode(Canvas.FIRE);
        // The key is pressed and released here rather than through press(), so the checks can run
        // while fire is still held.
        display.keyPressed(fire);
        Thread.sleep(300);
        assertSame(star, aimer.getTarget());
        assertTrue(star.getX() < x);
        display.keyReleased(fire);
        Thread.sleep(200);
        assertNull(aimer.getTarget());
        x = star.getX();
        Thread.sleep(200);
        assertTrue(star.getX() == x);
    }
}
