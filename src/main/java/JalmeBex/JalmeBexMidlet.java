/*
 * Entry point that, on first start, stores itself and its Display in static fields and shows a new
 * JalmeBexCanvas; pause and destroy do nothing.
 */
package JalmeBex;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import unnamed.JalmeBexCanvas;

public class JalmeBexMidlet extends MIDlet {
    public static MIDlet midlet;
    public static Display display;
    private GameCanvas canvas;

    public JalmeBexMidlet() {
    }//JalmeBexMidlet()

    public void startApp() {
        // A non-null canvas means startup already ran, so a resumed start keeps the current
        // screen.
        if (canvas != null) {
            return;
        }
        midlet = this;
        display = Display.getDisplay(this);
        canvas = new JalmeBexCanvas();
        display.setCurrent(canvas);
    }//startApp()

    public void destroyApp(boolean unconditional) {
    }//destroyApp()

    public void pauseApp() {
    }//pauseApp()
}//JalmeBexMidlet
