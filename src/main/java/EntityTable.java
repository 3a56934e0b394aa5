/**
 * Static store of a mode and two Level entities shared across screens.
 */
public class EntityTable {

    public static int mode;
    public static Level entities[] = new Level[2];
}
