/*
 * Runs 站站查询 on one phone shared by all its tests: results for several station pairs, the refusals,
 * stations chosen by initials, and what opens from a result, namely details, SMS sending,
 * filtering and a train's stops. query and rows also serve the other query tests.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/** 站站查询 and what starts from it: station initials, 详情.., 发送结果, 筛选 and 停靠站信息. */
public class StationToStationTest extends MenuItemTests {
    @BeforeClass
    public static void start() throws Exception {
        open(0, "站站查询");
    }

    /**
     * Starts from frm_main whatever the last test left; awaiting only the title's prefix leaves
     * the result count to the caller.
     */
    static list2table query(String from, String to) throws InterruptedException {
        phone.show(m.frm_main);
        m.ifrom.setString(from);
        m.ito.setString(to);
        phone.command(m.Go);
        return (list2table) phone.await(from + "→" + to + "(");
    }

    /**
     * Joins cells with " | " and rows with newlines, so an empty cell shows as a doubled space
     * between bars.
     */
    static String rows(String[][] values) {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            all.append(i == 0 ? "" : "\n").append(String.join(" | ", values[i]));
        }
        return all.toString();
    }

    /**
     * Both 北京→石家庄 rows as held in myValues, T1 first; filterResults compares against it whole and
     * without its first row.
     */
    static final String T1_AND_K339 =
            "T1 | 21 | 15:00 | 17:12 | 277 | 42 | 64 |  |  | 88/93/96 | 133/139 | 1-4\n"
            + "K339/K342 | 00 | 19:30 | 22:55 | 283 | 25 | 40 |  |  | 59/62/64 | 89/93 | 0-4";

    @Test
    public void forwardAndReverse() throws Exception {
        list2table t = query("北京", "石家庄");
        Assert.assertEquals("北京→石家庄(2)", t.getTitle());
        Assert.assertEquals(T1_AND_K339, rows(t.myValues));
        t.paint(Image.createImage(240, 320).getGraphics());
        // Painting fills myCaptions from the columns 设置选项 keeps in Pmethod.DisplayFldsInfo_ZZCX.
        Assert.assertArrayEquals("the columns of 设置选项", new String[] {"车次", "发时", "到时", "硬座"}, t.myCaptions);
        String[][] columns = Pmethod.DisplayFldsInfo_ZZCX;
        Pmethod.DisplayFldsInfo_ZZCX = new String[][] {{"0", "5"}}; // narrower than ".." and its margin
        // Pmethod's column list is static and read by every later paint, so finally puts it back
        // even if painting throws.
        try {
            t.paint(Image.createImage(240, 320).getGraphics());
        } finally {
            Pmethod.DisplayFldsInfo_ZZCX = columns;
        }

        phone.show(m.frm_main);
        // GoReverse queries the form's two stations the other way round, finding only T2.
        phone.command(m.GoReverse);
        list2table r = (list2table) phone.await("石家庄→北京(");
        Assert.assertEquals("石家庄→北京(1)", r.getTitle());
        Assert.assertEquals("T2 | 21 | 07:19 | 09:30 | 277 | 42 | 64 |  |  | 88/93/96 | 133/139 | 4-1", rows(r.myValues));
    }

    @Test
    public void faresSortingAndStationExpansion() throws Exception {
        // kinds 5 and 6 priced by distance, kind 3 beyond 200 km; sorted by departure, not by file;
        // 北京 also finds 北京南, and 武汉 its group 武昌 and 汉口
        Assert.assertEquals("D1 | 51 | 07:00 | 09:15 | 495 |  |  | 153 | 183 | // | / | 0-14\n"
                + "G1 | 61 | 08:00 | 09:30 | 406 |  |  | 195 | 234 | // | / | 2-14\n"
                + "1461 | 30 | 11:50 | 18:00 | 497 | 36 | 63 |  |  | 77/79/82 | 122/127 | 0-14",
                rows(query("北京", "济南").myValues));
        // T1 arrives at 武昌 and Z1 at 汉口, as the stop and train lists show, yet both answer a query
        // for 武汉.
        Assert.assertEquals("T1 | 21 | 15:00 | 01:35 | 1225 | 153 | 243 |  |  | 262/271/280 | 411/429 | 1-9\n"
                + "Z1 | 11 | 21:00 | 06:30 | 1229 | 153 | 243 |  |  | 262/271/280 | 411/429 | 1-10",
                rows(query("北京", "武汉").myValues));
    }

    @Test
    public void sameEmptyOrUnservedStations() throws Exception {
        // The same refusal covers equal stations and an empty start; 上海 with the 北京 left in ito
        // passes that check but finds no train.
        String refused = "出发地点与终点不能是同一个地点!并且全不能为空.";
        phone.show(m.frm_main);
        m.ifrom.setString("北京");
        m.ito.setString("北京");
        phone.command(m.Go);
        phone.awaitAlert(refused);
        phone.show(m.frm_main);
        m.ifrom.setString("");
        phone.command(m.Go);
        phone.awaitAlert(refused);
        phone.show(m.frm_main);
        m.ifrom.setString("上海");
        phone.command(m.Go);
        phone.awaitAlert("对不起,没有您查询的结果!");
    }

    static List awaitInitials() throws InterruptedException {
        Phone.until("the initials list", () -> phone.display.getCurrent() == m.lstkeywords);
        return m.lstkeywords;
    }

    @Test
    public void stationByInitials() throws Exception {
        phone.show(m.frm_main);
        // Initials are typed with a trailing dot in either case; even a single match is shown as a
        // list to pick from.
        phone.type(m.ifrom, "SJZ.");
        List found = awaitInitials();
        Assert.assertEquals(1, found.size());
        Assert.assertEquals("石家庄", found.getString(0));
        phone.pick(0);
        phone.await(m.frm_main);
        Assert.assertEquals("石家庄", m.ifrom.getString());

        phone.type(m.ito, "sz.");
        found = awaitInitials();
        Assert.assertEquals(2, found.size());
        Assert.assertEquals("苏州", found.getString(0));
        Assert.assertEquals("深圳", found.getString(1));
        phone.command(m.Back);
        phone.await(m.frm_main);
        Assert.assertEquals("", m.ito.getString());

        phone.type(m.ito, "AX.");
        // With no match an alert is shown and the field keeps the initials without the dot.
        phone.awaitAlert("对不起，没有此索引。");
        Phone.until("the dot removed", () -> "AX".equals(m.ito.getString()));
    }

    @Test
    public void detailsOfAResult() throws Exception {
        list2table t = query("北京", "石家庄");
        // Key -5 on a fresh result opens 详情如下 for the row under the cursor, T1, whose lines
        // ShowContents.ipart holds.
        phone.display.keyPressed(-5);
        phone.await("详情如下");
        Assert.assertArrayEquals(new String[] {"车次：T1", "等级：新空特快", "发时：15:00(北京西)", "到时：17:12(石家庄)",
            "历程：277 Km", "硬座：42", "软座：64", "二等/一等:/", "硬卧上/中/下:88/93/96", "软卧上/下:133/139"},
            ShowContents.ipart);
        t.icontents.paint(Phone.strip());
        Assert.assertEquals("laid out on the whole screen", t.icontents.getWidth(), t.icontents.RecW);
        phone.command(t.CMD_Back);
        phone.await(t);
    }

    @Test
    public void resultSentBySms() throws Exception {
        list2table t = query("北京", "石家庄");
        phone.command(t.CMD_InfoDatils);
        phone.await(t.icontents);
        phone.command(t.CMD_Send);
        phone.await(t.SdResult);
        t.P1.setString("13800000000");
        t.P2.setString("123");
        phone.command(t.CMD_Send2);
        phone.awaitAlert("已经成功发送至：13800000000");
        // Waiting until Connection.open is 0 lets the send finish before SENT is read.
        Phone.until("the SMS connection closed", () -> org.microemu.cldc.sms.Connection.open == 0);
        Assert.assertEquals(1, org.microemu.cldc.sms.Connection.SENT.size());
        Assert.assertEquals("SMS to sms://+8613800000000: 车次：T1\n等级：新空特快\n发时：15:00(北京西)\n到时：17:12(石家庄)\n"
                + "历程：277 Km\n硬座：42\n软座：64\n二等/一等:/\n硬卧上/中/下:88/93/96\n软卧上/下:133/139\n",
                org.microemu.cldc.sms.Connection.SENT.elementAt(0));
    }

    @Test
    public void filterResults() throws Exception {
        list2table t = query("北京", "石家庄");
        phone.command(t.set_filter);
        phone.await(t.frm_filter);
        // Set3 choice 1 keeps only K339/K342; the number after 筛选模式| matches the rows kept, 1 here
        // and 2 for 北京→武汉 below.
        t.Set3.setSelectedIndex(1, true);
        phone.command(t.CMD_applyFilter);
        phone.await("筛选模式|1");
        Assert.assertEquals(T1_AND_K339.substring(T1_AND_K339.indexOf('\n') + 1), rows(t.myValues));

        phone.command(t.set_filter);
        phone.await(t.frm_filter);
        // With no Set1 flag ticked nothing is left; cancelling from the form restores the full
        // result and its title.
        t.Set1.setSelectedFlags(new boolean[] {false, false, false});
        phone.command(t.CMD_applyFilter);
        phone.awaitAlert("没有符合条件的结果!");
        phone.command(Alert.DISMISS_COMMAND);
        phone.await(t.frm_filter);
        phone.command(t.CMD_cancelFilter);
        phone.await("北京→石家庄(2)");
        Assert.assertEquals(T1_AND_K339, rows(t.myValues));

        // every type ticked keeps a Z train too
        list2table w = query("北京", "武汉");
        phone.command(w.set_filter);
        phone.await(w.frm_filter);
        phone.command(w.CMD_applyFilter);
        phone.await("筛选模式|2");
    }

    @Test
    public void stopListOfAResult() throws Exception {
        list2table t = query("北京", "石家庄");
        // CMD_EveryStation opens the stops of the row under the cursor, T1 on a fresh result.
        phone.command(t.CMD_EveryStation);
        list2table stops = (list2table) phone.await("T1|北京西-长沙");
        Assert.assertEquals("1 | 北京西 | 15:00 | 15:00 | 0\n2 | 石家庄 | 17:12 | 17:16 | 277\n3 | 郑州 | 20:35 | 20:41 | 689\n"
                + "4 | 武昌 | 01:35 | 01:45 | 1225\n5 | 长沙 | 05:30 | 05:30 | 1587", rows(stops.myValues));
        stops.paint(Phone.strip());
        // Even after a strip paint, the first column takes a quarter of the whole width.
        Assert.assertEquals("laid out on the whole screen", stops.getWidth() / 4, stops.fldWiths[0]);
    }
}
