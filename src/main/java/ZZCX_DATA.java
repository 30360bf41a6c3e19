/**
 * Holds an int and two CCTK records of four shorts each, with zmwz starting at -1.
 */
public class ZZCX_DATA {
	int TrainInfo;

	CCTK Station_ST = new CCTK(); // 始发站情况
	CCTK Station_ED = new CCTK(); // 终点站情况

	public class CCTK {
		short lc;
		short dd;
		short kd;
		short zmwz = -1;
	}
}
