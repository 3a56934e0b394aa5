/*
 * Starts a new game from the main menu after planting stale state. Checks what the new game resets
 * and builds: the play time, the start point, three units with their items and initiative, the
 * party, the flag tables, and the entities made from the stage slots. It ends by returning to the
 * menu and starting again, to check that the party is not counted twice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest extends GameTest {

    @Test
    public void newGameLoadsUnitsAndStartsStage() {
        synchronized (GameScreen.class) {
            toMenu();
            Stage stage = core.stage;
            // Stale values that the new game must clear.
            stage.slots[0].count = 5;
            stage.pending.addElement("left over");
            GameData.flags[2] = true;
            GameScreen.playTime = 99;
            // Fire on entry 0 goes to screen 11, then to 62 with the stage current.
            core.keyPressed(-5);
            assertEquals(11, main.screenId);
            next(62);
            assertSame(stage, core.screen);
            assertNull(GameScreen.menuImages[0]);
            assertFalse(GameData.flags[2]);
            assertEquals(0, GameScreen.playTime);
            // These are config[0] and config[1], that is 1 and 4.
            assertEquals(GameData.config[0], stage.startX);
            assertEquals(GameData.config[1], stage.startY);

            // The units of g.bin
            SpriteData units[] = GameScreen.units;
            // config[13] is 3.
            assertEquals(3, units.length);
            SpriteData u = units[1];
            assertEquals(1, u.index);
            assertEquals(9, u.atk);
            assertEquals(60, u.baseGold);
            assertEquals(10, u.attackBase);
            assertEquals(2, u.weaponType);
            assertEquals(2, u.count);
            assertEquals(8, u.table[1][1]);
            assertEquals(42, u.shield.id);
            // A negative equip id takes the matching item id.
            assertEquals(11, units[0].weapon.id);
            assertEquals(20, units[0].armor.id);
            assertEquals(14, units[2].weapon.id);
            assertEquals(34, units[2].helmet.id);
            assertEquals(45, units[2].shield.id);
            // Initiative: unit 0 from 100, the others from 110, both 20 a level above 1; else 50.
            assertEquals(140, units[0].initiative);
            assertEquals(50, units[1].initiative);
            assertEquals(170, units[2].initiative);

            // Unit 0 is the party's only active member.
            assertEquals(0, GameScreen.partyIndices[0]);
            assertTrue(units[0].active && units[0].dirty);
            assertFalse(units[1].active || units[2].active);
            assertEquals(1, GameScreen.partySize);
            assertEquals(1, GameScreen.reserved);
            for (int i = 0; i < FlagTable.flagsA.length; i++) {
                // Every flag in both arrays is set, and every counter is -2.
                assertTrue(FlagTable.flagsA[i] && FlagTable.flagsB[i]);
            }
            for (int i = 0; i < FlagTable.counters.length; i++) {
                for (int j = 0; j < FlagTable.counters[i].length; j++) {
                    assertEquals(-2, FlagTable.counters[i][j]);
                }
            }
            // The planted slot count and the pending entry are gone.
            assertEquals(0, stage.slots[0].count);
            assertEquals(0, stage.pending.size());

            // Slots 0 and 2 of itemList have levels 0 and 1; slot 1, level -1, gets no entity.
            Level e = EntityTable.entities[0];
            assertEquals(0, e.index);
            // The kinds match the slots' kinds in Stage's table, 1 and 3.
            assertEquals(1, e.kind);
            assertEquals(0, e.sub);
            e = EntityTable.entities[1];
            assertEquals(2, e.index);
            assertEquals(3, e.kind);
            assertEquals(1, e.sub);
            // Slot 2 was the last slot given an entity.
            assertEquals(2, stage.lastSlot);

            // Back from the stage's play, a second new game counts the party once.
            core.transitions.run(stage, main, (byte) 13);
            next(1);
            core.keyPressed(-5);
            next(62);
            // Still 1, not 2, after a second new game.
            assertEquals(1, GameScreen.partySize);
            assertEquals(1, GameScreen.reserved);
        }
    }
}
