/*
 * Checks that the MIDI player is started during play and drops to prefetched while paused. Once
 * sound is turned off in settings, it stays prefetched after resuming.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    @Test
    public void musicPlaysOnTheGameScreenOnlyWithSoundOn() throws Exception {
        Phone phone = Phone.play();
        Player music = (Player) phone.get("midiPlayer");
        assertEquals(Player.STARTED, music.getState());
        phone.pause();
        assertEquals(Player.PREFETCHED, music.getState());
        // sound off in the pause menu's settings, then back to the game
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 6);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 4);
        // Down was pressed to reach settings, so up moves the selection back to Resume, the item
        // that resume() fires.
        phone.press(Canvas.UP);
        phone.resume();
        assertEquals(Player.PREFETCHED, music.getState());
    }
}
