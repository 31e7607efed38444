/*
 * Supplies the base menu manager, through an inner provider class, with this package's ids for the
 * about and settings menu items.
 */
package com.torralor.android.geoquestmobile;

public class MenuManager
	extends com.torralor.android.geoquestmobilebase.MenuManager {

	public class MenuManagerResourceProvider
		extends com.torralor.android.geoquestmobilebase.MenuManager.MenuManagerResourceProvider{
		
		@Override
		protected int id_about_item() {
			return R.id.about_item;
		}
		
		@Override
		protected int id_settings_item() {
			return R.id.settings_item;
		}
	}
}
