/*
 * Walks the pause menu. Back pauses and fire resumes. Its third item opens help, and the nine help
 * pages lead back to it. Its fourth item opens screen 5, where the second answer returns to the
 * pause menu and fire on the first leaves for the main menu. The game also brings up the pause
 * menu when another screen hides it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import JalmeBex.JalmeBexMidlet;

public class PauseTest {
    @Test
    public void backPausesResumeQuitNoAndYesAndHidingPauses() throws Exception {
        Phone phone = Phone.play();
        phone.pause();
        phone.resume();
        phone.pause();
        // the pause menu's help returns to it
        phone.press(Canvas.DOWN);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 9);
        for (int i = 0; i < 9; i++) {
            phone.press(Canvas.FIRE);
        }
        phone.waitFor("screenId", 4);
        for (int i = 0; i < 3; i++) {
            phone.press(Canvas.DOWN);
        }
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 5);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 4);
        phone.press(Canvas.UP);
        phone.resume();
        // the phone hides the game, as for a call
        JalmeBexMidlet.display.setCurrent(new Form("Call"));
        // Putting a Form in front of the canvas during play must bring up the pause menu, screen
        // 4.
        phone.waitFor("screenId", 4);
        JalmeBexMidlet.display.setCurrent(phone.canvas);
        for (int i = 0; i < 3; i++) {
            phone.press(Canvas.DOWN);
        }
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 5);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 3);
        // Leaving through the quit screen brings the main menu back with its first item selected.
        assertEquals(0, phone.getInt("mainMenuSelection"));
    }
}
