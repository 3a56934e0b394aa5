import java.util.Vector;

public class GameData {

    // [0], [1]: where the stage starts; [7]: rows of each unit's table; [13]: the number of characters.
    public static int config[] = {1, 4, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 3};
    public static boolean flags[] = new boolean[3];
    // The stage slots that get an entity on a new game.
    public static Vector itemList = new Vector();

    static {
        for (int i = 0; i < 3; i++) {
            itemList.addElement(new Integer(i));
        }
    }
}
