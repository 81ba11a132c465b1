import static org.junit.Assert.*;

import org.junit.Test;

public class CombatTest {
    @Test
    public void pushBackStopsAtTheRightEdge() {
        CityMapCanvas map = Phone.stage(0);
        int last = map.mapCols - 1;
        Unit soldier = new Unit(1, last - 1, 7, 0, 3);
        Unit enemy = new Unit(1, last, 7, 1, 2);
        map.units.removeAllElements();
        map.units.addElement(soldier);
        map.units.addElement(enemy);
        Phone.step(map, 6);
        assertTrue("the soldier hit the enemy", enemy.health < enemy.maxHealth);
        assertEquals(last, enemy.getWidthTiles());
        Phone.paint(map);
    }
}
