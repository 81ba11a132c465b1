import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressTest {
    /** Leaves one enemy building at level 1 and a soldier beside it, then steps until it falls. */
    static void win(CityMapCanvas map) {
        for (int x = 0; x < map.mapCols; x++)
            for (int y = 0; y < map.mapRows; y++)
                if (map.tiles[x][y].kind == 1) map.tiles[x][y].slot = -1;
        map.units.removeAllElements();
        Phone.build(map, 5, 4, 1, 1, 1).group = 0;
        map.tiles[5][5].group = 0;
        Unit soldier = new Unit(1, 5, 5, 0, 0);
        soldier.tileY = 4;
        map.units.addElement(soldier);
        for (int i = 0; i < 5 && map.battleResult == 0; i++) Phone.step(map, 1);
        assertEquals(-1, map.battleResult);
    }

    @Test
    public void winningTheLastStageKeepsProgressAtFive() {
        Empire empire = Phone.boot();
        CityMapCanvas map = Phone.stage(4);
        assertEquals(5, map.level);
        win(map);
        Phone.press(Phone.FIRE);
        assertEquals(5, ((OptionListCanvas) Phone.current()).items.length);
        empire.loadRecord();
        assertEquals(4, empire.savedValue);
    }
}
