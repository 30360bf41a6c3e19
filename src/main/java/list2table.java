/*
 * Shows query results as a paged, scrollable table on a Canvas, with the columns and data source
 * chosen by itype (1 to 5). Each paint reads the canvas size and font metrics, works out the
 * header height and rows per page once, then draws the grid, the highlight bar and the visible
 * rows from myValues or, for type 3, from Cz_datapool. Key, pointer and command handlers move the
 * three cursor indexes and call repaint. Commands open the detail screen, a stop-information
 * thread, an SMS form or the filter form, and all of these send their commands back to
 * commandAction. Applying a filter rebuilds myValues from myValues_copy, and cancelling the filter
 * restores myValues_copy.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Listens for commands on this canvas and on every screen it creates, and tells them apart by the
 * Displayable passed to commandAction.
 */
public class list2table extends Canvas implements CommandListener{
	/**
	 * These start with the size known at construction, and paint refreshes them.
	 */
	int H = getHeight();
	int W = getWidth();
	int CurrenPs = 0;
	/**
	 * Row height: 20 until the first paint, which sets it to the font height plus 4.
	 */
	int RecH = 0;
	int LineCount;
	int TrainW = 0;

	int StationName = 0;
	private boolean fulled = false;
	int ActionMe ;
	int UpdownPs;
	int FontHeight;
	int FontWidth_CN;
	int FontWidth_EN;
	
	boolean Init = false;
	int LastListIndex;
	int PrePageIndex;
	int PressCount;
	int CurRecIdx;//当前记录索引
	int CurTopIdx;//顶部显示的记录
	/**
	 * The UP/DOWN, paging, pointer and filter handlers in this class keep CurRecIdx equal to
	 * CurTopIdx + ScreenIdx.
	 */
	int ScreenIdx;//当前行屏幕坐标索引

	/**
	 * HeadHeight and RecsOn1page are computed in paint only while RecsOn1page is still 0 or less,
	 * so they are worked out once.
	 */
	int HeadHeight;
	int RecsOn1page;
	/**
	 * This is only a placeholder until the first paint, which sets it from the current data
	 * source.
	 */
	int RecCount;
	Font sysFont = null;

	Command CMD_InfoDatils; //显示详细信息或者上车站信息
	Command CMD_EveryStation;//上车站信息
	Command CMD_Back; 		//返回
	Command CMD_Send;		//发送到手机
	Command CMD_Send2;     	//发送或选择
	Command CMD_NextRec;   	// 下一页
	Command CMD_PreRec;    	// 上一页

	//=======
	//数据过滤命令
	ChoiceGroup Set1;
	ChoiceGroup Set2;
	ChoiceGroup Set3;
	Command set_filter = new Command("筛选", Command.ITEM, 7);
	Command CMD_applyFilter = new Command("确定", Command.OK, 1);
	Command CMD_cancelFilter = new Command("取消筛选", Command.CANCEL, 1);
	Form frm_filter;
	//=======

	Display display;
	ShowContents icontents; 
	Displayable inextdisplay;

	Form SdResult;
	TextField P1;
	TextField P2;
	TextField P3;

	int itype;    //查询类型（1: 返回的是站站->站站; 2: 返回的是车次->站站; 3 查询到点（显示车次时刻) ; 4:停靠站信息; 5:字段宽度设置)
	/**
	 * These are the rows currently shown; filtering replaces the array, and type 5 rebuilds it on
	 * every paint.
	 */
	String[][] myValues;
	/**
	 * The unfiltered rows: every filter starts from this array, and cancelling the filter points
	 * myValues back at it.
	 */
	String[][] myValues_copy;
	String[] myCaptions;
	/**
	 * These run parallel to myCaptions: column j shows field DisplayfldIdxs[j] in a cell
	 * fldWiths[j] pixels wide. Both arrays are rebuilt on every paint.
	 */
	int[] fldWiths;
	int[] DisplayfldIdxs;

	boolean[] ccFlags = {true,true,true}; //车次筛选用 (动车,快车,其它)
	int[] CfCz = new int[2];//车次筛选 1. 0:时间不限制;1:AM;2:PM  2.查询方式：0:模糊;1:精确 （FilterResults)

	String Mtitle;

	/**
	 * Holds CZ_DATA elements and is read only for type 3, so setCZCXdata must run before a type 3
	 * table is painted.
	 */
	Vector Cz_datapool;//车次查询专用

