/*
 * Lazily loads a bundled UTF-8 text resource into the static Hz array, one trimmed entry per
 * CRLF-separated line. Both accessors trigger that load on first use, then serve an entry by index
 * or the entry count.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class HzPool {
static String getNameById(int pos){
	if (Hz==null){
		loadtoArray();
	}
	return Hz[pos];
}
static int getHzLength(){
	if (Hz==null){
		loadtoArray();
	}
	return Hz.length;
}
static String[] Hz=null;
static int HzLen=0;
static void loadtoArray()
{
	
	try{
		// The flag stays false if loading throws, because the catch block skips the line that sets
		// it true.
		smskb.LoadHzOk=false;
		if (Hz==null){
			LoadZmhzsy1("/data/zmhzsy1.txt");	
		}
		smskb.LoadHzOk=true;
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
static boolean LoadZmhzsy1(String Resource_File) throws Exception{
	InputStream inputstream = smskb.smskbListenner.getClass().getResourceAsStream(Resource_File);
	int length = inputstream.available();
	byte[] buffer = new byte[length+2];
	// skip the 3-byte UTF-8 BOM and prefix the data with a length so readUTF can parse it
	inputstream.skip(3);
	buffer[0]=(byte)((length&0xff00) >>8);
	buffer[1]=(byte)(length&0xff);
	Pmethod.readFully(inputstream,buffer,2,length);
	inputstream.close();
	inputstream=null;
	DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(buffer));
    Hz=Pmethod.Unisplit(datainputstream.readUTF(),"\r\n");
	datainputstream.close();
	datainputstream=null;
	return true;
}	
}
