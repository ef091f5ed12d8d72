/*
 * One-way rollback flag that executeInTransaction checks before committing.
 */
package com.mirevik.sqlite;

public class TransactionStatus {

	private boolean rollBack = false;
	
	public void setRollback(){
		rollBack = true;
	}
	public boolean isRollback(){
		return rollBack;
	}
}
