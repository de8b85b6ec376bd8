/*
 * Holds a flat table of named int constants, all public static final, and every value starts with
 * 0x7f07. Most get their value inline, which makes them compile-time constants that callers copy
 * into their own code. The twelve declared without a value are blank finals assigned in the static
 * initializer at the bottom, so callers read those from this class once it is initialized. Values
 * rise in declaration order, and each blank final fills a gap between its inline neighbours.
 */
package app.resource;

/**
 * Final so no subclass can add or hide entries; there is no instance state and every member is a
 * static field, so code reaches the values through the class name.
 */
public final class Dimens {
	
	/**
	 * An inline constant expression makes this a constant variable: a class compiled against it
	 * embeds 0x7f070001 directly, so a changed value here only reaches such callers once they are
	 * recompiled.
	 */
	public static final int abc_action_bar_content_inset_material = 0x7f070001;
	public static final int abc_action_bar_content_inset_with_nav = 0x7f070002;
	public static final int abc_action_bar_default_height_material = 0x7f070003;
	public static final int abc_action_bar_default_padding_end_material = 0x7f070004;
	public static final int abc_action_bar_default_padding_start_material = 0x7f070005;
	public static final int abc_action_bar_elevation_material = 0x7f070006;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070007;
	public static final int abc_action_bar_overflow_padding_end_material = 0x7f070008;
	public static final int abc_action_bar_overflow_padding_start_material = 0x7f070009;
	/**
	 * Blank final whose value, 0x7f07000a, is assigned once in the static block. Reading it is a
	 * real field access that first initializes Dimens, and unlike the inline constants around it,
	 * it cannot be a switch case label or an annotation element.
	 */
	public static final int abc_action_bar_stacked_max_height;
	public static final int abc_action_bar_stacked_tab_max_width;
	/**
	 * Inline numbering resumes at 0x7f07000c, right after the two blank finals above, which take
	 * 0x7f07000a and 0x7f07000b in the static block.
	 */
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;
	public static final int abc_action_button_min_height_material = 0x7f07000e;
	public static final int abc_action_button_min_width_material = 0x7f07000f;
	public static final int abc_action_button_min_width_overflow_material = 0x7f070010;
	public static final int abc_alert_dialog_button_bar_height = 0x7f070011;
	public static final int abc_alert_dialog_button_dimen = 0x7f070012;
	public static final int abc_button_inset_horizontal_material = 0x7f070013;
	public static final int abc_button_inset_vertical_material = 0x7f070014;
	public static final int abc_button_padding_horizontal_material = 0x7f070015;
	public static final int abc_button_padding_vertical_material = 0x7f070016;
	/**
	 * Two more blank finals, 0x7f070017 and 0x7f070018, sitting between 0x7f070016 on the line
	 * above and 0x7f070019 below.
	 */
	public static final int abc_cascading_menus_min_smallest_width;
	public static final int abc_config_prefDialogWidth;
	public static final int abc_control_corner_material = 0x7f070019;
	public static final int abc_control_inset_material = 0x7f07001a;
	public static final int abc_control_padding_material = 0x7f07001b;
	public static final int abc_dialog_corner_radius_material = 0x7f07001c;
	public static final int abc_dialog_fixed_height_major = 0x7f07001d;
	public static final int abc_dialog_fixed_height_minor = 0x7f07001e;
	public static final int abc_dialog_fixed_width_major = 0x7f07001f;
	public static final int abc_dialog_fixed_width_minor = 0x7f070020;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070021;
	public static final int abc_dialog_list_padding_top_no_title = 0x7f070022;
	public static final int abc_dialog_min_width_major = 0x7f070023;
	public static final int abc_dialog_min_width_minor = 0x7f070024;
	public static final int abc_dialog_padding_material = 0x7f070025;
	public static final int abc_dialog_padding_top_material = 0x7f070026;
	public static final int abc_dialog_title_divider_material = 0x7f070027;
	public static final int abc_disabled_alpha_material_dark = 0x7f070028;
	public static final int abc_disabled_alpha_material_light = 0x7f070029;
	/**
	 * Assigned 0x7f07002a and 0x7f07002b in the static block; the inline neighbour just below
	 * continues at 0x7f07002c.
	 */
	public static final int abc_dropdownitem_icon_width;
	public static final int abc_dropdownitem_text_padding_left;
	public static final int abc_dropdownitem_text_padding_right = 0x7f07002c;
	public static final int abc_edit_text_inset_bottom_material = 0x7f07002d;
	public static final int abc_edit_text_inset_horizontal_material = 0x7f07002e;
	public static final int abc_edit_text_inset_top_material = 0x7f07002f;
	public static final int abc_floating_window_z = 0x7f070030;
	public static final int abc_list_item_height_large_material = 0x7f070031;
	public static final int abc_list_item_height_material = 0x7f070032;
	public static final int abc_list_item_height_small_material = 0x7f070033;
	public static final int abc_list_item_padding_horizontal_material = 0x7f070034;
	public static final int abc_panel_menu_list_width = 0x7f070035;
	public static final int abc_progress_bar_height_material = 0x7f070036;
	/**
	 * Set to 0x7f070037 and 0x7f070038 further down; the values are not visible at the
	 * declaration, so check the static block before choosing a number for a new neighbour.
	 */
	public static final int abc_search_view_preferred_height;
	public static final int abc_search_view_preferred_width;
	public static final int abc_seekbar_track_background_height_material = 0x7f070039;
	public static final int abc_seekbar_track_progress_height_material = 0x7f07003a;
	public static final int abc_select_dialog_padding_start_material = 0x7f07003b;
	public static final int abc_switch_padding = 0x7f07003c;
	public static final int abc_text_size_body_1_material = 0x7f07003d;
	public static final int abc_text_size_body_2_material = 0x7f07003e;
	public static final int abc_text_size_button_material = 0x7f07003f;
	public static final int abc_text_size_caption_material = 0x7f070040;
	public static final int abc_text_size_display_1_material = 0x7f070041;
	public static final int abc_text_size_display_2_material = 0x7f070042;
	public static final int abc_text_size_display_3_material = 0x7f070043;
	public static final int abc_text_size_display_4_material = 0x7f070044;
	public static final int abc_text_size_headline_material = 0x7f070045;
	public static final int abc_text_size_large_material = 0x7f070046;
	public static final int abc_text_size_medium_material = 0x7f070047;
	public static final int abc_text_size_menu_header_material = 0x7f070048;
	public static final int abc_text_size_menu_material = 0x7f070049;
	public static final int abc_text_size_small_material = 0x7f07004a;
	public static final int abc_text_size_subhead_material = 0x7f07004b;
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004c;
	public static final int abc_text_size_title_material = 0x7f07004d;
	public static final int abc_text_size_title_material_toolbar = 0x7f07004e;
	/**
	 * The values jump here from 0x7f07004e to 0x7f07005a, so the class does not cover a contiguous
	 * range, and a loop over a numeric range would hit numbers that match no field.
	 */
	public static final int compat_button_inset_horizontal_material = 0x7f07005a;
	public static final int compat_button_inset_vertical_material = 0x7f07005b;
	public static final int compat_button_padding_horizontal_material = 0x7f07005c;
	public static final int compat_button_padding_vertical_material = 0x7f07005d;
	public static final int compat_control_corner_material = 0x7f07005e;
	public static final int compat_notification_large_icon_max_height = 0x7f07005f;
	public static final int compat_notification_large_icon_max_width = 0x7f070060;
	public static final int disabled_alpha_material_dark = 0x7f070091;
	public static final int disabled_alpha_material_light = 0x7f070092;
	public static final int highlight_alpha_material_colored = 0x7f070099;
	public static final int highlight_alpha_material_dark = 0x7f07009a;
	public static final int highlight_alpha_material_light = 0x7f07009b;
	public static final int hint_alpha_material_dark = 0x7f07009c;
	public static final int hint_alpha_material_light = 0x7f07009d;
	public static final int hint_pressed_alpha_material_dark = 0x7f07009e;
	public static final int hint_pressed_alpha_material_light = 0x7f07009f;
	/**
	 * Another jump, from 0x7f07009f to 0x7f07014e; ordering by value still matches declaration
	 * order.
	 */
	public static final int notification_action_icon_size = 0x7f07014e;
	public static final int notification_action_text_size = 0x7f07014f;
	public static final int notification_big_circle_margin = 0x7f070150;
	public static final int notification_content_margin_start = 0x7f070151;
	public static final int notification_large_icon_height = 0x7f070152;
	public static final int notification_large_icon_width = 0x7f070153;
	public static final int notification_main_column_padding_top = 0x7f070154;
	public static final int notification_media_narrow_margin = 0x7f070155;
	public static final int notification_right_icon_size = 0x7f070156;
	public static final int notification_right_side_padding_top = 0x7f070157;
	public static final int notification_small_icon_background_padding = 0x7f070158;
	public static final int notification_small_icon_size_as_large = 0x7f070159;
	public static final int notification_subtext_size = 0x7f07015a;
	public static final int notification_top_pad = 0x7f07015b;
	public static final int notification_top_pad_large_text = 0x7f07015c;
	public static final int tooltip_corner_radius = 0x7f070160;
	public static final int tooltip_horizontal_padding = 0x7f070161;
	public static final int tooltip_margin = 0x7f070162;
	/**
	 * 0x7f070163 and 0x7f070164, set in the static block, fall between tooltip_margin at
	 * 0x7f070162 and tooltip_vertical_padding at 0x7f070165.
	 */
	public static final int tooltip_precise_anchor_extra_offset;
	public static final int tooltip_precise_anchor_threshold;
	public static final int tooltip_vertical_padding = 0x7f070165;
	/**
	 * Last two entries in both declaration and value order, 0x7f070166 and 0x7f070167.
	 */
	public static final int tooltip_y_offset_non_touch;
	public static final int tooltip_y_offset_touch;

