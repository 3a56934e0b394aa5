import javax.microedition.lcdui.Graphics;

public class Renderer {

    /** Draws text in the device font, centred on x, in the given colour. */
    public void drawText(String text, int x, int y, int size, int align, int style, int color) {
        Graphics g = GameScreen.core.g;
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
