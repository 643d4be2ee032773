/*
 * Calls two private methods of JalmeBexCanvas: wrapText, which breaks text at a separator to fit a
 * width, and loadTextResource, which reads a resource's lines.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextTest {
    @Test(timeout = 60000)
    public void wrapTextFillsTheWidthAWordTooWideStandsAloneAndAnEmptyTextIsOneEmptyLine() throws Exception {
        Phone phone = Phone.start("en");
        Font font = phone.canvas.helpFont;
        Class[] types = {Font.class, String.class, int.class, char.class};
        // The width is exactly that of aa bb, so that line fits and cc moves to the next.
        Object[] args = {font, "aa bb cc", Integer.valueOf(font.stringWidth("aa bb")), Character.valueOf(' ')};
        assertArrayEquals(new String[] {"aa bb", "cc"}, (String[]) Phone.call(JalmeBexCanvas.class, "wrapText", types, args));
        // bbbbbb is wider than the limit, yet it still gets a line of its own instead of being
        // split.
        args[1] = "aa bbbbbb cc";
        assertArrayEquals(new String[] {"aa", "bbbbbb", "cc"}, (String[]) Phone.call(JalmeBexCanvas.class, "wrapText", types, args));
        args[1] = "";
        assertArrayEquals(new String[] {""}, (String[]) Phone.call(JalmeBexCanvas.class, "wrapText", types, args));
    }

    @Test
    public void crlfLinesAreTrimmedBlankLinesKeepTheirIndexAndAnUnendedLineIsDropped() throws Exception {
        Phone phone = Phone.start("en");
        // The expected result shows the line ends removed, the blank line kept as an empty string
        // and the last unended line left out.
        assertArrayEquals(new String[] {"one", "", "three"}, (String[]) Phone.call(phone.canvas,
                "loadTextResource", new Class[] {String.class}, new Object[] {"/crlf.txt"}));
    }
}
