/*
 * Unit checks on the menu building blocks, using the running MIDlet only for its game screen and
 * font: EntryList selection, WrappedText scrolling, wrapping and framing, and the two
 * PersistentRecord records.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuRulesTest extends MidletDriver {
    static Spy008 app;

    @BeforeClass
    public static void startMidlet() {
        app = start();
    }

    @Test
    public void selectionSkipsPlainItemsAndStopsAtBothEnds() {
        EntryList list = new EntryList();
        // Only entries built with 2 as the third argument take the selection; the others are
        // passed over.
        list.addItem(new MenuItem("title", 0, 0, 0, 0));
        list.addItem(new MenuItem("a", 10, 2, 0, 0));
        list.addItem(new MenuItem("plain", 11, 0, 0, 0));
        list.addItem(new MenuItem("b", 12, 2, 0, 0));
        // Moving up from the first selectable entry returns false and keeps that entry.
        assertFalse(list.moveSelection(MenuScreen.UP));
        assertEquals(10, list.getSelectedId());
        // Down skips the plain item and goes straight to id 12.
        assertTrue(list.moveSelection(MenuScreen.DOWN));
        assertEquals(12, list.getSelectedId());
        assertFalse(list.moveSelection(MenuScreen.DOWN));
        assertEquals(12, list.getSelectedId());
        list.selectedIndex = 2;
        // Forcing the index onto a plain item makes getSelected return null.
        assertEquals(null, list.getSelected());
        EntryList titleOnly = new EntryList();
        titleOnly.addItem(new MenuItem("title", 0, 0, 0, 0));
        // A list with no selectable entry reports id -1.
        assertEquals(-1, titleOnly.getSelectedId());
    }

    @Test
    public void aListLongerThanItsBoxScrollsToItsEndsAndNoFurther() {
        WrappedText box = new WrappedText("t", app.gameScreen);
        // The doubled title is taller than the box, so the box scrolls.
        box.wrapText(app.getTitle() + app.getTitle());
        MenuItem first = (MenuItem) box.items.items.elementAt(1);
        int firstY = first.yPos;
        assertTrue(box.scrollable);
        assertFalse(box.isEdgeVisible(false));
        int lines = 0;
        while (!box.isEdgeVisible(false)) {
            box.keyPressed(DOWN);
            lines++;
        }
        // Each DOWN shifts the lines up by one lineHeight, so after n presses first.yPos is firstY
        // − n × lineHeight.
        assertEquals(firstY - lines * GameCanvas.lineHeight, first.yPos);
        assertFalse(box.isEdgeVisible(true));
        // One more DOWN once the end is visible changes nothing.
        box.keyPressed(DOWN);
        assertEquals(firstY - lines * GameCanvas.lineHeight, first.yPos);
        // This makes lines + 1 presses; the extra one checks that the top edge holds as well.
        for (int i = 0; i <= lines; i++) {
            box.keyPressed(UP);
        }
        assertEquals(firstY, first.yPos);
    }

    @Test
    public void wrappingFillsEachLineToTheBoxWidth() {
        WrappedText screen = new WrappedText("t", null);
        String text = app.getTitle();
        screen.wrapText(text);
        screen.wrapText("");
        String[] lines = text(screen).split("\n");
        StringBuffer joined = new StringBuffer();
        for (int i = 1; i < lines.length; i++) {
            int width = GameCanvas.font.stringWidth(lines[i]);
            assertTrue(width <= screen.selectionBox.width);
            if (i < lines.length - 1) {
                // Every line except the last is full: adding the next line's first character would
                // overflow the box.
                assertTrue(width + GameCanvas.font.charWidth(lines[i + 1].charAt(0)) > screen.selectionBox.width);
            }
            joined.append(lines[i]);
        }
        // Joined back together, the lines equal the input, so wrapping neither drops nor adds
        // characters.
        assertEquals(text, joined.toString());
    }

    @Test
    public void shortTextIsFramedAndItsBoxShrinks() {
        WrappedText box = new WrappedText("", app.gameScreen);
        int height = box.selectionBox.height;
        box.addText("暂停");
        assertEquals("\n \n暂停\n \n", text(box));
        assertFalse(box.scrollable);
        // Framing the short text also shrinks the box from its default height.
        assertTrue(box.selectionBox.height < height);
    }

    @Test
    public void recordsOneAndTwoKeepTheBestAndTheCurrentLevel() {
        PersistentRecord data = app.saveData;
        data.bestLevel = 9;
        data.level = 3;
        assertTrue(data.writeRecord(1));
        assertTrue(data.writeRecord(2));
        data.bestLevel = 0;
        data.level = 0;
        // Record 2 restores level and leaves bestLevel alone; record 1 restores bestLevel.
        assertTrue(data.readRecord(2));
        assertEquals(3, data.level);
        assertEquals(0, data.bestLevel);
        assertTrue(data.readRecord(1));
        assertEquals(9, data.bestLevel);
        // readRecord returns false for record 3, and after save it returns false for record 1 as
        // well.
        assertFalse(data.readRecord(3));
        data.save();
        assertFalse(data.readRecord(1));
    }
}