	static {
		// Each blank final must be assigned exactly once before the initializer ends; dropping one
		// of these lines, or assigning the same field twice, stops compilation. The assignments
		// run in textual order when Dimens is first initialized, and the inline constant variables
		// already hold their values by then.
		abc_action_bar_stacked_max_height = 0x7f07000a;
		abc_action_bar_stacked_tab_max_width = 0x7f07000b;
		abc_cascading_menus_min_smallest_width = 0x7f070017;
		abc_config_prefDialogWidth = 0x7f070018;
		abc_dropdownitem_icon_width = 0x7f07002a;
		abc_dropdownitem_text_padding_left = 0x7f07002b;
		// Like every assignment in this block, the value sits exactly where its declaration falls
		// in the ascending sequence, so reading the fields in declaration order gives strictly
		// increasing numbers.
		abc_search_view_preferred_height = 0x7f070037;
		abc_search_view_preferred_width = 0x7f070038;
		// The last four assignments complete the run 0x7f070163 to 0x7f070167, whose middle value,
		// 0x7f070165, is declared inline.
		tooltip_precise_anchor_extra_offset = 0x7f070163;
		tooltip_precise_anchor_threshold = 0x7f070164;
		tooltip_y_offset_non_touch = 0x7f070166;
		tooltip_y_offset_touch = 0x7f070167;
	}
}
