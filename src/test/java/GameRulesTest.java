/*
 * Checks SpyGame rules directly on small test maps. The tests call beginLevel, loadLevel and
 * stepPlayer from the test thread, so every frame is advanced by hand. The shared game is taken
 * once from the started MIDlet, and load replaces its level for each test.
 */
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the game, on the test maps m90.md … m94.md, stepped frame by frame with no game loop running. */
public class GameRulesTest extends MidletDriver {
    static SpyGame game;

    @BeforeClass
    public static void startMidlet() {
        start();
        game = game();
    }

    static void load(int level) {
        game.beginLevel(level);
        game.loadLevel(level);
    }

    static void runUntil(String what, BooleanSupplier condition) {
        for (int frame = 0; !condition.getAsBoolean(); frame++) {
            // Capping the loop at 100 frames makes a rule that never fires fail instead of
            // hanging.
            assertTrue("no frame brought " + what, frame < 100);
            game.stepPlayer();
        }
    }

    static GridPoint cell(int column, int row) {
        return new GridPoint(column, row);
    }

    @Test
    public void mapTokensGiveTileSpriteZoneAndEntities() {
        // A missing resource leaves an empty map with 0 rows, which parseMapData then fills from
        // the string.
        TileMap map = new TileMap(game, "/none.md");
        assertEquals(0, map.rows);
        // The header 03 02 gives 3 rows and 2 columns. The cell tokens after it are split on
        // spaces, commas, semicolons, tabs and line ends alike, and the asserts below read back
        // what each cell produced.
        map.parseMapData("03 02\n01,0500;00FF00\tFF\r\n01FF02 0802");
        assertEquals(3, map.rows);
        assertEquals(2, map.columns);
        assertEquals(1, map.getTile(0, 0).typeIndex);
        assertNull(map.getSpriteAt(0, 0));
        assertEquals(-1, map.zoneIndex[0][0]);
        // -2 marks a cell whose object became a moving entity, so findSprite finds nothing there
        // while getSpriteAt still reports type 5.
        assertEquals(-2, map.spriteIndex[0][1]);
        assertNull(map.findSprite(0, 1, false));
        assertEquals(5, map.getSpriteAt(0, 1).typeIndex);
        assertEquals(1, map.entities.size());
        // Entity positions are in pixels: the entity in column index 1 sits at 1 × tileSize.
        assertEquals(MapResources.tileSize, ((Mover) map.entities.elementAt(0)).position.column);
        assertEquals(-1, map.spriteIndex[1][0]);
        assertNull(map.getTile(1, 1));
        assertEquals(8, map.findSprite(2, 1, false).typeIndex);
        assertEquals(2, map.getTile(2, 1).typeIndex);
        assertTrue("the last zone cell is the start", map.startCell.samePosition(cell(0, 2)));
        // A read outside the map returns null instead of throwing.
        assertNull(map.getSpriteAt(3, 0));
    }

    @Test
    public void movesFollowWallsObjectsAndLoads() {
        load(92);
        Mover player = game.player;
        assertTrue(game.isPassable(cell(8, 1)));
        assertTrue(game.isPassable(cell(2, 1)));
        assertFalse(game.isPassable(cell(0, 1)));
        assertFalse(game.isPassable(cell(10, 1)));
        assertFalse("outside the map", game.canMoveTo(player, cell(1, 3)));
        // canMoveTo looks at the cell beyond a pushed object in the mover's direction, so the same
        // target gives different answers for direction 1 and direction 0.
        player.direction = 1;
        assertTrue("a nuke with room beyond is pushed", game.canMoveTo(player, cell(3, 1)));
        assertFalse("a block beyond stops the push", game.canMoveTo(player, cell(5, 1)));
        player.direction = 0;
        assertFalse("a wall beyond stops the push", game.canMoveTo(player, cell(3, 1)));
        assertFalse(game.canMoveTo(player, cell(6, 1)));
        assertTrue(game.canMoveTo(player, cell(7, 1)));
        player.load = 0;
        // A door cell is refused with load 0 and allowed with load 1.
        assertFalse("a door needs a load", game.canMoveTo(player, cell(1, 1)));
        player.load = 1;
        assertTrue(game.canMoveTo(player, cell(1, 1)));
        Mover nuke = game.levelData.findEntity(1, 3);
        // Only the player may enter a cell that holds an object; an entity such as this nuke may
        // only enter an empty passable cell.
        assertFalse("only 008 enters a cell holding an object", game.canMoveTo(nuke, cell(7, 1)));
        assertTrue(game.canMoveTo(nuke, cell(4, 1)));
    }

    @Test
    public void onlyANukeOnASafeCountsDown() {
        load(90);
        // Map 90 starts with 2 in counts[0]; only the nuke standing on a safe lowers it.
        assertEquals(2, game.levelData.counts[0]);
        Mover onSafe = game.levelData.findEntity(1, 1);
        Mover onCrate = game.levelData.findEntity(1, 3);
        runUntil("the nuke on the safe to be used up", () -> !game.levelData.entities.contains(onSafe));
        // Twenty more frames give the nuke on the crate time to count down, if it were going to.
        for (int i = 0; i < 20; i++) {
            game.stepPlayer();
        }
        assertEquals(1, game.levelData.counts[0]);
        // levelUp stays false while one counted nuke is left.
        assertFalse(game.levelUp);
        assertTrue(game.levelData.entities.contains(onCrate));
    }

    @Test
    public void aBlastClearsItsNeighboursSetsOffBombsAndKills008() {
        load(91);
        Mover crate = game.levelData.findEntity(3, 2);
        Mover second = game.levelData.findEntity(3, 4);
        runUntil("008 to die", () -> game.player.state == Mover.STATE_FINISHED);
        assertFalse(game.levelData.entities.contains(crate));
        assertFalse(game.levelData.entities.contains(second));
        // The chain of blasts removes every entity and empties the two blasted cells, while the
        // cells on either side keep sprite 8.
        assertEquals(0, game.levelData.entities.size());
        assertEquals(-1, game.levelData.spriteIndex[4][3]);
        assertEquals(-1, game.levelData.spriteIndex[4][4]);
        assertEquals(8, game.levelData.spriteIndex[4][2]);
        assertEquals(8, game.levelData.spriteIndex[4][5]);
    }

    @Test
    public void aFallingNukeKills008() {
        load(94);
        runUntil("008 to die", () -> game.player.state == Mover.STATE_FINISHED);
        // The falling nuke ends up in 008's cell.
        assertTrue(game.levelData.findEntity(3, 2).getTile().samePosition(game.player.getTile()));
    }

    @Test
    public void walkersTurnToTheBounceSideThenStraightThenBack() {
        load(93);
        // objectTypes[6] is the type used for the Walkers placed by hand on map 93.
        Tile robotType = game.tileset.objectTypes[6];
        Walker walker = new Walker(game, robotType, 1, 3);
        walker.direction = 1;
        // pickDirection returns the new direction without assigning it, as the unchanged direction
        // 1 shows.
        assertEquals(0, walker.pickDirection());
        assertEquals(1, walker.direction);
        walker.mirrored = false;
        // With mirrored cleared, the same walker keeps going straight instead of turning.
        assertEquals(1, walker.pickDirection());
        Walker deadEnd = new Walker(game, robotType, 1, 5);
        deadEnd.direction = 1;
        assertEquals(2, deadEnd.pickDirection());
        // A walker with no open neighbour gets -1.
        assertEquals(-1, new Walker(game, robotType, 3, 1).pickDirection());
    }
}
