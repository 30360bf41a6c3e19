/*
 * Static helpers and shared tables used across the program. They convert between Vectors of rows
 * and two-dimensional String arrays, split text on a separator, build big-endian numbers from
 * bytes, format today's date and load a bundled text file. LoadCC reads its file the same way
 * HzPool does: it skips the BOM and writes a two-byte length ahead of the data so
 * DataInputStream.readUTF decodes the whole file, then splits it into lines. The font tables are
 * parallel arrays that pair display labels with Font constants.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Font;

public class Pmethod {
	static String[] Allflds = {"车次","等级","发时","到时","里程","硬座","软座","二等","一等","硬卧上/中/下","软卧上/下","发站/到站"};
	static String[] FontSizes = {"大号","中号","小号"};	
	static String[] FontNames = {"MONOSPACE","PROPRORTONAL","SYSTEM"};
	/**
	 * Entry i is the Font face constant for FontNames[i]; FontSizeIdxs below pairs with FontSizes
	 * the same way.
	 */
	static int[] FontNameIdxs = {Font.FACE_MONOSPACE,Font.FACE_PROPORTIONAL,Font.FACE_SYSTEM};
	static int[] FontSizeIdxs = {Font.SIZE_LARGE,Font.SIZE_MEDIUM,Font.SIZE_SMALL};
	static int[] FontNameAndSize=new int[2];	
	static String[][] DisplayFldsInfo_ZZCX = null;
	static String[][] goodSoftWareInfo = null;
	static String db_goodSoftWare = "goodsoftware";
	static String db_SysSetting = "SysSetting";
	static String db_font = "ifont";
	

	/**
	 * The column count comes from the first row, so an empty vector throws on elementAt(0) and a
	 * shorter later row throws too; each cell is stored through toString.
	 */
	public static String[][] Conver2Array(Vector vector){
		int RcdCount = vector.size();
		int fldsCount = ((Vector)(vector.elementAt(0))).size();
		String[][] rtn = new String[RcdCount][fldsCount];
		for (int i=0;i<RcdCount;i++){
			for (int j=0;j<fldsCount;j++){
				rtn[i][j] = ((Vector)(vector.elementAt(i))).elementAt(j).toString();
			}
		}
		vector=null;
		return rtn;
	}
	/**
	 * Works like Conver2Array, but each row is a String[] instead of a Vector and cells are copied
	 * as references.
	 */
	public static String[][] Convert2Array(Vector vector){
		int RcdCount = vector.size();
		int fldsCount = ((String[])(vector.elementAt(0))).length;
		String[][] rtn = new String[RcdCount][fldsCount];
		for (int i=0;i<RcdCount;i++){
			for (int j=0;j<fldsCount;j++){
				rtn[i][j] = ((String[])(vector.elementAt(i)))[j];
			}
		}
		vector=null;
		return rtn;
	}
	/**
	 * Inverse of Conver2Array: it builds one inner Vector per row, with the width taken from row
	 * 0.
	 */
	public static Vector Conver2Vector(String[][] myVals){
		Vector rtn = new Vector();
		int RcdCount = myVals.length;
		int fldsCount = myVals[0].length;
		Vector tmp = null;
		for (int i=0;i<RcdCount;i++){
			tmp = new Vector();
			for (int j=0;j<fldsCount;j++){
				tmp.addElement(myVals[i][j]);
			}
			rtn.addElement(tmp);
		}
		return rtn;
	}
		public static final String[] currentDate(){
			String[] ymd = new String[3];
			Calendar  calendar  =  Calendar.getInstance();
	      int year = calendar.get(Calendar.YEAR);
	      // Calendar.MONTH counts from zero, hence the +1.
	      int month = calendar.get(Calendar.MONTH)+1;
	      int day = calendar.get(Calendar.DAY_OF_MONTH);

	      ymd[0] = String.valueOf(year);
	      // Pads to two digits, so month 3 becomes "03"; the day is padded the same way below.
	      if (month<=9){
	      	 ymd[1] = new StringBuffer("0").append(String.valueOf(month)).toString();
	      }else{
	      	 ymd[1] = String.valueOf(month);
	      }
	      if (day<=9){
	      	ymd[2] = new StringBuffer("0").append(String.valueOf(day)).toString();
	      }else{
	      	ymd[2] = String.valueOf(day);
	      }
	      
	      return ymd;
	}
	/**
	 * Copies the outer array and the rows but not the strings themselves; an empty outer array
	 * throws on myArray[0].
	 */
	public static String[][] Array2Array(String[][] myArray){
		int RecCount = myArray.length;
		int FldsCount = myArray[0].length;
		String[][] RTN = new String[RecCount][FldsCount];
		for (int i=0;i<RecCount;i++){
			for (int j=0;j<FldsCount;j++){
				RTN[i][j] = myArray[i][j];
			}
		}
		return RTN;
	}
    public static String[] Array2Array(String[] myArray){
    	int RecCount = myArray.length;
       	String[] RTN = new String[RecCount];
       	for (int i=0;i<RecCount;i++){
       		RTN[i] = myArray[i];
       	}
       	return RTN;
    }
	/**
	 * Always returns at least one element, and a trailing separator yields an empty last piece, so
	 * "a\r\nb\r\n" gives {"a","b",""}, with each piece trimmed.
	 */
	public static String[] Unisplit(String original, String separator) {
        Vector nodes = new Vector();
        int index = original.indexOf(separator);
        while(index>=0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index+separator.length());
            index=original.indexOf(separator);
        }
        nodes.addElement(original);
        String[] result = new String[nodes.size()];
        if( nodes.size()>0 ) {
            for(int loop=0; loop<nodes.size(); loop++){
            	result[loop] = ((String)nodes.elementAt(loop)).trim();
            }
            return result;
        }else
            return result;
    }
	/**
	 * Works like Unisplit but leaves pieces untrimmed and returns a Vector; pieces found before a
	 * separator are interned, the final remainder is added as is.
	 */
	public static Vector Unisplit2Vector(String original, String separator) {
        Vector nodes = new Vector();
        int index = original.indexOf(separator);
        while(index>=0) {
            nodes.addElement(original.substring(0, index).intern());
            original = original.substring(index+separator.length());
            index=original.indexOf(separator);
        }
        nodes.addElement(original);
        return nodes;
    }

	/**
	 * Reads until len bytes are in or the stream ends, since one read may return fewer; -1 when the
	 * stream had already ended.
	 */
	static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException{
		int n = 0, rc = 0;
		while (n < len && (rc = in.read(buf, off + n, len - n)) != -1)
			n += rc;
		return (n == 0 && rc == -1) ? -1 : n;
	}
	static  short byteArrayToShort(byte b1, byte b2){   
		   		   // Big-endian: b2 is masked so its sign bit does not spill into the high byte,
		   		   // so 0x01 and 0xFF give 256 + 255 = 511.
		   		   return (short)((b1<<8) + (b2&0xff));   
	   }   
	static int byteArrayToInteger(byte b1, byte b2, byte b3, byte b4){   
		   		      // Big-endian four-byte value with the lower three bytes masked against sign
		   		      // extension, so 0, 0, 1, 0 gives 256.
		   		      return (b1<<24) + ((b2&0xff)<<16) + ((b3&0xff)<<8) + (b4&0xff);   
	   }   
