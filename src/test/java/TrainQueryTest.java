/*
 * Runs 车次查询 on one shared phone: a train's stops, a two-number train found by either number or in
 * lower case, a bare number listing the lettered trains with that number, and the empty and
 * unknown cases.
 */
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** 车次查询, and 停靠站信息 from its list of trains. */
public class TrainQueryTest extends MenuItemTests {
    @BeforeClass
    public static void start() throws Exception {
        open(1, "车次查询");
    }

    @Test
    public void trainShowsItsStops() throws Exception {
        phone.ask("G1");
        list2table stops = (list2table) phone.await("G1|北京南-上海虹桥");
        Assert.assertEquals("1 | 北京南 | 08:00 | 08:00 | 0\n2 | 济南 | 09:30 | 09:32 | 406\n"
                + "3 | 南京 | 11:30 | 11:32 | 1023\n4 | 上海虹桥 | 12:48 | 12:48 | 1318",
                StationToStationTest.rows(stops.myValues));
    }

    @Test
    public void longNamesAreFoundByEitherPart() throws Exception {
        // Lower case and either half of K339/K342 find the same train, titled with its full name.
        phone.ask("k339/k342");
        phone.await("K339/K342|北京-郑州");
        phone.ask("K342");
        phone.await("K339/K342|北京-郑州");
        phone.ask("1461");
        phone.await("1461|北京-上海");
    }

    @Test
    public void bareNumberTriesEveryHead() throws Exception {
        phone.ask("1");
        list2table trains = (list2table) phone.await("1相关车次");
        // 1461, though it contains 1, is not listed.
        Assert.assertEquals("D1 | 北京 | 济南\nG1 | 北京南 | 上海虹桥\nT1 | 北京西 | 长沙\nZ1 | 北京西 | 汉口",
                StationToStationTest.rows(trains.myValues));
        // Two presses of key -2 bring the cursor to T1, row 2, whose stops CMD_InfoDatils opens.
        phone.display.keyPressed(-2);
        phone.display.keyPressed(-2);
        Phone.until("the cursor on T1", () -> trains.CurRecIdx == 2);
        phone.command(trains.CMD_InfoDatils);
        phone.await("T1|北京西-长沙");
    }

    @Test
    public void emptyOrUnknownTrain() throws Exception {
        phone.ask("");
        phone.awaitAlert("你还没有输入车次!");
        phone.ask("X9");
        phone.awaitAlert("查无此车!");
    }
}
