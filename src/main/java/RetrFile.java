/*
 * Searches the bundled timetables for trains that run from a start station to a later end station,
 * and shows them with computed fares. The constructor stores the query and shows a wait screen.
 * run, the Runnable entry point, calls myRun, which scans each /data/cctkN.dat file and uses
 * passThoseStations to keep trains that stop at the start and later at the end with greater
 * mileage. Each hit is formatted by getInfoByZZCX_DATA and inserted into a list ordered by start
 * departure time. Fares are worked out on decimal strings through mul, add and Round, and CountPJ
 * must run before CountSJPJ because the second reads the insurance the first leaves in bxForSJPJ.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class RetrFile implements Runnable {

	String TrainID;
	String Farrivetime;
	String Fstartime;
	String Bkm;
	String Ekm;
	String BX;
	boolean thistrain;
	Display display;
	String ifilter;
	int TimeLimit;
	int pskip = 3;
	/**
	 * Static, so constructing another RetrFile replaces the start and end station names for every
	 * instance; myRun reads them for the station lookups and the result title.
	 */
	static String Istar;
	static String Iend;
	Displayable nextdis;
	static String key = "";
	/**
	 * Wait screen shown by the constructor; myRun writes progress into Waitting.mMessage and exits
	 * it when done, and run exits it on failure.
	 */
	Waitting wait = null;
	/**
	 * Insurance left by the latest CountPJ call and added by CountSJPJ into JBPJ_R, so both must
	 * be called in that order for the same mileage; it is "0" under 20 km.
	 */
	String bxForSJPJ = "";
	list2table listresult;
	String FilterValues[][];

	// 类的构造函数
	public RetrFile(String Star, String End, String filterCC, int timelimit,
			Display idisplay, Displayable nextdisplay)
	{
		Istar = Star;
		Iend = End;
		display = idisplay;
		ifilter = filterCC;
		TimeLimit = timelimit;
		nextdis = nextdisplay;
		// Showing the wait screen here makes it visible before run starts the search.
		wait = new Waitting("正在查询", true);
		display.setCurrent(wait);
	}

	public void run() {
		System.gc();
		// Any exception from the search ends here: the wait screen is closed and an alert leads
		// back to nextdis.
		try {
			myRun();
		} catch (Exception ex) {
			ex.printStackTrace();
			wait.exit();
			AlertMe("对不起,查询失败!", nextdis);
		}
	}

	/**
	 * 逐个读取 /data/cctkN.dat，找出先经过起站、后经过止站的车次，
	 * 按起站开车时间排序后显示结果。
	 *
	 * 每个车次记录: 车次信息:4 + 停站数:2 + 停站数*8 + 2
	 * 每个停站: 车站ID:2 里程:2 到达时间:2 开车时间:2
	 **/
	private void myRun() throws Exception {

		int fileNo;
		int Passcount = 0;
		InputStream in = null;
		byte[] bts = null;
		ZZCX_DATA data = null;

		// --------------------------------------------
		// 建立查询条件数组
		// ---------
		HzPool.loadtoArray();

		// 过车站信息的站ID列表
		int[] tmp_fz = FindCZ.getStationIdsExtends(Istar);
		int[] tmp_dz = FindCZ.getStationIdsExtends(Iend);
		// The station-name table is only needed for the two lookups above, so it is released
		// before the file buffers are allocated; it is reloaded at the end only when there are
		// results to show.
		HzPool.Hz = null;
		Runtime.getRuntime().gc();

		int cctkFileCount = Pmethod.cctkFileCount;
		String filename = "cctk";
		fileNo = 0;
		boolean needInsert = false;
		Vector dataPool = new Vector();
		// --------------------------------------------

		for (int i = 0; i <= cctkFileCount; i++) {
			in = this.getClass().getResourceAsStream(
					new StringBuffer("/data/").append(filename).append(
							fileNo).append(".dat").toString());

			// The whole file goes into one buffer sized by available(), and the scan below walks
			// records inside bts by offset.
			int av = in.available();
			bts = new byte[av];

			int rc = 0;

			int PASSCOUNT = 0;
			// pos points at the stop count of the current record, which follows its 4-byte train
			// info; that is why it starts at 4 and why the train info is read from pos-4 to pos-1.
			int pos = 4;

			while ((rc = Pmethod.readFully(in, bts, 0, av)) != -1) {
				while (pos <= av) {
					PASSCOUNT = Pmethod.byteArrayToShort(bts[pos], bts[pos + 1]);

					// 检查是否是我们要的车次
					data = passThoseStations(bts, pos + 2, PASSCOUNT, tmp_fz,
							tmp_dz);

					if (data != null) {
						data.TrainInfo = Pmethod.byteArrayToInteger(
								bts[pos - 4], bts[pos - 3],
								bts[pos - 2], bts[pos - 1]);
						// 按起站开车时间插入
						int sortUse = data.Station_ST.kd;
						// The new row goes before the first row whose column 2 time, read back
						// with Pmethod.time2Short, is equal or later, else at the end; a train
						// leaving at 09:30 lands between rows at 08:10 and 12:00.
						needInsert = false;
						int dataPoolSize = dataPool.size();
						for (int j = 0; j < dataPoolSize; j++) {
							if (sortUse <= Pmethod.time2Short((((String[]) (dataPool
									.elementAt(j)))[2]))) {
								dataPool
										.insertElementAt(
												getInfoByZZCX_DATA(data), j);
								needInsert = true;
								break;
							}
						}
						if (!needInsert) {
							dataPool.addElement(getInfoByZZCX_DATA(data));
						}

						// 找到车次加1
						Passcount++;
					}
					// Moves to the next record's stop count past 2 count bytes, 8 bytes per stop,
					// 2 trailing bytes and the next 4-byte train info; with 3 stops pos goes from
					// 4 to 34.
					pos=pos+4+PASSCOUNT*8+2;
				}

			}// while rc!=-1

			// Progress after file i of cctkFileCount: i=3 with cctkFileCount=12 shows "25%".
			Waitting.mMessage = String.valueOf(100 * i / cctkFileCount) + "%";

			in.close();
			in = null;
			fileNo++;
		}

		// Releases the long train-name table that getLongTrainName loaded while formatting; the
		// next search reloads it on demand.
		Pmethod.TrainLongNames=null;

		if (Passcount > 0) {
			HzPool.loadtoArray();
			// The title joins both station names and the hit count, for example "start→end(12)".
			listresult = new list2table(Pmethod.Convert2Array(dataPool),
					display, nextdis, new StringBuffer(String.valueOf(Istar)).append("→").append(Iend)
							.append("(").append(Passcount).append(")").toString(), 1);
			display.setCurrent(listresult);
		} else {

			AlertMe("对不起,没有您查询的结果!", nextdis);
		}
		wait.exit();
		wait=null;
	}

	// -------------------------------------------------------------------
	// 判断元素是否在数组中
	private boolean findKeyInIntArray(int arrays[], int key) {
		// Linear scan from the end; only presence matters, and an empty array gives false.
		int len = arrays.length;

		for (int j = len - 1; j >= 0; j--) {
			if (arrays[j] == key)
				return true;
		}

		return false;

	}

	// 判断车次的停站中是否先有起点车站、后有目的车站,且起点里程必须小于目的车站里程
	private ZZCX_DATA passThoseStations(byte[] staticByts, int start,
			int PassCount, int zmhzsyId_start[], int zmhzsyId_end[]) {
		// The first stop in the start set fixes the start; after that only the end set is checked,
		// and the first end match decides. If its mileage is above the start mileage the end is
		// filled in, otherwise the train is dropped, even when a later stop would also match the
		// end set.
		ZZCX_DATA data = null;
		Vector vData = new Vector();
		int cusor = start;
		boolean findStart = false;
		short zmhzsyId;
		for (int i = 0; i < PassCount; i++) {
			zmhzsyId = Pmethod.byteArrayToShort(staticByts[cusor], staticByts[cusor + 1]);

			if (!findStart) {
				if (findKeyInIntArray(zmhzsyId_start, zmhzsyId)) {
					if (data == null) {
						data = new ZZCX_DATA();
					}
					data.Station_ST.lc = Pmethod.byteArrayToShort(
							staticByts[cusor + 2], staticByts[cusor + 3]);
					data.Station_ST.dd = Pmethod.byteArrayToShort(
							staticByts[cusor + 4], staticByts[cusor + 5]);
					data.Station_ST.kd = Pmethod.byteArrayToShort(
							staticByts[cusor + 6], staticByts[cusor + 7]);
					data.Station_ST.zmwz = zmhzsyId;

					findStart = true;

				}
			} else {
				if (findKeyInIntArray(zmhzsyId_end, zmhzsyId)) {

					data.Station_ED.lc = Pmethod.byteArrayToShort(
							staticByts[cusor + 2], staticByts[cusor + 3]);
					if (data.Station_ST.lc < data.Station_ED.lc) {

						data.Station_ED.dd = Pmethod.byteArrayToShort(
								staticByts[cusor + 4], staticByts[cusor + 5]);
						data.Station_ED.kd = Pmethod.byteArrayToShort(
								staticByts[cusor + 6], staticByts[cusor + 7]);
						data.Station_ED.zmwz = zmhzsyId;
					} else {
						data = null;
					}
					break;

				}
			}

			cusor += 8;
		}

		// Records whose end station ID is -1 are rejected as having no end stop.
		if ((data != null) && (data.Station_ED.zmwz == -1))
			data = null;

		return data;
	}

	// 将结构ZZCX_DATA data 格式化后返回给string的info
	// 12个字段

	private String[] getInfoByZZCX_DATA(ZZCX_DATA data) {
		String infos[] = new String[12];
		String ccFlags[] = getTrainFullInfo(data.TrainInfo);
		// Travel distance is the mileage difference, which passThoseStations has already made
		// positive.
		int Lc = data.Station_ED.lc - data.Station_ST.lc;

		String JcJb[] = CountPJ(Lc); // 客票基价票价

		// Flags are kind, AC flag, a two-digit float percentage and "1"; kind 2 with AC 1 gives
		// "21501", so CountSJPJ scales by 1.50.
		String pj[] = CountSJPJ(JcJb, ccFlags[2] + ccFlags[1]
				+ (ccFlags[1].equals("1") ? "50" : "00") + "1", Lc);

		infos[0] = ccFlags[0];// 车次
		infos[1] = ccFlags[2] + ccFlags[1];// 种类

		infos[2] = short2Time(String.valueOf(data.Station_ST.kd));// 起站开车时间
		infos[3] = short2Time(String.valueOf(data.Station_ED.dd));// 止站到达时间
		infos[4] = Integer.toString(Lc);// 运行距离
		// Columns 7 and 8 take the two per-kilometre prices in swapped order, and 9 and 10 join
		// the five extra prices. For kinds 5, 6 and 8, pj[0..6] are empty, so 9 reads "//" and 10
		// reads "/"; for other kinds 7 and 8 are empty.
		infos[5] = pj[0];
		infos[6] = pj[1];
		infos[7] = pj[8];
		infos[8] = pj[7];
		infos[9] = pj[2] + "/" + pj[3] + "/" + pj[4];
		infos[10] = pj[5] + "/" + pj[6];
		infos[11] = data.Station_ST.zmwz + "-" + data.Station_ED.zmwz;// 起止车站ID

		return infos;
	}

	// 补零至4位后格式化为 HH:MM
	static String short2Time(String shortTime) {
		// For example, a kd of 730 is padded to "0730" and then becomes "07:30"; for input of four
		// digits or fewer the recursive call takes the first branch.
		String rtn = null;
		if (shortTime.length() == 4) {
			rtn=new StringBuffer(shortTime.substring(0, 2)).append(":").append(
					shortTime.substring(2, 4)).toString();
		}
		else
		{
			StringBuffer sb=new StringBuffer();
			int addZero=4-shortTime.length();
			for (int i=0;i<addZero;i++)
			{
				sb.append("0");
			}
			
			sb.append(shortTime);
			
			return(short2Time(sb.toString()));
		}
		return rtn;
	}

	private void AlertMe(String info, Displayable nextdisplay) {
		// The alert stays until dismissed; with a next screen it then shows that, otherwise the
		// screen that was current before.
		Alert alt = new Alert("提醒");
		alt.setString(info);
		alt.setTimeout(Alert.FOREVER);// Timeout
		if (nextdisplay != null) {
			display.setCurrent(alt, nextdisplay);
		} else {
			display.setCurrent(alt);
		}
	}

	public String[] CountPJ(int lc) {
		// Returns the rounded fare including 2% insurance and the unrounded base fare, and sets BX
		// and bxForSJPJ as a side effect.
		String RePJ[] = new String[2];	//票价、基本票价

		int newlc = 0;
		String pj = "";
		if (lc <= 200) {
			// Mileage below 20 gets the fixed fare 1. newlc is 15 for 10–19 and 5 below 10, and
			// both fail the 20 check. bxForSJPJ is set to "0" for CountSJPJ.
			newlc = (lc / 10 * 10) + 5;
			if (newlc < 20) {
				RePJ[0] = "1";
				RePJ[1] = "1";
				bxForSJPJ = "0";

				return (RePJ);
			}
		}

		// 按里程区段取计费里程
		if (lc <= 200) {
			// This chain puts the distance into bands that widen with distance (10 km up to 200,
			// then 20, 30 and so on up to 100) and charges a point inside the band; 250 gives
			// ((250-201)/20*20)+210 = 250, and 150 gives 145.
			newlc = ((lc - 1) / 10 * 10) + 5;

		} else if ((lc >= 201) && (lc <= 400)) {
			newlc = ((lc - 201) / 20 * 20) + 210;
		} else if ((lc >= 401) && (lc <= 700)) {
			newlc = ((lc - 401) / 30 * 30) + 415;
		} else if ((lc >= 701) && (lc <= 1100)) {
			newlc = ((lc - 701) / 40 * 40) + 720;
		} else if ((lc >= 1101) && (lc <= 1600)) {
			newlc = ((lc - 1101) / 50 * 50) + 1125;
		} else if ((lc >= 1601) && (lc <= 2200)) {
			newlc = (((lc - 1601) / 60) * 60) + 1630;
		} else if ((lc >= 2201) && (lc <= 2900)) {
			newlc = ((lc - 2201) / 70 * 70) + 2235;
		} else if ((lc >= 2901) && (lc <= 3700)) {
			newlc = ((lc - 2901) / 80 * 80) + 2940;
		} else if ((lc >= 3701) && (lc <= 4600)) {
			newlc = ((lc - 3701) / 90 * 90) + 3745;
		} else if (lc >= 4601) {
			newlc = ((lc - 4601) / 100 * 100) + 4650;
		}

		// Rate per kilometre; each tier charges a smaller share of it (90% down to 50%) above the
		// tier start, and the added constant is the fare for everything below, e.g. 11.722 = 200 ×
		// 0.05861 and 27.5467 = 11.722 + 300 × 0.05861 × 0.9.
		String icst = "0.05861";

		// 按递远递减率计算基本票价
		if (newlc <= 200) {
			pj = mul(String.valueOf(newlc), icst);
		}

		if ((newlc >= 201) && (newlc <= 500)) {
			pj = add("11.722", mul(mul(String.valueOf(newlc - 200), icst),
					"0.9"));
		}

		if ((newlc >= 501) && (newlc <= 1000)) {
			pj = add("27.5467", mul(mul(String.valueOf(newlc - 500), icst),
					"0.8"));
		}

		if ((newlc >= 1001) && (newlc <= 1500)) {
			pj = add("50.9907", mul(mul(String.valueOf(newlc - 1000), icst),
					"0.7"));
		}

		if ((newlc >= 1501) && (newlc <= 2500)) {
			pj = add("71.5042", mul(mul(String.valueOf(newlc - 1500), icst),
					"0.6"));
		}

		if (newlc >= 2501) {
			pj = add("106.6702", mul(mul(String.valueOf(newlc - 2500), icst),
					"0.5"));
		}

		// 2%保险
		String bx = mul(pj, "0.02");
		// BX and bxForSJPJ keep the insurance for the later CountSJPJ call.
		BX = bx;

		// Worked case for lc 150: newlc 145, pj "8.49845", bx "0.1699690", jbpj "8.6684190", which
		// Round turns into "9".
		String jbpj = add(pj, bx);

		bxForSJPJ = bx;

		RePJ[0] = Round(jbpj); //目的使得票价返回只存在整数
		RePJ[1] = pj;

		return (RePJ);
	}

	/**
	 * 除法,A为被除数，B为除数， 结果等于 A/B
	 */
	private String div(String a, String b) {

		// Both operands become longs with the point removed, and the one with fewer decimals is
		// scaled up so NA/NB equals a/b. The integer part is NA/NB, and up to three truncated
		// fractional digits come from long division of the remainder; div("1","4") gives "0.25".
		String Restr = "";

		int Ax = 0, Bx = 0, Rx = 0;

		int BS = 1;
		int Apts = a.indexOf(".");
		int Bpts = b.indexOf(".");
		long NA;
		long NB;
		if (Apts >= 0) {
			NA = Long.parseLong(a.substring(0, Apts)
					+ a.substring(Apts + 1));
			Ax = a.length() - (Apts + 1);
		} else {
			NA = Long.parseLong(a);
		}
		if (Bpts >= 0) {
			NB = Long.parseLong(b.substring(0, Bpts)
					+ b.substring(Bpts + 1));
			Bx = b.length() - (Bpts + 1);
		} else {
			NB = Long.parseLong(b);
		}

		if (Ax > Bx) {
			Rx = Ax - Bx;
			for (int i = 0; i < Rx; i++)
				BS *= 10;
			NB *= BS;
		}
		if (Bx > Ax) {
			Rx = Bx - Ax;
			for (int i = 0; i < Rx; i++)
				BS *= 10;
			NA *= BS;
		}

		int Zs = (int) (NA / NB);
		int Ys = (int) (NA % NB);
		if (Ys > 0) {
			String YB = "";
			while (YB.length() < 3) {
				Ys = Ys * 10;
				int zs = (int) (Ys / NB);
				int ys = (int) (Ys % NB);
				if (ys != NA) {
					Ys = ys;
					YB = YB + String.valueOf(zs);
					if (ys == 0)
						break;
				}
			}
			Restr = String.valueOf(Zs) + "." + YB;

		} else {
			Restr = String.valueOf(Zs);
		}
		return Restr;

	}
	
	

	/**
	 * 乘法,结果等于 A*B
	 */
	private static String mul(String a, String b) {
		// Multiplies the point-free longs and puts the point back Rx places from the right, Rx
		// being both decimal counts added. Zero padding keeps a digit before the point;
		// mul("145","0.05861") gives 849845 with Rx 5, so "8.49845", and trailing zeros stay, as
		// in "0.1699690".
		String Restr = "";
		int Ax = 0, Bx = 0, Rx = 0;

		int BS = 1;
		int Apts = a.indexOf(".");
		int Bpts = b.indexOf(".");
		long NA;
		long NB;
		if (Apts >= 0) {
			NA = Long.parseLong(a.substring(0, Apts)
					+ a.substring(Apts + 1));
			Ax = a.length() - (Apts + 1);
		} else {
			NA = Long.parseLong(a);
		}
		if (Bpts >= 0) {
			NB = Long.parseLong(b.substring(0, Bpts)
					+ b.substring(Bpts + 1));
			Bx = b.length() - (Bpts + 1);
		} else {
			NB = Long.parseLong(b);
		}

		Rx = Bx + Ax;

		long tr = NA * NB;

		if (Rx > 0) {
			String str = String.valueOf(tr);
			for (int i = 0; i <= Rx - str.length(); i++)
				str = new StringBuffer("0").append(str).toString();
			int strlen = str.length();
			String h = str.substring(0, strlen - Rx);

			if ((strlen - Rx) == 0)
				h = "0";

			Restr = new StringBuffer(h).append(".")
					.append(str.substring(strlen - Rx)).toString();

			return Restr;
		} else {
			Restr = String.valueOf(tr);
		}
		return Restr;
	}

	/**
	 * a+b 加
	 */
	public static String add(String a, String b) {
		// When the decimal counts differ, the operand with fewer is scaled up, the longs are added
		// and the point goes back Ws places from the right; add("8.49845","0.1699690") gives
		// 86684190 with Ws 7, so "8.6684190".
		String Restr = "";
		int Ax = 0, Bx = 0, Rx = 0;
		int BS = 1;

		int Ws = 0;
		int Apts = a.indexOf(".");
		int Bpts = b.indexOf(".");
		long NA;
		long NB;
		if (Apts >= 0) {
			NA = Long.parseLong(a.substring(0, Apts)
					+ a.substring(Apts + 1));
			Ax = a.length() - (Apts + 1);

		} else {
			NA = Long.parseLong(a);

		}
		if (Bpts >= 0) {
			Bx = b.length() - (Bpts + 1);
			NB = Long.parseLong(b.substring(0, Bpts)
					+ b.substring(Bpts + 1));

		} else {
			NB = Long.parseLong(b);
		}

		if (Ax == Bx) {
			Ws = Ax;
		}

		if (Ax > Bx) {
			Rx = Ax - Bx;
			for (int i = 0; i < Rx; i++)
				BS *= 10;
			NB *= BS;

			Ws = Ax;
		}
		if (Bx > Ax) {
			Rx = Bx - Ax;
			for (int i = 0; i < Rx; i++)
				BS *= 10;
			NA *= BS;
			Ws = Bx;
		}
		String ZS = String.valueOf(NA + NB);
		String A = ZS.substring(0, ZS.length() - Ws);

		if (A.trim().length() <= 0)
			A = "0";
		if (Rx > 0)
			A += "." + ZS.substring(ZS.length() - Ws);
		return A;
	}

	private String bl(String Rstr, int len) {
		// Appends len zero characters, so bl("12", 2) gives "1200"; a len of 0 or less returns
		// Rstr unchanged.
		String str = Rstr;
		for (int i = 0; i < len; i++)
			str += '0';
		return str;
	}

	// 按第一位小数四舍五入取整
	private String Round(String XS) {
		// Only the first decimal digit counts: "8.6684190" gives "9" and "2.45" gives "2". A point
		// must be followed by a digit, and strings without a point come back unchanged.
		String re = null;
		int dps = XS.indexOf(".");
		if (dps >= 0) {
			int a = Integer.parseInt(XS.substring(dps + 1, dps + 2));

			int zs = Integer.parseInt(XS.substring(0, dps));

			re = (String.valueOf(zs));

			if (a >= 5) {
				re = (String.valueOf(zs + 1));
			}

		} else {
			re = XS;
		}

		return re;

	}

	/**
	 * Flags char 0 is the train kind and char 1 the AC flag; chars 2-3 other than "01" scale the
	 * fare parts by "1." plus those digits, e.g. "50" gives 1.50.
	 */
	public String[] CountSJPJ(String JcJb[], String Flags, int JL) {
		String JK = "0";//加快 --附加
		String KT = "0";//空调 --附加
		String JBPJ = "0";
		String RET[] = new String[7];

		// JcJb is CountPJ's result: [0] the rounded fare with insurance, [1] the base fare.
		JBPJ = JcJb[0];

		// JBPJ_R is twice the base fare plus insurance, rounded, or 2 under 20 km; it replaces
		// JBPJ for the last two extra prices.
		String JBPJ_R = "2";
		// Relies on the bxForSJPJ left by the CountPJ call for this same mileage, so CountPJ must
		// run first.
		if (JL >= 20)
			JBPJ_R = (Round(add(mul(JcJb[1], "2"), bxForSJPJ)));

		String chr = Flags.substring(0, 1);
		String clx = chr;
		// 普客以外收加快票价
		if (!chr.equals("4"))
		{
			// Kinds other than 4 pay 1 under 130 km, else 20% of the base fare, rounded.
			if (JL < 130)
				JK = "1";
			else
				JK = Round(mul(JcJb[1], "0.2"));
		}

		chr = Flags.substring(1, 2);
		// 空调车收空调票价
		if (chr.equals("1")) 
		{
			// With AC flag "1", the charge is 1 under 100 km, else 25% of the base fare, rounded.
			if (JL < 100)
				KT = "1";
			else
				KT = Round(mul(JcJb[1], "0.25"));
		}

		String wp[] = new String[5];
		// From 400 km the five extra prices are multiples of the base fare (1.1 to 1.95); below
		// that they are fixed amounts.
		if (JL >= 400) {
			wp[0] = Round(mul(JcJb[1], "1.1"));
			wp[1] = Round(mul(JcJb[1], "1.2"));
			wp[2] = Round(mul(JcJb[1], "1.3"));
			wp[3] = Round(mul(JcJb[1], "1.75"));
			wp[4] = Round(mul(JcJb[1], "1.95"));
		} else {
			wp[0] = "24";
			wp[1] = "27";
			wp[2] = "29";
			wp[3] = "39";
			wp[4] = "43";
		}

		chr = Flags.substring(2, 4);
		// 上浮比例
		if (!chr.equals("01"))
		{
			String sf = "1." + chr; 

			JBPJ = Round(mul(JBPJ,sf));
			JBPJ_R = Round(mul(JBPJ_R,sf));
			for (int i = 0; i < 5; i++)
				wp[i] = Round(mul(wp[i],sf));
			
			JK = Round(mul(JK,sf));

			// After scaling, the surcharge is doubled for every kind except 3.
			if(!clx.equals("3"))
				JK= Round(mul(JK,"2"));
			
			KT = Round(mul(KT,sf));
		}
		// Both totals add fare, surcharge and AC charge and round; over 200 km ZPJ gains 1.
		int ZPJ = Integer.parseInt(Round(add((add(JBPJ, JK)), KT)));
		int ZPJ_R = Integer.parseInt(Round(add((add(JBPJ_R, JK)), KT)));

		if (JL > 200)
			ZPJ++;

		String jbpj_wp = JBPJ;
		String hckt = "0";
		
		if (JL > 200)
			hckt = "1";

		String zpj = "1";
		if (ZPJ <= 5)
			zpj = "0.5";

		// Each extra price becomes fare + surcharge + AC charge + its amount + 10, plus hckt for
		// the first three and zpj (0.5 when ZPJ is 5 or less, else 1); indexes 3 and 4 use JBPJ_R.
		for (int i = 0; i < 5; i++) {
			if (i >= 3)
				jbpj_wp = JBPJ_R;
			String s1 = add(jbpj_wp, JK);
			String s2 = add(s1, wp[i]);
			String s3 = add(s2, KT);
			String s4 = add(s3, "10");
			if (i < 3)
				s4 = add(s4,hckt);
			wp[i] = s4;
			wp[i]= add(wp[i],zpj);
		
		}

		String RetRPJ = "";
		// Totals above 5 gain 1 more, while totals of 5 or less get ".5" appended, so ZPJ 4 gives
		// "4.5".
		if (ZPJ > 5) {
			ZPJ++;
			ZPJ_R++;
			RetRPJ = String.valueOf(ZPJ_R);
			RET[0] = String.valueOf(ZPJ);
		} else {
			RET[0] = String.valueOf(ZPJ) + ".5";
			RetRPJ = String.valueOf(ZPJ_R) + ".5";
		}
		
		RET[1] = RetRPJ;
		
		for (int i = 0; i < 5; i++)
			RET[i + 2] = wp[i];

		String[] RETS = new String[]{"", "", "", "", "", "", "", "", ""};
		
		String lc = String.valueOf(JL);
		// Kinds 5, 6 and 8 fill only RETS[7] and RETS[8]; kind 5 at 100 km gives 100×0.3366×1.1 =
		// 37.026, so "37", and 100×0.2805×1.1 = 30.855, so "31". Other kinds copy RET into 0–6.
		if(clx.equals("5"))
		{
			String rz1 = Round(mul(mul(lc, "0.3366"), "1.1"));
			String rz2 = Round(mul(mul(lc, "0.2805"), "1.1"));
			RETS[7] = rz1;
			RETS[8] = rz2;
		}
		else if(clx.equals("8")||clx.equals("6"))
		{
			String rz1 = Round(mul(mul(lc, "0.48"), "1.2"));
			String rz2 = Round(mul(lc, "0.48"));
			RETS[7] = rz1;
			RETS[8] = rz2;
		}
		else
		{
			for (int i = 0; i < 7; i++) 
				RETS[i] = RET[i];
			
			return (RETS);
		}

		return (RETS);
	}

	// 按站名查找车站序号,找不到返回-1
	public int getStationPos(String CHstation) {
		// Scans from the highest index down, so with duplicate names the highest matching index is
		// returned.
		int Rtn = -1;
		int len = HzPool.getHzLength();
		for (int i = len - 1; i >= 0; i--) {
			if (HzPool.getNameById(i).equals( CHstation)) {
				Rtn = i;
				break;
			}
		}
		return Rtn;
	}
	
	// 解析车次信息
	// return: 车次 空调标志 车种

	public String[] getTrainFullInfo(int trainInfoIncctk) {
		// Reads decimal digits: 3–6 are the number or name index, 7 the AC flag and 8 the kind, so
		// nine digits are needed. A leading 1 joins Pmethod.TrainHead at digits 1–2 with the
		// number without leading zeros; 102003512 gives TrainHead[2] + "35", AC "1", kind "2".
		// Other leading digits use the long-name table.
		String Re[] = new String[3];
		
		String tmp = Integer.toString(trainInfoIncctk);
		int ccwz=Integer.parseInt(tmp.substring(3,7));

		if(tmp.charAt(0)=='1'){
			Re[0]=new StringBuffer( String.valueOf(Pmethod.TrainHead[Integer.parseInt(tmp.substring(1,3))])).append(String.valueOf(ccwz)).toString();
		}
		else
		{
		
			Re[0]=getLongTrainName(ccwz);
		}

		Re[1] = String.valueOf(tmp.charAt(7));	//空调标志
		Re[2] = String.valueOf(tmp.charAt(8));	//车种
		
		return Re;
	}


	// ----------------------------------------------------------
	// 取车次长名,首次使用时加载
	// ----------------------------------------------------------
	public String getLongTrainName(int Pos)
	{
		// The table is loaded on first use and cleared by myRun after each search.
		if (Pmethod.TrainLongNames==null)
		{
			try {
				Pmethod.LoadCC();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return (Pmethod.TrainLongNames[Pos]);
	}



	/**
	 * 车种转中文
	 * 0=快速；1=直达；2=特快；3=普快；4=普客；5=动车组；8=城际高速；6=高速动车
	 */
	static String lcdj(String lcdjs, String kt) {

		// Codes not listed come back trimmed but unchanged. AC flag "1" adds the 新空 prefix except
		// for the three multiple-unit kinds, so ("3","1") gives "新空普快".
		String dj = lcdjs.trim();
		if (dj.equals("1"))

			dj = "直达";
		else if (dj.equals("0"))
			dj = "快速";
		else if (dj.equals("2"))
			dj = "特快";
		else if (dj.equals("3"))
			dj = "普快";
		else if (dj.equals("4"))
			dj = "普客";
		else if (dj.equals("5"))
			dj = "动车组";
		else if (dj.equals("8"))
			dj = "城际高速";
		else if (dj.equals("6"))
			dj = "高速动车";

		if (kt.trim().equals("1") && !(dj.equals("动车组") || dj.equals("城际高速") || dj.equals("高速动车")))
			dj = new StringBuffer("新空").append(dj).toString();
		
		return dj;

	}

}
