/*
 * Checks the start sequence: 温馨提示 on the first start, the seven menu items after Skip, 温馨提示 again
 * on the second and third calls to startApp, and the menu at once on the fourth.
 */
import javax.microedition.lcdui.List;

import org.junit.Assert;
import org.junit.Test;

/** Start: the first three starts show 温馨提示; Skip opens the main menu; later starts open it at once. */
public class StartTest {
    @Test
    public void firstStartsShowTipThenMenu() throws Exception {
        Phone phone = new Phone();
        smskb m = phone.midlet;
        phone.await("温馨提示");
        phone.command(m.TmpSkip);
        List menu = (List) phone.await("盛名时刻表");
        String[] items = {"站站查询", "车次查询", "车站查询", "设置选项", "在线升级", "精彩推荐", "软件信息"};
        Assert.assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            Assert.assertEquals(items[i], menu.getString(i));
        }

        for (int start = 2; start <= 3; start++) {
            m.startApp();
            phone.await(m.frm_WXTS);
        }
        Object lastTip = m.frm_WXTS;
        m.startApp();
        phone.await(m.MainFunc);
        // The fourth start shows the menu without building a new frm_WXTS.
        Assert.assertSame(lastTip, m.frm_WXTS);
    }
}
