/*
 * Row-mapping flags: stopEach ends iteration after the current row; setValid(false) drops that row
 * from the results.
 */
package com.mirevik.sqlite;

public class EachStatus {

	private boolean isStop = false;
	private boolean isValid = true;
	public void stopEach(){
		isStop = true;
	}
	public final boolean isStop(){
		return isStop;
	}
	public boolean isValid() {
		return isValid;
	}
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
}