    /**
     * FlagType decides which commands are added; for types other than 3, Values is read in paint
     * and must not be null.
     */
    public list2table(String[][] Values, Display idisplay, Displayable nextdisplay,String Mytitle,int FlagType) {
    	RecH = 20;
    	ScreenIdx = 0;
    	HeadHeight = 0;
    	RecsOn1page = 0;
    	CurRecIdx = 0;
    	UpdownPs = 0;
    	
    	Mtitle = Mytitle;
    	RecCount = 90;//初始值，绘制时按数据更新
       
    	myValues = Values;
    	if(myValues!=null) {    //若有查询结果，则记录其
    		myValues_copy = Pmethod.Array2Array(Values);
    	}
    	// Only the parameter is cleared; myValues still refers to the same array.
    	Values = null;
    	System.gc();//释放内存
 
    	CMD_Back = new Command("返回", Command.CANCEL, 7);
    	CMD_Send = new Command("发送结果", Command.ITEM, 7);
    	
    	setTitle(Mytitle);
    	itype = FlagType;
    	
		// Filtering is offered only for type 1 because filterResults reads fields 0, 2 and 11 of
		// the station-to-station rows.
		if(itype ==1){
			addCommand(set_filter);
		}
		if(FlagType==1 || FlagType==3){ //仅仅是站站查询,车次查询;给出发车时刻
			CMD_EveryStation = new Command("停靠站信息", Command.ITEM, 2);
			addCommand(CMD_EveryStation);
		}
		if(FlagType==1||FlagType==4){ //仅仅不是 上车站信息,进行"详情"显示
			CMD_InfoDatils = new Command("详情..", Command.ITEM, 1);
			addCommand(CMD_InfoDatils);
			setTitle(Mytitle);
		}
		// For type 5 the constructor adds no commands and sets no listener on the canvas.
		if(itype >=1 && itype <=4){
			CMD_NextRec = new Command("下一页", Command.ITEM, 3);   
			CMD_PreRec = new Command("上一页", Command.ITEM, 4);    
			addCommand(CMD_NextRec);addCommand(CMD_PreRec);
			addCommand(CMD_Back);setCommandListener(this);
		} 

		display = idisplay;
		inextdisplay = nextdisplay;
		
    }

    protected void setCZCXdata(Vector data){    //显示车次查询结果
    	Cz_datapool = data;
    }
    
	
	/**
	 * Any type outside 1 to 5 returns 0. Callers use the result as a bound before indexing a
	 * record.
	 */
	protected int getRecordCount(int type){
		int RcdCount = 0;
		switch(type){
		case 1:
			RcdCount = myValues.length;
			break;
		case 2:
			RcdCount = myValues.length;
			break;
		case 3:
			RcdCount = Cz_datapool.size();
			break;
		case 4:
			RcdCount = myValues.length;
			break;
		case 5:
			RcdCount = myValues.length;
			break;
		}
		return RcdCount;
	}
	
	/**
	 * The train name is column 0 of myValues, or the CZ_DATA element for type 3; type 5 and
	 * unknown types give "".
	 */
	protected String getTrainName(int idx,int type){
		String trainName = "";
		switch(type){
		case 1:
			trainName = myValues[idx][0];
			break;
		case 2:
			trainName = myValues[idx][0];
			break;
		case 3:
			trainName = ((CZ_DATA)Cz_datapool.elementAt(idx)).trainName;
			break;
		case 4:
			trainName = myValues[idx][0];
			break;
		}
		return trainName;
	}
	
