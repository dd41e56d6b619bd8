/*
 * Adds an account balance and recommendation text to MDKPersional; getPayinfo fills both, with
 * balance -1 when absent.
 */
package com.talvetra.gamesdk.trade;

import com.talvetra.gamesdk.bean.MDKPersional;

class Payer extends MDKPersional
{
	private int balance = 0;
	private String recommand = null;

	public void setBalance(int balance)
	{
		this.balance = balance;
	}
	public int getBalance()
	{
		return balance;
	}

	public void setRecommand(String recommand)
	{
		this.recommand = recommand;
	}
	public String getRecommand()
	{
		return recommand;
	}
}
