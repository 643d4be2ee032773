/*
 * Checks what a first start takes from the locale and what a later start reads from the record
 * store. Locale ja gives language 0 and fr_FR gives 3. After settings move to the next language
 * and turn sound off, a restart in the same home gets language 4, sound off and Italian text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RecordsTest {
    /** Ends the game's loop, as the phone does when the MIDlet is closed. */
    private static void close(Phone phone) throws Exception {
        // The sleep gives the running loop time to stop before the next start.
        Phone.set(phone.canvas, "gameThread", null);
        Thread.sleep(300);
    }

    @Test
    public void theNextStartReadsWhatWasSavedElseTheLocaleChooses() throws Exception {
        Phone phone = Phone.start("ja");
        phone.waitFor("screenId", 2);
        assertEquals(0, phone.getInt("languageIndex"));
        close(phone);
        // A new home directory gives the second start an empty record store, so only the locale
        // can choose the language.
        String home = Files.createTempDirectory(Paths.get("target"), "phone").toString();
        phone = Phone.start("fr_FR", home);
        phone.waitFor("screenId", 2);
        assertEquals(3, phone.getInt("languageIndex"));
        // Index 6 of the text is the first main-menu item.
        assertEquals("Nouvelle partie", ((String[]) phone.get("resourceText"))[6]);
        phone.menu(1).press(Canvas.FIRE);
        phone.waitFor("screenId", 6);
        phone.press(Canvas.FIRE);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 3);
        close(phone);
        phone = Phone.start("fr_FR", home);
        phone.waitFor("screenId", 2);
        assertEquals(4, phone.getInt("languageIndex"));
        assertFalse(((Boolean) phone.get("soundEnabled")).booleanValue());
        assertEquals("Nuova partita", ((String[]) phone.get("resourceText"))[6]);
    }
}
