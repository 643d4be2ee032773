package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiningTest {
    @Test
    public void touchingStarsStickBurstInThreesCutOffAndBurstOutOfReach() throws Exception {
        Phone phone = Phone.play();
        Stage stage = phone.playfield();
        phone.pause();
        stage.setEnergy(10000);
        // A, D on A, B and C: A, B, C of colour 1 join and burst, D is cut off;
        // then a chain E, F, G, H downward and I, too far from the ship to stick
        HexCell[] stars = phone.drop(new int[][] {{1, 16, -8}, {2, 32, -16}, {1, 0, -16},
            {1, -16, -8}, {3, 0, 16}, {4, 0, 32}, {3, 0, 48}, {4, 0, 64}, {0, 0, 80}});
        phone.resume();
        phone.waitFor("score", Integer.valueOf(9 * 100 + 3 * 500 + 200));
        assertEquals(10000 + 3 * 512, stage.getEnergy());
        assertEquals(20, stage.getEnergyCost());
        for (int i = 0; i < 3; i++) {
            assertFalse(stars[i == 1 ? 3 : i].getState() == 2);
        }
        assertTrue(phone.isFree(stars[1]));
        assertEquals(2, stars[1].getState());
        for (int i = 4; i < 8; i++) {
            assertFalse(phone.isFree(stars[i]));
            assertEquals(2, stars[i].getState());
        }
        assertTrue(phone.isFree(stars[8]));
        assertFalse(stars[8].getState() == 2);
    }
}
