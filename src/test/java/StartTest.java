/*
 * Checks the start of the game: after a fresh boot the title plays an intro that ends by itself,
 * then it draws its image and plays music. Its menu wraps over five entries, and choosing the last
 * one destroys the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void introGivesWayToTitleWithMusicThenLeftSoftOpensMainMenu() throws Exception {
        Empire empire = Phone.restart();
        MenuCanvas title = empire.menuScreen;
        assertSame(title, Phone.current());
        assertFalse(title.started);
        // Polls for up to 5 seconds in 100 ms sleeps.
        for (int i = 0; i < 50 && !title.started; i++) Thread.sleep(100);
        assertTrue("the intro ends by itself", title.started);
        Phone.settle();
        assertNotNull("title.png is drawn", title.titleImage);
        assertNotNull("the music plays", title.music);

        Phone.press(Phone.LEFT_SOFT);
        assertTrue(title.menuOpen);
        assertEquals(0, title.menuIndex);
        // UP from entry 0 wraps to entry 4, and DOWN wraps back.
        Phone.press(Phone.UP);
        assertEquals(4, title.menuIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, title.menuIndex);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(title.menuOpen);
    }

    @Test
    public void exitDestroysTheMidlet() {
        Empire empire = Phone.boot();
        Phone.title();
        Phone.press(Phone.LEFT_SOFT, Phone.UP);
        assertEquals(4, empire.menuScreen.menuIndex);
        Phone.press(Phone.FIRE);
        assertNull(MIDletBridge.getMIDletContext(empire));
    }
}
