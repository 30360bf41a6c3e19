/*
 * Reaches the main menu, sends Exit and waits until MicroEmulator no longer reports this MIDlet as
 * current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出 ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = new Phone();
        phone.menu();
        phone.command(phone.midlet.Exit);
        Phone.until("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
