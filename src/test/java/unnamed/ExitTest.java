/*
 * Opens the fifth main-menu item, a two-button screen 1, and checks that right and left move the
 * selection between the buttons. It then expects fire on the right button to end the MIDlet, so
 * the emulator no longer reports it as current.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import JalmeBex.JalmeBexMidlet;

public class ExitTest {
    @Test
    public void leftAndRightChooseAndTheRightButtonEndsTheMidlet() throws Exception {
        Phone phone = Phone.title().menu(4);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 1);
        assertTrue(((Boolean) phone.get("leftButtonSelected")).booleanValue());
        phone.press(Canvas.RIGHT);
        assertFalse(((Boolean) phone.get("leftButtonSelected")).booleanValue());
        phone.press(Canvas.LEFT);
        assertTrue(((Boolean) phone.get("leftButtonSelected")).booleanValue());
        phone.press(Canvas.RIGHT);
        // The MIDlet is still current here, so the later check can only pass because of the fire
        // press.
        assertSame(JalmeBexMidlet.midlet, MIDletBridge.getCurrentMIDlet());
        phone.press(Canvas.FIRE);
        // The half second gives the MIDlet time to end before the check.
        Thread.sleep(500);
        assertFalse(MIDletBridge.getCurrentMIDlet() == JalmeBexMidlet.midlet);
    }
}
