/*
 * Four map layout kinds as shared instances with codes 0 to 3; toInt and fromInt convert between
 * an instance and its code.
 */
package com.torralor.android.geoquestmobilebase;

public class tMapType {

    	private final int val;
    	private tMapType(int inVal)
    	{
    		this.val = inVal;
    	}
    	public int toInt() {return this.val;};
    	public static final tMapType kSingleMapType = new tMapType(0);
    	public static final tMapType kHorizontalMapType = new tMapType(1);
    	public static final tMapType kVerticalMapType = new tMapType(2);
    	public static final tMapType kGridMapType = new tMapType(3);
    	
    	/**
    	 * Returns the same shared instance for codes 0 to 3, so == comparison still works; any
    	 * other code returns null.
    	 */
    	public static tMapType fromInt(int intVal){
    		tMapType outVal = null;
    		switch (intVal){
    		case 0:
    			outVal = kSingleMapType;
    			break;
    		case 1:
    			outVal = kHorizontalMapType;
    			break;
    		case 2:
    			outVal = kVerticalMapType;
    			break;
    		case 3:
    			outVal = kGridMapType;
    			break;
    		}
    		return outVal;
    	}
    }
