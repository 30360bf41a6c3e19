/*
 * Finds every train that stops at a typed station and lists the trains in dd order.
 * getStationIdsExtends widens the name into station ids through the alias tables and the four
 * compass-direction suffixes. myRun then reads each timetable file whole, and for each train
 * record passThoseStations gives a CZ_DATA for its first stop among those ids. The results go to
 * list2table mode 3, and no results show an alert. An exception in myRun shows a failure alert
 * instead.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class FindCZ implements Runnable{
    String StationName;
    Display display;
    Displayable nextdis;
    Waitting wait;
    public FindCZ(String stationName,Display idisplay,Displayable nextdisplay){
	StationName=stationName.trim();
	display=idisplay;
	nextdis=nextdisplay;
    }
    public void run(){
	// Station ids are resolved before the wait screen appears and outside the try, so an exception
	// there does not reach the failure alert.
	int[] keys=getStationIdsExtends(StationName);
	System.out.println(new StringBuffer( "Before freeMomory:").append(Runtime.getRuntime().freeMemory()).toString());
	try{
	    myRun(keys);
	}catch(Exception e){
	    e.printStackTrace();
	    wait.exit();
	    display.setCurrent(new Alert("提醒","对不起,查询失败!",null,AlertType.INFO),nextdis);
	}
    }
    void  myRun(int[] keys)throws Exception{
	wait=new Waitting("正在查询",true);
	display.setCurrent(wait);
	InputStream in=null;
	int cctkFileCount=Pmethod.cctkFileCount;
	int fileNo=0;
	int passTrainCount=0;//经过车站的列车的总数;
	byte[] bts=null;
	int rc=0;//真实读入bts数组的字节
	int av=0;//读取的文件的全部字节
	int dataPoolSize;//插入数据的区域的大小;
	int trainPass;
	CZ_DATA data;
	Vector dataPool=new Vector();//所有找到的数据;	
	boolean needInsert=false;
	// Runs cctkFileCount+1 times, over the files numbered 0 to cctkFileCount.
	for(int i=0;i<=cctkFileCount;i++){
	    in=getClass().getResourceAsStream(new StringBuffer("/data/cctk").append(fileNo).append(".dat").toString());
	    av=in.available();
	    bts=new byte[av];
	    int trainPos=4;//车次信息的起始地址;
	    while((rc=Pmethod.readFully(in,bts,0,av))!=-1){
		while(trainPos<=av){
		    trainPass=Pmethod.byteArrayToShort(bts[trainPos],bts[trainPos+1]);
		    data=passThoseStations(bts,trainPos+2,trainPass,keys);
		    if(data!=null){
			//将经过车站的信息记录;
			String[] trainflags=getTrainFullInfo(Pmethod.byteArrayToInteger(bts[trainPos-4],bts[trainPos-3],bts[trainPos-2],bts[trainPos-1]));
			data.trainName=trainflags[0];
			// dj joins flag digit 8 before digit 7; for example, flags "4" and "5" give 54.
			data.dj=Short.parseShort(new StringBuffer(String.valueOf(trainflags[2])).append(trainflags[1]).toString());
			//按照dd的时间顺序插入到数组dataPool的对应位置;
			int sortUse=data.dd;
			needInsert=false;
			dataPoolSize=dataPool.size();
			// Inserts before the first entry whose dd is not smaller, so a tie goes ahead of
			// earlier finds. For example, a pool of 600, 900 plus a new 700 becomes 600, 700, 900.
			for(int j=0;j<dataPoolSize;j++){
			    if(sortUse<=((CZ_DATA)dataPool.elementAt(j)).dd){
				dataPool.insertElementAt(data,j);
				needInsert=true;
				break;
			    }
			}
			if(!needInsert) dataPool.addElement(data);
			passTrainCount++;
		    }
		    trainPos=trainPos+trainPass*8+6;//Goto the next train;
		}
	    }
	    // Progress text for the wait screen; for example, with cctkFileCount 10, file 3 shows 30%.
	    Waitting.mMessage=new StringBuffer(String.valueOf(i*100/cctkFileCount)).append("%").toString();
	    in.close();
	    in =null;
	    fileNo++;
	}
	//Release some object;
	Pmethod.TrainLongNames=null;
	HzPool.Hz=null;
	java.lang.Runtime.getRuntime().gc();
	if(passTrainCount>0){
	    // The title is the station name with the total count, and the rows come from dataPool
	    // through setCZCXdata.
	    list2table listresult=new list2table(null,display,nextdis,new StringBuffer(String.valueOf(StationName)).append(" 共(").append(passTrainCount).append(")").toString(),3);
	    listresult.setCZCXdata(dataPool);
	    display.setCurrent(listresult);
	}else{
	    display.setCurrent(new Alert("提醒","对不起,没有您查询的结果!",null,AlertType.INFO),nextdis);
	}
	wait.exit();
	wait=null;
	System.out.println(new StringBuffer( "freeMomory:").append(Runtime.getRuntime().freeMemory()).toString());
    }
    /**
     * Walks the stops in route order and returns a CZ_DATA for the first stop whose id is among
     * the ids. dd and kd are read from the bytes that FindCC formats as arrival and departure.
     * Returns null when no stop matches.
     */
    private CZ_DATA passThoseStations(byte[] staticByts,int start,int PassCount,int[] zmhzsyIds){
	CZ_DATA data=null;
	int cusor=start;//Reset cusor;
	int zmhzsyIdsCount=zmhzsyIds.length;
	int j;//作为循环体内部的声明;
	boolean finded=false;
	for(int i=0;i<PassCount;i++){//Find the first passed station matching one of the ids
	    int zmhzsyId=Pmethod.byteArrayToShort(staticByts[cusor],staticByts[cusor+1]);
	    for(j=0;j<zmhzsyIdsCount;j++){
		if(zmhzsyIds[j]==zmhzsyId){
		    data=new CZ_DATA();
		    data.dd=Pmethod.byteArrayToShort(staticByts[cusor+4],staticByts[cusor+5]);
		    data.kd=Pmethod.byteArrayToShort(staticByts[cusor+6],staticByts[cusor+7]);
		    finded=true;
		    break;
		}
	    }
	    if(finded) return data;
	    cusor+=8;//Jump to the next station;
	}
	return data;
    }
    /**
     * Uses the same digit layout as FindCC.getTrainBaseInfo, except that the built common-train
     * name is trimmed.
     */
    public  String[]  getTrainFullInfo(int trainInfoIncctk){//Return  0=TrainName,1 and 2=flag digits;
	String[] Re=new String[3];
	String tmp=Integer.toString(trainInfoIncctk);
	int ccwz=Integer.parseInt(tmp.substring(3,7));
	if(tmp.charAt(0)=='1')//class is common train;
	Re[0]=new StringBuffer( String.valueOf(Pmethod.TrainHead[Integer.parseInt(tmp.substring(1,3))])  ).append( String.valueOf(ccwz)  ).toString().trim();//train name;
	else//class is special train;
	Re[0]=getLongTrainName(ccwz);//Train name;
	Re[1]=String.valueOf(tmp.charAt(7));
	Re[2]=String.valueOf(tmp.charAt(8));
	return Re;
    }
    public String getLongTrainName(int Pos){
	if(Pmethod.TrainLongNames==null)	{
	    try{
		Pmethod.LoadCC();
	    } catch(Exception e){e.printStackTrace();}
	}
	return Pmethod.TrainLongNames[Pos];
    }
    /**
     * A name equal to any member of a SPCIAL_ZM_Style1 row, or to the first entry of a
     * SPCIAL_ZM_Style2 row, is replaced by that whole row, with a later match overriding an
     * earlier one. Each name is then expanded by getStationIdsEx. The ids collect in a 20-slot
     * buffer and are copied into an array of exactly the found count, which is empty when nothing
     * is found.
     */
    static int[] getStationIdsExtends(String stationName){
	String[] names=null;
	//Find whether the stationName is the special name;
	for(int i=0;i<Pmethod.SPCIAL_ZM_Style1.length;i++){
	    int len=Pmethod.SPCIAL_ZM_Style1[i].length;
	    for(int j=0;j<len;j++){
		if(Pmethod.SPCIAL_ZM_Style1[i][j].equals(stationName)){
		    names=Pmethod.SPCIAL_ZM_Style1[i];
		}
	    }
	}
	//Find whether the stationName is the special name;
	for(int i=0;i<Pmethod.SPCIAL_ZM_Style2.length;i++){
	    if(Pmethod.SPCIAL_ZM_Style2[i][0].equals(stationName)){
		names=Pmethod.SPCIAL_ZM_Style2[i];
	    }
	}
	if(names==null) names=new String[]{stationName};
	int[] idxs=new int[20];//最多假设只有20个符合的站点;
	int idxsCount=0;
	for(int i=0;i<names.length;i++){
	    int[] tmpIdxs=getStationIdsEx(names[i]);
	    if(tmpIdxs==null) continue;//No station with this name;
	    System.arraycopy(tmpIdxs,0,idxs,idxsCount,tmpIdxs.length);
	    idxsCount+=tmpIdxs.length;
	}
	int[] RealIdxs=new int[idxsCount];
	System.arraycopy(idxs,0,RealIdxs,0,idxsCount);
	return RealIdxs;
    }
    /**
     * Tries the name alone and then with each direction suffix, for example 北京, 北京东, 北京南, 北京西,
     * 北京北. Returns the ids found in that order, or null when none exists.
     */
    static int[] getStationIdsEx(String stationName){
	String[] dnxb=new String[]{"","东","南","西","北"};
	int loc;
	int[] idxs=null;
	Vector autoArrays=new Vector();
	String tmpSname=null;
	for(int i=0;i<dnxb.length;i++){
	    tmpSname=new StringBuffer(String.valueOf(stationName)).append(dnxb[i]).toString();
	    loc=getStationId(tmpSname);
	    if(loc>=0){
		autoArrays.addElement(Integer.toString(loc));
	    }
	}
	int len=autoArrays.size();
	if(len>0){
	    idxs=new int[len];
	    System.out.println("=============Sta");
	    for(int i=0;i<autoArrays.size();i++){
		idxs[i]=Integer.parseInt(autoArrays.elementAt(i).toString());
	    }
	    System.out.println("=============End");
	    autoArrays=null;
	    return idxs;
	} else return idxs;
    }
    /**
     * Scans HzPool.Hz in order, so the station id is the index of the first equal name, or -1 when
     * the name is absent.
     */
    static int getStationId(String stationName){
	int idx=-1;
	int hzLen=HzPool.getHzLength();
	for(int i=0;i<hzLen;i++){
	    if(HzPool.Hz[i].equals(stationName)){
		idx=i;
		break;
	    }
	}
	return idx;
    }
    private boolean isThisStation(String Orig,String tmp){//Orig:输入的站名；tmp:数据中的站名;tmp可能多出东南西北;
	if(tmp.startsWith(Orig)){
	    int tmpLen=tmp.length();
	    int oriLen=Orig.length();
	    if(tmpLen==oriLen){
		return true;
	    } else if(tmpLen==(oriLen+1)){
		char chr=tmp.charAt(tmpLen-1);
		if(chr!='东'&&chr!='南'&&chr!='西'&&chr!='北'){
		    return false;
		} else return true;
	    } else return false;
	} else return false;
    }
}
