import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RecStruct {
	public String Verinfo = "";
	public String RndNumber = "";
	public String Regcode = "";

	/**
	 *	@param  myvals contains all fields that need to be Serialized.
	 * 	@return  	a record,in which the result of Serialization of every field is
	 *              stored one by one.
	 */

	public static byte[] Serialize(String[] myvals) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);
		// Each field is written as a two-byte length plus modified UTF-8, so a null field or one
		// over 65535 encoded bytes throws.
		for (int i = 0; i < myvals.length; i++) {
			dos.writeUTF(myvals[i]);
		}
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	/**

	 @param  parts is the number of fields contained in the record
	 data is the  array that contains the byte data that have been
	 <br> <i>properly</i> serialize.
	 @return  an array ,every slice of which contains one field of the record
	 */
	public static String[] Deserialize(byte data[], int parts)
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		java.io.DataInputStream dis = new java.io.DataInputStream(bais);
		String[] recStruct = new String[parts];
		// parts must match the count passed to Serialize; fewer leaves fields unread, and more
		// throws EOFException.
		for (int i = 0; i < parts; i++)
			recStruct[i] = dis.readUTF();
		bais.close();
		dis.close();
		return recStruct;
	}
}
