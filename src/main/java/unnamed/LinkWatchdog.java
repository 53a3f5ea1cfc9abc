/*
 * Loops while the Link runs. With no input stream it waits up to a second on the shared lock, and
 * onConnected can wake it early; otherwise Link.receive reads. After a read failure it closes the
 * connection and calls Link.resendOnError.
 */
package unnamed;

import TelneTia.Link;

import java.io.InputStream;

/**
 * Link 的读线程：连接建立后循环读取数据包，读失败时关闭连接并处理已发送的请求
 */
public class LinkWatchdog extends Thread {
	private final Link link;
	private final Object lock;

	public LinkWatchdog(Link link, Object lock) {
		this.link = link;
		// With no shared lock given, the thread waits on itself, so onConnected must be called on
		// this object.
		this.lock = lock != null ? lock : this;
	}

	// 连接建立，唤醒读线程
	public void onConnected() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void run() {
		while (Link.isRunning(link)) {
			InputStream in = Link.getInput(link);
			try {
				if (in == null) {
					synchronized (lock) {
						lock.wait(1000);
					}
					continue;
				}
				Link.receive(link);
			} catch (InterruptedException e) {
				// stopThread
			} catch (Exception e) {
				if (!Link.isRunning(link))
					break;
				// 所读的连接已被别的线程关闭且已连上新的：新连接及其请求不动
				if (Link.getInput(link) != null && Link.getInput(link) != in)
					continue;
				Link.log(link, "Receive: " + e.getMessage());
				link.closeConnection(Link.ReadError);
				try {
					Link.resendOnError(link);
				} catch (NullPointerException quit) {
					// QuitLink 已清除请求队列
				}
			}
		}
	}
}
