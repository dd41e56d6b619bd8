/*
 * Stand-in for the China Telecom egame (爱游戏) SDK jar, which no registry serves:
 * the listener of an egame payment.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorInt);

	void payCancel(Map<String, String> params);
}