	/**
	 * Every paint repeats font setup, sizing, grid, highlight and rows, in that order, so the
	 * highlight bar lies under the text.
	 */
	protected void paint(Graphics g) {    
		// The size is taken from the canvas on every paint, not from the clip of a partial repaint.
		H = getHeight();
		W = getWidth();
 
		sysFont = Font.getFont(Pmethod.FontNameAndSize[0],Font.STYLE_PLAIN,Pmethod.FontNameAndSize[1]);
		g.setFont(sysFont);
		
		FontHeight = sysFont.getHeight();
		FontWidth_CN = sysFont.stringWidth("你");
		FontWidth_EN = sysFont.stringWidth("A");

		// Example: H=320 and a font height of 16 give RecH=20; 320%20=0, so there are 320/20-1=15
		// rows and a 24-pixel header.
		if(RecsOn1page<=0){					
			 RecH = sysFont.getHeight()+4;
			 int[] heighs = getHdHeightAndrecNum(H,RecH);
			 HeadHeight = heighs[0];
			 RecsOn1page = heighs[1];
		} 
  
		switch(itype){
		case 1: //返回的是站站->站站
			// Each entry of DisplayFldsInfo_ZZCX is a pair of a field index and a width, both
			// given as strings.
			getSpicalZZCXfldWidthsInfo(Pmethod.DisplayFldsInfo_ZZCX);
			DrawGrid(g,H,W,RecH,myCaptions,fldWiths);		
			// RecCount is refreshed here so that it follows the filtered array.
			RecCount = myValues.length;	
			drawCurSelectRec(g,ScreenIdx,HeadHeight,RecH);
			DrawInfo_spical(g,myValues,DisplayfldIdxs,CurTopIdx,H,W,RecH,fldWiths);
			break;
		case 2:
			//返回的是车次->站站
			myCaptions = new String[]{"站名", "到点", "开点", "公里"};
			// This is integer division: W=240 gives four 60-pixel columns, and any remainder is
			// left at the right edge.
			int fw_C1 = W/4;
			fldWiths = new int[]{ fw_C1, fw_C1, fw_C1, fw_C1};
			DisplayfldIdxs = new int[]{1,2,3,4};
			DrawGrid(g,H,W,RecH,myCaptions,fldWiths);
			RecCount = myValues.length;
			drawCurSelectRec(g,ScreenIdx,HeadHeight,RecH);	
			DrawInfo(g,myValues,DisplayfldIdxs,CurTopIdx,H,W,RecH,fldWiths,itype);
			break;
		case 3:
			myCaptions = new String[]{"车次", "到点", "开点", "等级"};
			int fw_cz = W/4;
			fldWiths = new int[]{ fw_cz, fw_cz, fw_cz, fw_cz};
			DisplayfldIdxs = new int[]{0,1,2,3};
			DrawGrid(g,H,W,RecH,myCaptions,fldWiths);
			RecCount = Cz_datapool.size();
			drawCurSelectRec(g,ScreenIdx,HeadHeight,RecH);	
			DrawInfo_CZCX(g,Cz_datapool,DisplayfldIdxs,CurTopIdx,H,W,RecH,fldWiths,itype);

			break;
		case 4:
			myCaptions = new String[]{"车次", "始发站", "终到站"};
			int fw_C2 = W/3;
			fldWiths = new int[]{ fw_C2, fw_C2, fw_C2};
			DisplayfldIdxs = new int[]{0,1,2};
			DrawGrid(g,H,W,RecH,myCaptions,fldWiths);
			RecCount = myValues.length;
			drawCurSelectRec(g,ScreenIdx,HeadHeight,RecH);	
			DrawInfo(g,myValues,DisplayfldIdxs,CurTopIdx,H,W,RecH,fldWiths,itype);
			break;
		case 5:
			String Wdiscri = "["+W+"]";
			myCaptions = new String[]{"字段名称","宽度"+Wdiscri};
			int fw_set = W/2;
			fldWiths = new int[]{ fw_set, fw_set, fw_set};
			DisplayfldIdxs = new int[]{0,1};
			DrawGrid(g,H,W,RecH,myCaptions,fldWiths);
			// The rows come from the current field settings on each paint, not from the
			// constructor argument.
			myValues = sysDiscr2humanDiscr(Pmethod.DisplayFldsInfo_ZZCX);
			RecCount = myValues.length;
			drawCurSelectRec(g,ScreenIdx,HeadHeight,RecH);	
			DrawInfo(g,myValues,DisplayfldIdxs,CurTopIdx,H,W,RecH,fldWiths,itype);
			break;
		}
    }

    /**
     * Codes -1025 and -1026 are the page-down and page-up commands fed in by commandAction; every
     * other code is mapped to a game action.
     */
    protected void keyPressed(int keyCode) {
        int g = keyCode;
        if (keyCode != -1025 && keyCode != -1026)//-1025/-1026 为翻页命令专用码
            g = getGameAction(keyCode);
        Init = true;
        
        if (g == DOWN || g == -1025 ) {// 下移 / 下一页
        	ActionMe = 1;
            if (g == DOWN){
            	if(ScreenIdx < RecsOn1page-1  &&  CurRecIdx < RecCount-1)//--> 下。当前记录行数-索引缩减范围（注意有没有>1）
            		ScreenIdx++;//光标下移！
        		// Example: with 5 rows per page, ScreenIdx 4, CurRecIdx 4 and top 0, DOWN leaves
        		// ScreenIdx at 4, sets CurRecIdx to 5 and top to 1, so the window scrolls by one
        		// row.
        		if(CurRecIdx< RecCount-1){
        			CurRecIdx++; //当前记录++;
        			if(ScreenIdx == RecsOn1page-1)// 在屏幕上移动顶部记录
        				CurTopIdx = CurRecIdx - RecsOn1page+1;
        		}
            }
            else if (g == -1025){//下一页
            	// A page move happens only if the next page has at least one row. Example:
            	// RecCount 12, 5 per page, top 5, record 7 gives top 10 and record 12; that is
            	// clamped to 11, with ScreenIdx 1.
            	if(CurTopIdx+RecsOn1page<RecCount){
            		CurTopIdx = CurTopIdx + RecsOn1page;//顶部指向下页顶部
            		CurRecIdx += RecsOn1page;//当前记录指向当前记录+1页的记录
            		if(CurRecIdx >= RecCount){
            			CurRecIdx = RecCount - 1; //当前记录指向最后的记录
            			ScreenIdx = RecCount - CurTopIdx - 1;
            		}
            	}
            }
            repaint();
        }
        if (g == UP || g == -1026) {// 上移 / 上一页
        	ActionMe = 2;
 
            if (g == UP){
        		// If the bar is already on the first screen row it stays there, and the window
        		// scrolls up by setting the top to the new record.
        		if(ScreenIdx > 0)
        			ScreenIdx--;
        		if(CurRecIdx>0){
        			CurRecIdx--;
        			if(ScreenIdx==0)                              
        				CurTopIdx = CurRecIdx;
        		}
            }
            else if (g == -1026 && CurTopIdx>0) {               
            	if(CurTopIdx>=RecsOn1page){
            		CurTopIdx = CurTopIdx - RecsOn1page;
            		CurRecIdx -= RecsOn1page;
            	}else{
            		CurRecIdx -=  CurTopIdx;
            		CurTopIdx = 0;
            	}
            }
            repaint();
        }
        // FIRE does the same as the "详情.." command: type 1 opens the detail screen and type 4 runs
        // the stop-information lookup.
        if (g == FIRE) {//确认键
        	if(itype==1){
        		Showmydatil(itype);
        	}    
        	if(itype==4){
        		commandAction(CMD_EveryStation,this);//上车站信息
        	}       
        }
    }
    /**
     * A held key keeps moving the cursor or paging, one step per repeat event.
     */
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
    

