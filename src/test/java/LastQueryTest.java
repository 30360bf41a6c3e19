/*
 * Seeds RMS store RstQuery with an earlier query before opening 站站查询, checks that the station
 * fields are filled from it, then runs a new query and checks what the store keeps.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.junit.Test;

/** 站站查询: the last query is kept in RMS "RstQuery" and put back into the fields on the next start. */
public class LastQueryTest {
    @Test
    public void lastQueryIsKeptAndPutBack() throws Exception {
        Phone phone = new Phone();
        smskb m = phone.midlet;
        phone.menu();
        RecordStore rs = RecordStore.openRecordStore("RstQuery", true);
        byte[] earlier = smskb.STR2UTF8("1", "上海,北京");
        rs.addRecord(earlier, 0, earlier.length);
        rs.closeRecordStore();

        phone.pick(0);
        phone.await(m.frm_main);
        Assert.assertEquals("上海", m.ifrom.getString());
        Assert.assertEquals("北京", m.ito.getString());

        m.ifrom.setString("北京");
        m.ito.setString("石家庄");
        phone.command(m.Go);
        phone.await("北京→石家庄(2)");
        rs = RecordStore.openRecordStore("RstQuery", false);
        // Still one record after the search: the new pair replaces the earlier one rather than
        // being added beside it.
        Assert.assertEquals(1, rs.getNumRecords());
        Assert.assertEquals("北京,石家庄", smskb.UTF82STR(rs.getRecord(1)));
        rs.closeRecordStore();
    }
}
