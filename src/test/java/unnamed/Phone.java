package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import JalmeBex.JalmeBexMidlet;

/**
 * Test helper: starts JalmeBexMidlet in the emulator's headless host, as a phone would, presses
 * its keys through the host and reads back what the game holds.
 */
public class Phone {
    public final JalmeBexCanvas canvas;

    private Phone(JalmeBexCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts the MIDlet with the phone's locale; the record store is kept on disk in home. */
    public static Phone start(String locale, String home) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("microedition.locale", locale);
        System.setProperty("user.home", home);
        JalmeBexMidlet.midlet = null;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "JalmeBex.JalmeBexMidlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        return new Phone((JalmeBexCanvas) get(JalmeBexMidlet.midlet, "canvas"));
    }

    public static Phone start(String locale) throws Exception {
        return start(locale, Files.createTempDirectory(Paths.get("target"), "phone").toString());
    }

    /** Starts the MIDlet and waits for the title screen. */
    public static Phone title() throws Exception {
        Phone phone = start("en");
        phone.waitFor("screenId", 2);
        return phone;
    }

    /** From the title screen: opens the main menu and picks an item by pressing down. */
    public Phone menu(int item) throws Exception {
        press(Canvas.FIRE);
        waitFor("screenId", 3);
        for (int i = 0; i < item; i++) {
            press(Canvas.DOWN);
        }
        return this;
    }

    /** Starts a new game from the title screen. */
    public static Phone play() throws Exception {
        Phone phone = title().menu(0);
        phone.press(Canvas.FIRE);
        phone.waitFor("screenId", 8);
        return phone;
    }

    /** Presses back (the * key) to pause, so the test can set the stage while the loop waits. */
    public void pause() throws Exception {
        hold(Canvas.KEY_STAR, 250);
        waitFor("screenId", 4);
    }

    /** Picks Resume in the pause menu. */
    public void resume() throws Exception {
        press(Canvas.FIRE);
        waitFor("screenId", 8);
    }

    public Stage playfield() throws Exception {
        return (Stage) get("playfield");
    }

    /**
     * While the game is paused: puts stars of the given colours at the given offsets from the
     * cluster's centre, at the head of the star list in the order given, as trySpawnStar adds them.
     */
    public HexCell[] drop(int[][] stars) throws Exception {
        Stage stage = playfield();
        HexCell[] made = new HexCell[stars.length];
        HexCell list = (HexCell) get("starList");
        for (int i = stars.length - 1; i >= 0; i--) {
            made[i] = new HexCell((Trig) get("trig"), 640, 640, getInt("screenWidth"), getInt("screenHeight"), false);
            set(made[i], "colorIndex", Integer.valueOf(stars[i][0]));
            made[i].setImage(((javax.microedition.lcdui.Image[]) get("starImages"))[stars[i][0]]);
            made[i].placeAt(stage.getScrollX() + stars[i][1], stage.getScrollY() + stars[i][2], false);
            made[i].setParent(list);
            list = made[i];
        }
        set(canvas, "starList", list);
        return made;
    }

    /** Whether the cell is in the free star list, rather than in the ship's cluster. */
    public boolean isFree(HexCell cell) throws Exception {
        for (HexCell c = (HexCell) get("starList"); c != null; c = c.getParent()) {
            if (c == cell) {
                return true;
            }
        }
        return false;
    }

    public void press(int gameAction) throws Exception {
        hold(canvas.getKeyCode(gameAction), 250);
    }

    /** Holds a key for a while, so the 12 frames a second loop reads it. */
    public void hold(int keyCode, long millis) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
        Thread.sleep(200);
    }

    public Object get(String name) throws Exception {
        return get(canvas, name);
    }

    public int getInt(String name) throws Exception {
        return ((Integer) get(name)).intValue();
    }

    public void waitFor(String name, Object value) throws Exception {
        for (int i = 0; i < 200 && !value.equals(get(name)); i++) {
            Thread.sleep(50);
        }
        if (!value.equals(get(name))) {
            throw new AssertionError(name + " is " + get(name) + ", not " + value);
        }
    }

    public static Object get(Object target, String name) throws Exception {
        Field field = field(target.getClass(), name);
        return field.get(target);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static Field field(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Calls a private method of the game's own. */
    public static Object call(Object target, String name, Class[] types, Object[] args) throws Exception {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        Method method = type.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(target instanceof Class ? null : target, args);
    }
}
