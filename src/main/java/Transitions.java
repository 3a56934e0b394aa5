/**
 * Switches Core's screen, unloading the old one unless it is the same screen.
 */
public class Transitions {

    public void run(GameScreen from, GameScreen to, byte id) {
        if (to != from) {
            from.unload();
        }
        GameScreen.core.screen = to;
        to.changeScreen(to.screenId, id);
    }
}
