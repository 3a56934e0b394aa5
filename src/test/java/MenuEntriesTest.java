/*
 * Checks three main-menu entries: the link entry's device request, the sound options, and the
 * characters screen. On the characters screen, each description's rows must fit within 144 px and
 * rejoin with single spaces into the original text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuEntriesTest extends GameTest {

    @Test
    public void linkAsksTheDeviceToOpenTheJadUrl() throws InterruptedException {
        final Vector messages = new Vector();
        // Collects the emulator's messages, where the device's platformRequest appears.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        synchronized (GameScreen.class) {
            toMenu();
            // Entry 2 makes the request and stays on menu screen 1.
            keys(new int[] {-4, -4, -5});
            assertEquals(1, main.screenId);
        }
        // Polls outside the lock, for up to about 5 s, for the first message.
        for (int i = 0; i < 500 && messages.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("MIDlet requests that the device handle the following URL: http://localhost/", messages.elementAt(0));
    }

    @Test
    public void soundOptionsTurnSoundOnAndOff() {
        synchronized (GameScreen.class) {
            toMenu();
            // Entry 3 opens screen 5 with choice 0.
            keys(new int[] {-4, -4, -4, -5});
            assertEquals(5, main.screenId);
            assertEquals(0, main.menuIndex);
            paint();
            // Fire on choice 0 turns sound on with music and returns to the menu at entry 3.
            core.keyPressed(-5);
            assertTrue(GameScreen.soundEnabled);
            Player tune = GameScreen.music;
            assertNotNull(tune);
            assertEquals(1, main.screenId);
            assertEquals(3, main.menuIndex);
            keys(new int[] {-5, -6});
            // Reopening and pressing -6 keeps the same Player rather than starting another.
            assertSame(tune, GameScreen.music);
            // -3 moves to the other choice, and fire turns sound off and drops the player.
            keys(new int[] {-5, -3, -5});
            assertFalse(GameScreen.soundEnabled);
            assertNull(GameScreen.music);
            keys(new int[] {-5, -7});
            assertEquals(1, main.screenId);
            assertEquals(3, main.menuIndex);
        }
    }

    @Test
    public void charactersShowWrappedDescriptionsAndWrapAround() {
        synchronized (GameScreen.class) {
            toMenu();
            // The menu index goes 0, 6, 5, 4, and entry 4 opens the characters screen, screen 2.
            keys(new int[] {-3, -3, -3, -5});
            assertEquals(2, main.screenId);
            Font font = Font.getDefaultFont();
            for (int i = 0; i < GameData.config[13]; i++) {
                Vector lines = main.rows[i];
                assertTrue(lines.size() > 1);
                String text = "";
                for (int j = 0; j < lines.size(); j++) {
                    String line = (String) lines.elementAt(j);
                    assertTrue(font.stringWidth(line) <= 144);
                    text += (j > 0 ? " " : "") + line;
                }
                // Entry 2i+1 of texts[16] holds character i's description.
                assertEquals(GameScreen.texts[16][2 * i + 1], text);
            }
            paint();
            core.keyPressed(-3);
            // -3 from character 0 wraps to 2, then two -4 presses go 2, 0, 1.
            assertEquals(2, main.menuIndex);
            paint();
            keys(new int[] {-4, -4});
            assertEquals(1, main.menuIndex);
            // -6 returns to the menu at entry 4.
            core.keyPressed(-6);
            assertEquals(1, main.screenId);
            assertEquals(4, main.menuIndex);
        }
    }
}
