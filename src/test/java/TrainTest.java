/*
 * Checks training at a barracks on stage two: FIRE on a barracks opens the train menu, gold and
 * population are spent at once, the unit appears after 21 steps, and alerts refuse training.
 * barracks() plants a finished barracks, slot 2 at level 24, on (2, 3) with the cursor on it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrainTest {
    /** Stage two with a finished barracks at (2, 3) and the cursor on it. */
    static CityMapCanvas barracks() {
        CityMapCanvas map = Phone.stage(1);
        Phone.build(map, 2, 3, 2, 0, 24);
        Phone.cursorTo(map, 2, 3);
        return map;
    }

    @Test
    public void barracksTrainsAWorkerThatAppearsBesideItAfterTwentyTicks() {
        CityMapCanvas map = barracks();
        // A cap of 3 over a population of 2 leaves room for one unit.
        map.populationCap = 3;
        int units = map.units.size();
        Phone.press(Phone.FIRE);
        assertTrue(map.trainMenuOpen);
        // A worker costs 50 gold and takes its population slot at once, but it appears only on the
        // 21st step.
        Phone.press(Phone.FIRE);
        assertEquals(950, map.gold);
        assertEquals(3, map.population);
        Phone.step(map, 20);
        assertEquals(units, map.units.size());
        Phone.step(map, 1);
        Unit trained = (Unit) map.units.lastElement();
        assertEquals(units + 1, map.units.size());
        assertEquals(0, trained.unitType);
        assertEquals(0, trained.side);
        // Ten more steps walk it to (2, 4), the tile below the barracks.
        Phone.step(map, 10);
        assertEquals(2, trained.getColumn());
        assertEquals(4, trained.getRow());
    }

    @Test
    public void trainingRefusals() {
        CityMapCanvas map = barracks();
        // Population starts at the cap, so the first try hits the cap alert; with room but 49
        // gold, one short of 50, nothing is queued or spent.
        Phone.press(Phone.FIRE, Phone.FIRE);
        Phone.dismissAlert("人口已达到上限,请建造房屋!");
        map.populationCap = 3;
        map.gold = 49;
        Phone.press(Phone.FIRE, Phone.FIRE);
        Phone.dismissAlert("金钱不足，无法招募部队！");
        assertEquals(-1, map.trainingType);
        assertEquals(2, map.population);
        assertEquals(49, map.gold);
    }

    @Test
    public void withAllFightersSelectedFireOpensTrainingOnBarracksNotTent() {
        CityMapCanvas map = Phone.stage(1);
        Phone.build(map, 2, 2, 2, 0, 24);
        Phone.build(map, 3, 2, 1, 0, 24);
        // The cursor's starting tile (2, 2) holds the barracks, so FIRE opens training; RIGHT
        // moves onto the tent, where FIRE only records building type 1.
        Phone.press(Phone.POUND, Phone.FIRE);
        assertTrue(map.trainMenuOpen);
        Phone.press(Phone.RIGHT_SOFT, Phone.POUND, Phone.RIGHT, Phone.FIRE);
        assertEquals(1, map.selectedBuildingType);
        assertFalse(map.trainMenuOpen);
    }
}
