/*
 * Runs a train-timetable MIDlet: a background thread first counts the bundled index entries and
 * loads the name pool, and startApp waits for that before it shows either a prompt screen or the
 * main menu. From the menu, commandAction dispatches on the current screen and command to open the
 * station-to-station form, the shared train/station query form, a settings table, a font form, an
 * online update check and a list of recommended links. Queries, keyword lookups and network
 * fetches each run on their own thread. Display settings live in the static arrays of Pmethod.
 * prepareMainfunc loads them from RecordStores, and every edit rewrites the whole store through
 * updateAnyDB, which deletes the store and adds the rows again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A single instance is the CommandListener for every screen it builds and the ItemStateListener
 * for the text fields, so the two callbacks decide what to do by comparing the Displayable,
 * Command or Item against the fields below.
 */
public class smskb extends MIDlet implements CommandListener,ItemStateListener {
    /**
     * Bound to this MIDlet when the instance is constructed, so every screen change in the class
     * and its inner runnables goes through this one Display.
     */
    Display display = Display.getDisplay(this);
    Form frm_main;
    Form MixForm;
    Form frm_CHCI;
    Form frm_WXTS;
    Form frm_syssetting;
    Form frm_fontsetting;
    List frm_jctj;
    List REG;
    List MainFunc;
    List lstkeywords;
    AboutME aboutme;


    
    /**
     * Departure and arrival fields keep their text across visits because Ini_zzcx appends them
     * only once; keyword lookups and the reverse command write into them directly.
     */
    TextField ifrom=new TextField("发站","",30,TextField.ANY);
    TextField ito=new TextField("到站","",30,TextField.ANY);
    TextField tb_fldwidth;
    TextField trainNo;
    TextField CallNumber;
    TextField icity;
    
    /**
     * Table screen built by Ini_syssetting; the move commands change its CurRecIdx, ScreenIdx and
     * CurTopIdx fields directly, so they must stay consistent with Pmethod.DisplayFldsInfo_ZZCX.
     */
    list2table syssetting;
    ChoiceGroup displayflds;
    ChoiceGroup cg_FontNamePicker;
    ChoiceGroup cg_FontSizePicker;
    /**
     * Commands are matched by identity in commandAction; set_OK, Back and Cancel are shared by
     * several screens, so the screen d decides what they mean.
     */
    Command Go=new Command("查询->正向",Command.ITEM,1);
    Command GoReverse=new Command("查询->反向",Command.ITEM,1);
    Command GoCHCI=new Command("查询",Command.ITEM,1);
    Command Exit=new Command("退出",Command.EXIT,2);
    Command Cancel=new Command("取消",Command.CANCEL,3);
    Command Back=new Command("返回",Command.BACK,4);
    Command set_add=new Command("添加",Command.ITEM,7);
    Command set_edit=new Command("修改",Command.ITEM,8);
    Command set_del=new Command("删除",Command.ITEM,9);
    Command set_moveup=new Command("上移",Command.ITEM,10);
    Command set_movedown=new Command("下移",Command.ITEM,11);
    Command set_OK=new Command("确定",Command.OK,1);
    Command set_update=new Command("更新",Command.OK,1);
    Command set_font=new Command("字体",Command.ITEM,12);
    Command Isend;
    Command Icancel;
    Command SendSMS;
    Command ConfigSet;
    /**
     * Reassigned by the prompt screen, Showmessage, the lookup list, the main menu, the update
     * alert and the recommendation list; a comparison with TmpCMD only matches the command created
     * most recently.
     */
    Command TmpCMD;
    Command TmpSkip;
    Command MoreSoft;
    /**
     * Records which text field started the current keyword lookup: 0 for ifrom, 1 for ito, 2 for
     * trainNo; itemStateChanged sets it and the lookup list's handler reads it.
     */
    int wichtxtfld;
    static int TimeLimit=0;
    static int cxfs=0;
    static boolean canbreak;
    static String Ifrom;
    static String Ito;
    static int Cdb_percent=0;
    /**
     * Set to this MIDlet at the top of startApp; getCCTKfileCount loads its resource through this
     * reference from the loader thread.
     */
    static CommandListener smskbListenner;
    /**
     * One flag per filter group; Ifilter adds the group's characters to the filter string only
     * when its flag is false, so all true gives an empty filter.
     */
    boolean[] Filter1={true, true, true};
    static char[] REL_filter;
    static  boolean ISOK;
     
    static int mySCRwidth;
    static boolean Ini_CHCI;
    /**
     * Volatile so that startApp's wait loop sees the value written by another thread instead of a
     * cached copy.
     */
    static volatile boolean LoadHzOk;
    /**
     * These two flags make Ini_zzcx and Ini_chici build their forms only on the first call.
     */
    static boolean Ini_frm_main;
    static boolean Ini_callfor;
    String forcek;
    String JMYB;
    String ZCM;
    String regdbname;
    String regcdb;
    /**
     * SoftVer and DataVer together form the local version number that GetUpdateInfo compares with
     * the server's.
     */
    static String SoftVer="V5.2";
    static String DataVer="20130506";
    String coninfo="软件注册成功,感谢您购买正版软件！您的使用期为一年。";
    String zc="注册";
    String CodeTst="阿城";
    String UPDATE_URL;
    
    
    String baseURL="http://timetable.example/java";
    String ucwebURL="http://timetable.example/ucweb/javauc.htm";
    
    
    static char[]  CCZMs={
        'D','Z','T','K','N','L','A','Y','C','Q','G'
    };
    /**
     * Written by LoadServerTxtInfo after a successful fetch of the recommendation text.
     */
    static boolean LoadServerTxtFileOK;
    static String ServerTxtFileInfo;
    
    protected void startApp() throws MIDletStateChangeException 
    {
        // Must be assigned before the loader thread starts, because getCCTKfileCount reads
        // smskbListenner.
        smskbListenner=this;
        // Both names are taken from character positions of coninfo: characters 0–1 and 4–5.
        regdbname=coninfo.substring(0,2);
        regcdb=coninfo.substring(4,6);
        // The logo screen stays visible while the loader thread works and startApp waits.
        LogoInfo logStar=new LogoInfo();
        display.setCurrent(logStar);
        // Counts the records in the bundled index, then loads the name pool used by getStationZW
        // for keyword lookups.
        Thread getCCTKfile=new Thread(){
            public void run(){
                getCCTKfileCount();
                HzPool.loadtoArray();
            }
        };
        getCCTKfile.start();
        // Spins on this thread until LoadHzOk becomes true; no menu or form is created before
        // then, so the name pool is in place before any lookup can run.
        while (!LoadHzOk){}
        // skipAdvar is true only when the "showadv" store already holds more than two records and
        // otherwise adds one. A persisting store therefore shows the prompt on the first three
        // launches (0→1, 1→2, 2→3 records) and skips it from the fourth.
        if (skipAdvar())
            prepareMainfunc();
        else
        {
            frm_WXTS = new Form("温馨提示");
            frm_WXTS.append("UCWEB是最好最省最新的手机浏览器,安装UCWEB后本软件将支持在线升级功能。点击[OK]下载UCWEB!"
                    + "友情提示：在线下载UCWEB，将会产生少量GPRS流量费用!\n\n点击[Skip]进入java查询界面");
            // The command labelled Skip has type OK and the one labelled OK has type CANCEL; the
            // handler tells them apart by identity, not by type.
            TmpSkip = new Command("Skip", Command.OK, 1);
            TmpCMD = new Command("OK", Command.CANCEL, 2);
            frm_WXTS.addCommand(TmpSkip);
            frm_WXTS.addCommand(TmpCMD);
            frm_WXTS.setCommandListener(this);
            display.setCurrent(frm_WXTS);
        }
         
       
    }
    protected void pauseApp()
    {
        
    }
    
    protected void destroyApp(boolean arg0) throws MIDletStateChangeException 
    {
        
    }
    
