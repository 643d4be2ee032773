/*
 * Checks the main menu's selection. Up at the top stays at 0, and six downs stop at the last item,
 * 4. Fire on item 2 opens screen 9, the first help page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void selectionStopsAtBothEndsAndFireOpensTheItem() throws Exception {
        Phone phone = Phone.title().menu(0);
        phone.press(Canvas.UP);
        assertEquals(0, phone.getInt("mainMenuSelection"));
        for (int i = 0; i < 6; i++) {
            phone.press(Canvas.DOWN);
        }
        assertEquals(4, phone.getInt("mainMenuSelection"));
        phone.press(Canvas.UP);
        phone.press(Canvas.UP);
        assertEquals(2, phone.getInt("mainMenuSelection"));
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 9);
    }
}
