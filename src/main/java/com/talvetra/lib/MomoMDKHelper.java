/*
 * Turns SDK enum values into plain integer codes: sex becomes 0, 1 or 2, and constellation becomes
 * 1 to 12, with 0 for unknown.
 */
package com.talvetra.lib;

import com.talvetra.gamesdk.util.MDKConstellationType;
import com.talvetra.gamesdk.util.MDKSexType;

public class MomoMDKHelper {
	
	public static int ConvertSex(MDKSexType sexType)
	{
		// 2 is both the starting value and the Unknown code, so any unmatched sex also yields 2; a
		// null argument makes the switch throw NullPointerException.
		int eSex = 2;
		switch (sexType) {
		case Male:
			eSex = 0;
			break;
		case Female:
			eSex = 1;
			break;
		case Unknown:
			eSex = 2;
			break;
		default:
			break;
		}
		return eSex;
	}
	
	public static int ConvertConstellation(MDKConstellationType constellationType)
	{
		// Signs count from Aries as 1 through Pisces as 12; UNKONW and any unmatched value keep
		// the starting 0.
		int eType = 0;
		switch (constellationType) 
		{
		case Aries:
			eType = 1;
			break;
		case Taurus:
			eType = 2;
			break;
		case Gemini:
			eType = 3;
			break;
		case Cancer:
			eType = 4;
			break;
		case Leo:
			eType = 5;
			break;
		case Virgo:
			eType = 6;
			break;
		case Libra:
			eType = 7;
			break;
		case Scorpio:
			eType = 8;
			break;
		case Sagittarius:
			eType = 9;
			break;
		case Capricorn:
			eType = 10;
			break;
		case Aquarius:
			eType = 11;
			break;
		case Pisces:
			eType = 12;
			break;
		case UNKONW:
			eType = 0;
			break;

		default:
			break;
		}
		return eType;
	}

}
