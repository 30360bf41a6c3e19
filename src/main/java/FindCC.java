/*
 * Looks up trains by number and shows the result on a list2table screen. The constructor turns the
 * typed number into one or more candidate names. For each candidate, run takes the timetable files
 * that the cc.idx index lists under its first character, scans their packed records with
 * getTrainCC and collects every match. One match shows its stop table, several show a list of
 * name, first station and last station, and none shows an alert. The caches ccIdx,
 * Pmethod.TrainLongNames and HzPool.Hz are nulled after each search.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class FindCC implements Runnable{
    Vector TrainArrays;
    boolean isLngTrain;//Does the train number contain '/'?
    String[]  files;//File NO Array;
    String oriTrainNO;//Trimmed input as typed;
    boolean Accuracy;//用户查询的是精确匹配;
    /**
     * Entries read from /data/cc.idx, whose first character is a train head and whose remainder is
     * a file number; loaded on first use and dropped at the end of run.
     */
    String[] ccIdx=null;
    String[] ccName;//cc NO;
    Display display;
    Displayable predis;
    public FindCC(String trainNO,Displayable Predisplay,Display idisplay,boolean searchAccuracy){
	oriTrainNO=trainNO.trim();
	trainNO=oriTrainNO.toUpperCase();
	display=idisplay;
	predis=Predisplay;
	Accuracy=searchAccuracy;
	TrainArrays=new Vector();
	isLngTrain=isLongTrainName(trainNO);
	// Here only the first piece that Pmethod.Unisplit returns for "/" is searched.
	if(isLngTrain||Accuracy){
	    ccName=new String[1];		
	    ccName[0]=Pmethod.Unisplit(trainNO,"/")[0];
	} else {
	   char firstChar=trainNO.charAt(0);
	   // A bare number is tried with every TrainHead prefix; input starting with '0' or a letter
	   // is used as typed.
	   if(firstChar>='1'&&firstChar<='9'){
	       ccName=new String[Pmethod.TrainHead.length];
	       for(int i=0;i<ccName.length;i++){
		   // For example, the input "123" yields one candidate per TrainHead entry: the trimmed
		   // prefix followed by "123".
		   ccName[i]=new StringBuffer(String.valueOf(Pmethod.TrainHead[i]).trim()).append(trainNO).toString();
	       }
	    } else {
		ccName=new String[1];
		ccName[0]=trainNO;
	    }
	}
    }
    public void run(){
	Waitting wait=new Waitting("正在查询",true);
	display.setCurrent(wait);
	String tmpTrainName=null;
	String[][] myVals=null;
	Vector iList=new Vector();
	Train[] train;
	// Each candidate is searched on its own, and an exception from one is printed while the loop
	// moves on to the next.
	for(int i=0;i<ccName.length;i++){
	    tmpTrainName=ccName[i];
	    files=getFileNumbersByTrainHead(tmpTrainName.charAt(0));
	    if(files!=null){
		try{
		    train=getTrainCC(tmpTrainName,files);
		    if(train!=null){
			for(int j=0;j<train.length;j++){
			    // The array from getTrainCC can end in empty slots left by its growth step, hence
			    // the null check.
			    if(train[j]!=null){
				iList.addElement(train[j]);
			    }
			}
		    }
		} catch(Exception e){ e.printStackTrace();}
	    }
	}
	// getFileNumbersByTrainHead and getLongTrainName reload their tables when they find them null.
	ccIdx=null;
	train=null;
	Pmethod.TrainLongNames=null;
	HzPool.Hz=null;
	java.lang.Runtime.getRuntime().gc();
	int iListSize=iList.size();
	if(iListSize==1){
	    Train it=(Train)iList.elementAt(0);
	    myVals=it.PassStationInfo;
	    // A single match shows its full stop table in list2table mode 2, titled name|first
	    // station-last station.
	    list2table ilst2tab=new list2table(myVals,display,predis
	    ,new StringBuffer(String.valueOf(it.TrainFullName)).append("|").append(myVals[0][1]).append('-').
	    append(myVals[myVals.length-1][1]).toString(),2);
	    display.setCurrent(ilst2tab);
	} else if(iListSize>1){
	    myVals=new String[iListSize][3];
	    Train it=null;
	    for(int i=0;i<iListSize;i++){
		it=(Train)iList.elementAt(i);
		myVals[i][0]=it.TrainFullName;
		myVals[i][1]=it.PassStationInfo[0][1];
		myVals[i][2]=it.PassStationInfo[it.PassStationInfo.length-1][1];
	    }
	    list2table ilst2tab=new list2table(myVals,display,predis,
	    new StringBuffer(String.valueOf(oriTrainNO)).append("相关车次").toString(),4);
	    display.setCurrent(ilst2tab);
	}else if(iList.size()<=0){
	    Showmessage("查无此车!",predis);	    
	}
	wait.exit();
	wait=null;
    }
    boolean isLongTrainName(String trainNO){
	int loc=trainNO.indexOf("/");
	if(loc>=0){
	    return true;
	}else return false;
    }
    /**
     * Returns the file number of every index entry whose first character equals TrainHead, or an
     * empty array if there is none. For example, an entry "K3" under head 'K' gives "3", which is
     * then read as /data/cctk3.dat.
     */
    String[] getFileNumbersByTrainHead(char TrainHead){
	if(ccIdx==null){
	    System.out.println(new StringBuffer("1:").append(Runtime.getRuntime().freeMemory()).toString());
	    LodeCCidx();
	    System.out.println(new StringBuffer("2:").append(Runtime.getRuntime().freeMemory()).toString());
	}
	int fileCount=0;
	Vector tmpArray=new Vector();
	String[] files=null;
	for(int i=0;i<ccIdx.length;i++){
	    if(ccIdx[i].charAt(0)==(TrainHead)){
		tmpArray.addElement(ccIdx[i].substring(1));
		fileCount++;
	    }
	}
	files=new String[fileCount];
	tmpArray.copyInto(files);
	return files;
    }
    /**
     * Reads each file whole and walks it record by record: a 4-byte flags int, a 2-byte stop
     * count, then 8 bytes per stop. Each record's name is split on '/', and the first matching
     * piece adds one Train. After a file that produced any match, the remaining files are skipped.
     * Returns null when nothing matched.
     */
    Train[] getTrainCC(String trainNO,String[] files)throws Exception{
	Train[] trains=null;
	InputStream in=null;
	byte[] bts=null;
	int rc=0;//真实读入bts数组的字节
	int av=0;//读取的文件的全部字节
	int trainPos=4;//车次信息的起始地址;
	boolean finded=false;//是否已经找到数据？;
	int trainCount=0;
	int trainPass;//记录经过的站点计数;
	String[] trainNames;
	for(int i=0;i<files.length;i++){
	    in=getClass().getResourceAsStream(new StringBuffer("/data/cctk").append(files[i]).append(".dat").toString());
	    av=in.available();
	    bts=new byte[av];
	    trainPos=4;
	    while((rc=Pmethod.readFully(in,bts,0,av))!=-1){
		while(trainPos<=av){
		    trainPass=Pmethod.byteArrayToShort(bts[trainPos],bts[trainPos+1]);//Pass station count;
		    int trainFlags=Pmethod.byteArrayToInteger(bts[trainPos-4],bts[trainPos-3],bts[trainPos-2],bts[trainPos-1]);
		    String[] trainflags=getTrainBaseInfo(trainFlags);//Train flags;
		    trainNames=Pmethod.Unisplit(trainflags[0],"/");
		    for(int j=0;j<trainNames.length;j++){
			if(isThisTrain(trainNO,trainNames[j])){
			    if(trains==null||trainCount==trains.length){
				// Grows by two when full: a train and its A and B variants make three.
				Train[] grown=new Train[trainCount+2];
				if(trains!=null) System.arraycopy(trains,0,grown,0,trainCount);
				trains=grown;
			    }
			    Train train=new Train();
			    train.TrainFullName=trainflags[0];
			    train.PassStationInfo=getPassTrainInfo(bts,trainPos+2,trainPass);
			    trains[trainCount++]=train;
			    finded=true;
			    break;
			} else if(finded) break;
		    }
		    // Steps over the count, the stops and the next record's 4 flag bytes to land on its
		    // count. For example, trainPos 4 with 3 stops gives 4+24+6=34, with that record's
		    // flags at 30 to 33.
		    trainPos=trainPos+trainPass*8+6;//Skip one train;
		}
	    }
	    in.close();
	    in=null;
	    if(finded) break;
	}
	return trains;
    }
    /**
     * Reads the flags as decimal digits, so it needs at least nine. Digit 0 picks the kind and
     * digits 3 to 6 give ccwz. For kind '1' the name is the TrainHead entry at digits 1-2 followed
     * by ccwz; otherwise it is TrainLongNames[ccwz]. For example, 102012345 gives
     * TrainHead[2]+"123", with flags "4" and "5".
     */
    String[] getTrainBaseInfo(int TrainInCCTK){//Return  0=TrainName,1 and 2=flag digits;
	String[] Re=new String[3];
	String tmp=Integer.toString(TrainInCCTK);//Base on this information get the Trian number;
	int ccwz=Integer.parseInt(
	tmp.substring(3,7)//作为车序标志;
	);
	if(tmp.charAt(0)=='1')//class is common train;
	Re[0]=new StringBuffer( String.valueOf(Pmethod.TrainHead[Integer.parseInt(tmp.substring(1,3))])  ).append( String.valueOf(ccwz)  ).toString();//train name;
	else//class is special train;
	Re[0]=getLongTrainName(ccwz);//Train name;
	Re[1]=String.valueOf(tmp.charAt(7));
	Re[2]=String.valueOf(tmp.charAt(8));
	return Re;
    }
    /**
     * Loads the long-name table through Pmethod.LoadCC on first use, and a load failure is only
     * printed.
     */
    public String getLongTrainName(int Pos){
	if(Pmethod.TrainLongNames==null){
	try{
	    Pmethod.LoadCC();
	} catch(Exception e){e.printStackTrace();}
	}
	return Pmethod.TrainLongNames[Pos];
    }
    /**
     * Builds one row per stop: the 1-based sequence, the station name looked up by id, the
     * formatted arrival and departure, and the distance. Each 8-byte stop is laid out as id,
     * distance, arrival, departure.
     */
    String[][] getPassTrainInfo(byte[] staticByts,int start,int passCount){//The train PassStationCount;
	String[][] vals=new String[passCount][5];
	int cusor=start;//init Cusor;
	for(int i=0;i<passCount;i++){
	    vals[i][0]=Integer.toString(i+1);
	    vals[i][1]=HzPool.getNameById(Pmethod.byteArrayToShort(staticByts[cusor],staticByts[cusor+1]   ) );
	    vals[i][2]=RetrFile.short2Time(String.valueOf(Pmethod.byteArrayToShort(staticByts[cusor+4],staticByts[cusor+5])));//Arv;
	    vals[i][3]=RetrFile.short2Time(String.valueOf(Pmethod.byteArrayToShort(staticByts[cusor+6],staticByts[cusor+7])));//Dep;
	    vals[i][4]=Integer.toString(Pmethod.byteArrayToShort(staticByts[cusor+2],staticByts[cusor+3]));//Dkm;
	    cusor+=8;//Jump to the next Cusor;
	}
	return vals;
    }
    class Train{
	String TrainFullName;
	String[][] PassStationInfo;
    }
    /**
     * Reads UTF strings into ccIdx until readUTF throws, and the stream is closed either way.
     */
    private void LodeCCidx(){
	DataInputStream datainputstream;
	datainputstream = new DataInputStream(smskb.smskbListenner.getClass().getResourceAsStream("/data/cc.idx"));
        String utfStr=null;
        int fileCount=0;
	Vector tmpArray=new Vector();
        try{
	    for(;;){
		utfStr=datainputstream.readUTF();
		tmpArray.addElement(utfStr);
		fileCount++;
            }
	} catch(Exception e) {
	    // readUTF fails at the end of the index, which ends the loop
	} finally{
	    try{
		datainputstream.close();
	    } catch(IOException E){ E.printStackTrace(); }
	}
	datainputstream=null;
	ccIdx=new String[fileCount];
	tmpArray.copyInto(ccIdx);
	tmpArray.removeAllElements();
	tmpArray=null;
	return;
    }
    /**
     * The alert has no timeout, so it stays until dismissed; when nextD is given, that screen
     * follows it.
     */
    private void Showmessage(String info,Displayable nextD){
	Alert Info=new Alert("");
	Info.setString(info);
	Info.setType(AlertType.INFO);
	Info.setTimeout(Alert.FOREVER);
	if(nextD==null)
	display.setCurrent(Info);
	else
	display.setCurrent(Info,nextD);
	info=null;
    }
    /**
     * Accepts the exact number, or the number plus one trailing 'A' or 'B'. For "K12", both "K12"
     * and "K12A" match, but "K123" and "K12C" do not.
     */
    private boolean isThisTrain(String Orig,String tmp){//Orig:输入的车次；tmp:数据中的车名;tmp可能多出A或B;
	if(tmp.startsWith(Orig)){
	    int tmpLen=tmp.length();
	    int oriLen=Orig.length();
	    if(tmpLen==oriLen){
		return true;
	    } else if(tmpLen==(oriLen+1)){
		char chr=tmp.charAt(tmpLen-1);
		if(chr!='A'&&chr!='B'){
		   return false;
		} else return true;
	    } else return false;
	} else return false;
    }
    private String removeAB(String train){
	StringBuffer sb=new StringBuffer(train);
	int trainLen=sb.length();
	char chr=sb.charAt(trainLen-1);
	if(chr=='A'||chr=='B'){
	    sb.deleteCharAt(trainLen-1);
	}
	return sb.toString();
    }
}
