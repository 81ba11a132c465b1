/*
 * Checks fighting on the battle map: fighters ordered onto an enemy, the damage and push of one
 * hit, what a death leaves behind, the map edge limiting push-back, and enemy waves that spawn on
 * tents and wear down a building. Tests either steer units with keys or call hitUnit and tick
 * directly, and they advance time with Phone.step, so units move, fight and die only when a test
 * asks.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CombatTest {
    @Test
    public void fightersOrderedAtAnEnemyWalkThereAndKillIt() {
        CityMapCanvas map = Phone.stage(0);
        // Unit 3 is an enemy on stage one; POUND selects all own units and FIRE on the enemy's
        // tile orders them there, so the general's target tile becomes the enemy's tile.
        Unit enemy = (Unit) map.units.elementAt(3);
        Phone.press(Phone.POUND);
        Phone.cursorTo(map, enemy.getColumn(), enemy.getRow());
        Phone.press(Phone.FIRE);
        Unit general = (Unit) map.units.elementAt(2);
        assertEquals(enemy.getColumn(), general.tileX);
        assertEquals(enemy.getRow(), general.tileY);
        // Up to 300 steps leave time for the walk and the fight, and the loop ends at the first
        // kill.
        for (int i = 0; i < 300 && map.killCount == 0; i++) Phone.step(map, 1);
        assertEquals(1, map.killCount);
        Segment marker = (Segment) map.removedUnits.lastElement();
        assertEquals(1, marker.startY);
        assertFalse(map.units.contains(enemy));
        Phone.paint(map);
    }

    @Test
    public void hitsDamageByFacingAndTypeAndPushAllButWorkers() {
        CityMapCanvas map = Phone.stage(0);
        Unit soldier = new Unit(1, 5, 5, 0, 3);
        Unit enemy = new Unit(1, 4, 5, 1, 1);
        // Health starts at 100, so a 10-point hit leaves 90; the push moves the enemy 8 pixels
        // left of its column 4, at 24 pixels a tile, so pixelX is 96 - 8 = 88.
        map.hitUnit(2, soldier, enemy);
        assertEquals("6, and 4 more when both face the same way", 90, enemy.health);
        assertEquals(4 * 24 - 8, enemy.pixelX);
        Unit general = new Unit(2, 5, 4, 0, 0);
        // The general's hit takes 9 more, so 90 becomes 81.
        map.hitUnit(0, general, enemy);
        assertEquals("6, and 3 more for a general", 81, enemy.health);
        Unit worker = new Unit(0, 5, 6, 1, 3);
        // The worker loses 10 like the first enemy but is not pushed, so pixelY stays at row 6
        // times 24, which is 144.
        map.hitUnit(1, soldier, worker);
        assertEquals(90, worker.health);
        assertEquals(6 * 24, worker.pixelY);
    }

    @Test
    public void deathsLeaveMarkersCountKillsAndKeepTheSelection() {
        CityMapCanvas map = Phone.stage(0);
        Unit general = (Unit) map.units.elementAt(2);
        // Unit 2 is selected before units 0 and 3 die, so the step must shift selectedUnit for it
        // to keep pointing at the general.
        Phone.cursorTo(map, 2, 1);
        Phone.press(Phone.FIRE);
        ((Unit) map.units.elementAt(0)).health = 0;
        ((Unit) map.units.elementAt(3)).health = -3;
        // One step removes both units, since health at or below 0 counts as dead: 7 units become
        // 5. Only the enemy's death adds a kill, the own death takes population from 3 to 2, each
        // leaves a marker, and battleResult stays 0 because both sides still have units.
        Phone.step(map, 1);
        assertEquals(5, map.units.size());
        assertSame(general, map.units.elementAt(map.selectedUnit));
        assertEquals(2, map.population);
        assertEquals(1, map.killCount);
        assertEquals(2, map.removedUnits.size());
        assertEquals(0, map.battleResult);
    }

    @Test
    public void pushBackStopsAtTheRightEdge() {
        CityMapCanvas map = Phone.stage(0);
        int last = map.mapCols - 1;
        Unit soldier = new Unit(1, last - 1, 7, 0, 3);
        Unit enemy = new Unit(1, last, 7, 1, 2);
        // The map is cleared down to these two, and the enemy stands on the last column to the
        // soldier's right, so a push to the right has no room.
        map.units.removeAllElements();
        map.units.addElement(soldier);
        map.units.addElement(enemy);
        Phone.step(map, 6);
        assertTrue("the soldier hit the enemy", enemy.health < enemy.maxHealth);
        assertEquals(last, enemy.getColumn());
        Phone.paint(map);
    }

    @Test
    public void wavesAppearOnFreeEnemyTentsAtTheStagePeriodAndWearDownThePlayersBuilding() {
        CityMapCanvas map = Phone.stage(0);
        // Twelve ticks pass, yet stage one keeps its 7 units, unlike stage two below.
        for (int i = 0; i < 12; i++) map.tick();
        assertEquals("stage one has no waves", 7, map.units.size());

        map = Phone.stage(1);
        // A finished level-24 building of kind 0 at (2, 3) gives the wave a target.
        UnitState fort = Phone.build(map, 2, 3, 0, 0, 24);
        int units = map.units.size();
        // Eleven ticks add no unit and the twelfth adds one wave.
        for (int i = 0; i < 11; i++) map.tick();
        assertEquals(units, map.units.size());
        map.tick();
        Unit wave = (Unit) map.units.lastElement();
        assertEquals(units + 1, map.units.size());
        assertEquals(1, wave.side);
        // The wave stands on an enemy tent, a tile with slot 1 and kind 1, and its target tile is
        // the building at (2, 3).
        UnitState tent = map.tiles[wave.getColumn()][wave.getRow()];
        assertEquals(1, tent.slot);
        assertEquals(1, tent.kind);
        assertEquals(2, wave.tileX);
        assertEquals(3, wave.tileY);

        // The wave is swapped for a raider at (2, 4) aimed at row 3; three steps of its attacks
        // take the building from level 24 to 21.
        map.units.removeElement(wave);
        Unit raider = new Unit(1, 2, 4, 1, 0);
        raider.tileY = 3;
        map.units.addElement(raider);
        Phone.step(map, 3);
        assertEquals(21, fort.level);
        // At level 1 one more hit removes the building, and its slot becomes -1.
        fort.level = 1;
        Phone.step(map, 1);
        assertEquals(-1, fort.slot);
    }
}
