/*
 * Lists the twelve zodiac signs plus an unknown value, each with a numeric flag from 0 to 12 and a
 * Chinese display name. Lookup goes from flag to constant.
 */
package com.talvetra.gamesdk.util;

public enum MDKConstellationType {
	UNKONW(0, "未知"),
	Aries(1, "白羊座"),
	Taurus(2, "金牛座"),
	Gemini(3, "双子座"),
	Cancer(4, "巨蟹座"),
	Leo(5, "狮子座"),
	Virgo(6, "处女座"),
	Libra(7, "天秤座"),
	Scorpio(8, "天蝎座"),
	Sagittarius(9, "射手座"),
	Capricorn(10, "摩羯座"),
	Aquarius(11, "水瓶座"),
	Pisces(12, "双鱼座");
	
	private int flag;
	/**
	 * This name is what toString returns, so changing it changes how the constant prints.
	 */
	private String name;
	private MDKConstellationType(int flag, String name) {
		this.flag = flag;
		this.name = name;
	}
	public int getFlag() {
		return flag;
	}
	public String getName() {
		return name;
	}
	/**
	 * Enum constants are single shared instances, so renaming one here affects every holder of
	 * that constant for the rest of the process.
	 */
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Compares against each sign's flag in turn. Flags 1 to 12 return their sign, while 0,
	 * negative numbers and values above 12 return UNKONW.
	 */
	public static MDKConstellationType getConstellationWidthFlag(int flag) {
		if (flag == Aries.flag) {
			return Aries;
		}else if (flag == Aquarius.flag) {
			return Aquarius;
		}else if (flag == Taurus.flag) {
			return Taurus;
		}else if (flag == Gemini.flag) {
			return Gemini;
		}else if (flag == Cancer.flag) {
			return Cancer;
		}else if (flag == Leo.flag) {
			return Leo;
		}else if (flag == Virgo.flag) {
			return Virgo;
		}else if (flag == Libra.flag) {
			return Libra;
		}else if (flag == Scorpio.flag) {
			return Scorpio;
		}else if (flag == Sagittarius.flag) {
			return Sagittarius;
		}else if (flag == Capricorn.flag) {
			return Capricorn;
		}else if (flag == Pisces.flag) {
			return Pisces;
		}else {
			return UNKONW;
		}
	}
}
