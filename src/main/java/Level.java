/**
 * Record for a stage slot or an entity; setup assigns kind, index and sub together.
 */
public class Level {

    public int count;
    public int level;
    public byte kind;
    public short index;
    public byte sub;

    public void setup(byte kind, short index, byte sub) {
        this.kind = kind;
        this.index = index;
        this.sub = sub;
    }
}
