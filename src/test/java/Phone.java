import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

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
        settle();
        return boot().display.getCurrent();
    }

    /** Waits until the event thread has run what is queued so far, and what that queued. */
    static void settle() {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            boot().display.callSerially(done::countDown);
            try {
                done.await();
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
}
