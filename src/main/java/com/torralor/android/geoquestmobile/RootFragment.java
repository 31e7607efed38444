/*
 * Abstract subclass of the base RootFragment whose methods each return a layout, view, menu or
 * string resource id from this app's generated R class, giving the base code access to this app's
 * resources through overridable methods.
 */
package com.torralor.android.geoquestmobile;

public abstract class RootFragment extends com.torralor.android.geoquestmobilebase.RootFragment {

	protected int drawable_bermuda_app_logo() { return R.id.Root_Layout; }
	   
	protected int id_Root_Layout() { return R.id.Root_Layout; }

	protected int id_RootTable_Layout() { return R.id.RootTable_Layout; }

	protected int layout_main() { return R.layout.main; }

	/**
	 * id_applogo and id_icon both resolve to R.id.icon.
	 */
	protected int id_applogo() { return R.id.icon; }

	protected int id_icon() { return R.id.icon; }

	protected int id_logo() { return R.id.logo; }

	protected int id_text() { return R.id.text; }
	   
    protected int layout_root_layout() { return R.layout.root_layout; }
	   
	protected int layout_root_item_icon_text() { return R.layout.root_item_icon_text; }

	protected int menu_options_menu() { return R.menu.options_menu; }
	   
	/**
	 * Each alert method returns a string resource id, not the text itself.
	 */
	protected int string_no_content_alert() { return R.string.no_content_alert; }

	protected int string_no_content_alert_small() { return R.string.no_content_alert_small; }
	   
	protected int string_content_not_found_alert() { return R.string.content_not_found_alert; }
	   
    protected int string_network_not_found_alert() { return R.string.network_not_found_alert; }
	   
	protected int string_wifi_not_found_alert() { return R.string.wifi_not_found_alert; }
	   
	protected int string_no_card_alert() { return R.string.no_card_alert; }
	
}
