/*
 * Declares a fixed table of 292 named int constants and nothing else: the values are the
 * consecutive integers 2131820544 through 2131820835, one per field, in the character-code order
 * of the field names, so a name's position in the list fixes its number. Every field is static,
 * final and set from a literal, so each is a compile-time constant that Java copies into any class
 * that reads it. Callers compiled against one set of numbers keep those numbers until they are
 * recompiled. No method or shared state links the fields; the class is only read and never
 * instantiated.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

/**
 * Marked final so no subclass can declare members that hide these names; with the private
 * constructor below, the class is usable only through its static fields.
 */
public final class R$string {
  /**
   * The only constructor is private and empty, so no other class can create an instance, and none
   * is needed because every member is static.
   */
  private R$string() {}

  /**
   * First entry and lowest value, 2131820544 (0x7F110000 in hexadecimal); each later field equals
   * this base plus its zero-based position, so the field at position k holds 2131820544 + k.
   */
  public static final int abc_action_bar_home_description = 2131820544;

  public static final int abc_action_bar_up_description = 2131820545;

  public static final int abc_action_menu_overflow_description = 2131820546;

  public static final int abc_action_mode_done = 2131820547;

  public static final int abc_activity_chooser_view_see_all = 2131820548;

  /**
   * Sorts after abc_activity_chooser_view_see_all because names are compared by character code,
   * and at the first differing character the underscore (95) is lower than the letter c (99); its
   * value is therefore one higher, 2131820549.
   */
  public static final int abc_activitychooserview_choose_application = 2131820549;

  public static final int abc_capital_off = 2131820550;

  /**
   * abc_capital_off and abc_capital_on first differ at f versus n, so off takes 2131820550 and on
   * takes the next number, 2131820551.
   */
  public static final int abc_capital_on = 2131820551;

  public static final int abc_menu_alt_shortcut_label = 2131820552;

  public static final int abc_menu_ctrl_shortcut_label = 2131820553;

  public static final int abc_menu_delete_shortcut_label = 2131820554;

  public static final int abc_menu_enter_shortcut_label = 2131820555;

  public static final int abc_menu_function_shortcut_label = 2131820556;

  public static final int abc_menu_meta_shortcut_label = 2131820557;

  public static final int abc_menu_shift_shortcut_label = 2131820558;

  public static final int abc_menu_space_shortcut_label = 2131820559;

  public static final int abc_menu_sym_shortcut_label = 2131820560;

  public static final int abc_prepend_shortcut_label = 2131820561;

  public static final int abc_search_hint = 2131820562;

  public static final int abc_searchview_description_clear = 2131820563;

  public static final int abc_searchview_description_query = 2131820564;

  public static final int abc_searchview_description_search = 2131820565;

  public static final int abc_searchview_description_submit = 2131820566;

  public static final int abc_searchview_description_voice = 2131820567;

  public static final int abc_shareactionprovider_share_with = 2131820568;

  public static final int abc_shareactionprovider_share_with_application = 2131820569;

  public static final int abc_toolbar_collapse_description = 2131820570;

  public static final int androidx_startup = 2131820571;

  /**
   * Position 28 in the list, so its value is 2131820544 + 28 = 2131820572; no other field in this
   * class or in R$xml holds that integer, so the number maps back to this one name.
   */
  public static final int app_name = 2131820572;

  public static final int appbar_scrolling_view_behavior = 2131820573;

  public static final int bottom_sheet_behavior = 2131820574;

  public static final int bottomsheet_action_collapse = 2131820575;

  public static final int bottomsheet_action_expand = 2131820576;

  public static final int bottomsheet_action_expand_halfway = 2131820577;

  public static final int bottomsheet_drag_handle_content_description = 2131820578;

  public static final int call_notification_answer_action = 2131820579;

  public static final int call_notification_answer_video_action = 2131820580;

  public static final int call_notification_decline_action = 2131820581;

  public static final int call_notification_hang_up_action = 2131820582;

  public static final int call_notification_incoming_text = 2131820583;

  public static final int call_notification_ongoing_text = 2131820584;

  public static final int call_notification_screening_text = 2131820585;

  public static final int character_counter_content_description = 2131820586;

  public static final int character_counter_overflowed_content_description = 2131820587;

