/*
 * Draws a scrollable information screen: a version line built from smskb's software and data
 * versions, a usage paragraph and contact lines, each under a blue bold heading. newline wraps and
 * draws each block and leaves the y of its last row in crow. paint uses crow to place the next
 * heading, and keyPressed uses it as the scroll limit, so scrolling depends on a prior paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutME extends Canvas {
    String usageText="用户在“站站查询”和“车站查询”的时候，如果感觉输入汉字太麻烦可以直接输入车站名称的首字母加＂．＂号。如“石家庄”只需输入“SJZ.”此时系统便会自动列出首字母符合的站点选择您需要的站点即可。关于票价，本程序是按照国铁标准计费标准计费，由于各个站与段存在自己不同的打折方案所以实际票价请以实际车站票价为准。\n";
    /**
     * translateY stays zero or negative and moves in steps of fontw, the bold medium font height
     * measured in paint.
     */
    int ScrW,ScrH,fontw,crow,translateY;
    
    public AboutME(){}
    
    /**
     * Breaks the text at each newline and wherever the next character would push the row past the
     * canvas width, with rows font.getHeight() apart starting at BegTop. For example, at width 176
     * with 12-pixel characters, 14 characters fit (168) and the 15th starts a new row.
     */
    public void newline(String info,Graphics g,Font font,int BegTop){
	int index=0;
	int charsWidth=0;
	int row=BegTop;
	char ch;
	StringBuffer buf=new StringBuffer();
	while(index<info.length()){
	    ch=info.charAt(index++);
	    if(ch=='\n'){
		g.drawString(buf.toString(),0,row,Graphics.TOP|Graphics.LEFT);
		buf.delete(0,buf.length());
		charsWidth=0;
		row+=font.getHeight();
	    }else{
		charsWidth+=font.charWidth(ch);
		if(charsWidth<=this.getWidth()){
		    buf.append(ch);
		} else {
		    g.drawString(buf.toString(),0,row,Graphics.TOP|Graphics.LEFT);
		    buf.delete(0,buf.length());
		    buf.append(ch);
		    charsWidth=font.charWidth(ch);
		    row+=font.getHeight();
		}
	    }
	}
	g.drawString(buf.toString(),0,row,Graphics.TOP|Graphics.LEFT);
	crow=row;
    }
    
    protected void paint(Graphics g) {
	ScrH=getHeight();
	ScrW=getWidth();
	Font font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	fontw=font.getHeight();
	// Scrolling works by translating the drawing, and the white fill reaches ScrH-translateY so
	// the area scrolled into view is cleared.
	g.translate(0,translateY);
	g.setColor(0xffffff);
	g.fillRect(0,0,ScrW,ScrH-translateY);
	g.setColor(0,0,0xff);
	g.setFont(font);
	g.drawString("版本信息",0,0,0);
	font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	String bbxx=new StringBuffer("软件:").append(smskb.SoftVer).append(",数据:").append(smskb.DataVer).append("\n").toString();
	g.setColor(0,0,0);
	g.setFont(font);
	// Each block starts a fixed 18 pixels below its heading rather than one font height below it.
	newline(bbxx,g,font,0+18);
	/////Draw usage heading
	font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	g.setColor(0,0,0xff);
	g.setFont(font);
	g.drawString("使用说明",0,crow,0);
	/////Draw usage text
	g.setColor(0,0,0);
	font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	g.setFont(font);
	newline(usageText,g,font,crow+18);
	///////////////////Draw contact heading
	font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	g.setColor(0,0,0xff);
	g.setFont(font);
	g.drawString("联系方式",0,crow,0);
	///Draw contact details
	crow+=18;
	font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	String  lxfs="网号:123456789\n网址:www.trainquery.example";
	g.setColor(0,0,0);
	g.setFont(font);
	newline(lxfs,g,font,crow);
    }
    
    protected void keyPressed(int keyCode){
	int action=getGameAction(keyCode);
	if(action==Canvas.UP){
	    if(translateY<0){
		translateY+=fontw;
	    }
	}
	if(action==Canvas.DOWN){
	    // Scrolls down while the screen bottom lies above the last row plus one row. For example,
	    // with ScrH 200, crow 300 and fontw 16, the steps stop once -translateY reaches 128.
	    if(-translateY+ScrH<crow+fontw){
	        translateY-=fontw;
	    } else {
		return;
	    }
	}
	repaint();
    }
    protected void keyRepeated(int keyCode){
	keyPressed(keyCode);
    }
}
