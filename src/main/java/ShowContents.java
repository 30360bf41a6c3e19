/*
 * Draws a detail screen on a canvas that scrolls vertically. With type flag 1, the constructor
 * turns the incoming string array into ten labelled lines. paint then draws those lines as rows of
 * alternating colours and stores the content's bottom edge in bttomH. Each UP or DOWN key press
 * shifts translateY by one font height. DOWN stops once the visible area reaches bttomH. With type
 * flag 2, paint instead draws five header labels beside the entries of ipart.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ShowContents extends Canvas {

	Timer myTimer;
	TimerTask task;
	public static String[] ipart;
	Display display;
	int RecW, RecH;
	Canvas displayable;
	int itype;
	int bttomH;
	int translateY = 0;
	int BlankH, fontw;
	String[] myVals;
	Font sysFont=null;

	public ShowContents(String[] Vals, Display idisplay, Canvas candisplay,
			int TypeFlag) {
		itype = TypeFlag;
		myVals = Vals;
		ipart = null;

		if (itype == 1) {
			ipart = combineZZCXinfo(myVals);
		}

		display = idisplay;
		displayable = candisplay;
		setTitle("详情如下");
	}

	/**
	 * Reads indices 0 to 11, so it needs at least 12 elements. Element 11 is split on "-" into two
	 * integers: "12-34" becomes the station names for 12 and 34. A non-numeric part throws
	 * NumberFormatException out of the constructor.
	 */
	private String[] combineZZCXinfo(String[] infos) {
		String Number = infos[0];
		String dj = infos[1];
		String fs = infos[2];
		String dd = infos[3];
		String lc = infos[4];
		String yz = infos[5];
		String rz = infos[6];
		String edz = infos[7];
		String ydz = infos[8];
		String ywAll = infos[9];
		String rwAll = infos[10];
		String[] se = smskb.cutstr(infos[11], 2, "-");
		se[0] = smskb.getStationZW(Integer.parseInt(se[0]));
		se[1] = smskb.getStationZW(Integer.parseInt(se[1]));

		String[] Uninfos = new String[10];
		Uninfos[0] = new StringBuffer().append("车次：").append(Number).toString();
		// The first two characters of dj are passed separately to RetrFile.lcdj, so dj needs at
		// least two characters.
		Uninfos[1] = new StringBuffer().append("等级：").append(
				RetrFile.lcdj(dj.substring(0, 1), dj.substring(1, 2))).toString();
		Uninfos[2] = new StringBuffer().append("发时：").append(fs).append("(")
				.append(se[0]).append(")").toString();
		Uninfos[3] = new StringBuffer().append("到时：").append(dd).append("(")
				.append(se[1]).append(")").toString();
		Uninfos[4] = new StringBuffer().append("历程：").append(lc).append(" Km")
				.toString();
		Uninfos[5] = new StringBuffer().append("硬座：").append(yz).toString();
		Uninfos[6] = new StringBuffer().append("软座：").append(rz).toString();
		Uninfos[7] = new StringBuffer().append("二等/一等:").append(edz)
				.append("/").append(ydz).toString();
		Uninfos[8] = new StringBuffer().append("硬卧上/中/下:").append(ywAll)
				.toString();
		Uninfos[9] = new StringBuffer().append("软卧上/下:").append(rwAll)
				.toString();
		return Uninfos;
	}

	protected void paint(Graphics g) {
		/***** 字体设定 ******/
		sysFont= Font.getFont(Pmethod.FontNameAndSize[0],Font.STYLE_PLAIN,Pmethod.FontNameAndSize[1]);
		g.setFont(sysFont);
		// 设定字体
		RecW = getWidth();
		RecH = getHeight();
		/**** 显示 ******/
		g.translate(0, translateY);
		/**** 背景色 *****/
		g.setColor(0xffffff);
		// translateY is zero or negative, so RecH - translateY lengthens the fill to cover what
		// has scrolled off the top.
		g.fillRect(0, 0, RecW, RecH - translateY);

		g.setColor(0x6600);

		fontw = Font.getDefaultFont().getHeight();
		// Rows are the default font height plus 4 px, so the text in each row starts 4 px below its
		// top.
		BlankH = fontw + 4;
		// cps is the y position of the next row in translated coordinates and grows by BlankH per
		// row.
		int cps = 0;
		switch (itype) {
		case 1:

			for (int i = 0; i < ipart.length; i++) {
				if (i % 2 == 0) {
					g.setColor(248, 244, 122);
				} else {
					g.setColor(153, 255, 102);
				}

				g.fillRect(0, cps, RecW, BlankH);

				g.setColor(0, 0, 0);
				// 上边线
				g.drawLine(0, cps, RecW, cps);

				// 填值
				g.setColor(0, 0, 255);
				g.drawString(ipart[i], 2, cps + (BlankH - fontw), 0);
				cps += BlankH;
			}

			g.setColor(0, 0, 0);
			g.drawLine(0, cps, RecW, cps);
			cps += BlankH;

			g.setColor(0, 0, 255);
			g.drawString("[网站:www.timetable.example]", RecW / 2, cps,
					Graphics.BOTTOM | Graphics.HCENTER);
			// keyPressed checks against this value. Until the first case-1 paint it stays 0, and
			// DOWN is then unbounded.
			bttomH = cps;
			break;
		case 2:

			String[] head = new String[5];
			head[0] = "序号:";
			head[1] = "站名:";
			head[2] = "到点:";
			head[3] = "开点:";
			head[4] = "里程:";

			for (int i = 0; i < ipart.length; i++) {
				g.drawString(head[i], 2, cps, 0);
				g.drawString(ipart[i], fontw * 2 + 3, cps, 0);
				cps += BlankH;
			}

			g.setColor(0, 0, 255);
			g.drawString("[网站:www.timetable.example]", RecW / 2, RecH - 10, Graphics.BOTTOM
					| Graphics.HCENTER);
			bttomH = RecH;
			head = null;
			break;

		}
	}

	protected void keyPressed(int keyCode) {
		int g = this.getGameAction(keyCode);

		if (g == Canvas.DOWN) {
			// With RecH 300, bttomH 400 and translateY -100: 100 + 300 >= 400, so a further DOWN
			// is ignored.
			if ((-translateY + RecH) >= bttomH && bttomH > 0)
				return;
			translateY -= fontw;
		}

		if (g == Canvas.UP && translateY < 0) {
			translateY += fontw;
		}
		repaint();
	}

	protected void keyRepeated(int keyCode) {
		// Holding a key repeats the same one-font-height scroll.
		keyPressed(keyCode);
	}
}
