import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Starts smskb in MicroEmulator Headless (one per JVM) and drives it as the phone does.
 */
class Phone {
    static final long TIMEOUT = 30000;
    /** What MicroEmulator logged, such as the URLs the MIDlet asked the device to open. */
    static final Vector LOG = new Vector();

    final smskb midlet;
    final DisplayAccess display;

    Phone() throws InterruptedException {
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                LOG.addElement(event.getMessage());
            }
        });
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "smskb"});
            }
        }.start();
        until("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof smskb
                && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess() != null);
        midlet = (smskb) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Polls until the condition holds. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for a screen whose title starts with the given text. */
    Displayable await(String title) throws InterruptedException {
        until(title, () -> {
            Displayable d = display.getCurrent();
            return d != null && d.getTitle() != null && d.getTitle().startsWith(title);
        });
        return display.getCurrent();
    }

    /** Waits for the given screen to be shown. */
    Displayable await(Displayable screen) throws InterruptedException {
        until(String.valueOf(screen), () -> display.getCurrent() == screen);
        return screen;
    }

    /**
     * Waits, polling without sleeping, for an alert with the given text: an alert from a search
     * thread may be replaced at once by the waiting screen still queued (see shared/HOST.md).
     */
    Alert awaitAlert(String text) {
        long end = System.currentTimeMillis() + TIMEOUT;
        Displayable d;
        while (!((d = display.getCurrent()) instanceof Alert && text.equals(((Alert) d).getString()))) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("expected the alert " + text + ", showing " + (d == null ? null : d.getTitle()));
            }
        }
        return (Alert) d;
    }

    void command(Command c) {
        display.commandAction(c, display.getCurrent());
    }

    void pick(int index) {
        ((List) display.getCurrent()).setSelectedIndex(index, true);
        command(List.SELECT_COMMAND);
    }

    void type(TextField field, String text) {
        field.setString(text);
        midlet.itemStateChanged(field);
    }

    /** Skips the 温馨提示 form of the first starts and waits for the main menu. */
    List menu() throws InterruptedException {
        Displayable d = await("");
        if ("温馨提示".equals(d.getTitle())) {
            command(midlet.TmpSkip);
        }
        return (List) await("盛名时刻表");
    }
}
