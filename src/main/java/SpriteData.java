/**
 * Plain record of one unit in GameScreen.units: stats, item and equipment ids, a short table,
 * initiative and flags, and four equipped Item objects. Its only logic, setItems, stores those
 * four Items in one call. After a new game the tests find, for example, unit 1 with index 1, atk
 * 9, count 2 and a shield of id 42.
 */
public class SpriteData {

    public short type;
    public short name;
    public short index;
    public short xp;
    public short corruption;
    public short maxCorruption;
    public short atk;
    public short def;
    public byte level;
    public int gold;
    public int baseGold;
    public short attack;
    public short attackBase;
    public short defense;
    public short magic;
    public short resist;
    public short speed;
    public short speedBase;
    public short luck;
    public byte rank;
    public byte race;
    public byte classId;
    public byte weaponType;
    public short itemA;
    public short itemB;
    public short itemC;
    public short itemD;
    public short equipA;
    public short equipB;
    public short equipC;
    public short equipD;
    public Item weapon;
    public Item armor;
    public Item helmet;
    public Item shield;
    public byte count;
    public short table[][];
    public int action;
    public int initiative;
    public boolean active;
    public boolean dirty;

    public void setItems(Item weapon, Item armor, Item helmet, Item shield) {
        this.weapon = weapon;
        this.armor = armor;
        this.helmet = helmet;
        this.shield = shield;
    }
}
