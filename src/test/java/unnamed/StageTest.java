/*
 * Checks Stage on its own. Energy is capped at 20 times 1024 and the cost at 60. Thrust with
 * energy equal to that cost leaves no energy and no movement, and the view wraps across the 640
 * world.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest {
    @Test
    public void energyAndCostCapsAndTooLittleEnergyForThrust() throws Exception {
        Phone.start("en");
        Stage stage = new Stage(new Trig(), 640, 640, 176, 220);
        stage.setShipImage(Image.createImage(18, 288));
        stage.setEnergy(30000);
        assertEquals(20 * 1024, stage.getEnergy());
        stage.setEnergyCost(100);
        assertEquals(60, stage.getEnergyCost());
        // 60 equals the capped cost, so thrust uses it all, and the ship stays at 320 with no
        // velocity.
        stage.setEnergy(60);
        stage.thrustForward();
        assertEquals(0, stage.getEnergy());
        stage.setEnergy(60);
        stage.thrustBackward();
        assertEquals(0, stage.getEnergy());
        stage.updatePhysics();
        assertEquals(320, stage.getScrollX());
        assertEquals(0L, Phone.get(stage, "velocityX"));
        // the view wraps: one pixel left of 0 is 639
        Phone.set(stage, "scrollX", Long.valueOf(0));
        // A velocity of minus 1 shifted left by 20 moves the view one pixel left per update, so 0
        // becomes 639 and the centre cell follows.
        Phone.set(stage, "velocityX", Long.valueOf(-(1L << 20)));
        stage.updatePhysics();
        assertEquals(639, stage.getScrollX());
        assertEquals(639, stage.getCenterAsteroid().getX());
    }
}
