import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start: OK on 温馨提示 asks the device to open the UCWEB page and ends the MIDlet. */
public class TipOkTest {
    @Test
    public void okOpensThePageAndEnds() throws Exception {
        Phone phone = new Phone();
        phone.await("温馨提示");
        phone.command(phone.midlet.TmpCMD);
        Phone.awaitRequest("http://timetable.example/ucweb/javauc.htm");
        Phone.until("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }
}
