/*
 * Drives the front end from launch through the logos, the sound prompt and the main menu. After
 * each step it checks screen ids, images, menu indices, sound state and painted pixels. Every test
 * holds the GameScreen class lock, so the game thread cannot tick or paint meanwhile; paint()[0]
 * is the top-left pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FrontEndTest extends GameTest {

    @Test
    public void startShowsWhiteThenBlackLogoThenSoundPrompt() {
        synchronized (GameScreen.class) {
            start();
            // Screen 8 is where Core's constructor sends MainScreen.
            assertEquals(8, main.screenId);
            next(0);
            Image white = GameScreen.logoImages[0];
            assertNotNull(white);
            assertEquals(0xffffff, paint()[0]);
            next(-1);
            // The second logo is a different Image object, and it paints black.
            assertNotSame(white, GameScreen.logoImages[0]);
            assertNotNull(GameScreen.logoImages[0]);
            assertEquals(0, paint()[0]);
            next(9);
            assertNull(GameScreen.logoImages[0]);
            next(10);
            for (int i = 0; i < GameScreen.menuImages.length; i++) {
                assertNotNull(GameScreen.menuImages[i]);
            }
            paint();
            // Screen 6 is the sound prompt, and its choice starts at 1.
            next(6);
            assertEquals(1, main.menuIndex);
            paint();
        }
    }

    @Test
    public void soundPromptTurnsSoundOnOrOffThenOpensMenu() {
        synchronized (GameScreen.class) {
            toMenu();
            assertFalse(GameScreen.soundEnabled);
            // Reopens the prompt directly and sets its choice back to 1.
            main.changeScreen(main.screenId, (byte) 6);
            main.menuIndex = 1;
            // -3 and -4 move the choice; starting from 1, these three keys end on 0.
            keys(new int[] {-3, -4, -3});
            assertEquals(0, main.menuIndex);
            // Fire on choice 0 turns sound on, starts the music, returns to menu screen 1 and sets
            // core.timer to 200.
            core.keyPressed(-5);
            assertTrue(GameScreen.soundEnabled);
            assertNotNull(GameScreen.music);
            assertEquals(1, main.screenId);
            assertEquals(200, core.timer);

            main.changeScreen(main.screenId, (byte) 6);
            main.menuIndex = 1;
            // -6 on choice 1 turns sound off and drops the player.
            core.keyPressed(-6);
            assertFalse(GameScreen.soundEnabled);
            assertNull(GameScreen.music);
            assertEquals(1, main.screenId);

            main.changeScreen(main.screenId, (byte) 6);
            core.keyPressed(-5);
            assertTrue(GameScreen.soundEnabled);
            main.changeScreen(main.screenId, (byte) 6);
            // Even after -4 moves the choice, -7 leaves with sound off.
            keys(new int[] {-4, -7});
            assertFalse(GameScreen.soundEnabled);
            assertEquals(1, main.screenId);
        }
    }

    @Test
    public void mainMenuWrapsThroughSevenEntries() {
        synchronized (GameScreen.class) {
            toMenu();
            assertEquals(0, main.menuIndex);
            // -3 from entry 0 wraps to the last entry, 6, and -4 wraps back.
            core.keyPressed(-3);
            assertEquals(6, main.menuIndex);
            core.keyPressed(-4);
            assertEquals(0, main.menuIndex);
            for (int i = 1; i <= 7; i++) {
                core.keyPressed(-4);
                assertEquals(i % 7, main.menuIndex);
                paint();
            }
        }
    }

    @Test
    public void infoShowsItsLinesAndReturnsToMenu() {
        synchronized (GameScreen.class) {
            toMenu();
            int back[] = {-5, -6, -7};
            for (int i = 0; i < back.length; i++) {
                // The menu index goes from 0 to 6 to 5, and entry 5 opens the info screen, screen
                // 4.
                keys(new int[] {-3, -3});
                core.keyPressed(-5);
                assertEquals(4, main.screenId);
                int px[] = paint();
                int lines = 0;
                for (int y = 0; y < 320; y++) {
                    for (int x = 0; x < 240; x++) {
                        if (px[y * 240 + x] == 0x225956) {
                            lines++;
                            break;
                        }
                    }
                }
                // Expects at least four pixel rows in the text colour for each line of texts[15].
                assertTrue(lines >= GameScreen.texts[15].length * 4);
                // Each of -5, -6 and -7 returns to the menu at entry 5.
                core.keyPressed(back[i]);
                assertEquals(1, main.screenId);
                assertEquals(5, main.menuIndex);
                // The index goes from 5 to 6 to 0, so each round starts at entry 0.
                keys(new int[] {-4, -4});
            }
        }
    }

    @Test
    public void exitEndsTheLoopAndDestroysTheMidlet() throws InterruptedException {
        synchronized (GameScreen.class) {
            toMenu();
            keys(new int[] {-3, -5});
            assertTrue(core.quit);
        }
        // Called outside the lock, so run() can leave its loop and call notifyDestroyed.
        assertTrue(destroyed());
    }

    @Test
    public void hiddenScreenPausesUntilAKey() {
        synchronized (GameScreen.class) {
            toMenu();
            keys(new int[] {-4, -4});
            int menu = paint()[0];
            core.hideNotify();
            // While paused, the screen paints black.
            assertEquals(0, paint()[0]);
            core.keyPressed(-4);
            assertFalse(GameScreen.pauseFlag);
            // The key only unpauses, so the menu index stays at 2.
            assertEquals(2, main.menuIndex);
            assertEquals(1, main.screenId);
            assertEquals(menu, paint()[0]);
        }
    }
}
