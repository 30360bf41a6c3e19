/*
 * Runs 车站查询 on one phone shared by all its tests: trains calling at a station, a group name, the
 * empty and unserved cases, and a station chosen by initials. rows reads each CZ_DATA of the
 * result through getCZCXinfo.
 */
import java.util.Vector;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** 车站查询, station initials in its field and 停靠站信息 from its result. */
public class StationQueryTest extends MenuItemTests {
    @BeforeClass
    public static void start() throws Exception {
        open(2, "车站查询");
    }

    static list2table ask(String station) throws InterruptedException {
        phone.ask(station);
        // An empty name brings only an alert, so there is no result screen to await and null is
        // returned.
        return station.length() == 0 ? null : (list2table) phone.await(station + " 共(");
    }

    static String rows(list2table t) {
        Vector pool = t.Cz_datapool;
        String[][] values = new String[pool.size()][];
        for (int i = 0; i < values.length; i++) {
            values[i] = t.getCZCXinfo((CZ_DATA) pool.elementAt(i));
        }
        return StationToStationTest.rows(values);
    }

    @Test
    public void trainsCallingAtAStation() throws Exception {
        list2table t = ask("石家庄");
        Assert.assertEquals("石家庄 共(3)", t.getTitle());
        Assert.assertEquals("T2 | 07:15 | 07:19 | 新空特快\nT1 | 17:12 | 17:16 | 新空特快\nK339/K342 | 22:55 | 23:01 | 快速", rows(t));
        phone.display.keyPressed(-2);
        // One press of key -2 is expected to move the cursor from T2 to T1, whose stops then open.
        Phone.until("the cursor on T1", () -> t.CurRecIdx == 1);
        phone.command(t.CMD_EveryStation);
        phone.await("T1|北京西-长沙");
    }

    @Test
    public void groupNameFindsItsStations() throws Exception {
        Assert.assertEquals("T1 | 01:35 | 01:45 | 新空特快\nZ1 | 06:30 | 06:30 | 新空直达\nT2 | 22:50 | 23:00 | 新空特快",
                rows(ask("武汉")));
    }

    @Test
    public void emptyOrUnservedStation() throws Exception {
        ask("");
        phone.awaitAlert("你还没有输入站名!");
        phone.ask("广州");
        phone.awaitAlert("对不起,没有您查询的结果!");
    }

    @Test
    public void stationByInitials() throws Exception {
        phone.show(m.frm_CHCI);
        // A text ending in a dot is read as initials; type also calls itemStateChanged, which
        // brings up the matching stations.
        phone.type(m.trainNo, "WH.");
        Phone.until("the initials list", () -> phone.display.getCurrent() == m.lstkeywords);
        phone.pick(0);
        phone.await(m.frm_CHCI);
        Assert.assertEquals("武汉", m.trainNo.getString());
    }
}
