/*
 * Integer message codes handled by the activity's Handler, plus SharedPreferences key names and
 * the default value for the first-launch flag.
 */
package com.zentera.lol;

public class Constants {
	
	public static final int CANCLE_PROGRESS_DIALOG = 1;
	public static final int RESULT_IS_NULL         = 3;
	public static final int MISS_RSS_PARSED        = 2;
	public static final int NO_RESULT_RETURN       = 4;
	
	
	/**
	 * is the first launch and if it is added to the desktop
	 */
	public static final String IS_ADD_DONE            = "isadddone";
	public static final String IS_FIRST_LAUNCH        = "isfirstlaunch";
	public static final boolean IS_FIRST_LAUNCH_DEFAULT = true;
}