  public static final int character_counter_pattern = 2131820588;

  public static final int clear_text_end_icon_content_description = 2131820589;

  public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820590;

  public static final int com_google_firebase_crashlytics_version_control_info = 2131820591;

  /**
   * The common_ names start here at position 48 (2131820592) and run for 44 entries to 2131820635;
   * within the run, a name that is a prefix of another, such as common_vpn_not_supported, sorts
   * directly before the longer name.
   */
  public static final int common_about_policy = 2131820592;

  public static final int common_about_updates = 2131820593;

  public static final int common_connection = 2131820594;

  public static final int common_error_tips = 2131820595;

  public static final int common_faq_load_error_text = 2131820596;

  public static final int common_feed_back_text = 2131820597;

  public static final int common_feed_back_title = 2131820598;

  public static final int common_google_play_services_enable_button = 2131820599;

  public static final int common_google_play_services_enable_text = 2131820600;

  public static final int common_google_play_services_enable_title = 2131820601;

  public static final int common_google_play_services_install_button = 2131820602;

  public static final int common_google_play_services_install_text = 2131820603;

  public static final int common_google_play_services_install_title = 2131820604;

  public static final int common_google_play_services_notification_channel_name = 2131820605;

  public static final int common_google_play_services_notification_ticker = 2131820606;

  public static final int common_google_play_services_unknown_issue = 2131820607;

  public static final int common_google_play_services_unsupported_text = 2131820608;

  public static final int common_google_play_services_update_button = 2131820609;

  public static final int common_google_play_services_update_text = 2131820610;

  public static final int common_google_play_services_update_title = 2131820611;

  public static final int common_google_play_services_updating_text = 2131820612;

  public static final int common_google_play_services_wear_update_text = 2131820613;

  /**
   * Position 70, value 2131820614; it precedes common_label_server_list because a sorts before s
   * at the first differing character.
   */
  public static final int common_label_about_us = 2131820614;

  public static final int common_label_server_list = 2131820615;

  public static final int common_no_network = 2131820616;

  public static final int common_notification = 2131820617;

  public static final int common_notification_vpn_status = 2131820618;

  public static final int common_notification_vpn_status_connected = 2131820619;

  public static final int common_notification_vpn_status_connecting = 2131820620;

  public static final int common_open_on_phone = 2131820621;

  public static final int common_proxy_filter = 2131820622;

  public static final int common_proxy_un_filter = 2131820623;

  public static final int common_refresh_failed = 2131820624;

  public static final int common_share_bluetooth = 2131820625;

  public static final int common_share_default_app = 2131820626;

  public static final int common_share_native_btn = 2131820627;

  public static final int common_share_qr_code_description = 2131820628;

  public static final int common_signin_button_text = 2131820629;

  public static final int common_signin_button_text_long = 2131820630;

  public static final int common_title_setting = 2131820631;

  public static final int common_update_tips_msg = 2131820632;

  public static final int common_update_tips_title = 2131820633;

  public static final int common_vpn_not_supported = 2131820634;

  public static final int common_vpn_not_supported_during_lockdown = 2131820635;

  public static final int connected_hint = 2131820636;

  public static final int copy_toast_msg = 2131820637;

  public static final int daily_channel_connection_name = 2131820638;

  public static final int daily_channel_connection_status_description = 2131820639;

  public static final int daily_default_notification_text = 2131820640;

  public static final int default_web_client_id = 2131820641;

  public static final int error_a11y_label = 2131820642;

  public static final int error_icon_content_description = 2131820643;

  public static final int exposed_dropdown_menu_content_description = 2131820644;

  public static final int fab_transformation_scrim_behavior = 2131820645;

  public static final int fab_transformation_sheet_behavior = 2131820646;

  public static final int fallback_menu_item_copy_link = 2131820647;

  public static final int fallback_menu_item_open_in_browser = 2131820648;

  public static final int fallback_menu_item_share_link = 2131820649;

  public static final int firebase_database_url = 2131820650;

  /**
   * The only name here with a capital letter; its placement still follows from the second
   * character, since c sorts before o and puts it ahead of google_api_key. Its value is the base
   * plus 107, 2131820651.
   */
  public static final int gcm_defaultSenderId = 2131820651;

