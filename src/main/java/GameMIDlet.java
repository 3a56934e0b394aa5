/*
 * The first startApp builds the Core canvas, shows it and starts its game-loop thread; later
 * startApp calls change nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    public Core core;

    protected void startApp() {
        if (core == null) {
            core = new Core(this);
            Display.getDisplay(this).setCurrent(core);
            new Thread(core).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
