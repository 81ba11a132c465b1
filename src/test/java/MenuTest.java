/*
 * Drives the title menu with key presses: a new game, loading saved progress, the rules screen and
 * the sound settings. Progress is Empire.savedValue, written by saveRecord and read again when the
 * load entry opens; the stage list shows stages up to that value plus one. Entries are reached
 * from the top: new game, load, help, and, wrapping upward, options and then exit, with LEFT_SOFT
 * choosing like FIRE.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import com.nokia.mid.sound.Sound;

import org.junit.Test;

public class MenuTest {
    @Test
    public void newGameResetsProgressAndItsIntroLeadsToOneStageOrBack() {
        Empire empire = Phone.boot();
        MenuCanvas title = Phone.title();
        empire.savedValue = 3;
        // Choosing a new game resets savedValue from 3 to 0 before the intro form appears.
        Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        assertEquals(0, empire.savedValue);
        InfoForm intro = (InfoForm) Phone.current();
        assertEquals(0, intro.mode);
        Phone.command(intro.backCommand);
        assertSame(title, Phone.current());
        // Continue on the intro leads to a list holding only stage one's title.
        Phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        Phone.command(((InfoForm) Phone.current()).continueCommand);
        assertArrayEquals(new String[] {empire.titles[0]}, ((OptionListCanvas) Phone.current()).items);
    }

    @Test
    public void loadProgressListsStagesUpToTheSavedOneAndLoadsTheChosenStage() {
        Empire empire = Phone.boot();
        MenuCanvas title = Phone.title();
        // Saving 2 and then clearing the field shows that opening the list reads the store again:
        // 2 unlocks three stages.
        empire.savedValue = 2;
        empire.saveRecord();
        empire.savedValue = 0;
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        OptionListCanvas list = (OptionListCanvas) Phone.current();
        assertEquals(3, list.items.length);
        // The list wraps both ways, from 0 up to 2 and from 2 down to 0.
        Phone.press(Phone.UP);
        assertEquals(2, list.cursor);
        Phone.press(Phone.DOWN);
        assertEquals(0, list.cursor);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(title, Phone.current());
        // Row 1 of the list loads the level-2 stage.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.LEFT_SOFT);
        assertSame(empire.cityMap, Phone.current());
        assertEquals(2, empire.cityMap.level);
    }

    @Test
    public void emptyProgressStoreGivesStageOneOnly() throws Exception {
        Empire empire = Phone.boot();
        Phone.title();
        empire.savedValue = 3;
        empire.saveRecord();
        // With the store deleted after the save, loading yields 0 and one stage.
        RecordStore.deleteRecordStore("empiredb");
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals(0, empire.savedValue);
        assertEquals(1, ((OptionListCanvas) Phone.current()).items.length);
    }

    @Test
    public void helpShowsTheRulesAndGoesBack() {
        MenuCanvas title = Phone.title();
        // Help is two below the top; its form holds three items.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.LEFT_SOFT);
        InfoForm rules = (InfoForm) Phone.current();
        assertEquals(1, rules.mode);
        assertEquals(3, rules.size());
        Phone.command(rules.backCommand);
        assertSame(title, Phone.current());
    }

    @Test
    public void soundSettingsTurnMusicOffAndOnAndItStopsWhileTheTitleIsHidden() throws Exception {
        MenuCanvas title = Phone.title();
        // Two UPs wrap to options, and FIRE there opens its choice state; DOWN then LEFT_SOFT
        // turns music off and drops the Sound.
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(title.optionsState, title.subState);
        Phone.press(Phone.DOWN, Phone.LEFT_SOFT);
        assertFalse(title.musicOn);
        assertNull(title.music);
        assertEquals(0, title.subState);

        // UP then LEFT_SOFT turns music on with a new Sound.
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.UP, Phone.LEFT_SOFT);
        assertTrue(title.musicOn);
        Sound first = title.music;
        // Turning music on again stops the old Sound, so only one plays.
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.UP, Phone.LEFT_SOFT);
        assertFalse("turning it on again leaves one tune playing", Phone.playing(first));
        assertTrue(Phone.playing(title.music));
        // RIGHT_SOFT leaves the options without a change.
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.DOWN, Phone.RIGHT_SOFT);
        assertEquals(0, title.subState);
        assertTrue(title.musicOn);
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.LEFT_SOFT);
        assertEquals("reopened with the left soft key, it waits for a choice", title.optionsState, title.subState);
        Phone.press(Phone.RIGHT_SOFT);

        // Help hides the title, which drops its Sound; back on the form shows the title and plays
        // a new one.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertNull("hidden title stops the music", title.music);
        Phone.command(((InfoForm) Phone.current()).backCommand);
        assertNotNull("shown title plays it again", title.music);
    }
}