  public static final int google_api_key = 2131820652;

  public static final int google_app_id = 2131820653;

  public static final int google_crash_reporting_api_key = 2131820654;

  public static final int google_storage_bucket = 2131820655;

  public static final int hide_bottom_view_on_scroll_behavior = 2131820656;

  public static final int icon_content_description = 2131820657;

  public static final int item_view_role_description = 2131820658;

  /**
   * Names starting with m3_ come before main_ because the digit 3 (51) has a lower code than the
   * letter a (97); this block starts at position 115, value 2131820659.
   */
  public static final int m3_exceed_max_badge_text_suffix = 2131820659;

  public static final int m3_loading_indicator_content_description = 2131820660;

  public static final int m3_ref_typeface_brand_medium = 2131820661;

  public static final int m3_ref_typeface_brand_regular = 2131820662;

  public static final int m3_ref_typeface_plain_medium = 2131820663;

  public static final int m3_ref_typeface_plain_regular = 2131820664;

  public static final int m3_sys_motion_easing_emphasized = 2131820665;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820666;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820667;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2131820668;

  public static final int m3_sys_motion_easing_legacy = 2131820669;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2131820670;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2131820671;

  public static final int m3_sys_motion_easing_linear = 2131820672;

  public static final int m3_sys_motion_easing_standard = 2131820673;

  public static final int m3_sys_motion_easing_standard_accelerate = 2131820674;

  public static final int m3_sys_motion_easing_standard_decelerate = 2131820675;

  /**
   * First main_ entry, position 132 and value 2131820676, directly after the last m3_ name; the
   * main_ block ends at main_vpn_full with 2131820692, and material_ follows because i sorts
   * before t.
   */
  public static final int main_ad_loading = 2131820676;

  public static final int main_connection_retry_hint = 2131820677;

  public static final int main_connection_status_connected = 2131820678;

  public static final int main_connection_status_connecting = 2131820679;

  public static final int main_connection_status_origin = 2131820680;

  public static final int main_connection_status_retry = 2131820681;

  public static final int main_net_operator_msg_txt = 2131820682;

  public static final int main_net_operator_ok_txt = 2131820683;

  public static final int main_net_operator_title_txt = 2131820684;

  public static final int main_update_app_btn_txt = 2131820685;

  public static final int main_update_app_from_google_btn_txt = 2131820686;

  public static final int main_update_app_from_google_cancel_btn_txt = 2131820687;

  public static final int main_update_app_from_google_tips = 2131820688;

  public static final int main_update_app_from_google_title = 2131820689;

  public static final int main_update_app_title = 2131820690;

  public static final int main_vpn_connecting = 2131820691;

  public static final int main_vpn_full = 2131820692;

  public static final int material_clock_display_divider = 2131820693;

  public static final int material_clock_toggle_content_description = 2131820694;

  /**
   * Digits sort before letters, so material_hour_24h_suffix (2131820695) precedes
   * material_hour_selection (2131820696), which in turn precedes material_hour_suffix because e
   * sorts before u.
   */
  public static final int material_hour_24h_suffix = 2131820695;

  public static final int material_hour_selection = 2131820696;

  public static final int material_hour_suffix = 2131820697;

  public static final int material_minute_selection = 2131820698;

  public static final int material_minute_suffix = 2131820699;

  public static final int material_motion_easing_accelerated = 2131820700;

  public static final int material_motion_easing_decelerated = 2131820701;

  public static final int material_motion_easing_emphasized = 2131820702;

  public static final int material_motion_easing_linear = 2131820703;

  public static final int material_motion_easing_standard = 2131820704;

  public static final int material_slider_range_end = 2131820705;

  public static final int material_slider_range_start = 2131820706;

  public static final int material_slider_value = 2131820707;

  public static final int material_timepicker_am = 2131820708;

  public static final int material_timepicker_clock_mode_description = 2131820709;

  public static final int material_timepicker_hour = 2131820710;

  public static final int material_timepicker_minute = 2131820711;

  public static final int material_timepicker_pm = 2131820712;

  public static final int material_timepicker_select_time = 2131820713;

  public static final int material_timepicker_text_input_mode_description = 2131820714;

  public static final int menu_title_improve = 2131820715;

  public static final int menu_title_proxy_filter = 2131820716;

