/**
 * Holds one item's id, which init sets.
 */
public class Item {

    public int id;

    public void init(int id) {
        this.id = id;
    }
}
