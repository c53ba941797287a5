/*
 * Checks that choosing 退出 in the main menu ends the MIDlet and that bestLevel was written first,
 * as the first int of record 1 in the game's record store.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExitTest extends MidletDriver {
    @Test
    public void exitSavesTheBestLevelAndEndsTheMidlet() throws Exception {
        Spy008 app = start();
        app.saveData.bestLevel = 4;
        choose(app.mainMenu, "退出");
        waitFor("the MIDlet ends", () -> midlet() == null);
        RecordStore store = RecordStore.openRecordStore(SpyGame.GAME_NAME, false);
        assertEquals(4, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
    }
}
