/**
 * Groups twelve raw byte-array fields for one record, with no behaviour of its own.
 */
public class ZZCX_DATA_NEW {
	byte[] trainName;
	byte[] dj;
	byte[] dd;
	byte[] kd;
	byte[] lc;
	byte[] yz;
	byte[] rz;
	byte[] edz;
	byte[] ydz;
	byte[] ywAll;
	byte[] rwAll;
	byte[] fz_dz;
}
