/*
 * Canvas that runs the game: run, on its own thread, ticks the current screen about every 50 ms,
 * then repaints and waits for that paint, while paint and keyPressed pass drawing and keys to the
 * same screen. The constructor reads the text table before building any screen, then lets
 * transitions make MainScreen the current screen. Setting quit ends the loop and destroys the
 * MIDlet.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Core extends Canvas implements Runnable {

    public GameMIDlet midlet;
    /**
     * Receives every tick, paint and key; Transitions.run replaces it.
     */
    public GameScreen screen;
    public MainScreen mainScreen;
    public Stage stage;
    public Transitions transitions = new Transitions();
    // Loaded images by path.
    public Hashtable cache = new Hashtable();
    public boolean quit;
    public int timer;
    // The Graphics that paint() hands to the screens' drawing.
    public Graphics g;
    private String softKeyLeft;
    private String softKeyRight;

    public Core(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Must come before both screens are constructed, because GameScreen's field initialisers
        // read texts[12].
        GameScreen.texts = readTable("/t.txt");
        mainScreen = new MainScreen();
        mainScreen.setCore(this);
        stage = new Stage();
        // From and to are the same screen, so nothing is unloaded; MainScreen becomes current and
        // moves to screen 8.
        transitions.run(mainScreen, mainScreen, (byte) 8);
    }

    /** The text table: a line per group, its entries separated by '|'. */
    private String[][] readTable(String path) {
        Vector groups = new Vector();
        Vector entries = new Vector();
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read()) {
                // Both separators end an entry, so for example "a|b\nc\n" yields
                // {{"a","b"},{"c"}}.
                if (c == '|' || c == '\n') {
                    entries.addElement(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append((char) c);
                }
                // A newline also closes the group, so only lines that end in a newline reach the
                // table.
                if (c == '\n') {
                    String group[] = new String[entries.size()];
                    entries.copyInto(group);
                    groups.addElement(group);
                    entries.removeAllElements();
                }
            }
            in.close();
        } catch (IOException e) {
        }
        // On a read error, the groups completed so far are returned.
        String table[][] = new String[groups.size()][];
        groups.copyInto(table);
        return table;
    }

    public void setSoftKeys(String left, String right) {
        softKeyLeft = left;
        softKeyRight = right;
    }

    public void clearState() {
        GameScreen.partyIndices = new int[GameData.config[13]];
        GameScreen.partySize = 0;
        GameScreen.reserved = 0;
    }

    public void unloadAll() {
        cache.clear();
    }

    // Ticks, keys and painting share the screens' state, so each holds the GameScreen class lock.
    public void run() {
        while (!quit) {
            synchronized (GameScreen.class) {
                screen.tick();
            }
            repaint();
            // Waits for paint to finish, so each frame is drawn before the sleep.
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        midlet.notifyDestroyed();
    }

    protected void paint(Graphics g) {
        synchronized (GameScreen.class) {
            // core.g is valid only while this paint runs.
            this.g = g;
            screen.draw();
            if (softKeyLeft != null) {
                g.setColor(0xffffff);
                g.drawString(softKeyLeft, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(softKeyRight, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    protected void keyPressed(int key) {
        synchronized (GameScreen.class) {
            screen.onKey(key);
        }
    }

    protected void hideNotify() {
        GameScreen.pauseFlag = true;
    }
}
