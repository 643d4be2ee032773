/*
 * Checks that fire on the fourth main-menu item opens screen 7, and that fire there returns to the
 * main menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CreditsTest {
    @Test
    public void creditsOpenFromTheMainMenuAndFireReturns() throws Exception {
        Phone phone = Phone.title().menu(3);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 7);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 3);
    }
}
