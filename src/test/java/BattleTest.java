/*
 * Drives the battle map through Phone: each test opens a stage from the stage list, presses keys
 * that run on the emulator's event thread, then reads the map's fields to check fog, cursor and
 * view scrolling, unit selection, the in-game menu, pausing and each stage's starting data. Game
 * time passes only through Phone.step, because every settle sets halted. The two timer checks
 * clear halted on purpose, poll with sleeps, and set it again before asserting.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class BattleTest {
    @Test
    public void battleMapShowsFogAndStatusMovesTheCursorScrollsAndTheTimerMovesUnits() throws Exception {
        CityMapCanvas map = Phone.stage(0);
        assertSame(map, Phone.current());
        assertEquals(5, map.viewCols);
        assertEquals(5, map.viewRows);
        assertEquals(0, map.gold);
        assertEquals(3, map.population);
        assertEquals(3, map.populationCap);
        // One step runs updateUnits, clearVisibility and finishTraining once, which is enough to
        // lift the fog near own units while tile (11, 9), far from them, stays covered.
        Phone.step(map, 1);
        assertFalse("around own units the fog lifts", map.tiles[0][2].covered);
        assertTrue(map.tiles[11][9].covered);
        // Painting into a 128 by 128 image passes only if drawing the fogged map throws nothing.
        Phone.paint(map);

        // The cursor starts at column 2, so two presses reach 4, the right edge of a 5-column
        // view; a third press leaves the cursor there and scrolls the view one column instead.
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        assertEquals(4, map.cursorX);
        Phone.press(Phone.RIGHT);
        assertEquals(4, map.cursorX);
        assertEquals(1, map.viewX);
        // Five presses undo four cursor steps and one scroll, so cursor and view both end at 0.
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT);
        assertEquals(0, map.cursorX);
        assertEquals(0, map.viewX);

        // On stage one unit 0 is an own unit at (0, 1); FIRE there selects it and FIRE on (0, 3)
        // orders it, which sets its target row at once while pixelY still lags behind.
        Unit soldier = (Unit) map.units.elementAt(0);
        Phone.cursorTo(map, 0, 1);
        Phone.press(Phone.FIRE);
        Phone.cursorTo(map, 0, 3);
        Phone.press(Phone.FIRE);
        assertEquals(3, soldier.tileY);
        int y = soldier.pixelY;
        // Only the game's own timer can move the unit here; the loop polls up to 30 times at 100
        // ms and stops as soon as pixelY changes.
        map.halted = false;
        for (int i = 0; i < 30 && soldier.pixelY == y; i++) Thread.sleep(100);
        map.halted = true;
        assertTrue("the timer moves the unit", soldier.pixelY > y);
    }

    @Test
    public void selectionKeys() {
        CityMapCanvas map = Phone.stage(0);
        Unit[] own = {(Unit) map.units.elementAt(0), (Unit) map.units.elementAt(1), (Unit) map.units.elementAt(2)};
        // FIRE on an own unit selects it alone; FIRE again on it widens the selection to its group
        // 1, which holds units 0 and 1.
        Phone.cursorTo(map, 0, 1);
        Phone.press(Phone.FIRE);
        assertEquals(0, map.selectedUnit);
        assertSelected(own, true, false, false);
        Phone.press(Phone.FIRE);
        assertEquals(1, map.selectedGroup);
        assertSelected(own, true, true, false);
        // Selecting unit 2 while a group is held and pressing FIRE again sets multiSelect with all
        // three selected; with a selection, RIGHT_SOFT clears it instead of pausing.
        Phone.cursorTo(map, 2, 1);
        Phone.press(Phone.FIRE);
        assertEquals(2, map.selectedUnit);
        Phone.press(Phone.FIRE);
        assertTrue(map.multiSelect);
        assertSelected(own, true, true, true);
        Phone.press(Phone.RIGHT_SOFT);
        assertSelected(own, false, false, false);
        assertEquals(-1, map.selectedUnit);

        // STAR steps selectedUnit through own units: from -1 two presses reach 1, and two more go
        // 2 and then wrap to 0.
        Phone.press(Phone.STAR, Phone.STAR);
        assertEquals(1, map.selectedUnit);
        Phone.press(Phone.STAR, Phone.STAR);
        assertEquals("wraps to the first own unit", 0, map.selectedUnit);
        // POUND toggles all own units on and off; KEY1 then picks group 1 and KEY3 replaces it
        // with unit 2 alone.
        Phone.press(Phone.POUND);
        assertSelected(own, true, true, true);
        Phone.press(Phone.POUND);
        assertSelected(own, false, false, false);
        Phone.press(Phone.KEY1);
        assertSelected(own, true, true, false);
        Phone.press(Phone.KEY3);
        assertSelected(own, false, false, true);
        Phone.press(Phone.RIGHT_SOFT);
        assertSelected(own, false, false, false);
    }

    /**
     * The varargs must be at least as long as units, or the index runs past them.
     */
    static void assertSelected(Unit[] units, boolean... selected) {
        for (int i = 0; i < units.length; i++) assertEquals("unit " + i, selected[i], units[i].selected);
    }

    @Test
    public void inGameMenuMissionMinimapWithItsBoundsAndBackToMainMenu() {
        // Booting first gives the running MIDlet, whose menuScreen the last check compares.
        Empire empire = Phone.boot();
        CityMapCanvas map = Phone.stage(0);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(map.menuOpen);
        // UP from the first entry wraps to 3, so the menu has four entries; DOWN wraps back to 0,
        // the mission entry.
        Phone.press(Phone.UP);
        assertEquals(3, map.menuCursor);
        Phone.press(Phone.DOWN, Phone.FIRE);
        InfoForm mission = (InfoForm) Phone.current();
        assertEquals(3, mission.mode);
        Phone.command(mission.backCommand);
        assertSame(map, Phone.current());

        // Each opening starts the menu cursor at 0, so two DOWNs reach the minimap and, below, one
        // UP reaches the main-menu entry.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertTrue(map.minimapShown);
        // Twelve RIGHT and DOWN pairs push past the limit, so the view clamps at mapCols -
        // viewCols and mapRows - viewRows, on stage one 12 - 5 = 7 and 10 - 5 = 5.
        for (int i = 0; i < 12; i++) Phone.press(Phone.RIGHT, Phone.DOWN);
        assertEquals(map.mapCols - map.viewCols, map.viewX);
        assertEquals(map.mapRows - map.viewRows, map.viewY);
        for (int i = 0; i < 12; i++) Phone.press(Phone.LEFT, Phone.UP);
        assertEquals(0, map.viewX);
        assertEquals(0, map.viewY);
        Phone.press(Phone.FIRE);
        assertFalse(map.minimapShown);

        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.FIRE);
        assertSame(empire.menuScreen, Phone.current());
    }

    @Test
    public void pauseStopsTimeAndLetsOnlyTheRightSoftKeyThrough() throws Exception {
        Empire empire = Phone.boot();
        CityMapCanvas map = Phone.stage(0);
        Unit soldier = (Unit) map.units.elementAt(0);
        // A target row below the soldier means any tick that is not held would move its pixelY.
        soldier.tileY = 4;
        int y = soldier.pixelY;
        map.halted = false;
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(map.paused);
        // While paused, LEFT_SOFT, RIGHT and FIRE all do nothing: the menu stays shut and the
        // cursor stays at its starting column 2.
        Phone.press(Phone.LEFT_SOFT, Phone.RIGHT, Phone.FIRE);
        assertFalse(map.menuOpen);
        assertEquals(2, map.cursorX);
        // Running the timer task by hand five times shows that paused alone keeps the unit still.
        GameTickTask tick = new GameTickTask(map);
        for (int i = 0; i < 5; i++) tick.run();
        assertEquals(y, soldier.pixelY);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(map.paused);

        map.halted = false;
        // Showing another screen pauses the map without any key; the loop polls up to 50 times at
        // 20 ms.
        empire.display.setCurrent(new Form("call"));
        for (int i = 0; i < 50 && !map.paused; i++) Thread.sleep(20);
        assertTrue("losing the screen pauses", map.paused);
        // Coming back does not resume the game; only RIGHT_SOFT does.
        empire.display.setCurrent(map);
        assertSame(map, Phone.current());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(map.paused);
    }

    @Test
    public void everyStageLoadsItsMapUnitsAndGold() {
        // Each row holds mapCols, mapRows, unit count and gold for stages one to five; only stage
        // one starts with no gold.
        int[][] expected = {{12, 10, 7, 0}, {14, 12, 6, 1000}, {16, 12, 6, 1000}, {14, 14, 6, 1000}, {14, 14, 4, 1000}};
        for (int n = 0; n < 5; n++) {
            CityMapCanvas map = Phone.stage(n);
            assertEquals(n + 1, map.level);
            assertArrayEquals(expected[n], new int[] {map.mapCols, map.mapRows, map.units.size(), map.gold});
            Phone.paint(map);
        }
    }
}
