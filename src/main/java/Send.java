/*
 * Sends one text SMS on its own thread, then replaces the current screen with an alert that
 * reports success or failure. The constructor only stores the number, text and display. Starting
 * the thread runs the whole open, send and close sequence. The finally block closes the connection
 * whether or not the send threw.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Send extends Thread {
	String NUM, INFO;
	Display display;

	static String DBKEY = "";

	public Send(String num, String info, Display mydis) {
		NUM = num;
		INFO = info;
		display = mydis;

	}

	public void run() {
		boolean result = true;
		MessageConnection conn = null;
		try {
			String address = new StringBuffer().append("sms://+86").append(NUM)
					.toString();
			conn = (MessageConnection) Connector.open(address);
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(INFO);
			conn.send(msg);

			Alert imsg = new Alert("");
			imsg.setString(new StringBuffer().append("已经成功发送至：").append(NUM).toString());
			imsg.setType(AlertType.ALARM);
			display.setCurrent(imsg);
		} catch (Exception e) {
			Alert imsg = new Alert("");
			imsg.setString(new StringBuffer().append("未能发送至：").append(NUM)
					.toString());
			imsg.setType(AlertType.WARNING);
			display.setCurrent(imsg);
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
