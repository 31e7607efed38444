/*
 * Gives the base location utilities this package's resource ids through a nested provider class.
 * These cover full and short strings for sixteen compass directions and four distance units, the
 * settings menu item id, and the GPS and units preference keys.
 */
package com.torralor.android.geoquestmobile;

public class LocationUtilities
	extends com.torralor.android.geoquestmobilebase.LocationUtilities {
	
	/**
	 * This is a non-static inner class, so an instance can exist only through an enclosing
	 * LocationUtilities object, created as outer.new LocationUtilitiesResourceProvider().
	 */
	public class LocationUtilitiesResourceProvider
		extends com.torralor.android.geoquestmobilebase.LocationUtilities.LocationUtilitiesResourceProvider {		
		
		@Override
		protected int id_settings_item() {
			// Returns the same menu item id that MenuManager's provider returns for its settings
			// hook.
			return R.id.settings_item;
		}
		/**
		 * Direction strings come in pairs, a full text and a short text for each of the sixteen
		 * points from north through nnw.
		 */
		@Override
		protected int string_east_short_text() {
			return R.string.east_short_text;
		}

		@Override
		protected int string_east_text() {
			return R.string.east_text;
		}

		@Override
		protected int string_ene_short_text() {
			return R.string.ene_short_text;
		}

		@Override
		protected int string_ene_text() {
			return R.string.ene_text;
		}

		@Override
		protected int string_ese_short_text() {
			return R.string.ese_short_text;
		}

		@Override
		protected int string_ese_text() {
			return R.string.ese_text;
		}

		/**
		 * Unit strings pair the same way, full and short, for feet, meters, kilometers and miles.
		 */
		@Override
		protected int string_feet_short_text() {
			return R.string.feet_short_text;
		}

		@Override
		protected int string_feet_text() {
			return R.string.feet_text;
		}

		/**
		 * Must match the GPS key returned by TorraLorApplication and LandingPageFragment, since
		 * all of them refer to the same preference.
		 */
		@Override
		protected int string_gps_preference_key() {
			return R.string.gps_preference_key;
		}

		@Override
		protected int string_kilometers_short_text() {
			return R.string.kilometers_short_text;
		}

		@Override
		protected int string_kilometers_text() {
			return R.string.kilometers_text;
		}

		@Override
		protected int string_meters_short_text() {
			return R.string.meters_short_text;
		}

		@Override
		protected int string_meters_text() {
			return R.string.meters_text;
		}

		@Override
		protected int string_miles_short_text() {
			return R.string.miles_short_text;
		}

		@Override
		protected int string_miles_text() {
			return R.string.miles_text;
		}

		@Override
		protected int string_ne_short_text() {
			return R.string.ne_short_text;
		}

		@Override
		protected int string_ne_text() {
			return R.string.ne_text;
		}

		@Override
		protected int string_nne_short_text() {
			return R.string.nne_short_text;
		}

		@Override
		protected int string_nne_text() {
			return R.string.nne_text;
		}

		@Override
		protected int string_nnw_short_text() {
			return R.string.nnw_short_text;
		}

		@Override
		protected int string_nnw_text() {
			return R.string.nnw_text;
		}

		@Override
		protected int string_north_short_text() {
			return R.string.north_short_text;
		}

		@Override
		protected int string_north_text() {
			return R.string.north_text;
		}

		@Override
		protected int string_nw_short_text() {
			return R.string.nw_short_text;
		}

		@Override
		protected int string_nw_text() {
			return R.string.nw_text;
		}

		@Override
		protected int string_se_short_text() {
			return R.string.se_short_text;
		}

		@Override
		protected int string_se_text() {
			return R.string.se_text;
		}

		@Override
		protected int string_south_short_text() {
			return R.string.south_short_text;
		}

		@Override
		protected int string_south_text() {
			return R.string.south_text;
		}

		@Override
		protected int string_sse_short_text() {
			return R.string.sse_short_text;
		}

		@Override
		protected int string_sse_text() {
			return R.string.sse_text;
		}

		@Override
		protected int string_ssw_short_text() {
			return R.string.ssw_short_text;
		}
		
		@Override
		protected int string_ssw_text() {
			return R.string.ssw_text;
		}

		@Override
		protected int string_sw_short_text() {
			return R.string.sw_short_text;
		}

		@Override
		protected int string_sw_text() {
			return R.string.sw_text;
		}

		/**
		 * Returns the id of the string resource that holds the units preference key, not the key
		 * text itself. The id has to be resolved through the app's resources.
		 */
		@Override
		protected int string_units_preference_key() {
			return R.string.units_preference_key;
		}

		@Override
		protected int string_west_short_text() {
			return R.string.west_short_text;
		}

		@Override
		protected int string_west_text() {
			return R.string.west_text;
		}

		@Override
		protected int string_wnw_short_text() {
			return R.string.wnw_short_text;
		}

		@Override
		protected int string_wnw_text() {
			return R.string.wnw_text;
		}

		@Override
		protected int string_wsw_short_text() {
			return R.string.wsw_short_text;
		}

		@Override
		protected int string_wsw_text() {
			return R.string.wsw_text;
		}

	}
}
