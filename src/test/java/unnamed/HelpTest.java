/*
 * Walks help from the main menu: each fire press moves one page through screens 9 to 17, and the
 * ninth press returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
    @Test
    public void fireWalksTheNinePagesBackToTheMainMenu() throws Exception {
        Phone phone = Phone.title().menu(2);
        phone.press(Canvas.FIRE);
        for (int page = 9; page <= 17; page++) {
            phone.waitFor("screenId", page);
            phone.press(Canvas.FIRE);
        }
        phone.waitFor("screenId", 3);
        // Page index 7, the eighth, starts with the line Scores.
        assertEquals("Scores", ((String[][]) phone.get("helpPages"))[7][0]);
    }
}