    /**
     * The bar's y is HeadHeigth + RecH*ScrIdx; it uses the field W and starts at x=1.
     */
    private void drawCurSelectRec(Graphics g,int ScrIdx,int HeadHeigth,int RecH){
    	//把当前记录行刷成高亮色
    	g.setColor(0xffa54f);
        g.fillRect(1,HeadHeigth + (RecH)*ScrIdx, W-1, RecH);    
    }

    public void commandAction(Command c,Displayable d) {
		if(d==frm_filter){
			if(c==CMD_applyFilter){
				// The filter always starts from the full copy, so applying it a second time
				// replaces the earlier filter rather than narrowing it.
				myValues = filterResults(myValues_copy);
				if(myValues!=null){
					//重新读出浏览显示模式，更改 CurRecIdx ScreenIdx CurTopIdx
	                Set1.getSelectedFlags(ccFlags);
	                CfCz[0] = Set2.getSelectedIndex();
	                CfCz[1] = Set3.getSelectedIndex();		                
	                CurRecIdx = 0;
	                ScreenIdx = 0;
	                CurTopIdx = 0;
	                
	                setTitle("筛选模式|"+myValues.length);
					display.setCurrent(this);//切换回原来的窗口模式！
				}else{
					Alert Err = new Alert("提醒","没有符合条件的结果!", null, AlertType.INFO); 
					Err.setTimeout(Alert.FOREVER);
					// After the alert is dismissed, the filter form is shown again.
					display.setCurrent(Err,frm_filter);
				}
			}
			if(c==CMD_cancelFilter){
				// The saved type flags in ccFlags are not reset here; only the time and match-mode
				// choices are.
				myValues = myValues_copy;   //显示模式恢复
                CfCz = new int[2];
                CurRecIdx = 0;
                ScreenIdx = 0;
                CurTopIdx = 0;
                
                setTitle(Mtitle);
				display.setCurrent(this);//切换回原来的窗口模式！							
			}
		}
		
    	if(d==this){
    		if (c == set_filter) {   
    			ShowSetting();    			
    		} 
    		
			if (c==CMD_InfoDatils) {				
				if(itype==1){
					Showmydatil(itype);
				}
				if(itype==4){
					commandAction(CMD_EveryStation,d);//上车站信息
				}
			}
			if (c == CMD_Back) {
				display.setCurrent(inextdisplay);
			}
			if(c == CMD_EveryStation){//停靠站信息
        		// These guards stop getTrainName from indexing past the end of the data.
        		if (ScreenIdx >= RecCount||CurRecIdx >= getRecordCount(itype))
					return;
        		HzPool.Hz = null;
        		Runtime.getRuntime().gc();
           		String str = getTrainName(CurRecIdx,itype);    			
                FindCC findex = new FindCC(str, this, display, true);
                // The lookup runs on its own thread, so commandAction returns without waiting for
                // it.
                Thread rr = new Thread(findex);
                rr.start();
			}
			// Both paging commands reuse keyPressed with its special codes, so the key and menu
			// paths share one piece of logic.
			if (c == CMD_NextRec) {//下一页
				keyPressed( -1025 );
			}
			if (c == CMD_PreRec) {//上一页
				keyPressed( -1026 );
			}
    	}

		if(d==icontents){			
			if(c == CMD_Back){//返回		   
		          ActionMe = 3;
				  display.setCurrent(this);
				  // The detail screen is dropped when the user leaves it; a new one is built for
				  // each record.
				  icontents = null;
				  repaint();
			}
			// A fresh form is built on each Send. CMD_Back is shared, so Back on this form arrives
			// with d==SdResult and is handled below.
			if(c == CMD_Send){//发送
				SdResult = new Form("发送查询结果");
                P1 = new TextField("收件人1", "", 20,  TextField.PHONENUMBER);
                P2 = new TextField("收件人2(可选)", "", 20,  TextField.PHONENUMBER);
                P3 = new TextField("收件人3(可选)", "", 20,  TextField.PHONENUMBER);
                SdResult.append(P1); 
                SdResult.append(P2); 
                SdResult.append(P3);       
                CMD_Send2 = new Command("发送", Command.OK, 1);      
                SdResult.addCommand(CMD_Send2);
                SdResult.addCommand(CMD_Back);
                SdResult.setCommandListener(this);
				display.setCurrent(SdResult);
			}
		}
		
		if(d==SdResult){
			if(c == CMD_Send2){//发送短信
				String REALINFO = Detail2SMS(ShowContents.ipart);//整理成短信格式
				System.out.println(REALINFO);
				// Only numbers exactly 11 characters long get a message, and each one gets its own
				// Send that is started separately.
				if(P1.getString().length()==11){
					Send MSM = new Send(P1.getString(),REALINFO,display);
					MSM.start();
					MSM = null;
				}
				if(P2.getString().length()==11){
					Send MSM = new Send(P2.getString(),REALINFO,display);
					MSM.start();
					MSM = null;
				}				
				if(P3.getString().length()==11){
					Send MSM = new Send(P3.getString(),REALINFO,display);
					MSM.start();
					MSM = null;
				}
			}
			if(c == CMD_Back){
				// This returns to the detail screen that is still held in icontents.
				display.setCurrent(icontents);
			}
		}
	}	
       
