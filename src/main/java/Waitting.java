/*
 * Shows a busy indicator. It draws a circle outline with two opposite filled quarter sectors,
 * rotated by mCount, and the message centred along the bottom edge. When run is true, a Timer
 * advances mCount every 100 ms and repaints. exit cancels the task and timer, so it relies on the
 * instance having been built with run true.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Waitting extends Canvas {

	// 当前进度
	int mCount;

	// 最大进度
	int mMaximum;

	// 点亮周期
	private int mInterval;

	// 显示面板宽
	private int mWidth;

	// 显示面板高
	private int mHeight;

	// 显示坐标X
	private int mX;

	// 显示坐标Y
	private int mY;

	// 图形半径
	private int mRadius;

	// 表示信息
	static String mMessage;

	private boolean run = false;

	TimerTask task;

	Timer timer;

	public Waitting(String message, boolean run) {
		mMessage = message;
		mCount = 0;
		mMaximum = 36;
		mInterval = 100;
		mWidth = getWidth();
		mHeight = getHeight();

		int halfWidth = (mWidth - mRadius) / 2;
		int halfHeight = (mHeight - mRadius) / 2;

		mRadius = Math.min(halfWidth, halfHeight);
		mX = halfWidth - mRadius / 2;
		mY = halfHeight - mRadius / 2;

		if (run) {
			task = new TimerTask() {
				public void run() {
					// mCount cycles 0 to 35 and wraps back to 0.
					mCount = ++mCount % mMaximum;
					repaint();
				}
			};

			timer = new Timer();
			timer.schedule(task, 0, mInterval);
		}
	}

	/**
	 * mMessage is static, so this changes the text shown by every instance.
	 */
	public void setMMessage(String message) {
		mMessage = message;
	}

	public void paint(Graphics g) {
		// Each step turns the sectors 10 degrees clockwise; mCount 9 gives theta -90.
		int theta = -((mCount) * 360 / mMaximum);

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, mWidth, mHeight);

		g.setColor(128, 128, 255);
		g.drawArc(mX, mY, mRadius, mRadius, 0, 360);

		g.fillArc(mX, mY, mRadius, mRadius, 90 + theta, 90);
		g.fillArc(mX, mY, mRadius, mRadius, 270 + theta, 90);

		if (mMessage != null) {
			g.drawString(mMessage, mWidth / 2, mHeight, Graphics.BOTTOM
					| Graphics.HCENTER);
		}
	}

	public void exit() {
		task.cancel();
		timer.cancel();
		task = null;
		timer = null;
	}
}
