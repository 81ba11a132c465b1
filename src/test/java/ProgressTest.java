/*
 * Checks how a finished battle updates saved progress: a win saves the next stage index, a loss
 * saves nothing, and afterwards a key shows the stage list. The win helper strips the map down to
 * one enemy building at level 1 with a soldier beside it, so a few steps end the battle with
 * battleResult -1; a loss gives -2.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressTest {
    /** Leaves one enemy building at level 1 and a soldier beside it, then steps until it falls. */
    static void win(CityMapCanvas map) {
        // Every enemy building is cleared so the planted one is the last.
        for (int x = 0; x < map.mapCols; x++)
            for (int y = 0; y < map.mapRows; y++)
                if (map.tiles[x][y].kind == 1) map.tiles[x][y].slot = -1;
        map.units.removeAllElements();
        Phone.build(map, 5, 4, 1, 1, 1).group = 0;
        map.tiles[5][5].group = 0;
        // The soldier stands at (5, 5) with its target row set to 4, the building's row.
        Unit soldier = new Unit(1, 5, 5, 0, 0);
        soldier.tileY = 4;
        map.units.addElement(soldier);
        for (int i = 0; i < 5 && map.battleResult == 0; i++) Phone.step(map, 1);
        assertEquals(-1, map.battleResult);
    }

    @Test
    public void winningSavesTheNextStageAndAnyKeyShowsItInTheStageList() {
        Empire empire = Phone.boot();
        // Progress 1 is saved and stage two chosen; the win saves 2, which unlocks three stages.
        CityMapCanvas map = Phone.stage(1, 1);
        win(map);
        assertEquals(1, map.buildingsDestroyed);
        Phone.paint(map);
        Phone.press(Phone.RIGHT);
        assertEquals(3, ((OptionListCanvas) Phone.current()).items.length);
        empire.savedValue = 0;
        empire.loadRecord();
        assertEquals(2, empire.savedValue);
    }

    @Test
    public void losingTheLastUnitEndsTheBattleWithoutSaving() {
        Empire empire = Phone.boot();
        CityMapCanvas map = Phone.stage(0, 0);
        // Killing stage one's three own units ends the battle within two steps.
        for (int i = 0; i < 3; i++) ((Unit) map.units.elementAt(i)).health = 0;
        Phone.step(map, 2);
        assertEquals(-2, map.battleResult);
        Phone.press(Phone.FIRE);
        assertEquals(1, ((OptionListCanvas) Phone.current()).items.length);
        empire.loadRecord();
        assertEquals(0, empire.savedValue);
    }

    @Test
    public void winningTheLastStageKeepsTheListAtFiveStages() {
        Empire empire = Phone.boot();
        // Winning the fifth stage keeps savedValue at 4, the last index.
        CityMapCanvas map = Phone.stage(4);
        assertEquals(5, map.level);
        win(map);
        Phone.press(Phone.FIRE);
        assertEquals(5, ((OptionListCanvas) Phone.current()).items.length);
        empire.loadRecord();
        assertEquals(4, empire.savedValue);
    }
}
