/*
 * Drops one star so the score reaches 100, then empties the energy three times. Each of the first
 * two sets gameState 1 and costs a life. Full energy then comes back at gameState 0 with the score
 * kept. The third shows the end of game, fire returns to the title, and the record keeps 100 as
 * the high score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ShipLostTest {
    @Test
    public void noEnergyLosesAShipAndAfterTheLastTheHighScoreIsSaved() throws Exception {
        Phone phone = Phone.play();
        phone.pause();
        // A single colour-1 star next to the cluster gives a score of 100.
        phone.drop(new int[][] {{1, 16, -8}});
        phone.resume();
        phone.waitFor("score", Integer.valueOf(100));
        for (int lives = 2; lives > 0; lives--) {
            phone.playfield().setEnergy(0);
            phone.waitFor("gameState", Integer.valueOf(1));
            phone.waitFor("lives", Integer.valueOf(lives - 1));
            phone.waitFor("gameState", Integer.valueOf(0));
            assertEquals(20 * 1024, phone.playfield().getEnergy());
            assertEquals(100, phone.getInt("score"));
        }
        phone.playfield().setEnergy(0);
        phone.waitFor("showEndOfGame", Boolean.TRUE);
        assertEquals(8, phone.getInt("screenId"));
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 2);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("JalmeBex", false).getRecord(1)));
        record.readInt();
        assertEquals(100, record.readInt());
    }
}
