import java.util.Vector;

/**
 * The game's stage. Its play is not part of this code: this holds only what the front end sets
 * up and hands it, and shows a blank screen.
 */
public class Stage extends GameScreen {

    public Level slots[] = new Level[3];
    public Vector pending = new Vector();
    public Vector done = new Vector();
    public int lastSlot = -1;
    public int startX;
    public int startY;

    public Stage() {
        // The level, kind and sub of each slot.
        int data[][] = {{0, 1, 1}, {-1, 2, 1}, {1, 3, 2}};
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Level();
            slots[i].level = data[i][0];
            slots[i].kind = (byte) data[i][1];
            slots[i].sub = (byte) data[i][2];
        }
    }

    public void start(int x, int y) {
        startX = x;
        startY = y;
    }

    public void select(int index) {
        lastSlot = index;
    }

    public void draw() {
        fillRect(0, 0, 0, 240, 320, 0);
    }

    public void onKey(int n) {
    }

    public void tick() {
    }

    public void setupScreen(byte o, byte p) {
    }

    public void unload() {
    }
}