  public static final int menu_title_rate_us = 2131820717;

  public static final int menu_title_settings = 2131820718;

  public static final int menu_title_share = 2131820719;

  /**
   * The mtrl_ names follow menu_ because t sorts after e; at 66 entries, from 2131820720 to
   * 2131820785, they form the longest run here that shares one prefix.
   */
  public static final int mtrl_badge_numberless_content_description = 2131820720;

  public static final int mtrl_button_collapsed_content_description = 2131820721;

  public static final int mtrl_button_expanded_content_description = 2131820722;

  public static final int mtrl_checkbox_button_icon_path_checked = 2131820723;

  public static final int mtrl_checkbox_button_icon_path_group_name = 2131820724;

  public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131820725;

  public static final int mtrl_checkbox_button_icon_path_name = 2131820726;

  public static final int mtrl_checkbox_button_path_checked = 2131820727;

  public static final int mtrl_checkbox_button_path_group_name = 2131820728;

  public static final int mtrl_checkbox_button_path_name = 2131820729;

  public static final int mtrl_checkbox_button_path_unchecked = 2131820730;

  public static final int mtrl_checkbox_state_description_checked = 2131820731;

  public static final int mtrl_checkbox_state_description_indeterminate = 2131820732;

  public static final int mtrl_checkbox_state_description_unchecked = 2131820733;

  public static final int mtrl_chip_close_icon_content_description = 2131820734;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131820735;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131820736;

  public static final int mtrl_picker_a11y_next_month = 2131820737;

  public static final int mtrl_picker_a11y_prev_month = 2131820738;

  public static final int mtrl_picker_announce_current_range_selection = 2131820739;

  public static final int mtrl_picker_announce_current_selection = 2131820740;

  public static final int mtrl_picker_announce_current_selection_none = 2131820741;

  public static final int mtrl_picker_cancel = 2131820742;

  public static final int mtrl_picker_confirm = 2131820743;

  public static final int mtrl_picker_date_header_selected = 2131820744;

  public static final int mtrl_picker_date_header_title = 2131820745;

  public static final int mtrl_picker_date_header_unselected = 2131820746;

  public static final int mtrl_picker_day_of_week_column_header = 2131820747;

  public static final int mtrl_picker_end_date_description = 2131820748;

  public static final int mtrl_picker_invalid_format = 2131820749;

  public static final int mtrl_picker_invalid_format_example = 2131820750;

  public static final int mtrl_picker_invalid_format_use = 2131820751;

  public static final int mtrl_picker_invalid_range = 2131820752;

  public static final int mtrl_picker_navigate_to_current_year_description = 2131820753;

  public static final int mtrl_picker_navigate_to_year_description = 2131820754;

  public static final int mtrl_picker_out_of_range = 2131820755;

  public static final int mtrl_picker_range_header_only_end_selected = 2131820756;

  public static final int mtrl_picker_range_header_only_start_selected = 2131820757;

  public static final int mtrl_picker_range_header_selected = 2131820758;

  public static final int mtrl_picker_range_header_title = 2131820759;

  public static final int mtrl_picker_range_header_unselected = 2131820760;

  public static final int mtrl_picker_save = 2131820761;

  public static final int mtrl_picker_start_date_description = 2131820762;

  public static final int mtrl_picker_text_input_date_hint = 2131820763;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131820764;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131820765;

  public static final int mtrl_picker_text_input_day_abbr = 2131820766;

  public static final int mtrl_picker_text_input_month_abbr = 2131820767;

  public static final int mtrl_picker_text_input_year_abbr = 2131820768;

  public static final int mtrl_picker_today_description = 2131820769;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820770;

  public static final int mtrl_picker_toggle_to_day_selection = 2131820771;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131820772;

  /**
   * Precedes mtrl_picker_toggled_to_day_selection because, after the shared part toggle, the
   * underscore (95) is lower than d (100); the whole name decides the order, not the words that
   * follow. Values are 2131820773 and 2131820774.
   */
  public static final int mtrl_picker_toggle_to_year_selection = 2131820773;

  public static final int mtrl_picker_toggled_to_day_selection = 2131820774;

  public static final int mtrl_picker_toggled_to_year_selection = 2131820775;

  public static final int mtrl_switch_thumb_group_name = 2131820776;