    /**
     * The detail screen gets the whole row of the selected record.
     */
    private void Showmydatil(int itype){//显示记录当前详情
    	if(ScreenIdx>=RecCount||CurRecIdx>=getRecordCount(itype))return;
    	ActionMe = 0;
		String[] Sinfo = myValues[CurRecIdx];		
		icontents = new ShowContents(Sinfo,display,this,itype);
		// Only type 1 results can be sent by SMS.
		if(itype==1){
			icontents.addCommand(CMD_Send);//加入发送命令
		}
		icontents.addCommand(CMD_Back);
		icontents.setCommandListener(this);
		
	    display.setCurrent(icontents);
    }

     
    
      /**
       * A "1" in field 5 gives red, which takes priority over the blue for a "1" in field 4. Text
       * is placed from CurrenPs and TrainW.
       */
      private void DrawZZCXinfo(String[] easy,int CellWidth,Graphics g){//专门处理查询结果    	
    	if(easy[4].equals("1")){
    		g.setColor(0x3300cc); //改变颜色
    	}else{
    	    g.setColor(0x000000); //改变颜色
    	}
        if(easy[5].equals("1")){
        	g.setColor(0xff0000); //改变颜色
        }
    	
        g.drawString(easy[0],3,CurrenPs+3, 0);//车次
        g.drawString(easy[1],TrainW+3,CurrenPs+3, 0);//始发站
        g.drawString(easy[2],TrainW+CellWidth*1+3,CurrenPs+3, 0);//终到站
        g.drawString(easy[3],TrainW+CellWidth*2+3,CurrenPs+3, 0);//票价  
    }

