package cn.pelderix.meetoftuhao.utils.ping;

/** One ping: host, count, timeout in seconds; the result and the time it took. */
public class PingNetEntity {
	private String ip;
	private int pingCount;
	private int pingWtime;
	private StringBuffer resultBuffer;
	private String pingTime;
	private boolean result;

	public PingNetEntity(String ip, int pingCount, int pingWtime, StringBuffer resultBuffer) {
		this.ip = ip;
		this.pingCount = pingCount;
		this.pingWtime = pingWtime;
		this.resultBuffer = resultBuffer;
	}

	public String getIp() { return ip; }
	public int getPingCount() { return pingCount; }
	public int getPingWtime() { return pingWtime; }
	public StringBuffer getResultBuffer() { return resultBuffer; }
	public String getPingTime() { return pingTime; }
	public void setPingTime(String pingTime) { this.pingTime = pingTime; }
	public boolean isResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
}
