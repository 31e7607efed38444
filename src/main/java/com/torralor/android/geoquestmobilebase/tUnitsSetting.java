package com.torralor.android.geoquestmobilebase;

//  # Represents units' settings.
public class tUnitsSetting extends Object
{
//	PUBLIC VARIABLES
 
  // Always use miles as units.
  public static final tUnitsSetting kMiles = new tUnitsSetting( 0 );
  // Always use kilometers as units.
  public static final tUnitsSetting kKilometers = new tUnitsSetting( 1 );
  
//	PRIVATE VARIABLES
  
  private final int val;
	
//	PRIVATE METHODS
  
  // Private constructor prevents instantiations from other classes
  //
  private tUnitsSetting( int value )
  {
    // Only kMiles (0) and kKilometers (1) exist, so instances are compared by identity.
    val = value;
  }  
 
//	PUBLIC METHODS
  public int toInt() { return val; }
}
