/*
 * Drives 设置选项 through adding, refusing a duplicate, editing, moving and removing a result column,
 * then choosing a font, and reads the RMS stores back after each step. stored joins each record's
 * first two deserialized fields as key:value, in record order.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.junit.Test;

/** 设置选项: the result columns and the font, kept in RMS "SysSetting" and "ifont". */
public class SettingsTest {
    static String stored(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        StringBuffer all = new StringBuffer();
        for (int i = 1; i <= rs.getNumRecords(); i++) {
            String[] row = RecStruct.Deserialize(rs.getRecord(i), 2);
            all.append(row[0]).append(':').append(row[1]).append(' ');
        }
        rs.closeRecordStore();
        return all.toString().trim();
    }

    @Test
    public void columnsAndFontAreEditedAndStored() throws Exception {
        Phone phone = new Phone();
        smskb m = phone.midlet;
        list2table table = (list2table) phone.open(3, "设置选项");
        // w is the width of the first default column; the assertion shows all four defaults,
        // fields 0, 2, 3 and 5, using it.
        String w = Pmethod.DisplayFldsInfo_ZZCX[0][1];
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 5:" + w, stored("SysSetting"));

        phone.command(m.set_add);
        phone.await(m.frm_syssetting);
        // Field 4 at width 50 is appended after the defaults.
        m.displayflds.setSelectedIndex(4, true);
        m.tb_fldwidth.setString("50");
        phone.command(m.set_OK);
        phone.await(table);
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 5:" + w + " 4:50", stored("SysSetting"));

        phone.command(m.set_add);
        phone.await(m.frm_syssetting);
        m.displayflds.setSelectedIndex(4, true);
        phone.command(m.set_OK);
        // Adding field 4 again is refused with an alert, which returns to the form once dismissed.
        phone.awaitAlert("已存在该字段,不能重复添加!");
        phone.command(Alert.DISMISS_COMMAND);
        phone.await(m.frm_syssetting);
        phone.command(m.Back);
        phone.await(table);

        // Four presses of key -2 must bring the cursor to row 4, the added column, for editing.
        for (int i = 0; i < 4; i++) {
            phone.display.keyPressed(-2);
        }
        Phone.until("the cursor on row 4", () -> table.CurRecIdx == 4);
        phone.command(m.set_edit);
        phone.await(m.frm_syssetting);
        Assert.assertEquals("50", m.tb_fldwidth.getString());
        Assert.assertEquals(4, m.displayflds.getSelectedIndex());
        m.tb_fldwidth.setString("40");
        phone.command(m.set_update);
        phone.await(table);
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 5:" + w + " 4:40", stored("SysSetting"));

        // Move up swaps rows 3 and 4 in both the cursor and the stored order; move down swaps them
        // back.
        phone.command(m.set_moveup);
        Assert.assertEquals(3, table.CurRecIdx);
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 4:40 5:" + w, stored("SysSetting"));
        phone.command(m.set_movedown);
        Assert.assertEquals(4, table.CurRecIdx);
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 5:" + w + " 4:40", stored("SysSetting"));

        // The confirmation names the field, 里程; after set_OK it is gone and the cursor falls back
        // to the new last row.
        phone.command(m.set_del);
        Alert confirm = (Alert) phone.await("提醒");
        Assert.assertEquals("确实要禁止显示：[里程]字段吗?", confirm.getString());
        phone.command(m.set_OK);
        phone.await(table);
        Assert.assertEquals("0:" + w + " 2:" + w + " 3:" + w + " 5:" + w, stored("SysSetting"));
        Assert.assertEquals("the cursor on the new last row", 3, table.CurRecIdx);

        Assert.assertEquals("0:0", stored("ifont"));
        phone.command(m.set_font);
        phone.await(m.frm_fontsetting);
        // Font name choice 0 with size choice 2 is stored as 32:8 and set in
        // Pmethod.FontNameAndSize at once.
        m.cg_FontNamePicker.setSelectedIndex(0, true);
        m.cg_FontSizePicker.setSelectedIndex(2, true);
        phone.command(m.set_OK);
        phone.await(table);
        Assert.assertEquals("32:8", stored("ifont"));
        Assert.assertEquals(32, Pmethod.FontNameAndSize[0]);
        Assert.assertEquals(8, Pmethod.FontNameAndSize[1]);
    }
}
