import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.nokia.mid.sound.Sound;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots Empire once in MicroEmulator Headless and drives it as the phone does: key presses and
 * form commands go through the display access and run on the emulator's event thread.
 */
class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int STAR = 42, POUND = 35, KEY1 = 49, KEY3 = 51;

    static Empire empire;

    /** The running MIDlet; boots it again after a test has destroyed it. */
    static synchronized Empire boot() {
        if (empire == null || MIDletBridge.getMIDletContext(empire) == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Empire"});
            empire = (Empire) MIDletBridge.getCurrentMIDlet();
        }
        return empire;
    }

    /** A newly started MIDlet: the running one leaves through 退出游戏 first. */
    static Empire restart() {
        if (empire != null && MIDletBridge.getMIDletContext(empire) != null) {
            title();
            press(LEFT_SOFT, UP, FIRE);
        }
        return boot();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(boot()).getDisplayAccess();
    }

    static void press(int... keys) {
        for (int key : keys) {
            access().keyPressed(key);
            settle();
        }
    }

    static void command(Command c) {
        access().commandAction(c, current());
        settle();
    }

    static Displayable current() {
        boot();
        settle();
        return empire.display.getCurrent();
    }

    /**
     * Waits until the event thread has run what is queued so far, and what that queued in turn (a
     * key's setCurrent queues a show, which queues the hide of the screen before). The battle map
     * is held still each time, as the game holds it while a menu is open (halted), so that
     * game time passes only through step.
     */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            empire.display.callSerially(() -> {
                Displayable shown = empire.display.getCurrent();
                if (empire.cityMap != null) empire.cityMap.halted = true;
                if (shown instanceof Canvas) ((Canvas) shown).repaint();
                done.countDown();
            });
            try {
                for (int wait = 0; !done.await(100, TimeUnit.MILLISECONDS); wait++) {
                    if (MIDletBridge.getMIDletContext(empire) == null) return;
                    if (wait == 50) throw new AssertionError("the event thread is stuck");
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The title screen with its menu closed, as after the intro. */
    static MenuCanvas title() {
        boot().showMainMenu();
        press(RIGHT_SOFT);
        return empire.menuScreen;
    }

    /** Stage n (0 for stage one) chosen in the stage list of 读取进度, with all five unlocked. */
    static CityMapCanvas stage(int n) {
        return stage(n, 4);
    }

    /** Stage n chosen in the stage list of 读取进度, with the given progress saved first. */
    static CityMapCanvas stage(int n, int progress) {
        title();
        empire.savedValue = progress;
        empire.saveRecord();
        press(LEFT_SOFT, DOWN, FIRE);
        for (int i = 0; i < n; i++) press(DOWN);
        press(FIRE);
        return empire.cityMap;
    }

    /** n runs of the game tick's work, in GameTickTask's order, without the 30-run tick. */
    static void step(CityMapCanvas map, int n) {
        for (int i = 0; i < n; i++) {
            map.updateUnits();
            map.clearVisibility();
            map.finishTraining();
        }
    }

    /** Paints the map into an image of the phone's size; throws what paint throws. */
    static void paint(CityMapCanvas map) {
        map.paint(Image.createImage(128, 128).getGraphics());
    }

    /** Places a building of the given slot and side, at the given level, on tile (x, y). */
    static UnitState build(CityMapCanvas map, int x, int y, int slot, int kind, int level) {
        UnitState tile = map.tiles[x][y];
        tile.slot = (byte) slot;
        tile.kind = (byte) kind;
        tile.level = level;
        return tile;
    }

    /** Moves the map cursor with the arrow keys onto map tile (x, y). */
    static void cursorTo(CityMapCanvas map, int x, int y) {
        while (map.viewX + map.cursorX < x) press(RIGHT);
        while (map.viewX + map.cursorX > x) press(LEFT);
        while (map.viewY + map.cursorY < y) press(DOWN);
        while (map.viewY + map.cursorY > y) press(UP);
    }

    /** Whether the speaker stand-in still plays the tune. */
    static boolean playing(Sound sound) throws Exception {
        Field field = Sound.class.getDeclaredField("playing");
        field.setAccessible(true);
        return field.getBoolean(sound);
    }

    /** Checks that an alert with the text shows, and dismisses it. */
    static void dismissAlert(String text) {
        Alert alert = (Alert) current();
        assertEquals(text, alert.getString());
        command(Alert.DISMISS_COMMAND);
    }
}
