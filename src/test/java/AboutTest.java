/*
 * Opens 软件信息 from the main menu, paints it on a full 240×320 image, checks its layout and returns
 * to the menu with Back.
 */
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.Test;

/** 软件信息 opens and draws its text. */
public class AboutTest {
    @Test
    public void aboutOpensAndDraws() throws Exception {
        Phone phone = new Phone();
        phone.menu();
        phone.pick(6);
        AboutME about = (AboutME) phone.await(phone.midlet.aboutme);
        about.paint(Image.createImage(240, 320).getGraphics());
        Assert.assertTrue("the text runs over several rows", about.crow > 100);
        // A clip covering only a bottom strip must still leave ScrH at the full screen height.
        about.paint(Phone.strip());
        Assert.assertEquals("laid out on the whole screen", about.getHeight(), about.ScrH);
        phone.command(phone.midlet.Back);
        phone.await("盛名时刻表");
    }
}
