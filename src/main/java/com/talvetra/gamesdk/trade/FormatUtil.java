/*
 * Text formatting helpers for amounts and durations.
 */
package com.talvetra.gamesdk.trade;

import java.text.DecimalFormat;

class FormatUtil
{
  protected static String formatDouble(double dvalue)
  {
    DecimalFormat df;
    // The threshold is tested before abs, so -150 takes the two-decimal pattern and prints
    // "150.00", while 150 prints "150".
    if (dvalue >= 100.0D) {
      df = new DecimalFormat("0");
    } else {
      df = new DecimalFormat("0.00");
    }
    return df.format(Math.abs(dvalue));
  }

  public static String formatTime(int timeOfms) {
  	// Integer division truncates, and minutes are not capped. For example, 125000 ms gives
  	// "02:05".
  	int timeOfs = timeOfms/1000;
  	int minute = timeOfs/60;
  	int second = timeOfs%60;
  	return String.format("%02d:%02d", minute,second);
  }

  public static String formatFloat(float fvalue)
  {
    DecimalFormat df;
    if (fvalue >= 100.0F) {
      df = new DecimalFormat("0");
    } else {
      df = new DecimalFormat("0.00");
    }
    return df.format(Math.abs(fvalue));
  }
  
  public static String formatFloatIntoOneDecimal(double fvalue)
  {
    // "#.#" drops a trailing zero: 2.0 prints "2" and 2.25 rounds to one decimal.
    DecimalFormat df = new DecimalFormat("#.#");
    return df.format(Math.abs(fvalue));
  }
}
