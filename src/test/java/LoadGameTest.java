/*
 * Writes save records in the format GameScreen.loadGame reads. Then checks that the load screen
 * lists each slot's state, or -1 for an empty slot. Also checks that loading a slot starts the
 * stage with that slot's play time and starting point.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadGameTest extends GameTest {

    /** Writes a save as the stage's play would: state, play time, starting point. */
    private void save(int slot, int state, long time, int x, int y) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes one byte, one long and two ints, 17 bytes in all, which are read back in this
        // order.
        out.writeByte(state);
        out.writeLong(time);
        out.writeInt(x);
        out.writeInt(y);
        // With true the store is created; in a new store the first record added gets id 1, which
        // is the one readSlot reads.
        RecordStore rs = RecordStore.openRecordStore("save" + slot, true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
    }

    @Test
    public void loadGameListsSlotsAndStartsSavedOne() throws Exception {
        synchronized (GameScreen.class) {
            toMenu();
            save(0, 2, 1234, 7, 8);
            save(2, 1, 999, 5, 6);
            keys(new int[] {-4, -5});
            assertEquals(3, main.screenId);
            // Slot 1 has no store, so it reads as empty.
            assertArrayEquals(new byte[] {2, -1, 1}, main.recordStates);
            paint();
            core.keyPressed(-7);
            assertEquals(1, main.screenId);
            assertEquals(1, main.menuIndex);
            core.keyPressed(-5);
            core.keyPressed(-1);
            assertEquals(2, main.selectedSlot);
            // Two -2 presses from slot 2 wrap round to slot 1.
            keys(new int[] {-2, -2});
            assertEquals(1, main.selectedSlot);
            core.keyPressed(-5);
            assertEquals(3, main.screenId);
            // Fire on empty slot 1 stays on screen 3. Slot 2 then loads: screen 12, then 63 with
            // the stage current.
            keys(new int[] {-2, -5});
            assertEquals(12, main.screenId);
            next(63);
            assertSame(core.stage, core.screen);
            assertEquals(999, GameScreen.playTime);
            assertEquals(5, core.stage.startX);
            assertEquals(6, core.stage.startY);
        }
    }
}
