/*
 * Abstract subclass of the base RootLauncherFragment that supplies, through overridable methods,
 * this app's menu, alert strings, launcher layouts, view ids and the size of a grid item.
 */
package com.torralor.android.geoquestmobile;

public abstract class RootLauncherFragment extends com.torralor.android.geoquestmobilebase.RootLauncherFragment {

	protected int menu_options_menu() { return R.menu.options_menu; }
	   
	protected int string_no_content_alert() { return R.string.no_content_alert; }
	   
	protected int string_content_not_found_alert() { return R.string.content_not_found_alert; }
	   
	protected int string_wifi_not_found_alert() { return R.string.wifi_not_found_alert; }
	   
	protected int string_no_card_alert() { return R.string.no_card_alert; }
	   
	protected int string_no_content_alert_small() { return R.string.no_content_alert_small; }
	   
	protected int id_LauncherLogo() { return R.id.LauncherLogo; }
	   
	protected int id_RootLauncher_Layout() { return R.id.RootLauncher_Layout; }
	   
	protected int id_RootSpringboard_Layout() { return R.id.RootSpringboard_Layout; }
	   
	protected int id_SpringBoard() { return R.id.SpringBoard; }
	   
	protected int id_item_icon() { return R.id.item_icon; }

	protected int id_item_text() { return R.id.item_text; }
	   
	protected int layout_launcher_item_icon_text() { return R.layout.launcher_item_icon_text; }

	protected int layout_main_launcher() { return R.layout.main_launcher; }
    
	/**
	 * Width and height are both 120, passed to the base class as plain numbers.
	 */
	protected int grid_item_width() { return 120; }
	
	protected int grid_item_height() { return 120; }

}
