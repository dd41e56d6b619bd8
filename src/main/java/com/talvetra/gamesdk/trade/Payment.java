/*
 * Base class for payment channels with stub Payable defaults: unavailable, null fee text, not
 * recommended, and pay and getSign do nothing. It also keeps three flags for confirm, async and
 * error state. The flags are set only through final setters that subclasses cannot override, and
 * the error flag is the only one that can be cleared again.
 */
package com.talvetra.gamesdk.trade;

abstract class Payment implements Payable
{
	protected boolean mIsPayAsync = false;
	protected boolean mIsErrOccured = false;
	protected boolean mNeedConfirm = false;
	
	protected final void setNeedConfirm(){
		mNeedConfirm = true;
	}
	
	protected final void setAsync(){
		mIsPayAsync = true;
	}
	
	protected final void setErrOccured(){
		mIsErrOccured = true;
	}
	
	protected final void resetErrOccured(){
		mIsErrOccured = false;
	}
	
	
	public boolean isNeedConfirm(){
		return mNeedConfirm;
	}
	
	public boolean isErrOccured(){
		return mIsErrOccured;
	}
		
	public boolean isNeedAsync(){
		return mIsPayAsync;
	}
	
	public abstract String getDisplayStr();
	
	public boolean isAvailable()
	{
		return false;
	}
	
	public void pay()
	{
		
	}
	
	public void getSign()
	{
		
	}
	
	
	public String getFeeStr()
	{
		return null;
	}

	public boolean isRecommand()
	{
		return false;
	}
	
	
	
	
}
