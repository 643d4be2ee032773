/*
 * Drives settings from the main menu and checks that language 1 and sound off take effect only
 * when the last fire returns to the main menu. At that point the text and the menu switch to
 * German, and record 1 of the JalmeBex store holds the choices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void newLanguageAndSoundOffAreAppliedAndSaved() throws Exception {
        Phone phone = Phone.title().menu(1);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 6);
        phone.press(Canvas.FIRE);
        assertEquals(1, phone.getInt("languageMenuIndex"));
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        phone.press(Canvas.DOWN);
        // The language is still 0 here, because the choice is only applied on leaving settings.
        assertEquals(0, phone.getInt("languageIndex"));
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 3);
        assertEquals(1, phone.getInt("languageIndex"));
        assertFalse(((Boolean) phone.get("soundEnabled")).booleanValue());
        String[] text = (String[]) phone.get("resourceText");
        assertEquals("Neues Spiel", text[6]);
        assertEquals("Einstellungen", ((String[]) phone.get("mainMenuItems"))[1]);
        // Record 1 holds the language as an int, then the high score as an int, which is skipped
        // here, then the sound flag as a byte, 0 for off.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore("JalmeBex", false).getRecord(1)));
        assertEquals(1, record.readInt());
        record.readInt();
        assertEquals(0, record.readByte());
    }
}
