/*
 * Base class of the game's screens. Static fields hold what all screens share: the Core, image
 * arrays, the text table, units, party, play time and the music player. Each subclass supplies
 * tick, draw, onKey, setupScreen and unload, which Core and Transitions call. The helpers load
 * images through Core's path cache, read save slots from record stores, play WAV music, wrap text
 * into rows and draw onto core.g, which is set only while Core.paint runs.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public abstract class GameScreen {

    /**
     * Shared by every screen; the helpers below reach the canvas, the cache and the Graphics
     * through it.
     */
    public static Core core;
    public static boolean pauseFlag;
    public static boolean soundEnabled;
    // A licence flag: nothing in this code sets or clears it.
    public static boolean cracked;
    public static long playTime;
    public static Image[] logoImages = new Image[1];
    public static Image[] menuImages = new Image[7];
    public static Image[] uiImages = new Image[23];
    // The text table, group by group.
    public static String[][] texts;
    public static SpriteData[] units = new SpriteData[GameData.config[13]];
    /**
     * Core.clearState replaces this with a fresh array of config[13] entries.
     */
    public static int[] partyIndices = new int[GameData.config[13]];
    public static int currentUnitIndex;
    public static int partySize;
    public static int reserved;
    public static Player music;

    public byte screenId;
    public int menuType;
    public int logoCounter;
    public int frameCounter;
    public int itemIndex;
    public int selectedSlot;
    /**
     * Read at construction, so GameScreen.texts must already be loaded.
     */
    public String buttonLabelA = texts[12][0];
    public String buttonLabelB = texts[12][1];
    public Renderer renderer = new Renderer();
    public int cursorOffsets[] = {0, 1, 2, 1};
    /**
     * One entry per save slot: -1 when the slot is empty, otherwise the slot's state byte, as
     * loadRecords fills it.
     */
    public byte recordStates[] = new byte[3];
    // Wrapped text rows, each a Vector of lines.
    public Vector rows[];

    public abstract void draw();

    public abstract void onKey(int n);

    public abstract void tick();

    public abstract void setupScreen(byte o, byte p);

    public abstract void unload();

    public void changeScreen(byte from, byte to) {
        // Runs before screenId changes, so setup code still sees the old id in screenId as well as
        // in from.
        setupScreen(from, to);
        screenId = to;
    }

    public void loadMenuImages() {
        int p[] = {0, 1, 2, 3, 4, 5, 6};
        loadImages(menuImages, p, "p");
    }

    public void handleKey(int n) {
        pauseFlag = false;
    }

    public void drawPauseScreen() {
        fillRect(0, 0, 0, 240, 320, 0);
        renderer.drawText(texts[12][7], 240 / 2, 320 / 2, 2, 1, 0, 0xe9c200);
    }

    public Image loadImage(String path) {
        // A repeated path returns the same cached Image. A failed load returns null and is not
        // cached, so it is tried again next time.
        Image img = (Image) core.cache.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
            } catch (IOException e) {
                return null;
            }
            core.cache.put(path, img);
        }
        return img;
    }

    public void loadImages(Image[] images, int[] indices, String folder) {
        for (int i = 0; i < indices.length; i++) {
            // For example, folder "p" and index 3 load "/p/3.png" into images[3].
            images[indices[i]] = loadImage("/" + folder + "/" + indices[i] + ".png");
        }
    }

    public void clearImages(Image[] images, int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            // The cache still holds these images until Core.unloadAll.
            images[indices[i]] = null;
        }
    }

    /**
     * Save slot i is the record store "save" + i with one record: the slot's state (byte), the play
     * time (long) and the stage's starting point (two ints). A slot without its store is empty.
     */
    private byte[] readSlot(int slot) {
        try {
            // With false, a missing store throws, and any exception here makes the slot read as
            // empty (null).
            RecordStore rs = RecordStore.openRecordStore("save" + slot, false);
            byte[] record = rs.getRecord(1);
            rs.closeRecordStore();
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    public void loadRecords() {
        for (int i = 0; i < recordStates.length; i++) {
            byte[] record = readSlot(i);
            recordStates[i] = record == null ? -1 : record[0];
        }
    }

    public void loadGame(int slot) {
        // readSlot returns null for an empty slot, so only a slot that loadRecords found non-empty
        // may be passed.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(readSlot(slot)));
        try {
            // Skips the state byte; x and y are then read in that order, because arguments are
            // evaluated left to right.
            dis.readByte();
            playTime = dis.readLong();
            core.stage.start(dis.readInt(), dis.readInt());
        } catch (IOException e) {
        }
    }

    public void openUrl(String name) {
        try {
            // The URL is the application property called name; a refused request is ignored.
            core.midlet.platformRequest(core.midlet.getAppProperty(name));
        } catch (ConnectionNotFoundException e) {
        }
    }

    public void playMusic(int track, int loops) {
        stopAllMusic();
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/m/" + track + ".wav"), "audio/x-wav");
            // In MMAPI, a count of -1 loops without end.
            music.setLoopCount(loops);
            music.start();
        } catch (Exception e) {
            // A phone without a sound device stays silent.
            music = null;
        }
    }

    public void stopAllMusic() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    public void initRows(int n) {
        rows = new Vector[n];
    }

    /** Wraps text at spaces into lines no wider than width in the device font, as row `row`. */
    public void setRowText(String text, int width, int height, int row) {
        Font font = Font.getDefaultFont();
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // The length check places the first word on a line even if that word alone is wider
            // than width.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            // Words split at single spaces. For example, "aa bb cc" where only "aa bb" fits gives
            // the lines "aa bb" and "cc".
            start = end + 1;
        }
        // The last line is always added, so empty text gives one empty line.
        lines.addElement(line);
        rows[row] = lines;
    }

    public void drawRowText(int x, int y, int w, int h, byte row, int a, int b, int c, int color) {
        Graphics g = core.g;
        g.setClip(x, y, w, h);
        g.setColor(color);
        for (int i = 0; i < rows[row].size(); i++) {
            // Lines step down by the current font's height, and any that fall past h are clipped
            // away.
            g.drawString((String) rows[row].elementAt(i), x, y + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full 240x320 clip for later drawing.
        g.setClip(0, 0, 240, 320);
    }

    public void fillRect(int color, int x, int y, int w, int h, int n) {
        core.g.setColor(color);
        core.g.fillRect(x, y, w, h);
    }

    /** Draws the w-by-h part of img that starts at (sx, sy) at (x, y). */
    public void drawImageAt(Image img, int x, int y, int w, int h, int sx, int sy) {
        Graphics g = core.g;
        g.setClip(x, y, w, h);
        // Offsets the image so that its point (sx, sy) lands on (x, y); the clip then trims it to
        // w by h.
        g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 240, 320);
    }

    private void drawImage(Image img, int x, int y) {
        drawImageAt(img, x, y, img.getWidth(), img.getHeight(), 0, 0);
    }

    public void drawPanelImage(Image img, int n, int x, int y, int w) {
        drawImageAt(img, x, y, w, img.getHeight(), 0, 0);
    }

    public void drawPanel(int x, int y, int w, int h) {
        drawImageAt(uiImages[8], x, y, w, h, 0, 0);
    }

    public void drawFrame(int x, int y) {
        drawImage(uiImages[3], x, y);
    }

    /** The save slots: a row each with its number and its state, or the empty mark. */
    public void drawSlots(int x, int y) {
        drawImage(uiImages[1], x, y);
        for (int i = 0; i < recordStates.length; i++) {
            // Rows are 40 px apart starting at y + 40, so slots 0, 1 and 2 sit at y + 40, y + 80
            // and y + 120.
            int rowY = y + 40 + i * 40;
            drawImage(uiImages[i == selectedSlot ? 11 : 7], x + 8, rowY);
            drawImage(uiImages[20 + i], x + 14, rowY + 9);
            // A state of -1 from loadRecords draws the empty mark instead of the state.
            if (recordStates[i] < 0) {
                drawImage(uiImages[19], x + 68, rowY + 9);
            } else {
                renderer.drawText(String.valueOf(recordStates[i]), x + 88, rowY + 8, 2, 1, 0, 0x225956);
            }
        }
    }

    // Transition overlays: black curtains from the top and bottom edges, closing or opening as
    // frameCounter runs from 0 to 5.
    public void drawClosingCurtains() {
        // Uses integer maths, so frameCounter 2 gives 64. At 5 each curtain is 160 px, half of
        // 320, so together they cover the screen.
        drawCurtains(160 * frameCounter / 5);
    }

    public void drawOpeningCurtains() {
        drawCurtains(160 - 160 * frameCounter / 5);
    }

    private void drawCurtains(int h) {
        fillRect(0, 0, 0, 240, h, 0);
        // The bottom curtain starts h px above the 320 px bottom edge.
        fillRect(0, 0, 320 - h, 240, h, 0);
    }
}
