/*
 * Opens 精彩推荐 and checks its two built-in entries, then serves stubs/www from a StandInWebServer
 * and loads 更多推荐 from it. Each pick is checked only by the URL the MIDlet asks the device to open,
 * as found in MicroEmulator's log.
 */
import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.Assert;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** 精彩推荐: the built-in list, and 更多推荐 from the stand-in web server. */
public class RecommendTest {
    @Test
    public void builtInAndServedRecommendations() throws Exception {
        Phone phone = new Phone();
        smskb m = phone.midlet;
        List list = (List) phone.open(5, "精彩推荐");
        Assert.assertEquals(2, list.size());
        Assert.assertEquals("UCweb:非常好用的浏览器", list.getString(0));
        Assert.assertEquals("新浪微博:随时随地分享身边的新鲜事儿", list.getString(1));
        phone.pick(1);
        Phone.awaitRequest("http://www.timetable.example/ucweb/javaxlwb.htm");

        HttpServer server = StandInWebServer.start(0, new File("stubs/www"));
        // With the proxy properties pointing at the local server, every host the MIDlet asks for
        // is answered from stubs/www; the properties stay set for the rest of the JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        phone.command(m.MoreSoft);
        Phone.until("the served list", () -> phone.display.getCurrent() != list && phone.display.getCurrent() == m.frm_jctj);
        List served = m.frm_jctj;
        Assert.assertEquals(3, served.size());
        Assert.assertEquals("列车时刻表:全国火车时刻查询", served.getString(0));
        Assert.assertEquals("天气预报:一周天气", served.getString(2));
        phone.pick(2);
        Phone.awaitRequest("http://www.downloads.example/smskb/weather.jar");
        server.stop(0);
    }
}
