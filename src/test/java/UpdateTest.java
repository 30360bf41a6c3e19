/*
 * Checks 在线升级 by pointing the HTTP proxy at three places in turn: a closed port gives the network
 * failure alert, a version file equal to the current version gives 不需要升级, and stubs/www offers a
 * newer version, first cancelled, then accepted.
 */
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

/** 在线升级 through the stand-in web server. */
public class UpdateTest {
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void updateCheck() throws Exception {
        Phone phone = new Phone();
        smskb m = phone.midlet;
        phone.menu();

        // Binding port 0 and closing it yields a local port nothing listens on, so the connection
        // fails.
        ServerSocket closed = new ServerSocket(0);
        proxy(closed.getLocalPort());
        closed.close();
        phone.pick(4);
        phone.awaitAlert("由于网络原因导致连接失败.\n升级请到:wap.timetable.example");

        File same = Files.createTempDirectory("www").toFile();
        new File(same, "timetable.example/down").mkdirs();
        // The part before # equals the 当前 version the later alert reports, so no update is
        // offered.
        Files.write(new File(same, "timetable.example/down/ver_kjava.txt").toPath(), "V5.220130506#http://x".getBytes());
        HttpServer server = StandInWebServer.start(0, same);
        proxy(server.getAddress().getPort());
        phone.show(m.MainFunc);
        phone.pick(4);
        phone.awaitAlert("不 需 要 升 级!");
        server.stop(0);

        server = StandInWebServer.start(0, new File("stubs/www"));
        proxy(server.getAddress().getPort());
        phone.show(m.MainFunc);
        phone.pick(4);
        phone.awaitAlert("可以升级,下载？\r\n最新:V5.320130601\r\n当前:V5.220130506");
        phone.await("提醒");
        phone.command(m.Cancel);
        phone.await(m.MainFunc);

        phone.pick(4);
        phone.await("提醒");
        // Accepting asks the device to open the download and ends the MIDlet.
        phone.command(m.TmpCMD);
        Phone.awaitRequest("http://timetable.example/down/smskb.jar");
        Phone.until("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != m);
        server.stop(0);
    }
}