	/**
	 * Example: HeadHeight 24 and RecH 20 with y=70 give yy=46 and row 2, so record CurTopIdx+2 is
	 * selected. Taps in the header are ignored, and taps below the last record only repaint.
	 */
	protected void pointerPressed(int x, int y) {
	   int yy = y - HeadHeight;
	   if(yy<=0)return;
	   int Nextpos = yy/RecH;
	   int tmpIdx = CurTopIdx + Nextpos;
	   if(tmpIdx < RecCount){
		    CurRecIdx = CurTopIdx + Nextpos;
		   	ScreenIdx = Nextpos;
	   }
	   repaint();
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if a stored index or width is not numeric.
	 */
	private void getSpicalZZCXfldWidthsInfo(String[][] myInfos){
    	int fldsCount = myInfos.length;
    	myCaptions = new String[fldsCount];
    	fldWiths  = new int[fldsCount];
    	DisplayfldIdxs = new int[fldsCount];
    	for(int i=0;i<fldsCount;i++){
    		int fldIdx = Integer.parseInt(myInfos[i][0]);
    		int fldWidth = Integer.parseInt(myInfos[i][1]);
    		String fldName = Pmethod.Allflds[fldIdx];
    		myCaptions[i] = fldName;
    		fldWiths[i] = fldWidth;
    		DisplayfldIdxs[i] = fldIdx;
    	}
    } 
	
	/**
	 * One row's height is taken from the row count, so the result is floor(ScrH/RecH)-1. This
	 * relies on sysFont, which paint sets before calling it.
	 */
	private int[] getHdHeightAndrecNum(int ScrH,int RecH){
 
		int [] Rtn = new int[2];
		int ys = ScrH % RecH;
		Rtn[0] = sysFont.getHeight() + 8;
		Rtn[1] = ((ScrH - ys) /RecH) - 1  ;
		return Rtn;
	}
	
	/**
	 * Draws the blue header band, alternating white and light-grey row stripes, then column lines
	 * at running width totals with each caption centred in its cell.
	 */
	private void DrawGrid(Graphics g,int ScrH,int ScrW,int RecH,String[] captions,int[] mylens){
		int[] RTN = getHdHeightAndrecNum(H,RecH);
		int BlankH = RTN[0];	
		
		g.setColor(0x2828ff);//蓝色
		g.fillRect(0, 0, ScrW, BlankH);
		g.setColor(0xD0D0D0);
		g.drawRect(1,1,ScrW-2,BlankH-2);
		// One extra stripe is drawn so that a partial row at the bottom is filled as well.
		int lops = (ScrH - BlankH) /RecH;
		for(int i=0;i<lops+1;i++){
			if(i%2==0){
				g.setColor(255,255,255);
			}else{
				g.setColor(0xf0f0f0);//亮灰
			}
			g.fillRect(0, BlankH+(i*RecH) , ScrW,RecH);
			g.setColor(0x000000);
			g.drawRect(0, BlankH+(i*RecH) , ScrW,RecH);
		}
		//==
		int secs = captions.length;
		int x = 0;
		for(int i=0;i<secs;i++){
			// x is the right edge of column i, so the caption is centred at x minus half the
			// width.
			x = x + mylens[i];
			//画线
			g.setColor(0xD0D0D0);
			g.drawLine(x, 1, x, ScrH);
			//显示字符串
			g.setColor(0xffffff);
			g.drawString(captions[i], x-mylens[i]/2, BlankH/2-FontHeight/2, g.HCENTER | g.TOP);
		}
	} 
	
	/**
	 * This works like DrawInfo, but it colours each row by the match type from field 11 and turns
	 * fields 1 and 11 into display text first.
	 */
	private void DrawInfo_spical(Graphics g,String[][] Fullinfo,int[] fldIdxs,int TopIdx,int ScrH,int ScrW,int RecH,int[] Lens){
		int[] RTN = getHdHeightAndrecNum(ScrH,RecH);
		int RcdOnpage = RTN[1];
		int HeadHeight = RTN[0];
		int Secs = fldIdxs.length;
		int RecCount = Fullinfo.length;//==
		int idx = 0;
		Font font = g.getFont();
		g.setColor(0x000000);
		for(int i=0;i<RcdOnpage;i++){
			idx = TopIdx + i;
			if(idx>=RecCount)break;//注意,数据没有达到各个页面都有数据的情况发生;
			int y = HeadHeight + RecH*i;
			int x = 0;
			
			//模糊匹配的记录用不同颜色显示
			if(IsFuzzySearch(RetrFile.Istar,RetrFile.Iend,Fullinfo[idx][11])){
	        	g.setColor(0xcc00cc);
	        }else{
	    	    g.setColor(0x000000); //改变颜色
	        }			
			
			for(int j=0;j<Secs;j++){
				int RfldIndx = fldIdxs[j];
				String sinfo = Fullinfo[idx][RfldIndx];
				if(RfldIndx==1){
					// Field 1 must have at least two characters, or substring throws
					// StringIndexOutOfBoundsException.
					sinfo = RetrFile.lcdj(sinfo.substring(0, 1), sinfo.substring(1, 2));
				}
				if(RfldIndx==11){
					sinfo = getZMbySpicalFormat(sinfo);
				}
				int strW = font.stringWidth(sinfo);
				if(strW>Lens[j]){
					sinfo = suit2display(sinfo,font,Lens[j]);
				}
				// Text is vertically centred: with RecH equal to FontHeight+4, the text top sits 2
				// pixels below the row top.
				g.drawString(sinfo, x+Lens[j]/2, y+RecH/2-FontHeight/2, g.HCENTER | g.TOP);
				x=x+Lens[j];
			}
		}	
	}
	
	/**
	 * Draws at most one page of rows from TopIdx and stops at the end of the data; text too wide
	 * for its cell is shortened.
	 */
	private void DrawInfo(Graphics g,String[][] Fullinfo,int[] fldIdxs,int TopIdx,int ScrH,int ScrW,int RecH,int[] Lens,int type){
		int[] RTN = getHdHeightAndrecNum(ScrH,RecH);
		int RcdOnpage = RTN[1];
		int HeadHeight = RTN[0];
		int Secs = fldIdxs.length;
		int RecCount = Fullinfo.length;//==
		int idx = 0;
		Font font = g.getFont();
		g.setColor(0x000000);
		for(int i=0;i<RcdOnpage;i++){
			idx = TopIdx + i;
			if(idx>=RecCount)break;//注意,数据没有达到各个页面都有数据的情况发生;
			int y = HeadHeight + RecH*i;
			int x = 0;
			for(int j=0;j<Secs;j++){
				String sinfo = Fullinfo[idx][fldIdxs[j]];
				int strW = font.stringWidth(sinfo);
				if(strW>Lens[j]){
					sinfo = suit2display(sinfo,font,Lens[j]);
				}
				g.drawString(sinfo, x+Lens[j]/2, y+RecH/2-FontHeight/2, g.HCENTER | g.TOP);
				x=x+Lens[j];
			}
		}	
	}	
	
	/**
	 * Column j shows data[j] from getCZCXinfo, so fldIdxs only sets how many columns are drawn.
	 */
	private void DrawInfo_CZCX(Graphics g,Vector Fullinfo,int[] fldIdxs,int TopIdx,int ScrH,int ScrW,int RecH,int[] Lens,int type){
		int[] RTN = getHdHeightAndrecNum(ScrH,RecH);
		int RcdOnpage = RTN[1];
		int HeadHeight = RTN[0];
		int Secs = fldIdxs.length;
		int RecCount = Fullinfo.size();//==
		int idx = 0;
		Font font = g.getFont();
		g.setColor(0x000000);
		for(int i=0;i<RcdOnpage;i++){
			idx = TopIdx + i;
			if(idx>=RecCount)break;//注意,数据没有达到各个页面都有数据的情况发生;
			int y = HeadHeight + RecH*i;
			int x = 0;
			String [] data = getCZCXinfo((CZ_DATA)Fullinfo.elementAt(idx));
			for(int j=0;j<Secs;j++){
				String sinfo = data[j];
				int strW = font.stringWidth(sinfo);
				if(strW>Lens[j]){
					sinfo = suit2display(sinfo,font,Lens[j]);
				}
				g.drawString(sinfo, x+Lens[j]/2, y+RecH/2-FontHeight/2, g.HCENTER | g.TOP);
				x=x+Lens[j];
			}
		}	
	}		
	
	/**
	 * Gives the train name, the formatted times from dd and kd, and the grade.
	 */
	String[] getCZCXinfo(CZ_DATA data){
		String[] vals = new String[4];
		vals[0] = data.trainName;
		//-------------
		vals[1] = RetrFile.short2Time(Integer.toString(data.dd));
		vals[2] = RetrFile.short2Time(Integer.toString(data.kd));
		//-------------
		String dj = null;
		short shortDJ = data.dj;
		// The grade is padded to two digits (7 becomes "07"), because only its first two
		// characters are passed on.
		if(data.dj<10){
		     dj = "0"+Integer.toString(shortDJ);
		}else{
			 dj = Integer.toString(shortDJ);			
		}
		vals[3] = RetrFile.lcdj(dj.substring(0, 1), dj.substring(1, 2));

		//-------------
		return vals;
	}
	
	/**
	 * Drops one character at a time from the end and appends "..". It stops once the text fits in
	 * the cell width minus 4, or when only ".." is left.
	 */
	private String suit2display(String str,Font myFont,int suit2Width){
		String mystr = str;
		String tmpstr = "";
		String sl = "..";//省略符
		int i = mystr.length();
		// The first pass uses i equal to the full length, so it tries the whole text plus ".."
		// before dropping any characters.
		while(i>=0 && myFont.stringWidth(mystr)>(suit2Width-4)){
			tmpstr = str.substring(0, i);
			mystr = tmpstr + sl;
			i--;
		}			
		return mystr;
	}
	
	/**
	 * Every value is followed by "\n", including the last one; an empty array gives "".
	 */
	private String Detail2SMS(String[] myVals){//组建短信结构(用于发送到手机)
		String str = "";
		for(int i=0;i<myVals.length;i++){
			str = str + myVals[i] + "\n";
		}
		return str;
	}
	
	/**
	 * Each field index becomes its name from Pmethod.Allflds, and the width is copied as it is
	 * stored.
	 */
	private String[][] sysDiscr2humanDiscr(String[][] YourVals){//将系统字段转化成人类解释
		int fldsCount = YourVals.length;
		String[][] myVals = new String[fldsCount][2];
		for(int i=0;i<fldsCount;i++){
			int fldidx = Integer.parseInt(YourVals[i][0]);
			myVals[i][0] = Pmethod.Allflds[fldidx];
			myVals[i][1] = YourVals[i][1];
		}
		return myVals;
	}

	
	/**
	 * Both parts of the split value are parsed as station numbers, and non-numeric parts throw
	 * NumberFormatException.
	 */
	private String getZMbySpicalFormat(String SpicalFzDz){//处理格式如：0101-0102
		String[] FzDz = smskb.cutstr(SpicalFzDz, 2, "-");
		String Fz = smskb.getStationZW(Integer.parseInt(FzDz[0]));
		String Dz = smskb.getStationZW(Integer.parseInt(FzDz[1]));
		return Fz + "-" + Dz;
	}
	
	/**
	 * A row counts as an exact match only when both station names equal RetrFile.Istar and
	 * RetrFile.Iend; if Istar is null, equals throws.
	 */
	private boolean IsFuzzySearch(String oriFz,String oriDz,String SpicalFzDz){//判断是否是模糊查询
		boolean IsFuzzy = true;
		String[] FzDz = smskb.cutstr(SpicalFzDz, 2, "-");
		String Fz = smskb.getStationZW(Integer.parseInt(FzDz[0]));
		String Dz = smskb.getStationZW(Integer.parseInt(FzDz[1]));
		if(oriFz.equals(Fz) && oriDz.equals(Dz))
			IsFuzzy = false;
		return IsFuzzy;
	}
	
	
	/*
	 * 处理数据源进行车次筛选
	 * 筛选条件取自筛选窗体: Set1 车次类型, Set2 出发时间段, Set3 是否精确
	 * */
	private String[][] filterResults(String[][] YourFullValues){//筛选结果并返回结果,无结果时返回null
		// The choices are read from Set1 to Set3, so ShowSetting must have built the form before
		// this runs.
		boolean[] ccTypes = {true,true,true};
		Set1.getSelectedFlags(ccTypes);		
		int idx_cfsj = Set2.getSelectedIndex();
		int idx_cxfs = Set3.getSelectedIndex();
		
		String[][] RTN = Pmethod.Array2Array(YourFullValues);
		int RecCount = RTN.length;
		
		Vector newVector = new Vector();
		for(int i=0;i<RecCount;i++){
			String[] infos = Pmethod.Array2Array(RTN[i]);//真实数据
			boolean canSkip = false;
			//车次类型筛选
			canSkip = isSkipThisTrain(infos[0],ccTypes);
			
			if(!canSkip){//过滤发车时间
				// The hour is the first two characters of field 2; a value beginning "07" gives 7,
				// which passes the morning filter.
				int HH = Integer.parseInt(infos[2].substring(0, 2));
				switch(idx_cfsj){
				case 1: //06点-11点
					if(! (HH>=6 && HH<=11) ){ 
						canSkip = true;
					}
					break;
				case 2: //12点-18点
					if(! (HH>=12 && HH<=18) ){ 
						canSkip = true;
					}
					break;					
				default:
					break;
				}
			}
			
			// Match mode 1 drops rows whose end stations differ from the ones that were searched
			// for.
			if(!canSkip && (idx_cxfs==1) ){//精确站名
				if(IsFuzzySearch(RetrFile.Istar,RetrFile.Iend,infos[11]))//如果是模糊查询，则舍弃该记录
					canSkip = true;
			}
			
			if(!canSkip){
				Vector tmp = new Vector();
				// Only fields 0 to 11 are copied, so each row needs at least 12 fields.
				for(int j=0;j<12;j++){
					tmp.addElement(infos[j]);
				}
				newVector.addElement(tmp);
			}
		}
		
		String[][] sRTN = null;
		// When nothing matches, null is returned, and commandAction turns that into an alert.
		if(newVector.size()>0){
			sRTN = Pmethod.Conver2Array(newVector);//集合转数组
		}
		
		return sRTN;
	}
	
	/**
	 * A train is kept only if its first character is among the letters of the checked groups. With
	 * no group checked, every train is skipped.
	 */
	private boolean isSkipThisTrain(String trainName , boolean[] filterType){
    	// Example: with only the second group checked the letters are "KT", so "K123" is kept and
    	// "D5" is skipped.
    	String[] filter = {"CDG","KT","123456789LQYASZ"};
    	// An empty train name throws StringIndexOutOfBoundsException here.
    	char chr = trainName.charAt(0);
    	StringBuffer sb = new StringBuffer();
    	boolean skip = true;
    	for(int i=0;i<filterType.length;i++){
    		if(filterType[i]){
    			sb.append(filter[i]);
    		}
    	}
    	if(sb.length()>0 && (sb.toString().indexOf(chr))>=0){
    		skip = false;
    		System.out.println("应该保留:"+trainName);
    	}	    	
    	
		return skip;
	}
	
	/*显示筛选设置*/
	private void ShowSetting(){
	    // The form is rebuilt each time and pre-selected from ccFlags and CfCz, so it shows the
	    // last filter that was applied.
	    frm_filter = new Form("车次筛选");
	    
	    Set1 = new ChoiceGroup("车辆类型:",ChoiceGroup.MULTIPLE);
	    Set1.append("动车(D,G,C)", null);
	    Set1.append("快车(K,T)", null);
	    Set1.append("其它", null);
	    frm_filter.append(Set1);	  
	    Set1.setSelectedFlags(ccFlags);
	    //======
	    Set2 = new ChoiceGroup("发车时间",ChoiceGroup.POPUP); 
	    Set2.append("出发时间不限制", null);
	    Set2.append("仅限上午(AM 06~11)", null);
	    Set2.append("仅限下午(PM 12~06)", null);
	    Set2.setSelectedIndex(CfCz[0], true);
	    frm_filter.append(Set2);
	 
	    //======
	    Set3 = new ChoiceGroup("查询方式",ChoiceGroup.POPUP); 
	    Set3.append("模糊站名", null);
	    Set3.append("精确站名", null);
	    Set3.setSelectedIndex(CfCz[1], true);
	    frm_filter.append(Set3);
	    
	    frm_filter.addCommand(CMD_applyFilter);
	    frm_filter.addCommand(CMD_cancelFilter);
		frm_filter.setCommandListener( this);
		display.setCurrent(frm_filter);//从主页进入过滤页面
	}
}
