/*
 * Holds app-wide constants and static screen metrics that start at zero size and unit density
 * until assigned.
 */
package com.cynetec.jamendo.dev;

public class DevConst {

	    public static final boolean ForTest = true;
	    public static final String url = "http://www.audio-app.example/";


	/**
	 * 屏幕宽度
	 * */
	public static int SCREEN_WIDTH = 0;
	/**
	 * 屏幕高度
	 * */
	public static int SCREEN_HEIGHHT = 0;

	public static float DENSITY = 1.0F;

}
