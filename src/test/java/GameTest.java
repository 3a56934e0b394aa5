import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's device as the host starts it, then drives ticks and keys
 * directly. Each test holds the GameScreen class lock, so the game's own thread waits meanwhile.
 */
public abstract class GameTest {

    protected GameMIDlet midlet;
    protected Core core;
    protected MainScreen main;

    protected void start() {
        // A launch before this one in the same JVM left its statics: pausing is one of them.
        GameScreen.pauseFlag = false;
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--propertiesjad", System.getProperty("jad"),
                "--appclassloader", "system", "GameMIDlet"});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        core = midlet.core;
        main = core.mainScreen;
    }

    /** Ticks until the screen changes, and checks that it changed to id. */
    protected void next(int id) {
        GameScreen screen = core.screen;
        byte from = screen.screenId;
        for (int i = 0; i < 100 && core.screen == screen && screen.screenId == from; i++) {
            core.screen.tick();
        }
        assertEquals(id, core.screen.screenId);
    }

    /** From the start to the main menu, leaving the sound prompt with F2. */
    protected void toMenu() {
        start();
        next(0);
        next(-1);
        next(9);
        next(10);
        next(6);
        core.keyPressed(-7);
        assertEquals(1, main.screenId);
    }

    protected void keys(int[] keys) {
        for (int i = 0; i < keys.length; i++) {
            core.keyPressed(keys[i]);
        }
    }

    /** Paints the screen and returns its pixels. */
    protected int[] paint() {
        Image img = Image.createImage(240, 320);
        core.paint(img.getGraphics());
        int rgb[] = new int[240 * 320];
        img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    protected boolean destroyed() throws InterruptedException {
        for (int i = 0; i < 500 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(10);
        }
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    @After
    public void stop() throws InterruptedException {
        synchronized (GameScreen.class) {
            core.quit = true;
        }
        destroyed();
    }
}
