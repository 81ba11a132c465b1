/*
 * Checks the worker economy on stage two, which starts with 1000 gold: gathering gold from a tile,
 * raising a fortress and a tent through the in-game menu's build entry, the alerts that refuse a
 * build, and demolition. The helpers chain: workerSelected picks the lone worker, buildMenu puts
 * the cursor on a tile and opens the second menu entry, and build picks a panel row and steps
 * until the worker raises the site to level 24.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EconomyTest {
    /** Stage two with its worker, at (2, 1), selected. */
    static CityMapCanvas workerSelected() {
        CityMapCanvas map = Phone.stage(1);
        Phone.cursorTo(map, 2, 1);
        Phone.press(Phone.FIRE);
        // selectedUnit 0 shows the worker is the first unit in stage two's list.
        assertEquals(0, map.selectedUnit);
        return map;
    }

    /** 建设拆除 from the in-game menu with the cursor on (x, y). */
    static void buildMenu(CityMapCanvas map, int x, int y) {
        Phone.cursorTo(map, x, y);
        // The menu opens at its first entry, so one DOWN reaches the build entry.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
    }

    /** Places panel row `row` at (x, y) and lets the worker raise it to level 24. */
    static UnitState build(CityMapCanvas map, int x, int y, int row) {
        buildMenu(map, x, y);
        assertTrue(map.buildMenuOpen);
        // Panel row r becomes the site's slot, and up to 30 steps let the worker raise it.
        for (int i = 0; i < row; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        UnitState site = map.tiles[x][y];
        assertEquals(row, site.slot);
        for (int i = 0; i < 30 && site.level < 24; i++) Phone.step(map, 1);
        assertEquals(24, site.level);
        return site;
    }

    @Test
    public void workerGathersOneGoldEveryThirdTickUntilTheTileIsUsedUp() {
        CityMapCanvas map = workerSelected();
        Unit worker = (Unit) map.units.elementAt(0);
        // The tile at (3, 2) holds gold as its level, which drops by one for each gold: 1999 after
        // the first.
        Phone.cursorTo(map, 3, 2);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 40 && map.gold == 1000; i++) Phone.step(map, 1);
        assertEquals(1001, map.gold);
        assertEquals(1999, map.tiles[3][2].level);
        // Two steps bring nothing and the third brings one gold, so gold comes every third step.
        Phone.step(map, 2);
        assertEquals(1001, map.gold);
        Phone.step(map, 1);
        assertEquals(1002, map.gold);
        // At level 1 the next gold is the last one: the tile's group drops to 0, yet the worker
        // still reports acting.
        map.tiles[3][2].level = 1;
        Phone.step(map, 3);
        assertEquals(1003, map.gold);
        assertEquals(0, map.tiles[3][2].group);
        assertTrue(worker.acting);
    }

    @Test
    public void workerRaisesFortressThenTentNearItAndTentAddsTwoToTheCap() {
        CityMapCanvas map = workerSelected();
        // The fortress is row 0 and costs 300, so 1000 becomes 700.
        build(map, 3, 1, 0);
        assertEquals(700, map.gold);
        // Seen from the fortress at (3, 1), a tile two columns to the right counts as near but one
        // three columns away does not.
        assertTrue("the fortress marks the area around it", map.tiles[2][2].nearBase && map.tiles[5][1].nearBase);
        assertFalse(map.tiles[6][1].nearBase);
        int cap = map.populationCap;
        // The tent is row 1 and costs 100, and it raises the cap by 2.
        build(map, 2, 2, 1);
        assertEquals(600, map.gold);
        assertEquals(cap + 2, map.populationCap);
    }

    @Test
    public void buildRefusals() {
        CityMapCanvas map = Phone.stage(0);
        // Stage one refuses every build.
        buildMenu(map, 2, 2);
        Phone.dismissAlert("第一关不提供建筑物的建设功能!");

        map = Phone.stage(1);
        // Stage two refuses until a lone worker is selected.
        buildMenu(map, 2, 3);
        Phone.dismissAlert("请您单独选择一个民夫!");

        map = workerSelected();
        buildMenu(map, 2, 3);
        // A tent at (2, 3) is refused because no fortress stands near it.
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.dismissAlert("请您在基地附近建筑！");
        // The fortress cannot go on the gold tile at (3, 2).
        buildMenu(map, 3, 2);
        Phone.press(Phone.FIRE);
        Phone.dismissAlert("此地无法修建建筑物！");
        // With 299 gold, one short of the fortress's 300, the refusal changes neither the tile nor
        // the gold.
        map.gold = 299;
        buildMenu(map, 2, 3);
        Phone.press(Phone.FIRE);
        Phone.dismissAlert("金钱不足，无法建造该建筑物！");
        assertEquals(-1, map.tiles[2][3].slot);
        assertEquals(299, map.gold);
    }

    @Test
    public void demolishRefundsHalfAndTakesTheTentsCapBackButKeepsTheFortress() {
        CityMapCanvas map = workerSelected();
        build(map, 3, 1, 0);
        build(map, 2, 2, 1);
        int cap = map.populationCap;
        // The build entry on a standing building arms a demolish instead of the panel; FIRE
        // refunds half the tent's 100, so 600 becomes 650, and takes back its 2 of cap.
        buildMenu(map, 2, 2);
        assertTrue(map.demolishPending);
        Phone.press(Phone.FIRE);
        assertEquals(650, map.gold);
        assertEquals(-1, map.tiles[2][2].slot);
        assertEquals(cap - 2, map.populationCap);

        buildMenu(map, 3, 1);
        Phone.dismissAlert("主城不能拆除!");
        assertEquals(0, map.tiles[3][1].slot);
        assertEquals(650, map.gold);
    }
}
