package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    private static int count(HexCell list) {
        int n = 0;
        for (HexCell c = list; c != null; c = c.getParent()) {
            n++;
        }
        return n;
    }

    @Test
    public void turningThrustAndNewStars() throws Exception {
        Phone phone = Phone.play();
        Stage stage = phone.playfield();
        // five tries at the start; one fails when its random spot is on screen or taken
        int stars = count((HexCell) phone.get("starList"));
        assertTrue(stars > 0 && stars <= 5);
        assertEquals(320, stage.getScrollX());
        // up at heading 0 thrusts toward +x and throws particles
        phone.hold(phone.canvas.getKeyCode(Canvas.UP), 500);
        assertTrue(stage.getEnergy() < 20 * 1024);
        assertTrue(stage.getScrollX() > 320);
        boolean particles = false;
        Particle[] all = (Particle[]) Phone.get(stage, "particles");
        for (int i = 0; i < all.length; i++) {
            particles |= all[i].isAlive();
        }
        assertTrue(particles);
        // down thrusts backward
        int x = stage.getScrollX();
        phone.hold(phone.canvas.getKeyCode(Canvas.DOWN), 1500);
        assertTrue(stage.getScrollX() < x);
        // right turns clockwise from heading 0 to the last ones, left back
        phone.press(Canvas.RIGHT);
        int right = ((Integer) Phone.get(stage, "angleIndex")).intValue();
        assertTrue(right > 8);
        phone.press(Canvas.LEFT);
        int turned = (((Integer) Phone.get(stage, "angleIndex")).intValue() - right + 16) % 16;
        assertTrue(turned > 0 && turned < 8);
        // the next star comes once 10 s have passed
        Object head = phone.get("starList");
        Phone.set(phone.canvas, "lastSpawnTime", Long.valueOf(System.currentTimeMillis() - 10001));
        for (int i = 0; i < 100 && phone.get("starList") == head; i++) {
            Thread.sleep(50);
        }
        assertSame(head, ((HexCell) phone.get("starList")).getParent());
    }
}