//火车简称
	static char[] TrainHead = {' ','C','D','G','K','L','Q','S','T','Y','A','Z'};
//	简称对应的全称
static  String[] TrainLongNames = null;
	/**
	 * Each trimmed CRLF line of the resource becomes one TrainLongNames entry.
	 */
	static void LoadCC() throws Exception{
		InputStream inputstream = smskb.smskbListenner.getClass().getResourceAsStream("/data/cc.txt");
		int length = inputstream.available();
		byte[] buffer = new byte[length+2];
		// skip the 3-byte UTF-8 BOM and prefix the data with a length so readUTF can parse it
		inputstream.skip(3);
		buffer[0]=(byte)((length&0xff00) >>8);
		buffer[1]=(byte)(length&0xff);
		readFully(inputstream,buffer,2,length);
		inputstream.close();
		inputstream=null;
		DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(buffer));
		TrainLongNames=Unisplit(datainputstream.readUTF(),"\r\n");
		datainputstream.close();
		datainputstream=null;
	}
	
	/**
	 * Drops the character at index 2 and parses the rest, so "08:30" becomes 830; input shorter
	 * than three characters, or a non-numeric remainder, throws.
	 */
	static short time2Short(String time){
		StringBuffer sb = new StringBuffer(time);
		sb.deleteCharAt(2);
		return Short.parseShort(new String(sb));
	}
	static String[] SPCIAL_ZM_Style1[] =new String[][]{
		{"武汉","武昌","汉口"},{"泰山","泰安"}
		};
	static  String[] SPCIAL_ZM_Style2[] =new String[][]{
		{"上海","上海虹桥"},{"苏州","苏州园区","苏州新区"},{"无锡","无锡新区"},{"洛阳","洛阳龙门"}
		};
	static String[][] insertSort(String[][] data){
		int sCount =data[0].length;
		String[] tmp = new String[sCount];
		for (int i=1;i<data.length;i++){
			for (int j=0;j<i;j++){
				
				short s1=time2Short(data[j][2]);
				short s2 =time2Short(data[i][2]);
				
			}
			
		}
		return data;
	}
	static Hashtable hash_CCTK = new Hashtable();
	static   short[] full_CCTK;
	static int cctkFileCount = 0;
	static String url_goodSoftWare="http://www.downloads.example/smskb/software.txt";
}
