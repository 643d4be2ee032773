/*
 * Starts the MIDlet and checks loading. It begins on screen 0 and reaches the title, screen 2, at
 * load step 14. By then every image, the music player, the playfield, five star images, 38 English
 * text lines and nine help pages are loaded. Fire then opens the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingReachesTitleWithEveryResourceAndFireOpensMenu() throws Exception {
        Phone phone = Phone.start("en");
        assertEquals(0, phone.getInt("screenId"));
        phone.waitFor("screenId", 2);
        assertEquals(14, phone.getInt("loadStep"));
        String[] images = {"logoImage", "titleImage", "markerImage", "shipImage", "digitsImage",
            "energyImage", "ohNoImage", "gameOverImage", "backgroundImage", "midiPlayer", "playfield"};
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], phone.get(images[i]));
        }
        assertEquals(5, ((Object[]) phone.get("starImages")).length);
        String[] text = (String[]) phone.get("resourceText");
        assertEquals(38, text.length);
        // Index 6 is the first main-menu item's text.
        assertEquals("New game", text[6]);
        assertEquals(9, ((Object[]) phone.get("helpPages")).length);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 3);
    }
}
