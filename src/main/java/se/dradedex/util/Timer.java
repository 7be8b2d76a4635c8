package se.dradedex.util;

/** Way to time events.
 */
public class Timer {
	private long startTime = 0;
	private long millis = 0;
	private boolean running = false;
	private String label = "";
	
	public Timer() {}
	
	public Timer(String label) {
		// String.valueOf turns a null label into "null".
		this.label = String.valueOf(label) + ": ";
	}
	
	/** Starts the timer.
	  */
	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}
	
	/** Stops the timer.
	  */
	public void stop() {
		// Time between a start and a stop adds to the total, so several start/stop pairs
		// accumulate.
		if(running) millis += System.currentTimeMillis() - startTime;
		running = false;
	}
	
	/** Resets the timer, removing any total count.
	  */
	public void reset() {
		// Leaves running unchanged, so a running timer keeps counting from now.
		startTime = System.currentTimeMillis();
		millis = 0;
	}
	
	/** Get the number of milliseconds between start and stop, including total.
	  */
	public long getMillis() {
		if (running) {
			return (System.currentTimeMillis() - startTime) + millis;
		} else {
			return millis;
		}
	}
	
	public String toString() {
		// For 1500 ms the time part reads "1.5s".
		return label + ((float)getMillis() / 1000) + "s";
	}
}
