import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.UIFactory;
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

    /** The texts of the alerts shown and not yet awaited. */
    static final Vector ALERTS = new Vector();

    final smskb midlet;
    final DisplayAccess display;

    Phone() throws Exception {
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
        recordAlerts();
    }

    /** Has the device's UI factory give every new alert a UI that records the alert when shown. */
    static void recordAlerts() throws ReflectiveOperationException {
        Device device = DeviceFactory.getDevice();
        Field field = J2SEDevice.class.getDeclaredField("ui");
        field.setAccessible(true);
        UIFactory factory = (UIFactory) field.get(device);
        field.set(device, Proxy.newProxyInstance(UIFactory.class.getClassLoader(), new Class[] {UIFactory.class},
                (proxy, method, args) -> {
                    Object ui = method.invoke(factory, args);
                    if (!method.getName().equals("createAlertUI")) {
                        return ui;
                    }
                    Alert alert = (Alert) args[0];
                    return Proxy.newProxyInstance(AlertUI.class.getClassLoader(), new Class[] {AlertUI.class},
                            (alertProxy, alertMethod, alertArgs) -> {
                                if (alertMethod.getName().equals("showNotify")) {
                                    ALERTS.addElement(alert.getString());
                                }
                                return alertMethod.invoke(ui, alertArgs);
                            });
                }));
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
     * Waits until an alert with the given text was shown. Alerts are recorded as the device shows
     * them: one from a search thread may be replaced at once by the waiting screen still queued
     * (see shared/HOST.md), too soon for polling to see it.
     */
    void awaitAlert(String text) throws InterruptedException {
        until("the alert " + text, () -> ALERTS.removeElement(text));
    }

    /** Waits until the MIDlet asked the device to open the URL. */
    static void awaitRequest(String url) throws InterruptedException {
        until("a request to open " + url, () -> LOG.contains(
                "Message: info: MIDlet requests that the device handle the following URL: " + url));
    }

    /** Goes back to the given screen, as the phone's back keys would. */
    void show(Displayable screen) throws InterruptedException {
        display.setCurrent(screen);
        await(screen);
    }

    /** Runs 车次查询 or 车站查询, whichever the form shows, for the given text. */
    void ask(String text) throws InterruptedException {
        show(midlet.frm_CHCI);
        midlet.trainNo.setString(text);
        command(midlet.GoCHCI);
    }

    /** A graphics clipped to a strip at the bottom, as the device paints after a partial repaint. */
    static Graphics strip() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        g.setClip(0, 300, 40, 20);
        return g;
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

    /** Opens an item of the main menu and waits for the screen with the given title. */
    Displayable open(int item, String title) throws InterruptedException {
        menu();
        pick(item);
        return await(title);
    }
}
