import static org.junit.Assert.*;

import org.junit.Test;

public class TrainTest {
    @Test
    public void withAllFightersSelectedFireOpensTrainingOnBarracksNotTent() {
        CityMapCanvas map = Phone.stage(1);
        Phone.build(map, 2, 2, 2, 0, 24);
        Phone.build(map, 3, 2, 1, 0, 24);
        Phone.press(Phone.POUND, Phone.FIRE);
        assertTrue(map.trainMenuOpen);
        Phone.press(Phone.RIGHT_SOFT, Phone.POUND, Phone.RIGHT, Phone.FIRE);
        assertEquals(1, map.selectedBuildingType);
        assertFalse(map.trainMenuOpen);
    }
}
