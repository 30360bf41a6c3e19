/*
 * Stand-in for the phone's SMS service: MicroEmulator opens sms:// URLs through this class.
 * A message is "sent" by printing "SMS to <address>: <text>" and keeping it in SENT.
 */
package org.microemu.cldc.sms;

import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    /** Every message sent in this JVM, as "SMS to <address>: <text>". */
    public static final Vector SENT = new Vector();

    /** Connections opened and not yet closed. */
    public static int open;

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection conn = new Connection();
        conn.address = name;
        open++;
        return conn;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) {
        String line = "SMS to " + address + ": " + ((Text) msg).text;
        System.out.println(line);
        SENT.addElement(line);
    }

    public void close() {
        open--;
    }

    static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