    /**
     * The screen blocks are not chained with else, and only some of them return. A command can
     * therefore also reach later checks, such as the generic Back test that shows MainFunc for any
     * screen.
     */
    public void commandAction(Command c,Displayable d)
    {
        if (d==aboutme)
            if (c==Back)
                display.setCurrent(MainFunc);
            
             
        if (d==frm_fontsetting)
        {
            if (c==Back)
            {
                display.setCurrent(syssetting);
                return;
            }
            if (c==set_OK)
            {
                System.out.println("正准备获取！");
                // The picker positions are turned into Font constants through Pmethod's index
                // arrays, so the choice order in Pmethod.FontNames and FontSizes must match
                // FontNameIdxs and FontSizeIdxs.
                int fontname=Pmethod.FontNameIdxs[cg_FontNamePicker.getSelectedIndex()];
                int fontsize=Pmethod.FontSizeIdxs[cg_FontSizePicker.getSelectedIndex()];
                System.out.println("字体名称:"+fontname);
                System.out.println("字体大小:"+fontsize);
                // The font store holds a single two-column row, [face, size], and updateAnyDB
                // replaces it whole.
                String[][] myVals=new String[1][2];
                myVals[0][0]=String.valueOf(fontname);
                myVals[0][1]=String.valueOf(fontsize);
                updateAnyDB(Pmethod.db_font,myVals);
                // Updates the in-memory copy as well, so the new font takes effect without reading
                // the store again.
                Pmethod.FontNameAndSize[0]=fontname;
                Pmethod.FontNameAndSize[1]=fontsize;
                display.setCurrent(syssetting);
            }
        }
        
        if (d==syssetting)
        {
            if (c==set_add)
            {
                // Each call builds a new form and replaces tb_fldwidth and displayflds, so the
                // frm_syssetting handler always reads the controls of the form now on screen.
                frm_syssetting=showSysSettingForm();
                frm_syssetting.addCommand(Back);
                frm_syssetting.addCommand(set_OK);
                frm_syssetting.setCommandListener(this);
                display.setCurrent(frm_syssetting);
            }
            if (c==set_del)
            {
                final int idx=syssetting.CurRecIdx;
                // Column 0 of each settings row is an index into Pmethod.Allflds as a decimal
                // string; column 1 is the display width.
                int fldIdx=Integer.parseInt(Pmethod.DisplayFldsInfo_ZZCX[idx][0]);
                String fldName=Pmethod.Allflds[fldIdx];
                Alert alert=new Alert("提醒");
                alert.setString("确实要禁止显示："+"["+fldName+"]字段吗?");
                alert.setType(AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                alert.addCommand(set_OK);
                alert.addCommand(Cancel);
                display.setCurrent(alert);
                alert.setCommandListener(new CommandListener(){
                    public void commandAction(Command c,Displayable d)
                    {
                        if (c==set_OK)
                        {
                            // Reads the cursor again when the alert is confirmed rather than
                            // relying on the value captured when the alert opened.
                            int idx=syssetting.CurRecIdx;
                            // At least one row must remain, because Grow1Array takes the column
                            // count from row 0 and the table needs a row to draw.
                            if (Pmethod.DisplayFldsInfo_ZZCX.length<=1)
                            {
                                Alert abc=new Alert("提醒");
                                abc.setString("不能删除,至少要保留一项！");
                                abc.setType(AlertType.ALARM);
                                display.setCurrent(abc,syssetting);
                            }
                            else
                            {
                                // Going through a Vector removes the row and closes the gap;
                                // Conver2Array turns it back into the array form that updateAnyDB
                                // stores.
                                Vector tmp=Pmethod.Conver2Vector(Pmethod.DisplayFldsInfo_ZZCX);
                                tmp.removeElementAt(idx);
                                String[][] tmpMyVals=Pmethod.Conver2Array(tmp);                                
                                // The shared array is replaced only after the store was rewritten,
                                // so a failed write leaves memory and store in step.
                                boolean RunOK=updateAnyDB(Pmethod.db_SysSetting,tmpMyVals);                                
                                if (RunOK)
                                {       
                                    Pmethod.DisplayFldsInfo_ZZCX=tmpMyVals;
                                    // When the last row was deleted the cursor points one past the
                                    // end. For example, with 4 rows and the cursor on row 3, 3
                                    // rows remain and 3 >= 3, so an UP key press is simulated to
                                    // move it back.
                                    if (idx>=tmpMyVals.length)
                                        syssetting.keyPressed(syssetting.getKeyCode(Canvas.UP));
                                    syssetting.repaint();
                                    display.setCurrent(syssetting);
                                }
                                else
                                {
                                    Showmessage("数据更新失败，建议重新运行本软件！",null,null);
                                }
                            }
                        }
                        if (c==Cancel)
                        {
                            display.setCurrent(syssetting);
                        }
                    }
                });
                   
            }
            if (c==set_edit)
            {
                // Pre-fills the edit form with the selected row; the ChoiceGroup is built from
                // Pmethod.Allflds in the same order, so the stored field index is also the choice
                // index.
                int idx=syssetting.CurRecIdx;
                int fldidx=Integer.parseInt(Pmethod.DisplayFldsInfo_ZZCX[idx][0]);
                int fldWidth=Integer.parseInt(Pmethod.DisplayFldsInfo_ZZCX[idx][1]);
                frm_syssetting=showSysSettingForm();
                tb_fldwidth.setString(String.valueOf(fldWidth));
                displayflds.setSelectedIndex(fldidx,true);
                frm_syssetting.addCommand(Back);
                frm_syssetting.addCommand(set_update);
                frm_syssetting.setCommandListener(this);
                display.setCurrent(frm_syssetting);
            }
            if (c==set_moveup)
            {
                int idx=syssetting.CurRecIdx;                                
                // The first row cannot move up; the swap exchanges both columns with the previous
                // row in the shared array before persisting.
                if (idx>=1)
                {                    
                    String tmpFldIdx=Pmethod.DisplayFldsInfo_ZZCX[idx][0];
                    String tmpFldWidth=Pmethod.DisplayFldsInfo_ZZCX[idx][1];
                    Pmethod.DisplayFldsInfo_ZZCX[idx][0]=Pmethod.DisplayFldsInfo_ZZCX[idx-1][0];
                    Pmethod.DisplayFldsInfo_ZZCX[idx][1]=Pmethod.DisplayFldsInfo_ZZCX[idx-1][1];
                    Pmethod.DisplayFldsInfo_ZZCX[idx-1][0]=tmpFldIdx;
                    Pmethod.DisplayFldsInfo_ZZCX[idx-1][1]=tmpFldWidth;
                    boolean RunOK=updateAnyDB(Pmethod.db_SysSetting,Pmethod.DisplayFldsInfo_ZZCX);
                    if (RunOK)
                    {
                        // The cursor follows the moved row. ScreenIdx is its position on the
                        // visible page and CurTopIdx is the first visible row, so at the top of
                        // the page the page scrolls up instead.
                        syssetting.CurRecIdx=syssetting.CurRecIdx-1;
                        if (syssetting.ScreenIdx>0)
                        {                            
                            syssetting.ScreenIdx--;
                                             
                        }
                        else
                        {
                            syssetting.CurTopIdx--;
                         
                        }
                        syssetting.repaint();
                        display.setCurrent(syssetting);
                        
                    }
                }
            }
            if (c==set_movedown)
            {
                int idx=syssetting.CurRecIdx;                                
                // The last row cannot move down; otherwise the row is swapped with the next one,
                // mirroring the move-up branch.
                if (idx<Pmethod.DisplayFldsInfo_ZZCX.length-1)
                {                    
                    String tmpFldIdx=Pmethod.DisplayFldsInfo_ZZCX[idx][0];
                    String tmpFldWidth=Pmethod.DisplayFldsInfo_ZZCX[idx][1];
                    Pmethod.DisplayFldsInfo_ZZCX[idx][0]=Pmethod.DisplayFldsInfo_ZZCX[idx+1][0];
                    Pmethod.DisplayFldsInfo_ZZCX[idx][1]=Pmethod.DisplayFldsInfo_ZZCX[idx+1][1];
                    Pmethod.DisplayFldsInfo_ZZCX[idx+1][0]=tmpFldIdx;
                    Pmethod.DisplayFldsInfo_ZZCX[idx+1][1]=tmpFldWidth;
                    boolean RunOK=updateAnyDB(Pmethod.db_SysSetting,Pmethod.DisplayFldsInfo_ZZCX);
                    if (RunOK)
                    {
                        syssetting.CurRecIdx=syssetting.CurRecIdx+1;
                        // While the cursor is above the last visible row (RecsOn1page rows per
                        // page) only ScreenIdx grows; on the last visible row the page scrolls by
                        // raising CurTopIdx.
                        if (syssetting.ScreenIdx<syssetting.RecsOn1page-1)
                        {                            
                            syssetting.ScreenIdx++;
                                                                           
                        }
                        else
                        {
                           syssetting.CurTopIdx++;
                        }

                        syssetting.repaint();
                        display.setCurrent(syssetting);
                        
                    }
                }
                
                
            }
            if (c==set_font)
                IniFontSettingForm();
            if (c==Back)
            {
                display.setCurrent(MainFunc);
            }
                
        }
        
        if (d==frm_syssetting)
        {
            if (c==set_OK)
            {
                int fldIdx=displayflds.getSelectedIndex();
                int fldsCount=Pmethod.DisplayFldsInfo_ZZCX.length;
                String[][] tmpMyVals=Pmethod.DisplayFldsInfo_ZZCX;
                // Rows are compared by their field-index string, so the same field cannot be added
                // twice.
                if (IshaveThisFld(tmpMyVals,String.valueOf(fldIdx)))
                {
                    Showmessage("已存在该字段,不能重复添加!",null,null);
                    return;
                }
                // Works on a one-row-longer copy; the shared array keeps its old contents until
                // the store write succeeds.
                tmpMyVals=Grow1Array(Pmethod.DisplayFldsInfo_ZZCX);
                tmpMyVals[fldsCount][0]=String.valueOf(fldIdx);
                // The width is parsed and turned back into a string, which normalises input such
                // as "060" to "60"; an empty field makes parseInt throw.
                tmpMyVals[fldsCount][1]=String.valueOf(Integer.parseInt(tb_fldwidth.getString()));
                boolean RunOK=updateAnyDB(Pmethod.db_SysSetting,tmpMyVals);
                if (RunOK)
                {
                    Pmethod.DisplayFldsInfo_ZZCX=tmpMyVals;
                    syssetting.repaint();
                    display.setCurrent(syssetting);
                }
                else
                {
                    Showmessage("数据更新失败，建议重新运行本软件！",null,null);
                }
            }
            if (c==set_update)
            {
                // Edits the row under the cursor in place; the duplicate test used when adding is
                // not applied here.
                int fldIdx=displayflds.getSelectedIndex();
                int fldWidth=Integer.parseInt(tb_fldwidth.getString());
                int curRecidx=syssetting.CurRecIdx;                
                Pmethod.DisplayFldsInfo_ZZCX[curRecidx][0]=String.valueOf(fldIdx);
                Pmethod.DisplayFldsInfo_ZZCX[curRecidx][1]=String.valueOf(fldWidth);
                boolean RunOK=updateAnyDB(Pmethod.db_SysSetting,Pmethod.DisplayFldsInfo_ZZCX);
                if (RunOK)
                {
                    syssetting.repaint();
                    display.setCurrent(syssetting);
                }                                
            }
            if (c==Back)
            {
                display.setCurrent(syssetting);
                return;
            }
        }
        
        if (d==frm_WXTS)
        {
            if (c==TmpCMD)
            {
                
                // Asks the platform to open the download page and then ends the MIDlet; if the
                // platform cannot handle the URL, the main menu is shown instead.
                try {
                    platformRequest(ucwebURL);
                    Destory();
                } catch (ConnectionNotFoundException ex) {
                    display.setCurrent(MainFunc);
                }
                
            }
            if (c==TmpSkip)
            {
                prepareMainfunc();
            }
        }
        
        if (d==frm_jctj)
        {
            if (c==List.SELECT_COMMAND||c==TmpCMD)
            {
                // List entries are built from rows 1 onward of goodSoftWareInfo, since row 0 holds
                // version data, so list index i maps to row i+1.
                int idx=frm_jctj.getSelectedIndex();
                String URL=Pmethod.goodSoftWareInfo[idx+1][1];

                try {
                    platformRequest(URL);
                } catch (ConnectionNotFoundException ex) {
                    Alert Err=new Alert("连接失败","由于网络原因连接失败!",null, AlertType.CONFIRMATION);
                    Err.setTimeout(Alert.FOREVER);
                    display.setCurrent(Err);
                }
            }
            if (c==MoreSoft)
            {
                // The fetch runs on its own thread so the network call does not block the command
                // callback.
                Thread loadTxtinfo=new Thread(new LoadServerTxtInfo(Pmethod.url_goodSoftWare,display,MainFunc));
                loadTxtinfo.start();
            }
            if (c==Back)
                display.setCurrent(MainFunc);
            // Returns so that none of the later checks in this method run for the recommendation
            // list.
            return;
            
        }
        
        if (d==MainFunc)
        {
            // The main menu's OK command is created in prepareMainfunc with this label, and here
            // it is matched by label, not by identity.
            if (c==List.SELECT_COMMAND||c.getLabel().equals("确定"))
                switch(((List) d).getSelectedIndex())
                {
                    case 0:Ini_zzcx();
                    display.setCurrent(frm_main);break;
                    // Train and station queries share frm_CHCI; Ini_chici only changes its title
                    // and label, and the title later decides which query runs.
                    case 1:Ini_chici("车次查询","请输入车次:");
                    display.setCurrent(frm_CHCI);break;
                    case 2:Ini_chici("车站查询","请输入站名:");
                    display.setCurrent(frm_CHCI);break;
                    case 3:Ini_syssetting(); break;
                    case 4:               
                        // The version check does network IO, so it runs on a separate thread; MIDP
                        // blocking calls on the event thread can stall the user interface.
                        Thread sgetVerinfo=new Thread(new GetUpdateInfo());
                        sgetVerinfo.start();break;
                    case 5:
                    {
                        // Uses the built-in recommendation table, whose row 0 is left empty
                        // because ShowAdvScr starts at row 1.
                        String[][] myVals=loadDefaultInfo();
                        Pmethod.goodSoftWareInfo=myVals;
                        ShowAdvScr(Pmethod.goodSoftWareInfo,true);
                        break;
                    }
                    case 6:
                        aboutme = new AboutME();
                        aboutme.addCommand(Back);
                        aboutme.setCommandListener(this);
                        display.setCurrent(aboutme);                       
                    break;                    
                    case 7:
                        try {
                            this.destroyApp(false);
                            this.notifyDestroyed();
                        }catch (MIDletStateChangeException e){
                            e.printStackTrace();
                        }
                        break;
                    default :;
                }
            if (c==Exit)
            {
                try {
                    this.destroyApp(false);
                    this.notifyDestroyed();
                }catch (MIDletStateChangeException e){
                    e.printStackTrace();
                }
            }
        }
        
        if (c==Back)
        {
            display.setCurrent(MainFunc);
        }
        if (d==frm_main)
        {
            if(c==Back)
                display.setCurrent(MainFunc);
            
            // Swaps the two station fields and then reissues Go, so the reverse query runs through
            // exactly the same checks and storage.
            if (c==GoReverse)
            {
                String tmpstr=ifrom.getString();
                ifrom.setString(ito.getString());
                ito.setString(tmpstr);
                commandAction(Go,frm_main);
            }
            if (c==Go)
            {
                Ifrom=ifrom.getString().trim();
                Ito=ito.getString().trim();
                // A query needs two non-empty stations that differ after trimming; otherwise only
                // a message is shown.
                if (!Ifrom.equals(Ito)&&Ito.length()>0&&Ifrom.length()>0)
                {
                    // The search runs on its own thread, with the filter characters from Ifilter
                    // and TimeLimit passed in.
                    RetrFile Anew=new RetrFile(Ifrom,Ito,Ifilter(Filter1),TimeLimit,display,frm_main);
                    Thread tRetrFile=new Thread(Anew);
                    tRetrFile.start();
                    RecordStore rs = null;
                    rs=OpenDB("RstQuery");
                    try {
                        // Saves the last pair as record 1 of "RstQuery", written as two UTF
                        // strings, "1" and "from,to"; Ini_zzcx reads it back through UTF82STR,
                        // which skips the first string.
                        byte[] key=STR2UTF8("1",Ifrom+","+Ito);
                        int rcount=rs.getNumRecords();
                        // An empty store gets the record added, which becomes record ID 1; later
                        // queries overwrite that same ID.
                        if (rcount<=0)
                            rs.addRecord(key,0,key.length);
                        else
                            UpdateRcd("RstQuery",1,key);
                        rs.closeRecordStore();
                    } catch (RecordStoreNotOpenException ex) {
                        ex.printStackTrace();
                    } catch (RecordStoreFullException ex) {
                        ex.printStackTrace();
                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    } catch (IOException e) 
                    {
                        e.printStackTrace();
                    }
                }
                else
                Showmessage("出发地点与终点不能是同一个地点!并且全不能为空.",frm_main,null);
            }
            
            
            
        }
        if (c==Icancel)
        {
            display.setCurrent(frm_main);
        }
        if (d==frm_CHCI)
        {
            if (c==Back)
                display.setCurrent(MainFunc);
            if (c==GoCHCI)
            {                 
                // The form title chosen in Ini_chici tells the two query kinds apart.
                if ("车次查询".equals(frm_CHCI.getTitle()))
                {
                    // Train numbers are upper-cased before the search, so "k12" is searched as
                    // "K12".
                    String train=trainNo.getString().toUpperCase().trim();
                    
                    if (train.length()<=0)
                        Showmessage("你还没有输入车次!",null,null);
                    else
                        RunNo(train,false);
                }
                if ("车站查询".equals(frm_CHCI.getTitle()))
                {
                    String train=trainNo.getString().trim();
                    if (train.length()>0)
                    {
                        // Station names are passed trimmed but not upper-cased.
                        FindCZ findex=new FindCZ(trainNo.getString().trim(),display,frm_CHCI);
                        new Thread(findex).start();
                    }
                    else
                        Showmessage("你还没有输入站名!",null,null);
                }
            }
        }
        if (d==lstkeywords)
        {
            if (c==TmpCMD||c==List.SELECT_COMMAND)
            {
                // The chosen name goes into the field that started the lookup, and the matching
                // form is shown again.
                int idx=lstkeywords.getSelectedIndex();
                String ire=lstkeywords.getString(idx);
                if (wichtxtfld==0)
                    ifrom.setString(ire);
                if (wichtxtfld==1)
                    ito.setString(ire);
                if (wichtxtfld==2)
                    trainNo.setString(ire);
                if (wichtxtfld==0||wichtxtfld==1)
                    display.setCurrent(frm_main);
                if (wichtxtfld==2)
                    display.setCurrent(frm_CHCI);
                // Dropping the list and TmpCMD means a later selection command cannot match this
                // list.
                lstkeywords=null;
                TmpCMD=null;
                
            }
            if (c==Back)
            {
                // Back from the lookup clears the triggering station field, which removes the
                // trailing '.' that started the lookup.
                if (wichtxtfld==0)
                    ifrom.setString("");
                if (wichtxtfld==1)
                    ito.setString("");
                display.setCurrent(frm_main);
            }
        }
         
        
    }
    /**
     * Writes two strings with DataOutputStream.writeUTF, each as a 2-byte length followed by
     * modified UTF-8 bytes. For example, "1" and "A,B" give 3 + 5 = 8 bytes.
     */
    static byte[] STR2UTF8(String head,String body)throws IOException
    {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(baos);
        dos.writeUTF(head);
        dos.writeUTF(body);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    
    /**
     * Reads and discards the first writeUTF string and returns the second; returns null if the
     * bytes cannot be read that way.
     */
    static String UTF82STR(byte[] data)
    {
        ByteArrayInputStream bais=new ByteArrayInputStream(data);
        DataInputStream dis=new DataInputStream(bais);
        String Restr=null;
        try 
        {
            dis.readUTF();
            Restr=dis.readUTF();
            bais.close();
            dis.close();
             
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return Restr;
    }
    /**
     * Opens the store, creating it when missing; any RMS failure is only printed and the method
     * returns null.
     */
    public static RecordStore OpenDB(String DBname)
    {
        RecordStore rs=null;
        try 
        {	
            rs=RecordStore.openRecordStore(DBname,true);
        } catch (RecordStoreFullException e2) 
        {
            e2.printStackTrace();
        } catch (RecordStoreNotFoundException e2) 
        {
            e2.printStackTrace();
        } catch (RecordStoreException e2)
        {
            e2.printStackTrace();
        }
        return rs;
    }
    /**
     * Returns true only when the delete succeeded. RMS refuses to delete a store that is open or
     * does not exist, so callers must have closed it, and updateAnyDB writes nothing when this
     * returns false.
     */
    public boolean DeleteDB(String DBname)
    {
        boolean deleteOK=false;
        try
        {
            RecordStore.deleteRecordStore(DBname);
            deleteOK=true;
        }catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
        }catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        return deleteOK;
    } 
    /**
     * Overwrites one record and closes the store. It returns 0 on success and -1 to -4 for not
     * open, bad record ID, store full and other RMS errors.
     */
    private int UpdateRcd(String DBname,int RecID,byte[] data) throws RecordStoreNotFoundException
    {
            RecordStore rs=OpenDB(DBname);
            int Return=0;
            try 
            {
                rs.setRecord(RecID, data, 0, data.length);
                rs.closeRecordStore();
            } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
            {
                Return=-1;
                e.printStackTrace();
            } catch (javax.microedition.rms.InvalidRecordIDException e) 
            {
                Return=-2;
                e.printStackTrace();
            } catch (javax.microedition.rms.RecordStoreFullException e) 
            {
                Return=-3;
                e.printStackTrace();
            } catch (javax.microedition.rms.RecordStoreException e)
            {
                Return=-4;
                e.printStackTrace();
            }
            return Return;
    }
    /**
     * Builds the filter string from the groups switched off. For example, {true, false, true}
     * gives "1234567890", and all three false give "TKNZY1234567890LA".
     */
    private String  Ifilter(boolean[] filter)
    {
        String Refilter="";
        if (!filter[0])
        {
            Refilter+="TKNZY";
        }
        if (!filter[1])
        {
            Refilter+="1234567890";
        }
        if (!filter[2])
        {
            Refilter+="LA";
        }
        
        return Refilter;
    }
    
    /**
     * With no command name the alert keeps its default dismiss and goes to nextD, or back to the
     * current screen when nextD is null. With a name it gets an EXIT command stored in TmpCMD and
     * handled by this class.
     */
    private void Showmessage(String info,Displayable nextD,String CMDname)
    {
        Alert Info=new Alert("");
        Info.setString(info);
        Info.setType(AlertType.INFO);
        Info.setTimeout(Alert.FOREVER);
        if (CMDname!=null)
        {
            TmpCMD=new Command(CMDname,Command.EXIT,1011);
            Info.addCommand(TmpCMD);
            Info.setCommandListener(this);
        }
        if (nextD==null)
            display.setCurrent(Info);
        else
            display.setCurrent(Info,nextD);
        info=null;
    }
    
    
    /**
     * Returns null when the image resource cannot be read, so list entries may end up without
     * icons.
     */
    public static Image CreateImg(String URL)
    {
        Image img=null;
        try {
            img=Image.createImage(URL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }
    private boolean skipAdvar()
    {
                RecordStore rs=null;
                int rCount=0;
                byte[] bts=null;
                ISOK=false;
                // Only the record count is used here; each record written holds the software
                // version, a fixed string and the data version.
                rs=OpenDB("showadv");
                try 
                {
                    rCount=rs.getNumRecords();
                } catch (javax.microedition.rms.RecordStoreNotOpenException e3) 
                {
                    e3.printStackTrace();
                }
                if (rCount>2)
                    ISOK=true;
                else
                    try 
                    {
                        String[] myval={SoftVer,"123456",DataVer};
                        bts=RecStruct.Serialize(myval);
                        rs.addRecord(bts, 0, bts.length);
            		} catch (Exception e) {
                            e.printStackTrace();
            		}
                try
                {
                    rs.closeRecordStore();
                } catch (RecordStoreException e)
                {
                    e.printStackTrace();
                }
                return ISOK;
    }
    /**
     * Replaces a store wholesale: delete it, create it again and add the rows in array order.
     * Because the store is new, record IDs run from 1, and readers fetch records 1..n in that
     * order. It reports true once the delete succeeded; failed adds are only printed.
     */
    private boolean updateAnyDB(String dbName,String[][] myVals)
    {
        boolean RunOK=false;
	boolean DeleteOK=DeleteDB(dbName);
        if (DeleteOK)
        {
            RecordStore rs=null;
            byte[] bts=null;
            rs=OpenDB(dbName);
            for (int i=0;i<myVals.length;i++)
            {
                String[] tmp=myVals[i];
                try 
                {
                    bts=RecStruct.Serialize(tmp);
                } catch (IOException e) 
                {
                    e.printStackTrace();
                }
                try 
                {
                    rs.addRecord(bts, 0, bts.length);
                } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreFullException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) 
                {
                    e.printStackTrace();
                }
            }
            RunOK=true;
            try 
            {
                rs.closeRecordStore();
            } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
            {
                e.printStackTrace();
            } catch (javax.microedition.rms.RecordStoreException e) 
            {
                e.printStackTrace();
            }           
            rs=null;
	}
	return RunOK;
    }
        
    /**
     * Fills Pmethod.DisplayFldsInfo_ZZCX with one [field index, width] row per record, or creates
     * the default rows when the store is empty.
     */
    private void loadSysSetting()
    {
        RecordStore rs=null;
        int rCount=0;
        byte[] bts=null;
        ISOK=false;
        rs=OpenDB("SysSetting");
        try{rCount=rs.getNumRecords();}
        catch (javax.microedition.rms.RecordStoreNotOpenException e3)
        {
            e3.printStackTrace();
        }
        if (rCount>0)
        {
            Pmethod.DisplayFldsInfo_ZZCX=new String[rCount][2];
            // RMS record IDs start at 1, so record i goes into row i-1; this relies on updateAnyDB
            // having written the IDs without gaps.
            for (int i=1;i<=rCount;i++)
            {
                try 
                {
                    byte[] byt=rs.getRecord(i);
                    try 
                    {
                        String[] tmpVals=RecStruct.Deserialize(byt,2);
                        for (int j=0;j<tmpVals.length;j++)
                        {
                            Pmethod.DisplayFldsInfo_ZZCX[i-1][j]=tmpVals[j];
                        }
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.InvalidRecordIDException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) 
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // The defaults show fields 0, 2, 3 and 5, each a quarter of the screen width. With no
            // width set, 128 is used, giving 32 per field.
            if (mySCRwidth<=0)
                mySCRwidth=128;
            int sFldWidth=mySCRwidth/4;
            String fldwidth_str=String.valueOf(sFldWidth);
            try 
            {
                String[][] myVals={{"0",fldwidth_str},{"2",fldwidth_str},{"3",fldwidth_str},{"5",fldwidth_str}};
                Pmethod.DisplayFldsInfo_ZZCX=myVals;
                for (int i=0;i<myVals.length;i++)
                {
                    String[] tmp=myVals[i];
                    bts=RecStruct.Serialize(tmp);
                    try 
                    {
                        rs.addRecord(bts, 0, bts.length);
                    } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                    {
                        e.printStackTrace();
                    } catch (javax.microedition.rms.RecordStoreFullException e) 
                    {
                        e.printStackTrace();
                    } catch (javax.microedition.rms.RecordStoreException e) 
                    {
                        e.printStackTrace();
                    }
                }
            }catch (IOException e)
            {
                e.printStackTrace();
            }
                            
        }
        try 
        {
            rs.closeRecordStore();
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
        {
            e.printStackTrace();
        } catch (javax.microedition.rms.RecordStoreException e) 
        {
            e.printStackTrace();
        }           
        rs=null;
    }    
    /**
     * Builds the station-to-station form once; later calls return at once and keep the text
     * already in the fields.
     */
    private void Ini_zzcx()
    {
    	if (Ini_frm_main)    	
    		return;
        
        frm_main=new Form("站站查询");

        frm_main.append(ifrom);
        frm_main.append(ito);
        frm_main.addCommand(Go);
        frm_main.addCommand(GoReverse);
        frm_main.addCommand(Back);
        frm_main.setCommandListener(this);
        frm_main.setItemStateListener(this);
        RecordStore rs=null;
        try {
            // Restores the last queried pair. The stored "from,to" text is split by cutstr into
            // exactly two parts.
            rs=OpenDB("RstQuery");
            int rcount=rs.getNumRecords();
            if (rcount>0)
            {
                byte[] byt=rs.getRecord(1);
                String Restr=UTF82STR(byt);
                String[] ft=cutstr(Restr, 2, ",");
                ifrom.setString(ft[0]);
                ito.setString(ft[1]);
            }
            rs.closeRecordStore();
            rs=null;
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (javax.microedition.rms.RecordStoreException e) {
            e.printStackTrace();
        }
        Ini_frm_main=true;
    }

    /**
     * The first call creates the form, field and commands; later calls only retitle the form,
     * relabel the field and clear it.
     */
    private void Ini_chici(String frmname,String Tcaption)
    {
    	if (!Ini_CHCI)
    	{
            frm_CHCI=new Form(frmname);
            trainNo=new TextField(Tcaption,null,30,TextField.ANY);
            frm_CHCI.append(trainNo);
            frm_CHCI.addCommand(Back);
            frm_CHCI.addCommand(GoCHCI);
            frm_CHCI.setCommandListener(this);
            frm_CHCI.setItemStateListener(this);
            Ini_CHCI=true;
        }
        else
        {
            frm_CHCI.setTitle(frmname);
            trainNo.setLabel(Tcaption);
            trainNo.setString("");
            
        }
    }
    /**
     * Runs the train-number search on its own thread, with the form and display it needs to show
     * results.
     */
    private void RunNo(String itrain,boolean Accuracy)
    {
    	
    	FindCC findex=new FindCC(itrain,frm_CHCI,display,Accuracy);
        Thread Findcc=new Thread(findex);
        Findcc.start();
    }
    
    /**
     * MIDP calls this when the user changes a field. A station-name lookup can start from either
     * station field, and from trainNo only while the form is titled for station queries.
     */
    public void itemStateChanged(Item item)
    {
        if (item==ifrom)
        {
            wichtxtfld=0;
            
            EasySelect(ifrom,frm_main);
        }
        if (item==ito)
        {
            wichtxtfld=1;
            EasySelect(ito,frm_main);
        }
        if (item==trainNo&&"车站查询".equals(frm_CHCI.getTitle()))
        {
            wichtxtfld=2;
            EasySelect(trainNo,frm_CHCI);
        }
    }
    /**
     * Returns the position just after the last occurrence of dot, or -1 if there is none. For
     * "a,b,c" with ",", matches at 1 and 3 give 2 and then 4, so 4 is returned.
     */
    private int lastpos(String combinStr,String dot)
    {
        int lastps=0;
        int Re=-1;
        while (combinStr.indexOf(dot,lastps)>=0)
        {
            lastps=combinStr.indexOf(dot,lastps);
            lastps++;
            Re=lastps;
        }
        return Re;
    }
    /**
     * Splits str into parts pieces at dotType. Each piece is trimmed except one ending at the end
     * of the text, which goes into the last slot. "A,B" with 2 gives {"A","B"}, "A" gives
     * {null,"A"}, and for "A,B,C" the text after the second separator is dropped.
     */
    static String[] cutstr(String str,int parts,String dotType)
    {
        String[] rstr=new String[parts];
        int cpos=0;
        for (int i=1;i<=parts ;i++)
        {
        	int tmppos=str.indexOf(dotType,cpos);
        	if (tmppos==-1)
        	{
        		rstr[parts-1]=str.substring(cpos);
        		break;
        	}
            rstr[i-1]=str.substring(cpos,tmppos).trim();
            cpos=tmppos+1;
        }
        return rstr;
    }
    private void Destory()
    { 	
    	try {
    		destroyApp(false);
    		this.notifyDestroyed();    		 
    	}catch (MIDletStateChangeException e){
    		e.printStackTrace();
    	}
    	
    }
    
    
    /**
     * A lookup starts only when the trimmed, upper-cased text is longer than 2 characters and ends
     * with '.', so "BJ." qualifies and "B." does not. The method always returns null.
     */
    private String EasySelect(TextField txtfld,Displayable nextdisplay)
    {
        String tmp=txtfld.getString().trim().toUpperCase();
        String Re=null;
        if (tmp.length()>2&&tmp.charAt(tmp.length()-1)=='.')
        {
            Thread loadPY=new Thread(new LoadPY(tmp,txtfld,nextdisplay));
            loadPY.start();

        }
        return Re;
    }
    /**
     * Looks up station names by an index key in two bundled files, both read as single-byte text.
     * /data/zmsy.txt holds one 8-byte record per first letter: two 4-digit numbers giving the
     * first and last record to scan in /data/zm.txt.
     */
    private void GetZMps(String keyword)
    {
        String strReturn="";
        InputStream in = null;
        int RcdLen=8;
		byte[] word_utf=new byte[RcdLen];
		// The search key is the input without its trailing '.', and the first letter picks the
		// record: 'C' gives (67-65)*8 = 16 bytes past the 3-byte header.
		String fdkey=keyword.toUpperCase().substring(0,keyword.length()-1);
		char kyc=keyword.toUpperCase().charAt(0);
        int ps=(kyc-65)*(RcdLen);
        StringBuffer stringbuffer=new StringBuffer(); 
        try{
            in = getClass().getResourceAsStream("/data/zmsy.txt");
            in.skip(3);
            in.skip(ps);
            in.read(word_utf);
            for(int l1=0;l1<RcdLen;l1++)
            stringbuffer.append((char)word_utf[l1]);
            strReturn=stringbuffer.toString();
            stringbuffer.delete(0,stringbuffer.length());
            in.close();
            in=null;
            // A new list replaces any earlier one; LoadPY checks its size to decide whether
            // anything was found.
            lstkeywords=new List("",List.IMPLICIT);
            TmpCMD= new Command("确定",Command.OK,1);
            lstkeywords.addCommand(TmpCMD);
            lstkeywords.addCommand(Back);
            lstkeywords.setCommandListener(this);            
            Image img=CreateImg("/pic/item.png");
            // /data/zm.txt has 9-byte records: a padded key followed by a 4-digit name ID. A
            // record such as "AB   0012" gives key "AB" and ID 12.
            RcdLen=9;
            word_utf=new byte[RcdLen];
            boolean isok=false;
            in = getClass().getResourceAsStream("/data/zm.txt");
            in.skip(3);
            int from=toint(strReturn.substring(0, 4));
            int to=toint(strReturn.substring(4, 8));
            // Skips straight to record "from" after the same 3-byte header, then reads records in
            // order up to "to".
            in.skip(from*(RcdLen));
            stringbuffer=new StringBuffer();
            for (int i=from;i<=to;i++)
            {                
                in.read(word_utf);                
                for(int l1=0;l1<RcdLen;l1++)
                stringbuffer.append((char)word_utf[l1]);
                strReturn=stringbuffer.toString();
                stringbuffer.delete(0,stringbuffer.length());
                String key=strReturn.substring(0,strReturn.length()-4).trim();
                if (isok)
                    break;
                // On the first match, the loop keeps reading the records that follow until the key
                // changes, then sets isok to end both loops. Matches are therefore expected to be
                // stored next to each other.
                if (key.equals(fdkey))
                {
                    String re=getStationZW(toint(strReturn.substring(strReturn.length()-4)));
                    lstkeywords.append(re, img);
                    stringbuffer=new StringBuffer();
                    while (!isok)
                    {                                   
                        in.read(word_utf);                
                        for(int l1=0;l1<RcdLen;l1++)
                            stringbuffer.append((char)word_utf[l1]);
                        strReturn=stringbuffer.toString();
                        stringbuffer.delete(0,stringbuffer.length());
                        key=strReturn.substring(0,strReturn.length()-4).trim();
                         
                        if (!key.equals(fdkey))
                        {
                            isok=true;
                            break;
                        }
                        re=getStationZW(toint(strReturn.substring(strReturn.length()-4)));
                        lstkeywords.append(re,img);
                    }
                }                
            }
            // The list is shown only when something matched; otherwise LoadPY shows a message.
            if (lstkeywords.size()>0)
                display.setCurrent(lstkeywords);
        }catch(Exception e)
        {
            System.out.println("readUTF Error:"+e.toString());
        } finally { try {
            in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                }
            in=null;
        }        
    }
    /**
     * Throws NumberFormatException on text that is not a decimal number, such as padding in a
     * damaged record.
     */
    static int toint(String str)
    {
        return Integer.parseInt(str);
    } 
    static String getStationZW(int pos)
    {
        return HzPool.getNameById(pos);
    }
    /**
     * Background task for a keyword lookup: it shows a waiting screen, runs GetZMps, and reports
     * an empty result on nextdisplay.
     */
    public class LoadPY implements Runnable 
    {
        String PY;
        TextField ptxt;
        Displayable nextdisplay;  
        public LoadPY(String tmp,TextField txtfld,Displayable nextD) {
            this.PY = tmp;
            this.ptxt = txtfld;      
            this.nextdisplay=nextD;
        }
        public void run() {
            Waitting wait=new Waitting("正在查询",true);
            display.setCurrent(wait);
            GetZMps(PY);
            if (lstkeywords.size()<=0)
            {
          		Showmessage("对不起，没有此索引。",nextdisplay,null);
          		// Drops the '.' from the field text, so it no longer ends with the lookup trigger.
          		ptxt.setString(ptxt.getString().replace('.',' ').trim());
            }
        wait.exit();
      }
	}
    /**
     * Fetches the server version text, compares it with the local version and, when the server is
     * newer, offers to open the returned download URL.
     */
    public class GetUpdateInfo implements Runnable,CommandListener {
         
            Alert alt;
            public void run() 
            {
                Waitting wait=new Waitting("正在检测最新版本",true);
                display.setCurrent(wait);
                String URL="http://timetable.example/down/ver_kjava.txt";
                HttpConnection c = null;
                InputStream s = null;
                int ch;
                StringBuffer b = new StringBuffer();
                try 
                {
                    c = (HttpConnection)Connector.open(URL);

                    s = c.openInputStream();
                    String hf=c.getHeaderField("Content-Type");
                    // A response that is not text/plain causes one new connection; a second
                    // failure reports that network access was blocked.
                    if (!hf.equals("text/plain"))
                    {
                        s.close();
                        c.close();
                        c = (HttpConnection)Connector.open(URL);
                        
                        s = c.openInputStream();
                        hf=c.getHeaderField("Content-Type");
                        System.out.println("HF:"+hf);
                        if (!hf.equals("text/plain"))
                        {
                            System.out.println("False");
                            wait.exit();
                            Alert Err=new Alert("连接失败","本软件的联网操作遭到阻止.",null, AlertType.CONFIRMATION);
                            Err.setTimeout(Alert.FOREVER);
                            display.setCurrent(Err,MainFunc);
                            return;
                        }
                    }
                        
                        
                              
                    while ((ch = s.read()) != -1) {
                        b.append((char) ch);
                    }
                    String VERINFO=b.toString();
                    // The body is split at '#': the first part is the server version string and
                    // the second the download URL kept in UPDATE_URL.
                    String[] vers=Pmethod.Unisplit(VERINFO,"#");
                    String sVerStr=vers[0].trim();
                    UPDATE_URL=vers[1].trim();
                    // Both versions drop their characters at positions 0 and 1 after that first
                    // delete and append digits. "V5.320130601" becomes 5320130601, while SoftVer
                    // plus DataVer gives 5220130506, so that server version is newer.
                    StringBuffer sb=new StringBuffer(sVerStr);
                    sb=sb.deleteCharAt(0);
                    sb=sb.deleteCharAt(1);
                    String sVer=sb.toString();
                    sb=new StringBuffer(SoftVer);
                    sb=sb.deleteCharAt(0);
                    sb=sb.deleteCharAt(1);
                    String iVer=sb.toString()+DataVer;
                    wait.exit();
                    if (Long.parseLong(sVer)>Long.parseLong(iVer))
                    {
                        TmpCMD = new Command("OK", Command.OK, 2);
                        // The alert keeps this object as listener, so its commandAction below
                        // handles OK and Cancel.
                        alt  = new Alert("提醒","可以升级,下载？\r\n最新:"+sVerStr+"\r\n当前:"+SoftVer+DataVer, null, AlertType.CONFIRMATION);
                        alt.setCommandListener(this);
                        alt.addCommand(TmpCMD);
                        alt.addCommand(Cancel);
                        alt.setTimeout(Alert.FOREVER);
                        display.setCurrent(alt);
                        return;
                    }
                    alt  = new Alert("提醒","不 需 要 升 级!", null, AlertType.CONFIRMATION);
                    alt.setTimeout(Alert.FOREVER);
                    display.setCurrent(alt,MainFunc);
                    return;
                         
                } catch (IOException e) 
                {
                    wait.exit();
                    Alert Err=new Alert("连接失败","由于网络原因导致连接失败.\n升级请到:wap.timetable.example",null, AlertType.CONFIRMATION);
                    Err.setTimeout(Alert.FOREVER);
                    display.setCurrent(Err,MainFunc);
                    
                 }
                catch (Exception e) 
                {
                        wait.exit();
                        Alert Err=new Alert("连接失败","由于网络原因导致连接失败,请稍后再试.",null, AlertType.CONFIRMATION);
                        Err.setTimeout(Alert.FOREVER);
                        display.setCurrent(Err,MainFunc);
                 }
                finally
                {
                    // Closes the stream and connection on every path, including the early returns
                    // above.
                    try { if (s!=null) s.close(); if (c!=null) c.close(); } catch (IOException e) { e.printStackTrace(); }
                }
            }
            /**
             * OK opens UPDATE_URL through the platform and ends the MIDlet; if that fails, an
             * alert is shown and the MIDlet keeps running.
             */
            public void commandAction(Command c,Displayable d)
            {
                if (d==alt)
                {
                    if (c==TmpCMD)
                    {                                                                                    
                        try {
                            System.out.println(UPDATE_URL);
                            platformRequest(UPDATE_URL);
                            Destory();
                        } catch (ConnectionNotFoundException ex) {
                            Alert Err=new Alert("连接失败","由于网络原因导致连接失败.",null, AlertType.CONFIRMATION);
                            Err.setTimeout(Alert.FOREVER);
                            display.setCurrent(Err);
                        }
                    }
                    if (c==Cancel)
                    {
                        display.setCurrent(MainFunc);
                    }
                }
            }
        }
    /**
     * Reloads the settings from the store each time, so the table always reflects the stored rows,
     * then builds a new table screen with its editing commands.
     */
    private void Ini_syssetting()
    {
        loadSysSetting();
        syssetting=new list2table(Pmethod.DisplayFldsInfo_ZZCX,display,frm_main,"设置选项",5);
        syssetting.addCommand(Back);
        syssetting.addCommand(set_add);
        syssetting.addCommand(set_edit);
        syssetting.addCommand(set_del);
        syssetting.addCommand(set_moveup);
        syssetting.addCommand(set_movedown);
        syssetting.addCommand(set_font);
        syssetting.setCommandListener(this);
        display.setCurrent(syssetting);        
    }
   /**
    * Linear scan of column 0; true on the first row whose field-index string equals CheckIdx.
    */
   private boolean IshaveThisFld(String[][] myVals,String CheckIdx)
   {
       int fldsCount=myVals.length;
       boolean have=false;
       for(int i=0;i<fldsCount;i++)
       {
            if (myVals[i][0].equals(CheckIdx))
            {
                have=true;
                break;
            }
       }
       return have;
   }
   /**
    * Returns a copy with one extra row of nulls at the end; the column count comes from row 0, so
    * the input must have at least one row.
    */
   private String[][] Grow1Array(String[][] OriArray)
   {
        int fldsCount=OriArray.length;
        int Elements=OriArray[0].length;
        String[][] RTN=new String[fldsCount+1][Elements];
        for (int i=0;i<fldsCount;i++)
        {
            for (int j=0;j<Elements;j++)
            {                
                RTN[i][j]=OriArray[i][j];                
            }
        }
        return RTN;
   }
   /**
    * Every call creates new controls and stores them in tb_fldwidth and displayflds; the numeric
    * width field starts at "60" and allows up to 8 characters.
    */
   private Form showSysSettingForm()
   {
       Form frm=new Form("设置选项");
       tb_fldwidth=new TextField("显示的宽度","60",8,TextField.NUMERIC);
       displayflds=new ChoiceGroup("显示字段",Choice.EXCLUSIVE,Pmethod.Allflds,null);
       frm.append(displayflds);
       frm.append(tb_fldwidth);
       return frm;
   }
    /**
     * Background task that fetches the recommendation text, turns it into the goodSoftWareInfo
     * table and shows it, or returns to the previous screen.
     */
    public class LoadServerTxtInfo implements Runnable {
        String URL;
        Display myDisplay;
        Displayable myPreScr;

        public LoadServerTxtInfo(String url,Display iDisplay,Displayable PreScr) {
            URL=url;
            myDisplay=iDisplay;
            myPreScr=PreScr;
        }

        public void run() 
        {
            Waitting wait=new Waitting("正在获取服务器信息...",true);
            myDisplay.setCurrent(wait);
            ServerTxtFileInfo=loadTextbyURL(URL);
            if (ServerTxtFileInfo==null)
            {
                display.setCurrent(myPreScr);
                return;
            }
            ServerTxtFileInfo=ServerTxtFileInfo.trim();
            System.out.println("读取数据："+ServerTxtFileInfo);
            LoadServerTxtFileOK=true;
            // The text must start with "<softinfo>" and contain "</softinfo>" beyond position 10;
            // the number inside <v>...</v> must parse as an int, or the thread ends with an
            // exception.
            if (ServerTxtFileInfo.startsWith("<softinfo>")&&ServerTxtFileInfo.indexOf("</softinfo>")>10)
            {
                int verSecS=ServerTxtFileInfo.indexOf("<v>");
                int verSecE=ServerTxtFileInfo.indexOf("</v>");
                Integer.parseInt(ServerTxtFileInfo.substring(verSecS+3, verSecE));
                Pmethod.goodSoftWareInfo=GetAdv2Array(ServerTxtFileInfo);
                wait.exit();
                ShowAdvScr(Pmethod.goodSoftWareInfo,true);
            }
            else
            {
                System.out.println("信息不完整，要求用户稍后再试！");
                display.setCurrent(myPreScr);
            }
        }
    }
    /**
     * Returns the response body decoded as UTF-8 without its first 3 bytes. It returns null on any
     * exception or when the Content-Type is still not text/plain after one reconnect.
     */
    public String  loadTextbyURL(String url)
    {
        String RtnStr=null;
        int ch;
        HttpConnection c = null;
        InputStream s = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try 
        {                                      
            c = (HttpConnection)Connector.open(url);

            s = c.openInputStream();
            String hf=c.getHeaderField("Content-Type");
            if (!hf.equals("text/plain"))
            {
                System.out.println("需要二次确认了！！！！！！！！！！！！！");
                s.close();
                c.close();
                c = (HttpConnection)Connector.open(url);

                s = c.openInputStream();
                hf=c.getHeaderField("Content-Type");
                if (!hf.equals("text/plain"))
                    return RtnStr;                      
            }
            s.skip(3);
            while ((ch = s.read()) != -1) {
                bout.write(ch);
            }
            RtnStr=new String(bout.toByteArray(),"UTF-8");
            bout.close();
        }catch (Exception e){e.printStackTrace();}
        finally
        {
            try { if (s!=null) s.close(); if (c!=null) c.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return RtnStr;
    }
    /**
     * Reads the stored recommendation rows, two columns each, from record 1 up. It returns null
     * when the store is empty.
     */
    private String[][] loadadvinfo()
    {
        RecordStore rs=null;
        int rCount=0;
        byte[] bts=null;
        String[][] RTN=null;
        rs=OpenDB(Pmethod.db_goodSoftWare);
        try 
        {
            rCount=rs.getNumRecords();
        } catch (javax.microedition.rms.RecordStoreNotOpenException e3) 
        {
            e3.printStackTrace();
        }
        if (rCount>0)
        {
            RTN=new String[rCount][2];
            for (int i=1;i<=rCount;i++)
            {
                try 
                {
                    byte[] byt=rs.getRecord(i);
                    try 
                    {
                        String[] tmpVals=RecStruct.Deserialize(byt,2);
                        for (int j=0;j<tmpVals.length;j++)
                        {
                            RTN[i-1][j]=tmpVals[j];
                            System.out.println("a:"+RTN[i-1][j]);
                        }
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.InvalidRecordIDException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) 
                {
                    e.printStackTrace();
                }
            }
        }
        try 
        {
            rs.closeRecordStore();
        } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
        {
            e.printStackTrace();
        } catch (javax.microedition.rms.RecordStoreException e) 
        {
            e.printStackTrace();
        }           
        rs=null;
        System.out.println("都执行到了这里！说明当读记录为空时也没有跳出！");
        return RTN;

    }
    
    /**
     * Row 0 of the result is [today's month and day, version from <v>]. Each
     * <cn>name</cn><herf>url</herf> pair inside <e>...</e> becomes a further [name, url] row.
     */
    private String[][] GetAdv2Array(String fullstr)
    {       
        
        Vector OnlyVerinfo=new Vector();
        int verSecS=fullstr.indexOf("<v>");
        int verSecE=fullstr.indexOf("</v>");
        
        int AdvVerInfo=Integer.parseInt(fullstr.substring(verSecS+3, verSecE));
        String[] ymd=Pmethod.currentDate();
        OnlyVerinfo.addElement(ymd[1]+ymd[2]);
        OnlyVerinfo.addElement(String.valueOf(AdvVerInfo));
        Vector AdvVec=new Vector();
        AdvVec.addElement(OnlyVerinfo);
        int ElementS=fullstr.indexOf("<e>");
        int ElementE=fullstr.indexOf("</e>");

        String NewStr=fullstr.substring(ElementS+3, ElementE).trim();

        int xs,xe,ys;
        String singleLine;
        Vector tmp;
        while (NewStr.indexOf("<cn>")>=0)
        {
            xs=NewStr.indexOf("<cn>");
            xe=NewStr.indexOf("</herf>");
            // For "<cn>X</cn><herf>u</herf>", the text between the tags is "X</cn><herf>u";
            // splitting at the 11-character middle tag gives "X" and "u", and the 7-character
            // "</herf>" is skipped before the next pair.
            singleLine=NewStr.substring(xs+4,xe);
            ys=singleLine.indexOf("</cn><herf>");
            tmp=new Vector();
            tmp.addElement(singleLine.substring(0,ys));
            tmp.addElement(singleLine.substring(ys+11));
            AdvVec.addElement(tmp);
            NewStr=NewStr.substring(xe+7).trim();
        }
        String[][] RTN=Pmethod.Conver2Array(AdvVec);
        return RTN;
    }
    
    /**
     * Appends rows 1 onward as entries, since row 0 holds version data. With reset a new list and
     * the "more" command are created first; the OK and Back commands are added on every call.
     */
    private void ShowAdvScr(String[][] myVals,boolean reset)
    {
        int RecCount=myVals.length;
        Image img=CreateImg("/pic/item.png");
        if (reset)
        {
            frm_jctj = new List("精彩推荐",List.IMPLICIT);
            MoreSoft=new Command("更多推荐",Command.ITEM,2);
            frm_jctj.addCommand(MoreSoft);
        }
        for (int i=1;i<RecCount;i++)
            frm_jctj.append(myVals[i][0],img);
        TmpCMD = new Command("确定",Command.ITEM,1);
        frm_jctj.addCommand(TmpCMD);
        frm_jctj.addCommand(Back);
        frm_jctj.setCommandListener(this);
        display.setCurrent(frm_jctj);
    }
    
    /**
     * Sums the days of the months before Month in a non-leap year: Month 3 gives 31+28 = 59, and
     * Month 1 gives 0.
     */
    private int AllDays2ThisMoth(int Month)
    {
        int Days=0;
        int[] DaysInMonth={31,28,31,30,31,30,31,31,30,31,30,31};
        for (int i=0;i<Month-1;i++)
        {
            Days+=DaysInMonth[i];
        }
        return Days;
    }
    /**
     * Both arguments are MMDD strings turned into day-of-year. It is true when "now" is more than
     * 2 days after "local" or earlier than it: "0301" (60) against "0304" (63) differs by 3,
     * giving true; against "0302" it gives false.
     */
    private boolean UpdateFlagByDateInterval(String LocalTime,String NowTime)
    {
        int[] MD_local=new int[2];
        int[] MD_now=new int[2];
        boolean RTN=false;
        MD_local[0]=Integer.parseInt(LocalTime.substring(0,2));
        MD_local[1]=Integer.parseInt(LocalTime.substring(2,4));
        MD_now[0]=Integer.parseInt(NowTime.substring(0,2));
        MD_now[1]=Integer.parseInt(NowTime.substring(2,4));
        int LocalDays=AllDays2ThisMoth(MD_local[0])+MD_local[1];
        int NowDays=AllDays2ThisMoth(MD_now[0])+MD_now[1];
        int DaysCE=NowDays-LocalDays;
        if (DaysCE>2||DaysCE<0)
            RTN=true;
        return RTN;
    }    
    /**
     * The pickers are preselected from the current in-memory font; the chosen values are written
     * when set_OK is handled in commandAction.
     */
    private void IniFontSettingForm()
    {
        frm_fontsetting=new Form("字体设置");
        cg_FontSizePicker=new ChoiceGroup("字体大小",Choice.EXCLUSIVE,Pmethod.FontSizes,null);
        cg_FontNamePicker=new ChoiceGroup("字体名称",Choice.EXCLUSIVE,Pmethod.FontNames,null);
        int[] idxs=FontInfo2SelectIdx(Pmethod.FontNameAndSize[0],Pmethod.FontNameAndSize[1]);
        cg_FontNamePicker.setSelectedIndex(idxs[0], true);
        cg_FontSizePicker.setSelectedIndex(idxs[1], true);
        frm_fontsetting.append(cg_FontSizePicker);
        frm_fontsetting.append(cg_FontNamePicker);
        frm_fontsetting.addCommand(set_OK);
        frm_fontsetting.addCommand(Back);
        frm_fontsetting.setCommandListener(this);
        display.setCurrent(frm_fontsetting);
    }
    /**
     * Loads record 1 of the font store into Pmethod.FontNameAndSize. An empty store gets
     * FACE_SYSTEM and SIZE_MEDIUM, both 0 in MIDP, which matches the {"0","0"} row stored for
     * later launches.
     */
    private void loadFontSetting()
    {
        RecordStore rs=null;
        int rCount=0;
        byte[] bts=null;
        rs=OpenDB(Pmethod.db_font);
        try{rCount=rs.getNumRecords();}
        catch (javax.microedition.rms.RecordStoreNotOpenException e3)
        {
            e3.printStackTrace();
        }
        if (rCount>0)
        {            
            try 
                {
                    byte[] byt=rs.getRecord(1);
                    try 
                    {
                        String[] tmpVals=RecStruct.Deserialize(byt,2);
                        Pmethod.FontNameAndSize[0]=Integer.parseInt(tmpVals[0]);
                        Pmethod.FontNameAndSize[1]=Integer.parseInt(tmpVals[1]);
                        System.out.println("字体信息:"+tmpVals[0]);
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.InvalidRecordIDException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) 
                {
                    e.printStackTrace();
                }
        }
        else
        {
            try 
            {
                String[] FontInfo={"0","0"};
                Pmethod.FontNameAndSize[0]=Font.FACE_SYSTEM;
                Pmethod.FontNameAndSize[1]=Font.SIZE_MEDIUM;
                bts=RecStruct.Serialize(FontInfo);
                try 
                {
                    rs.addRecord(bts, 0, bts.length);
                } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreFullException e) 
                {
                    e.printStackTrace();
                } catch (javax.microedition.rms.RecordStoreException e) 
                {
                    e.printStackTrace();
                }
            }catch (IOException e)
            {
                    e.printStackTrace();
            }                          
        }        
        try 
            {
            rs.closeRecordStore();
            } catch (javax.microedition.rms.RecordStoreNotOpenException e) 
            {
                e.printStackTrace();
            } catch (javax.microedition.rms.RecordStoreException e) 
            {
                e.printStackTrace();
            }           
        rs=null;
    }
    /**
     * Maps Font constants to picker positions: faces monospace, proportional and system to 0–2,
     * and sizes large, medium and small to 0–2. Any other value leaves position 0.
     */
    private int[] FontInfo2SelectIdx(int FontName,int FontSize)
    {
        System.out.println("fontname;"+FontName+",fontsize:"+FontSize);
        int[] RTN=new int[2];
        if (FontName==Font.FACE_MONOSPACE){
            RTN[0]=0;
        }
        else if (FontName==Font.FACE_PROPORTIONAL){
            RTN[0]=1;
        }
        else if (FontName==Font.FACE_SYSTEM){
            RTN[0]=2;
        }
        if (FontSize==Font.SIZE_LARGE){
            RTN[1]=0;
        }
        else if (FontSize==Font.SIZE_MEDIUM){
            RTN[1]=1;
        }
        else if (FontSize==Font.SIZE_SMALL){
            RTN[1]=2;
        }
        return RTN;
    }    
    /**
     * The append order here fixes the switch cases in commandAction. The settings and font stores
     * are loaded before the menu is shown, so the settings screens and queries find the shared
     * arrays filled.
     */
    private void prepareMainfunc()
    {
        MainFunc=new List("盛名时刻表",List.IMPLICIT);
        Image img=CreateImg("/pic/E.png");
        MainFunc.append("站站查询", img);
        img=CreateImg("/pic/G.png");
        MainFunc.append("车次查询", img);
        img=CreateImg("/pic/H.png");
        MainFunc.append("车站查询", img);
        img=CreateImg("/pic/M.png");        
        MainFunc.append("设置选项", img);
        img=CreateImg("/pic/U.png");
        MainFunc.append("在线升级", img);
        img=CreateImg("/pic/A.png");
        MainFunc.append("精彩推荐", img);
        img=CreateImg("/pic/F.png");
        MainFunc.append("软件信息", img);
        TmpCMD = new Command("确定",Command.OK,0);
        MainFunc.addCommand(Exit);
        MainFunc.addCommand(TmpCMD);
        MainFunc.setCommandListener(this);
        
        loadSysSetting();
        loadFontSetting();
        display.setCurrent(MainFunc);
    }
    /**
     * Row 0 stays null because ShowAdvScr and the selection handler start at row 1; only columns 0
     * and 1 of rows 1 and 2 are filled.
     */
    private String[][] loadDefaultInfo()
    {
        String[][] rtn=new String[3][3];
        rtn[1][0]="UCweb:非常好用的浏览器";
        rtn[1][1]="http://www.timetable.example/ucweb/aduc.htm";
        rtn[2][0]="新浪微博:随时随地分享身边的新鲜事儿";
        rtn[2][1]="http://www.timetable.example/ucweb/javaxlwb.htm";
        return rtn;
    }
    /**
     * Reads UTF strings until a read throws, normally at end of stream, and counts the successful
     * reads. The stored count is one less than that, so 5 strings give 4.
     */
    final void getCCTKfileCount()
    {
        DataInputStream datainputstream = new DataInputStream(smskbListenner.getClass().getResourceAsStream("/data/cc.idx"));
        String utfStr = null;
        int fileCount=0;
        Vector fileVector=new Vector();
        try
        {
            do{
                utfStr = datainputstream.readUTF();
                fileCount++;
            }while (true);
        }catch (Exception e)
        {
            
            
            try {datainputstream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            datainputstream=null;
            Pmethod.cctkFileCount=fileCount-1;
            return;
        }finally
        {
    		datainputstream=null;
        }
        
        
    }
}