  public static final int mtrl_switch_thumb_path_checked = 2131820777;

  public static final int mtrl_switch_thumb_path_morphing = 2131820778;

  public static final int mtrl_switch_thumb_path_name = 2131820779;

  public static final int mtrl_switch_thumb_path_pressed = 2131820780;

  public static final int mtrl_switch_thumb_path_unchecked = 2131820781;

  public static final int mtrl_switch_track_decoration_path = 2131820782;

  public static final int mtrl_switch_track_path = 2131820783;

  public static final int mtrl_timepicker_cancel = 2131820784;

  public static final int mtrl_timepicker_confirm = 2131820785;

  public static final int native_body = 2131820786;

  public static final int native_headline = 2131820787;

  public static final int native_media_view = 2131820788;

  /**
   * nav_rail_ entries sort ahead of navigation_ for the same reason: at the fourth character the
   * underscore (95) is lower than i (105). This field is position 245, value 2131820789.
   */
  public static final int nav_rail_collapsed_a11y_label = 2131820789;

  public static final int nav_rail_expanded_a11y_label = 2131820790;

  public static final int navigation_drawer_close = 2131820791;

  public static final int navigation_drawer_open = 2131820792;

  public static final int notifications_permission_confirm = 2131820793;

  public static final int notifications_permission_decline = 2131820794;

  public static final int notifications_permission_title = 2131820795;

  public static final int offline_dialog_image_description = 2131820796;

  public static final int offline_dialog_text = 2131820797;

  /**
   * A name that is a prefix of another sorts first, so this field (2131820798) comes directly
   * before offline_notification_title_with_advertiser (2131820799).
   */
  public static final int offline_notification_title = 2131820798;

  public static final int offline_notification_title_with_advertiser = 2131820799;

  public static final int offline_opt_in_confirm = 2131820800;

  public static final int offline_opt_in_decline = 2131820801;

  public static final int offline_opt_in_message = 2131820802;

  public static final int offline_opt_in_title = 2131820803;

  public static final int password_toggle_content_description = 2131820804;

  public static final int path_password_eye = 2131820805;

  public static final int path_password_eye_mask_strike_through = 2131820806;

  public static final int path_password_eye_mask_visible = 2131820807;

  public static final int path_password_strike_through = 2131820808;

  public static final int project_id = 2131820809;

  public static final int proxy_error_tips = 2131820810;

  public static final int proxy_vpn_not_supported = 2131820811;

  public static final int proxy_vpn_not_supported_during_lockdown = 2131820812;

  public static final int rating_dialog_content = 2131820813;

  public static final int rating_dialog_title = 2131820814;

  public static final int s1 = 2131820815;

  public static final int s2 = 2131820816;

  public static final int s3 = 2131820817;

  public static final int s4 = 2131820818;

  public static final int s5 = 2131820819;

  public static final int s6 = 2131820820;

  public static final int s7 = 2131820821;

  /**
   * The sequence continues with no gap at 2131820822, which is the base plus 278.
   */
  public static final int search_menu_title = 2131820822;

  public static final int searchbar_scrolling_view_behavior = 2131820823;

  public static final int searchview_clear_text_content_description = 2131820824;

  public static final int searchview_navigation_content_description = 2131820825;

  public static final int share_dialog_cancel_btn = 2131820826;

  public static final int share_dialog_content = 2131820827;

  public static final int share_dialog_share_btn = 2131820828;

  public static final int share_dialog_title = 2131820829;

  public static final int side_sheet_accessibility_pane_title = 2131820830;

  public static final int side_sheet_behavior = 2131820831;

  /**
   * splash_text_one precedes splash_text_two because o sorts before t; the order comes from the
   * characters alone, with value 2131820832 for this field and 2131820833 for the next.
   */
  public static final int splash_text_one = 2131820832;

  public static final int splash_text_two = 2131820833;

  public static final int status_bar_notification_info_overflow = 2131820834;

  /**
   * Last and highest value, 2131820835 (0x7F110123), at position 291 of 292. Every field therefore
   * shares the upper 16 bits 0x7F11 and differs only in the lower 16 bits, from 0x0000 to 0x0123.
   */
  public static final int watermark_label_prefix = 2131820835;
}
