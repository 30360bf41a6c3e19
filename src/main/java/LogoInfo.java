/*
 * Canvas that draws the logo centred and, on its first paint, stores the screen width in the
 * shared smskb.mySCRwidth, falling back to the clip width when getWidth returned zero.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoInfo extends Canvas {
	private int mWidth;
	private int mHeight;
	 
	Image img = null;
	public LogoInfo()
	{
		img = smskb.CreateImg("/pic/logo.png");
		mWidth = this.getWidth();
		mHeight = this.getHeight();
	}
	protected void paint(Graphics g) {
		if (smskb.mySCRwidth<=0){
			smskb.mySCRwidth=mWidth;
			if (smskb.mySCRwidth==0){
				smskb.mySCRwidth=g.getClipWidth();
			}
		}
		g.drawImage(img,mWidth/2,mHeight/2,Graphics.HCENTER|Graphics.VCENTER);	
	}
	
}
