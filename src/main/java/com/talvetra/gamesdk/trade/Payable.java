/*
 * Declares what a payment channel offers: availability, paying, signing, fee text, recommendation
 * and success or failure callbacks.
 */
package com.talvetra.gamesdk.trade;

interface Payable
{
	boolean isAvailable();
	void pay();
	void getSign();
	String getFeeStr();
	boolean isRecommand();
	void onPaySuccess();
	void onPayFailed();
	void onPayFailed(String reason);
}
