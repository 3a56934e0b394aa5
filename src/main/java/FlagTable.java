/**
 * Static flag arrays and a 2-by-4 counter table shared across screens.
 */
public class FlagTable {

    public static boolean flagsA[] = new boolean[4];
    public static boolean flagsB[] = new boolean[4];
    public static int counters[][] = new int[2][4];
}
