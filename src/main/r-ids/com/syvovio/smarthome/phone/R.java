package com.syvovio.smarthome.phone;

public final class R {
	public static final class styleable {


		public static final int[] GifView = { 2130771985 };
		public static final int GifView_gif_src = 0;

		public static final int JazzyViewPager_style = 0;
		public static final int[] JazzyViewPager = { 2130771980, 2130771981, 2130771982, 2130771983 };
		public static final int JazzyViewPager_fadeEnabled = 1;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_outlineColor = 3;

		public static final int[] com_facebook_like_view = { 2130771974,
		2130771975, 2130771976, 2130771977,
		2130771978, 2130771979 };
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		public static final int com_facebook_like_view_com_facebook_style = 3;
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;

		public static final int[] com_facebook_login_view = { 2130771968, 2130771969,
		2130771970, 2130771971 };
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

		public static final int[] com_facebook_profile_picture_view = { 2130771972, 2130771973 };
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;

		public static final int[] swipelistviewstyle = { 2130771984 };
		public static final int swipelistviewstyle_right_width = 0;
	
	}

	public static final class style {


		public static final int AppBaseTheme = 2131296297;

		public static final int AppTheme = 2131296296;
		public static final int AudioFileInfoOverlayText = 2131296361;

		public static final int CustomWindowTitleBackground = 2131296362;

		public static final int Dialog_Fullscreen = 2131296281;

		public static final int Notitle_Fullscreen = 2131296282;

		public static final int MBPAppBaseTheme = 2131296306;

		public static final int MBPPayServiceTheme = 2131296307;

		public static final int MBPOrderInfoItemTitleStyle = 2131296308;

		public static final int MBPOrderInfoItemTextStyle = 2131296309;

		public static final int MBPProgressBarStyleLarge = 2131296310;

		public static final int listview_style = 2131296311;

		public static final int city_listitem_style = 2131296314;

		public static final int listview_city_select_style = 2131296313;

		public static final int MainTabTheme = 2131296365;
		public static final int MessengerButton = 2131296263;
		public static final int MessengerButtonText = 2131296270;
		public static final int MessengerButtonText_Blue = 2131296271;
		public static final int MessengerButtonText_Blue_Large = 2131296272;
		public static final int MessengerButtonText_Blue_Small = 2131296273;
		public static final int MessengerButtonText_White = 2131296274;
		public static final int MessengerButtonText_White_Large = 2131296275;
		public static final int MessengerButtonText_White_Small = 2131296276;
		public static final int MessengerButton_Blue = 2131296264;
		public static final int MessengerButton_Blue_Large = 2131296265;
		public static final int MessengerButton_Blue_Small = 2131296266;
		public static final int MessengerButton_White = 2131296267;
		public static final int MessengerButton_White_Large = 2131296268;
		public static final int MessengerButton_White_Small = 2131296269;
		public static final int NoTitleBarFullscreenStyle = 2131296367;
		public static final int NoTitleBarStyle = 2131296366;
		public static final int SnsBaseActivityTheme = 2131296364;
		public static final int Theme_UMDefault = 2131296292;
		public static final int Theme_UMDialog = 2131296291;
		public static final int TranslucentNoTitleBarStyle = 2131296368;
		public static final int activityAnimation = 2131296369;
		public static final int bindbracelet_btn_style = 2131296352;
		public static final int bottom_btn_half_green_style = 2131296318;
		public static final int bottom_btn_half_yellow_style = 2131296319;
		public static final int bottom_btn_style = 2131296315;
		public static final int bracelet_bind_btn_style = 2131296317;
		public static final int bracelet_bottom_btn_style = 2131296316;
		public static final int btn_blue_style = 2131296298;
		public static final int btn_blue_style_no_corner = 2131296299;
		public static final int btn_orange_style = 2131296300;
		public static final int btn_red_style = 2131296301;
		public static final int btn_red_style_no_corner = 2131296303;
		public static final int btn_white_style = 2131296302;
		public static final int btn_white_with_black_stroke = 2131296305;
		public static final int btn_white_with_gray_stroke = 2131296304;
		public static final int com_facebook_button = 2131296257;
		public static final int com_facebook_button_like = 2131296258;
		public static final int com_facebook_button_send = 2131296261;
		public static final int com_facebook_button_share = 2131296262;
		public static final int com_facebook_loginview_default_style = 2131296259;
		public static final int com_facebook_loginview_silver_style = 2131296260;
		public static final int custom_dialog = 2131296335;
		public static final int date_picker_dialog_style = 2131296334;
		public static final int dialog_bottom_btn_blue_style = 2131296347;
		public static final int dialog_bottom_btn_style = 2131296346;
		public static final int dialog_content_panel_style = 2131296345;
		public static final int dialog_horizontal_split_style = 2131296344;
		public static final int dialog_panel_style = 2131296341;
		public static final int dialog_title_split_style = 2131296343;
		public static final int dialog_title_text_style = 2131296342;
		public static final int divider_list_style = 2131296327;
		public static final int divider_style = 2131296325;
		public static final int editText_bottom_line_style = 2131296331;
		public static final int editText_dark_no_width_style = 2131296329;
		public static final int editText_dark_style = 2131296330;
		public static final int editText_multi_lines_style = 2131296332;
		public static final int editText_parent_style = 2131296328;
		public static final int editText_red_style = 2131296333;
		public static final int group_item_expand_title_style = 2131296337;
		public static final int group_item_style = 2131296339;
		public static final int group_item_title_style = 2131296336;
		public static final int group_list_item_style = 2131296340;
		public static final int group_list_style = 2131296338;
		public static final int group_style = 2131296324;
		public static final int group_title_text_style = 2131296320;
		public static final int health_count_style = 2131296356;
		public static final int health_label_style = 2131296355;
		public static final int health_sleep_style = 2131296357;
		public static final int health_title_style = 2131296354;
		public static final int higher_divider_style = 2131296326;
		public static final int lan_DialogWindowAnim = 2131296278;
		public static final int list_null_hint_style = 2131296351;
		public static final int listitem_style = 2131296312;
		public static final int mainpage_title_text_style = 2131296321;
		public static final int notitle = 2131296353;
		public static final int notitleDialog = 2131296280;
		public static final int payment_detail_amount_price_style = 2131296322;
		public static final int payment_detail_pay_btn_price_style = 2131296323;
		public static final int popup_anim_style = 2131296359;
		public static final int popup_slide_right_style = 2131296360;
		public static final int scrshot_dlg_style = 2131296277;
		public static final int select_house_color = 2131296350;
		public static final int select_image_button_style = 2131296349;
		public static final int select_image_popup_layout_style = 2131296348;
		public static final int snapshotDialogWindowAnim = 2131296279;
		public static final int submit_dialog_style = 2131296358;
		public static final int titlestyle = 2131296363;
		public static final int tooltip_bubble_text = 2131296256;
		public static final int umeng_socialize_action_bar_item_im = 2131296284;
		public static final int umeng_socialize_action_bar_item_tv = 2131296285;
		public static final int umeng_socialize_action_bar_itemlayout = 2131296283;
		public static final int umeng_socialize_dialog_anim_fade = 2131296289;
		public static final int umeng_socialize_dialog_animations = 2131296288;
		public static final int umeng_socialize_divider = 2131296293;
		public static final int umeng_socialize_edit_padding = 2131296295;
		public static final int umeng_socialize_list_item = 2131296294;
		public static final int umeng_socialize_popup_dialog = 2131296287;
		public static final int umeng_socialize_popup_dialog_anim = 2131296286;
		public static final int umeng_socialize_shareboard_animation = 2131296290;
	
	}

	public static final class string {


		public static final int about_change_env = 2131100809;
		public static final int about_us = 2131099892;
		public static final int about_us_content = 2131099916;

		public static final int access_control_on_off_set = 2131099913;
		public static final int accept_ing = 2131100297;
		public static final int action_settings = 2131099766;
		public static final int activity_title_login = 2131099874;
		public static final int add_bracelet = 2131100405;
		public static final int add_in_house = 2131100330;
		public static final int add_member_exist = 2131100344;
		public static final int add_member_have_not_family = 2131100333;
		public static final int add_member_not_register = 2131100343;
		public static final int add_member_send_success = 2131100342;
		public static final int add_member_success_checked_tips = 2131100295;
		public static final int add_member_success_tips = 2131100296;
		public static final int add_menber_id = 2131100329;
		public static final int add_menber_name = 2131100327;
		public static final int add_menber_phone = 2131100328;
		public static final int add_menber_role = 2131100331;
		public static final int addin_members = 2131100281;
		public static final int agent_get_verification_failed = 2131100347;
		public static final int agent_request_failed = 2131100346;
		public static final int agent_residential_quarters_house_num = 2131100310;
		public static final int agent_residential_quarters_name = 2131100309;
		public static final int alert_title = 2131099781;
		public static final int aply_agent_success = 2131100325;
		public static final int app_msg_loading = 2131099774;
		public static final int app_msg_no_more_data = 2131099775;
		public static final int app_name = 2131099764;
		public static final int app_network_failed = 2131099773;
		public static final int apply_agent_owner = 2131100279;
		public static final int authorize_activity_title = 2131100514;
		public static final int authorize_policy_agree = 2131100534;
		public static final int authorize_policy_btn = 2131100535;
		public static final int authorize_policy_title = 2131100536;
		public static final int authorize_successful = 2131100524;
		public static final int authorize_successful_more_info = 2131100525;

		public static final int bind_bindbracelet_success_tips = 2131100383;
		public static final int bind_bracelet = 2131100378;
		public static final int bind_bracelet_activity_title = 2131100377;
		public static final int bind_bracelet_nobind = 2131100379;
		public static final int bind_foundbracelet_tips = 2131100382;
		public static final int bind_phonenumber = 2131099976;
		public static final int bind_searchbracelet_str = 2131100380;
		public static final int bind_searchbracelet_tips = 2131100381;
		public static final int bluetooth_device_not_fit = 2131099810;
		public static final int bluetooth_device_not_usable = 2131099811;
		public static final int bluetooth_low_version = 2131099809;
		public static final int bluetooth_off_tips = 2131100387;
		public static final int bracelet_bind_tips = 2131100412;
		public static final int bracelet_modify_userinfo = 2131100397;
		public static final int bracelet_set_alarm_clock_faild = 2131100399;
		public static final int bracelet_set_userinfo_faild = 2131100400;
		public static final int bracelet_set_userinfo_success = 2131100401;
		public static final int call_by_phone_error = 2131099997;
		public static final int call_phone_error = 2131100322;
		public static final int cancel = 2131099784;
		public static final int cancel_agent_family_owner = 2131100345;
		public static final int cannot_continuous_click = 2131100298;
		public static final int car_agree_1 = 2131100551;
		public static final int car_agree_2 = 2131100552;
		public static final int car_apply_title = 2131100557;
		public static final int car_bind_success = 2131100555;
		public static final int car_city = 2131100546;
		public static final int car_city_hint = 2131100547;
		public static final int car_com = 2131100548;
		public static final int car_com_hint = 2131100549;
		public static final int car_conform = 2131100554;
		public static final int car_detail_recharge = 2131100888;
		public static final int car_instant_recharge = 2131100887;
		public static final int car_next_step = 2131100553;
		public static final int car_null_content = 2131100539;
		public static final int car_null_processing_content = 2131100541;
		public static final int car_null_processing_title = 2131100540;
		public static final int car_null_title = 2131100538;
		public static final int car_num_hint = 2131100550;
		public static final int car_oil_card_recharge = 2131100885;
		public static final int car_recharge_history = 2131100889;
		public static final int car_stage_recharge = 2131100886;
		public static final int car_step1 = 2131100544;
		public static final int car_step2 = 2131100545;
		public static final int car_unbind_success = 2131100556;
		public static final int charactor_exist_info = 2131100529;
		public static final int check_update = 2131099894;
		public static final int checked_image = 2131100810;
		public static final int checking_update = 2131099895;
		public static final int clean_cache = 2131099896;
		public static final int clean_cache_cancle = 2131099905;
		public static final int clean_cache_confirm = 2131099906;
		public static final int clean_cache_toast = 2131099899;
		public static final int clickagain_to_exit = 2131099785;
		public static final int com_facebook_dialogloginactivity_ok_button = 2131099665;
		public static final int com_facebook_image_download_unknown_error = 2131099661;
		public static final int com_facebook_internet_permission_error_message = 2131099659;
		public static final int com_facebook_internet_permission_error_title = 2131099658;
		public static final int com_facebook_like_button_liked = 2131099649;
		public static final int com_facebook_like_button_not_liked = 2131099648;
		public static final int com_facebook_loading = 2131099657;
		public static final int com_facebook_loginview_cancel_action = 2131099656;
		public static final int com_facebook_loginview_log_in_button = 2131099651;
		public static final int com_facebook_loginview_log_in_button_long = 2131099652;
		public static final int com_facebook_loginview_log_out_action = 2131099655;
		public static final int com_facebook_loginview_log_out_button = 2131099650;
		public static final int com_facebook_loginview_logged_in_as = 2131099653;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131099654;
		public static final int com_facebook_requesterror_password_changed = 2131099666;
		public static final int com_facebook_requesterror_permissions = 2131099668;
		public static final int com_facebook_requesterror_reconnect = 2131099667;
		public static final int com_facebook_send_button_text = 2131099663;
		public static final int com_facebook_share_button_text = 2131099662;
		public static final int com_facebook_tooltip_default = 2131099660;
		public static final int commit_add_menber = 2131100332;
		public static final int commit_modify_password = 2131099938;
		public static final int commit_new_phone = 2131099945;
		public static final int commiy_apply = 2131100324;
		public static final int common_dialog_btn_cancel = 2131099800;
		public static final int common_dialog_btn_sure = 2131099799;
		public static final int common_dialog_pick_photo = 2131099802;
		public static final int common_dialog_take_photo = 2131099801;
		public static final int common_progress_date = 2131099798;
		public static final int community = 2131100257;
		public static final int community_add = 2131100261;
		public static final int community_add_success = 2131100274;
		public static final int community_add_tips = 2131100265;
		public static final int community_cancel_all = 2131100269;
		public static final int community_city_positioning = 2131100266;
		public static final int community_city_select = 2131100262;
		public static final int community_current_tips = 2131100271;
		public static final int community_del_success = 2131100273;
		public static final int community_delete_all = 2131100268;
		public static final int community_delete_hint = 2131100275;
		public static final int community_input_name = 2131100264;
		public static final int community_locating_point = 2131100267;
		public static final int community_photo = 2131100260;
		public static final int community_record_current_tips = 2131100272;
		public static final int community_record_tips = 2131100270;
		public static final int community_select = 2131100263;
		public static final int community_title = 2131100259;
		public static final int complaint_on_off_set = 2131099910;

		public static final int complaints_cellphone_error = 2131100168;
		public static final int complaints_detail_dialog_1 = 2131100178;
		public static final int complaints_details_bottom_btn = 2131100156;
		public static final int complaints_details_label_my_satisfaction = 2131100158;
		public static final int complaints_details_label_my_title = 2131100157;
		public static final int complaints_details_label_problem = 2131100153;
		public static final int complaints_details_label_progress = 2131100155;
		public static final int complaints_details_label_result = 2131100154;
		public static final int complaints_details_title = 2131100152;
		public static final int complaints_evaluation_bottom_btn = 2131100162;
		public static final int complaints_evaluation_edit_tips = 2131100161;
		public static final int complaints_evaluation_label_satisfaction = 2131100160;
		public static final int complaints_evaluation_title = 2131100159;
		public static final int complaints_house_select_tips = 2131100163;
		public static final int complaints_my_bottom_btn = 2131100151;
		public static final int complaints_my_detailed_tips = 2131100167;
		public static final int complaints_my_edit_detail_limit_tips = 2131100174;
		public static final int complaints_my_edit_detailed_tips = 2131100150;
		public static final int complaints_my_edit_simple_limit_tips = 2131100173;
		public static final int complaints_my_edit_simple_tips = 2131100149;
		public static final int complaints_my_phone_limit_tips = 2131100175;
		public static final int complaints_my_phone_tips = 2131100165;
		public static final int complaints_my_simple_tips = 2131100166;
		public static final int complaints_no_evaluation_tips = 2131100171;
		public static final int complaints_no_house_tips = 2131100170;
		public static final int complaints_not_cancel_tips = 2131100172;
		public static final int complaints_null_item_tips = 2131100177;
		public static final int complaints_online_title = 2131100148;
		public static final int complaints_phone_tips = 2131100169;
		public static final int complaints_phone_title = 2131100147;
		public static final int complaints_records_title = 2131100164;
		public static final int complaints_success_tips = 2131100176;
		public static final int complaints_title = 2131100146;
		public static final int delete_family_member_text = 2131099950;
		public static final int dialog_delete_hint = 2131099805;
		public static final int dialog_deprecated_cancel = 2131099816;
		public static final int dialog_deprecated_ok = 2131099815;
		public static final int dialog_not_show_again = 2131099792;
		public static final int dialog_photo_repeat = 2131099803;
		public static final int dialog_upgrade_cancel = 2131099818;
		public static final int dialog_upgrade_ok = 2131099817;
		public static final int dropped_family_agent_text = 2131099951;

		public static final int ec_add_address_failed = 2131100698;
		public static final int ec_add_in_shopping_cart = 2131100565;
		public static final int ec_add_new_adress = 2131100638;
		public static final int ec_add_up_to = 2131100710;

		public static final int ec_address_manager = 2131100645;
		public static final int ec_and_address_success = 2131100696;
		public static final int ec_apply_for_return = 2131100707;
		public static final int ec_area = 2131100722;
		public static final int ec_area_select = 2131100719;
		public static final int ec_back_to_main = 2131100718;
		public static final int ec_big_adress = 2131100643;
		public static final int ec_buy_immediately = 2131100566;
		public static final int ec_call = 2131100563;
		public static final int ec_city = 2131100721;
		public static final int ec_city_is_not_matching = 2131100741;
		public static final int ec_city_open = 2131100664;
		public static final int ec_city_select = 2131100663;
		public static final int ec_code_msg_4000 = 2131100680;
		public static final int ec_code_msg_4002 = 2131100681;
		public static final int ec_code_msg_4021 = 2131100682;
		public static final int ec_code_msg_4030 = 2131100683;
		public static final int ec_code_msg_4031 = 2131100684;
		public static final int ec_code_msg_4032 = 2131100685;
		public static final int ec_code_msg_4033 = 2131100686;
		public static final int ec_code_msg_4034 = 2131100687;
		public static final int ec_code_msg_4036 = 2131100688;
		public static final int ec_code_msg_4037 = 2131100689;
		public static final int ec_comfrim_ware = 2131100705;
		public static final int ec_community_is_not_matching = 2131100742;
		public static final int ec_confirm = 2131100632;
		public static final int ec_confirmation_of_order_activity_title = 2131100612;
		public static final int ec_confirmation_of_order_add_address = 2131100630;
		public static final int ec_confirmation_of_order_cannot_input_expression = 2131100627;
		public static final int ec_confirmation_of_order_consignee = 2131100615;
		public static final int ec_confirmation_of_order_consignee_address = 2131100614;
		public static final int ec_confirmation_of_order_consignee_message = 2131100613;
		public static final int ec_confirmation_of_order_consignee_message_error = 2131100616;
		public static final int ec_confirmation_of_order_cunstom_message = 2131100622;
		public static final int ec_confirmation_of_order_discount_used = 2131100626;
		public static final int ec_confirmation_of_order_distribution_mode = 2131100620;
		public static final int ec_confirmation_of_order_distribution_mode_express = 2131100621;
		public static final int ec_confirmation_of_order_message = 2131100623;
		public static final int ec_confirmation_of_order_submit_order_faild = 2131100617;
		public static final int ec_confirmation_of_order_submit_order_is_down = 2131100619;
		public static final int ec_confirmation_of_order_submit_order_not_more = 2131100618;
		public static final int ec_confirmation_of_order_total_all = 2131100624;
		public static final int ec_confirmation_of_order_total_all_util = 2131100625;
		public static final int ec_confirmation_of_order_wallet = 2131100628;
		public static final int ec_confirmation_of_order_wallet_limit = 2131100629;
		public static final int ec_coupon_list = 2131100651;
		public static final int ec_coupon_receive = 2131100652;
		public static final int ec_customer_service = 2131100562;
		public static final int ec_default_address = 2131100660;
		public static final int ec_delete_address = 2131100649;
		public static final int ec_detail_address_rules = 2131100693;
		public static final int ec_detail_adress = 2131100644;
		public static final int ec_edit = 2131100640;
		public static final int ec_edit_address_failed = 2131100699;
		public static final int ec_edit_address_success = 2131100697;
		public static final int ec_edit_adress = 2131100639;
		public static final int ec_edit_exclusive_address = 2131100743;
		public static final int ec_edit_floor_num = 2131100676;
		public static final int ec_edit_region_address = 2131100675;
		public static final int ec_evaluate_text_num = 2131100733;
		public static final int ec_express = 2131100739;
		public static final int ec_go_to_pay = 2131100713;
		public static final int ec_has_post_ware = 2131100704;
		public static final int ec_hot_recommend = 2131100561;
		public static final int ec_if_call = 2131100564;
		public static final int ec_input_detail_adress = 2131100648;
		public static final int ec_input_phone_num = 2131100647;
		public static final int ec_input_recevier = 2131100646;
		public static final int ec_input_region_address = 2131100695;
		public static final int ec_invalidated_order = 2131100729;
		public static final int ec_is_commit_take_ware = 2131100679;
		public static final int ec_is_skipping = 2131100730;
		public static final int ec_location_area = 2131100725;
		public static final int ec_location_city = 2131100724;
		public static final int ec_location_province = 2131100726;
		public static final int ec_logistics_name = 2131100653;
		public static final int ec_my_order_have_close = 2131100670;
		public static final int ec_my_order_have_finish = 2131100669;
		public static final int ec_my_order_to_pay = 2131100667;
		public static final int ec_my_order_to_receive = 2131100668;
		public static final int ec_no_ware_info = 2131100677;
		public static final int ec_no_ware_info_to_pay = 2131100708;
		public static final int ec_not_pay = 2131100712;
	
		// from R.2.java

    public static final int sport_duration_label = 0x7f060302;

    public static final int sport_kCal_count = 0x7f060300;

    public static final int sport_title = 0x7f0602fe;

    public static final int sport_walk_count = 0x7f0602ff;

    public static final int submit_user_info_charactor_empty = 0x7f060370;

    public static final int submit_user_info_confirm = 0x7f060367;

    public static final int submit_user_info_get_out = 0x7f060368;

    public static final int submit_user_info_id_empty = 0x7f06036a;

    public static final int submit_user_info_id_title = 0x7f060365;

    public static final int submit_user_info_my_charactor_title = 0x7f06036b;

    public static final int submit_user_info_name_empty = 0x7f060369;

    public static final int submit_user_info_name_title = 0x7f060364;

    public static final int submit_user_info_option_info = 0x7f060363;

    public static final int submit_user_info_phone_last_four_num = 0x7f06036e;

    public static final int submit_user_info_phone_last_four_num_wrong = 0x7f06036f;

    public static final int submit_user_info_phone_title = 0x7f060366;

    public static final int submit_user_info_requesting = 0x7f060375;

    public static final int suggestion_feed_back = 0x7f0600f5;

    public static final int there_isnot_family = 0x7f0602bd;

    public static final int there_isnot_member = 0x7f0602bc;

    public static final int this_is_latest_version = 0x7f06008c;

    public static final int title_activity_about_us = 0x7f06010a;

    public static final int title_activity_apply_agent_owner = 0x7f060292;

    public static final int title_activity_apply_agent_owner_verification = 0x7f06029e;

    public static final int title_activity_bracelet_set_alarm_clock = 0x7f0602ee;

    public static final int title_activity_bracelet_setting = 0x7f0602eb;

    public static final int title_activity_find_password = 0x7f060145;

    public static final int title_activity_member_information = 0x7f06027b;

    public static final int title_activity_members_manage = 0x7f060274;

    public static final int title_activity_message_tips_set = 0x7f060103;

    public static final int title_activity_mobile_phone_ex_change = 0x7f060123;

    public static final int title_activity_modify_password = 0x7f06011d;

    public static final int title_activity_my_message = 0x7f0600f0;

    public static final int title_activity_my_message_info = 0x7f06015c;

    public static final int title_activity_my_setting = 0x7f0600f1;

    public static final int title_activity_new_family_join_info = 0x7f06028b;

    public static final int title_activity_new_family_message = 0x7f060283;

    public static final int title_activity_new_members_message = 0x7f060280;

    public static final int title_activity_owner_add_member_choose_family = 0x7f0602b5;

    public static final int title_activity_owner_add_member_choose_role = 0x7f0602ae;

    public static final int title_activity_owner_add_menber = 0x7f0602a6;

    public static final int title_activity_user_info = 0x7f06010d;

    public static final int title_activity_user_register = 0x7f06014e;

    public static final int title_activity_weather_info = 0x7f060313;

    public static final int to_join_house = 0x7f06013d;

    public static final int toast_photo_repeat = 0x7f06009c;

    public static final int today_text = 0x7f06015e;

    public static final int touch_change_icon = 0x7f06010e;

    public static final int try_again_add_bracelet = 0x7f0602f6;

    public static final int tumblr_content = 0x7f06006a;

    public static final int tumblr_no_client = 0x7f060069;

    public static final int tumblr_no_content = 0x7f06006b;

    public static final int tumblr_showword = 0x7f060068;

    public static final int umeng_example_home_btn_plus = 0x7f060061;

    public static final int umeng_mine_help = 0x7f0604b3;

    public static final int umeng_mine_invate = 0x7f0604b4;

    public static final int umeng_mine_message = 0x7f0604b2;

    public static final int umeng_mine_parking_lock = 0x7f0604b5;

    public static final int umeng_socialize_back = 0x7f060034;

    public static final int umeng_socialize_cancel_btn_str = 0x7f060064;

    public static final int umeng_socialize_comment = 0x7f060032;

    public static final int umeng_socialize_comment_detail = 0x7f060033;

    public static final int umeng_socialize_content_hint = 0x7f060063;

    public static final int umeng_socialize_friends = 0x7f060036;

    public static final int umeng_socialize_img_des = 0x7f060066;

    public static final int umeng_socialize_laiwang_default_content = 0x7f060022;

    public static final int umeng_socialize_login = 0x7f060041;

    public static final int umeng_socialize_login_qq = 0x7f060040;

    public static final int umeng_socialize_msg_hor = 0x7f06003c;

    public static final int umeng_socialize_msg_min = 0x7f06003b;

    public static final int umeng_socialize_msg_sec = 0x7f06003a;

    public static final int umeng_socialize_near_At = 0x7f060035;

    public static final int umeng_socialize_network_break_alert = 0x7f060031;

    public static final int umeng_socialize_send = 0x7f060037;

    public static final int umeng_socialize_send_btn_str = 0x7f060065;

    public static final int umeng_socialize_share = 0x7f060067;

    public static final int umeng_socialize_share_content = 0x7f06003f;

    public static final int umeng_socialize_text_add_custom_platform = 0x7f060060;

    public static final int umeng_socialize_text_authorize = 0x7f060043;

    public static final int umeng_socialize_text_choose_account = 0x7f060042;

    public static final int umeng_socialize_text_comment_hint = 0x7f060047;

    public static final int umeng_socialize_text_douban_key = 0x7f06005d;

    public static final int umeng_socialize_text_friend_list = 0x7f060048;

    public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f060021;

    public static final int umeng_socialize_text_laiwang_key = 0x7f060020;

    public static final int umeng_socialize_text_loading_message = 0x7f060057;

    public static final int umeng_socialize_text_login_fail = 0x7f060046;

    public static final int umeng_socialize_text_qq_key = 0x7f06005a;

    public static final int umeng_socialize_text_qq_zone_key = 0x7f06005b;

    public static final int umeng_socialize_text_renren_key = 0x7f06005c;

    public static final int umeng_socialize_text_sina_key = 0x7f060059;

    public static final int umeng_socialize_text_tencent_key = 0x7f060058;

    public static final int umeng_socialize_text_tencent_no_connection = 0x7f06004a;

    public static final int umeng_socialize_text_tencent_no_install = 0x7f06004d;

    public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f06004b;

    public static final int umeng_socialize_text_tencent_version_no_match = 0x7f06004c;

    public static final int umeng_socialize_text_ucenter = 0x7f060045;

    public static final int umeng_socialize_text_unauthorize = 0x7f060044;

    public static final int umeng_socialize_text_visitor = 0x7f060049;

    public static final int umeng_socialize_text_waitting = 0x7f06004e;

    public static final int umeng_socialize_text_waitting_message = 0x7f060056;

    public static final int umeng_socialize_text_waitting_qq = 0x7f060053;

    public static final int umeng_socialize_text_waitting_qzone = 0x7f060054;

    public static final int umeng_socialize_text_waitting_redirect = 0x7f060055;

    public static final int umeng_socialize_text_waitting_share = 0x7f060062;

    public static final int umeng_socialize_text_waitting_weixin = 0x7f06004f;

    public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f060050;

    public static final int umeng_socialize_text_waitting_yixin = 0x7f060051;

    public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f060052;

    public static final int umeng_socialize_text_weixin_circle_key = 0x7f06005f;

    public static final int umeng_socialize_text_weixin_key = 0x7f06005e;

    public static final int umeng_socialize_tip_blacklist = 0x7f060038;

    public static final int umeng_socialize_tip_loginfailed = 0x7f060039;

    public static final int umeng_socialize_ucenter_login_title_guide = 0x7f06003d;

    public static final int umeng_socialize_ucenter_login_title_platform = 0x7f06003e;

    public static final int unlock_bracelet_tips = 0x7f0602e0;

    public static final int unlogin_dialog_login = 0x7f060139;

    public static final int unlogin_phone_error = 0x7f06013b;

    public static final int unlogin_phone_or_pwd_null = 0x7f06013a;

    public static final int unlogin_pwd_tip = 0x7f06013c;

    public static final int unlogin_to_look = 0x7f060143;

    public static final int update_user_data = 0x7f0600af;

    public static final int update_user_data_failed = 0x7f0600b0;

    public static final int upgrade_cancel = 0x7f0600b5;

    public static final int upgrade_content = 0x7f0600b4;

    public static final int upgrade_downloading = 0x7f0600b9;

    public static final int upgrade_exit = 0x7f0600b6;

    public static final int upgrade_failed_hint = 0x7f0600b7;

    public static final int upgrade_failed_hint_force = 0x7f0600b8;

    public static final int upload_img_failed = 0x7f06008b;

    public static final int upload_notice = 0x7f060317;

    public static final int upload_usericon_img_failed = 0x7f060164;

    public static final int util_hour = 0x7f0602fa;

    public static final int util_minute = 0x7f0602fb;

    public static final int verification_code_get_prompt = 0x7f06029f;

    public static final int verification_code_not_null = 0x7f0602a1;

    public static final int verification_code_send_again = 0x7f0602a3;

    public static final int weather_null_data = 0x7f060315;

    public static final int weather_refrish_faild = 0x7f060314;

    public static final int whatsapp_content = 0x7f06006e;

    public static final int whatsapp_no_client = 0x7f06006d;

    public static final int whatsapp_no_content = 0x7f06006f;

    public static final int whatsapp_showword = 0x7f06006c;

    public static final int ynote_content = 0x7f060072;

    public static final int ynote_no_client = 0x7f060071;

    public static final int ynote_no_content = 0x7f060073;

    public static final int ynote_showword = 0x7f060070;

  
	}

	public static final class layout {
		// from R.2.java

    public static final int activate_device_item_layout = 0x7f030000;

    public static final int activity_about_us = 0x7f030001;

    public static final int activity_add_oilcard = 0x7f030002;

    public static final int activity_add_password = 0x7f030003;

    public static final int activity_apply_agent_owner = 0x7f030004;

    public static final int activity_apply_agent_owner_verification = 0x7f030005;

    public static final int activity_authorize_chose_building_num = 0x7f030006;

    public static final int activity_authorize_chose_house_num = 0x7f030007;

    public static final int activity_authorize_policy = 0x7f030008;

    public static final int activity_bind_oilcard = 0x7f030009;

    public static final int activity_bindbracelet = 0x7f03000a;

    public static final int activity_bracelet_choose_alarm_clock = 0x7f03000b;

    public static final int activity_bracelet_found = 0x7f03000c;

    public static final int activity_bracelet_search = 0x7f03000d;

    public static final int activity_bracelet_set_alarm_clock = 0x7f03000e;

    public static final int activity_bracelet_setting = 0x7f03000f;

    public static final int activity_bracelet_tobecontinue = 0x7f030010;

    public static final int activity_braceletbind_success = 0x7f030011;

    public static final int activity_capture = 0x7f030012;

    public static final int activity_car_auth = 0x7f030013;

    public static final int activity_charactor_exist = 0x7f030014;

    public static final int activity_communtiy_housekeeper = 0x7f030015;

    public static final int activity_find_password = 0x7f030016;

    public static final int activity_found_detail = 0x7f030017;

    public static final int activity_found_list = 0x7f030018;

    public static final int activity_guide = 0x7f030019;

    public static final int activity_housekeeping = 0x7f03001a;

    public static final int activity_main_sign = 0x7f03001b;

    public static final int activity_member_information = 0x7f03001c;

    public static final int activity_message_tips_set = 0x7f03001d;

    public static final int activity_mobile_phone_ex_change = 0x7f03001e;

    public static final int activity_modify_password = 0x7f03001f;

    public static final int activity_multi_select_image = 0x7f030020;

    public static final int activity_my_communnity_select = 0x7f030021;

    public static final int activity_my_message = 0x7f030022;

    public static final int activity_my_message_info = 0x7f030023;

    public static final int activity_new_family_join_info = 0x7f030024;

    public static final int activity_new_family_message = 0x7f030025;

    public static final int activity_new_members_message = 0x7f030026;

    public static final int activity_owner_add_member_choose_family = 0x7f030027;

    public static final int activity_owner_add_member_choose_role = 0x7f030028;

    public static final int activity_owner_add_menber = 0x7f030029;

    public static final int activity_pay_list_item = 0x7f03002a;

    public static final int activity_payment_life_layout = 0x7f03002b;

    public static final int activity_payment_order_detail = 0x7f03002c;

    public static final int activity_photo_viewer = 0x7f03002d;

    public static final int activity_popup_message = 0x7f03002e;

    public static final int activity_post_manager = 0x7f03002f;

    public static final int activity_propert_payment_bill = 0x7f030030;

    public static final int activity_propert_payment_order_detail = 0x7f030031;

    public static final int activity_recharge_detail = 0x7f030032;

    public static final int activity_share_select = 0x7f030033;

    public static final int activity_sharecode = 0x7f030034;

    public static final int activity_smart_hardware = 0x7f030035;

    public static final int activity_sns_personal_homepage = 0x7f030036;

    public static final int activity_sns_posts_select = 0x7f030037;

    public static final int activity_sns_posts_select_tag = 0x7f030038;

    public static final int activity_sns_publish_help = 0x7f030039;

    public static final int activity_sns_topic_detail = 0x7f03003a;

    public static final int activity_sns_vote_comment = 0x7f03003b;

    public static final int activity_submit_recorded_user_info = 0x7f03003c;

    public static final int activity_submit_unrecord_user_info = 0x7f03003d;

    public static final int activity_user_info = 0x7f03003e;

    public static final int activity_user_login = 0x7f03003f;

    public static final int activity_user_register = 0x7f030040;

    public static final int activity_user_sex_choosed = 0x7f030041;

    public static final int activity_weather_info = 0x7f030042;

    public static final int add_post_pop_up = 0x7f030043;

    public static final int add_post_pop_up_item = 0x7f030044;

    public static final int base_scroll_tab_activity = 0x7f030045;

    public static final int base_title_bar_layout = 0x7f030046;

    public static final int bestpay_h5 = 0x7f030047;

    public static final int bracelet_choose_birthday_activity = 0x7f030048;

    public static final int bracelet_choose_height_and_weight_activity = 0x7f030049;

    public static final int bracelet_choose_sex_activity = 0x7f03004a;

    public static final int bracelet_list_activity = 0x7f03004b;

    public static final int bracelet_near_list_item = 0x7f03004c;

    public static final int bracelet_not_fonud_activity = 0x7f03004d;

    public static final int bracelet_offline_list_item = 0x7f03004e;

    public static final int car_auth_security_check_activity = 0x7f03004f;

    public static final int car_auth_security_list_activity = 0x7f030050;

    public static final int car_auth_security_list_item = 0x7f030051;

    public static final int car_bind_oilcard_item = 0x7f030052;

    public static final int car_confirmation_activity = 0x7f030053;

    public static final int car_life_add_oil_main_activity = 0x7f030054;

    public static final int car_life_car_service_activity = 0x7f030055;

    public static final int car_life_dialog_activity = 0x7f030056;

    public static final int car_life_handle_oil_card_activity = 0x7f030057;

    public static final int car_life_handle_oil_card_detail_activity = 0x7f030058;

    public static final int car_life_oil_card_progress_activity = 0x7f030059;

    public static final int car_life_service_data_activity = 0x7f03005a;

    public static final int car_oil_card_recharge_detail_activity = 0x7f03005b;

    public static final int car_oil_card_recharge_detail_item = 0x7f03005c;

    public static final int car_oil_recharge_success_activity = 0x7f03005d;

    public static final int car_pause_state_item_layout = 0x7f03005e;

    public static final int car_pause_state_list_activity = 0x7f03005f;

    public static final int choose_house_list_activity = 0x7f030060;

    public static final int choose_house_list_item_layout = 0x7f030061;

    public static final int choose_house_property_activity = 0x7f030062;

    public static final int choose_house_property_item_layout = 0x7f030063;

    public static final int choose_send_mode_list_item = 0x7f030064;

    public static final int city_select_item_layout = 0x7f030065;

    public static final int city_select_layout = 0x7f030066;

    public static final int city_server_activity = 0x7f030067;

    public static final int city_server_grid_view_item = 0x7f030068;

    public static final int city_server_header = 0x7f030069;

    public static final int city_server_item_content = 0x7f03006a;

    public static final int city_server_item_title = 0x7f03006b;

    public static final int com_facebook_activity_layout = 0x7f03006c;

    public static final int com_facebook_login_fragment = 0x7f03006d;

    public static final int com_facebook_tooltip_bubble = 0x7f03006e;

    public static final int comingsoon_activity = 0x7f03006f;

    public static final int common_progress_list_item = 0x7f030070;

    public static final int community_layout = 0x7f030071;

    public static final int community_listview_item = 0x7f030072;

    public static final int community_main_layout = 0x7f030073;

    public static final int community_select_layout = 0x7f030074;

    public static final int community_swipe_layout = 0x7f030075;

    public static final int community_swipe_list_item = 0x7f030076;

    public static final int complaint_repairs_layout = 0x7f030077;

    public static final int complaint_repairs_progress_listview_item = 0x7f030078;

    public static final int complaint_repairs_records_layout = 0x7f030079;

    public static final int complaint_repairs_records_listview_item = 0x7f03007a;

    public static final int complaints_details_layout = 0x7f03007b;

    public static final int complaints_evaluation_layout = 0x7f03007c;

    public static final int complaints_my_layout = 0x7f03007d;

    public static final int confirm_bill_activity = 0x7f03007e;

    public static final int coupon_center_activity = 0x7f03007f;

    public static final int coupon_entrance_activity = 0x7f030080;

    public static final int coupon_list_item = 0x7f030081;

    public static final int coupon_mine_fragment = 0x7f030082;

    public static final int dialog_app_alert_layout = 0x7f030083;

    public static final int dialog_ec = 0x7f030084;

    public static final int dialog_ec_shopcart_custom = 0x7f030085;

    public static final int dialog_normal_layout = 0x7f030086;

    public static final int diao_app_update_layout = 0x7f030087;

    public static final int ec_add_adress_activity = 0x7f030088;

    public static final int ec_address_edit_activity = 0x7f030089;

    public static final int ec_address_list_item = 0x7f03008a;

    public static final int ec_address_mangae_activity = 0x7f03008b;

    public static final int ec_administrative_region_item = 0x7f03008c;

    public static final int ec_administrative_region_select_activity = 0x7f03008d;

    public static final int ec_choose_send_mode_activity = 0x7f03008e;

    public static final int ec_city_select_grid_item = 0x7f03008f;

    public static final int ec_city_selelct_activity = 0x7f030090;

    public static final int ec_confirmation_of_order_activity = 0x7f030091;

    public static final int ec_coupon_list_activity = 0x7f030092;

    public static final int ec_coupon_list_item = 0x7f030093;

    public static final int ec_coupon_receive_activity = 0x7f030094;

    public static final int ec_coupon_receive_item = 0x7f030095;

    public static final int ec_detail_grid_view_item = 0x7f030096;

    public static final int ec_evaluate_activity = 0x7f030097;

    public static final int ec_fragment_group_title_layout = 0x7f030098;

    public static final int ec_fragment_menu_layout = 0x7f030099;

    public static final int ec_fragment_notice_layout = 0x7f03009a;

    public static final int ec_fragment_panic_title_layout = 0x7f03009b;

    public static final int ec_fragment_recommend_bottom_layout = 0x7f03009c;

    public static final int ec_fragment_recommend_top_layout = 0x7f03009d;

    public static final int ec_fragment_special_bottom_layout = 0x7f03009e;

    public static final int ec_fragment_special_layout = 0x7f03009f;

    public static final int ec_fragment_special_title_layout = 0x7f0300a0;

    public static final int ec_group_buying_item = 0x7f0300a1;

    public static final int ec_hot_recommend_item = 0x7f0300a2;

    public static final int ec_hot_sale_list_activity = 0x7f0300a3;

    public static final int ec_main_fragment = 0x7f0300a4;

    public static final int ec_main_recommend = 0x7f0300a5;

    public static final int ec_main_recycler_item = 0x7f0300a6;

    public static final int ec_my_order_detail_activity = 0x7f0300a7;

    public static final int ec_my_order_fragment = 0x7f0300a8;

    public static final int ec_my_order_item = 0x7f0300a9;

    public static final int ec_my_order_obligation_fragment = 0x7f0300aa;

    public static final int ec_my_order_obligation_item = 0x7f0300ab;

    public static final int ec_my_order_ware_item = 0x7f0300ac;

    public static final int ec_order_logistics_tracking_list_item = 0x7f0300ad;

    public static final int ec_order_preview_activity = 0x7f0300ae;

    public static final int ec_order_ware_recycler_item = 0x7f0300af;

    public static final int ec_panic_list_item = 0x7f0300b0;

    public static final int ec_pay_activity = 0x7f0300b1;

    public static final int ec_pay_success_activity = 0x7f0300b2;

    public static final int ec_select_administrative_region = 0x7f0300b3;

    public static final int ec_shopping_cart_list_address_item = 0x7f0300b4;

    public static final int ec_shopping_cart_list_item = 0x7f0300b5;

    public static final int ec_shopping_cart_list_item_other_msg = 0x7f0300b6;

    public static final int ec_shopping_cart_list_item_shop_title = 0x7f0300b7;

    public static final int ec_ware_classification_activity = 0x7f0300b8;

    public static final int ec_ware_collect_activity = 0x7f0300b9;

    public static final int ec_ware_collect_item = 0x7f0300ba;

    public static final int ec_ware_evaluate_list_item = 0x7f0300bb;

    public static final int ec_ware_evaluation_list_end_item = 0x7f0300bc;

    public static final int ec_ware_info_activity = 0x7f0300bd;

    public static final int ec_ware_of_exclusive_activity = 0x7f0300be;

    public static final int ec_ware_of_exclusive_shop_listitem = 0x7f0300bf;

    public static final int ec_ware_of_shop_exclusive_activity = 0x7f0300c0;

    public static final int ec_ware_shopping_cart_activity = 0x7f0300c1;

    public static final int edit_title_bar_layout = 0x7f0300c2;

    public static final int empty_view = 0x7f0300c3;

    public static final int entrance_activate_device_activity = 0x7f0300c4;

    public static final int entrance_auth_item = 0x7f0300c5;

    public static final int entrance_device_name_update_activity = 0x7f0300c6;

    public static final int entrance_help_detail_layout = 0x7f0300c7;

    public static final int entrance_item = 0x7f0300c8;

    public static final int entrance_none_data = 0x7f0300c9;

    public static final int entrance_password_list_item = 0x7f0300ca;

    public static final int entrance_share_auth_activity = 0x7f0300cb;

    public static final int entrance_share_password_activity = 0x7f0300cc;

    public static final int entrance_sms_share_password_activity = 0x7f0300cd;

    public static final int entrance_temp_auth_activity = 0x7f0300ce;

    public static final int error_network = 0x7f0300cf;

    public static final int evaluate_detail_item_layout = 0x7f0300d0;

    public static final int evaluate_item_layout = 0x7f0300d1;

    public static final int feed_back_suggestion_activity = 0x7f0300d2;

    public static final int found_list_conetnt_item = 0x7f0300d3;

    public static final int found_wonderful_item = 0x7f0300d4;

    public static final int fragment_about_me_post = 0x7f0300d5;

    public static final int fragment_auth_car_fir = 0x7f0300d6;

    public static final int fragment_auth_car_item = 0x7f0300d7;

    public static final int fragment_auth_car_sec = 0x7f0300d8;

    public static final int fragment_entrance_car_layout = 0x7f0300d9;

    public static final int fragment_entrance_layout = 0x7f0300da;

    public static final int fragment_instant_record = 0x7f0300db;

    public static final int fragment_main = 0x7f0300dc;

    public static final int fragment_my_post = 0x7f0300dd;

    public static final int fragment_propert_payment_order = 0x7f0300de;

    public static final int fragment_sleep_layout = 0x7f0300df;

    public static final int fragment_sns = 0x7f0300e0;

    public static final int fragment_sports_layout = 0x7f0300e1;

    public static final int fragmentactivity_tabs_layout = 0x7f0300e2;

    public static final int function_menu_view_pager_item = 0x7f0300e3;

    public static final int gp_group_purchase_ware_info_activity = 0x7f0300e4;

    public static final int guess_like_list_activity = 0x7f0300e5;

    public static final int guess_like_list_item = 0x7f0300e6;

    public static final int guide = 0x7f0300e7;

    public static final int health_data_layout = 0x7f0300e8;

    public static final int housekeeping_headview = 0x7f0300e9;

    public static final int image_dir_list_item_layout = 0x7f0300ea;

    public static final int image_dir_list_layout = 0x7f0300eb;

    public static final int image_select_item = 0x7f0300ec;

    public static final int instant_recharge_fragment = 0x7f0300ed;

    public static final int instant_recharge_grid_item = 0x7f0300ee;

    public static final int instant_record_list_item = 0x7f0300ef;

    public static final int layout_for_first_discount = 0x7f0300f0;

    public static final int list_empty_foot_view = 0x7f0300f1;

    public static final int list_item_notice = 0x7f0300f2;

  
	}

	public static final class menu {
		// from R.2.java

    public static final int main = 0x7f0c0000;

  
	}

	public static final class raw {
		// from R.2.java

    public static final int auth_timeout = 0x7f050000;

    public static final int author_failed = 0x7f050001;

    public static final int beep = 0x7f050002;

    public static final int citys = 0x7f050003;

    public static final int no_auth = 0x7f050004;

    public static final int shake_sound = 0x7f050005;

    public static final int success_passing = 0x7f050006;

  
	}

	public static final class id {
		// from R.3.java

		public static final int lock_owner_panel=0x7f0b050b;
		public static final int lock_share_count=0x7f0b0522;
		public static final int lock_share_go=0x7f0b0521;
		public static final int lock_share_list=0x7f0b052f;
		public static final int lock_share_panel=0x7f0b0520;
		public static final int lock_share_phone_edit=0x7f0b0527;
		public static final int lock_share_time_edit=0x7f0b0528;
		public static final int lock_status=0x7f0b0508;
		public static final int lock_title=0x7f0b0504;
		public static final int lock_title_go_icon=0x7f0b0505;
		public static final int lock_title_panel=0x7f0b0503;
		public static final int lock_unbind_button=0x7f0b0526;
		public static final int lock_unlock_button=0x7f0b050e;
		public static final int login_password=0x7f0b00b1;
		public static final int login_phone=0x7f0b0082;
		public static final int logistics_description=0x7f0b02fa;
		public static final int logistics_list=0x7f0b02e0;
		public static final int logistics_name_layout=0x7f0b02db;
		public static final int logistics_number_layout=0x7f0b02dd;
		public static final int logistics_time=0x7f0b02fb;
		public static final int lottery=0x7f0b05e6;
		public static final int lv=0x7f0b01d1;
		public static final int main_ec_entracne=0x7f0b03ca;
		public static final int main_notice_divider=0x7f0b03c9;
		public static final int main_title=0x7f0b0396;
		public static final int main_title_ho=0x7f0b039e;
		public static final int man_content_et=0x7f0b0385;
		public static final int man_title_tv=0x7f0b0384;
		public static final int map=0x7f0b0559;
		public static final int mbp_LinearLayout_bubble=0x7f0b047d;
		public static final int mbp_LinearLayout_line1=0x7f0b0473;
		public static final int mbp_LinearLayout_line2=0x7f0b0474;
		public static final int mbp_LinearLayout_line3=0x7f0b0475;
		public static final int mbp_LinearLayout_line3_context=0x7f0b0477;
		public static final int mbp_LinearLayout_line4=0x7f0b0479;
		public static final int mbp_bubble=0x7f0b047e;
		public static final int mbp_imgCapsLock=0x7f0b0476;
		public static final int mbp_imgDelete=0x7f0b0478;
		public static final int mbp_imgHide=0x7f0b047c;
		public static final int mbp_imgShift=0x7f0b047a;
		public static final int mbp_imgSpace=0x7f0b047b;
		public static final int mbp_key_board_container=0x7f0b0472;
		public static final int mbp_layout_keyborad=0x7f0b0471;
		public static final int mbp_one_key_pay_amt_text=0x7f0b0462;
		public static final int mbp_one_key_pay_credit_card_no_edit=0x7f0b0463;
		public static final int mbp_one_key_pay_credit_secury_code_edit=0x7f0b0465;
		public static final int mbp_one_key_pay_dynamic_code_edit=0x7f0b0467;
		public static final int mbp_one_key_pay_expire_date_edit=0x7f0b0464;
		public static final int mbp_one_key_pay_get_dynamic_code_btn=0x7f0b0468;
		public static final int mbp_one_key_pay_merchent_name_text=0x7f0b0460;
		public static final int mbp_one_key_pay_mobile_no_edit=0x7f0b0466;
		public static final int mbp_one_key_pay_order_no_text=0x7f0b0461;
		public static final int mbp_one_key_pay_product_name_text=0x7f0b045f;
		public static final int mbp_one_key_pay_sure_pay_btn=0x7f0b0469;
		public static final int mbp_pay_result_error_text=0x7f0b046c;
		public static final int mbp_pay_result_exit_pay_btn=0x7f0b046e;
		public static final int mbp_pay_result_show_img=0x7f0b046a;
		public static final int mbp_pay_result_timing_text=0x7f0b046d;
		public static final int mbp_pay_result_tips_text=0x7f0b046b;
		public static final int mbp_splash_center_mark=0x7f0b046f;
		public static final int mbp_splash_progress_view=0x7f0b0470;
		public static final int mbp_tool_bar_back_img=0x7f0b0480;
		public static final int mbp_tool_bar_return_view=0x7f0b047f;
		public static final int member=0x7f0b04c3;
		public static final int member_accept=0x7f0b0484;
		public static final int member_add_state=0x7f0b0482;
		public static final int member_add_state_refused=0x7f0b0485;
		public static final int member_family=0x7f0b00a5;
		public static final int member_family_tip=0x7f0b00a4;
		public static final int member_id_card=0x7f0b00a3;
		public static final int member_id_card_tip=0x7f0b00a2;
		public static final int member_img=0x7f0b009c;
		public static final int member_manage=0x7f0b04c4;
		public static final int member_manage_layou=0x7f0b04c2;
		public static final int member_message_family=0x7f0b048f;
		public static final int member_message_img=0x7f0b048d;
		public static final int member_message_title=0x7f0b048e;
		public static final int member_message_title_layout=0x7f0b048c;
		public static final int member_name=0x7f0b009d;
		public static final int member_of_message_family=0x7f0b0489;
		public static final int member_of_message_img=0x7f0b0487;
		public static final int member_of_message_title=0x7f0b0488;
		public static final int member_of_message_title_layout=0x7f0b0486;
		public static final int member_phone=0x7f0b00a0;
		public static final int member_phone_tip=0x7f0b009f;
		public static final int member_refused=0x7f0b0483;
		public static final int member_role=0x7f0b009e;
		public static final int member_room_num=0x7f0b0481;
		public static final int member_title=0x7f0b0496;
		public static final int members_added_msg_list=0x7f0b00c9;
		public static final int members_list=0x7f0b0491;
		public static final int members_of_list=0x7f0b048b;
		public static final int menber_id=0x7f0b00d2;
		public static final int menber_name=0x7f0b00d0;
		public static final int menber_phone=0x7f0b00d1;
		public static final int menber_role=0x7f0b00d6;
		public static final int menu_hint=0x7f0b0433;
		public static final int menu_hint_more=0x7f0b003a;
		public static final int menu_listview=0x7f0b003b;
		public static final int message=0x7f0b0254;
		public static final int message_author=0x7f0b04f2;
		public static final int message_content=0x7f0b00c5;
		public static final int message_content_first=0x7f0b04f6;
		public static final int message_content_second=0x7f0b04fa;
		public static final int message_count=0x7f0b0490;
		public static final int message_datetime=0x7f0b00c3;
		public static final int message_icon=0x7f0b0253;
		public static final int message_img=0x7f0b00c4;
		public static final int message_of_count=0x7f0b048a;
		public static final int message_title=0x7f0b00c1;
		public static final int message_typename=0x7f0b00c2;
		public static final int messagedatetime=0x7f0b04eb;
		public static final int messagelistview=0x7f0b00bf;
		public static final int messagetitle=0x7f0b04ea;
		public static final int messagetype=0x7f0b04e9;
		public static final int messenger_send_button=0x7f0b049f;
		public static final int min_coupons_layout=0x7f0b04b1;
		public static final int min_coupons_tip=0x7f0b04b3;
		public static final int min_coupons_value=0x7f0b04b2;
		public static final int min_integral_layout=0x7f0b04ab;
		public static final int min_integral_value=0x7f0b04ac;
		public static final int min_invate=0x7f0b04dd;
		public static final int min_wallet_layout=0x7f0b04ae;
		public static final int min_wallet_tip=0x7f0b04b0;
		public static final int min_wallet_value=0x7f0b04af;
		public static final int mine_view_set_btn=0x7f0b04a1;
		public static final int mission_img=0x7f0b0434;
		public static final int mission_score=0x7f0b0436;
		public static final int mission_title=0x7f0b0435;
		public static final int modify_info=0x7f0b006e;
		public static final int modify_userinfo=0x7f0b006d;
		public static final int modifypassword=0x7f0b0136;
		public static final int more=0x7f0b02b1;
		public static final int msg=0x7f0b05b7;
		public static final int my_car_label=0x7f0b04bb;
		public static final int my_car_layout=0x7f0b04b9;
		public static final int my_community_list_view=0x7f0b00be;
		public static final int my_coupon_image=0x7f0b04d9;
		public static final int my_coupon_layou=0x7f0b04d8;
		public static final int my_coupon_text=0x7f0b04da;
		public static final int my_ec_collect=0x7f0b04d6;
		public static final int my_ec_collect_layou=0x7f0b04d5;
		public static final int my_house_label=0x7f0b04b6;
		public static final int my_house_layout=0x7f0b04b4;
		public static final int my_info_layou=0x7f0b04a2;
		public static final int my_message=0x7f0b04cd;
		public static final int my_message_layou=0x7f0b04cc;
		public static final int my_order=0x7f0b04d3;
		public static final int my_order_img=0x7f0b04d2;
		public static final int my_order_layout=0x7f0b04d1;
		public static final int my_order_red_dot=0x7f0b04d4;
		public static final int my_order_ware_icon=0x7f0b02f2;
		public static final int my_post_layou=0x7f0b04ce;
		public static final int my_post_layout=0x7f0b00e3;
		public static final int my_post_list_view=0x7f0b03e2;
		public static final int my_post_red_dot=0x7f0b04d0;
		public static final int my_post_title_view=0x7f0b00e4;
		public static final int my_post_underline_view=0x7f0b00e5;
		public static final int my_score=0x7f0b05d0;
		public static final int name=0x7f0b00d9;
		public static final int name_1=0x7f0b0401;
		public static final int name_2=0x7f0b0405;
		public static final int name_3=0x7f0b0409;
		public static final int name_4=0x7f0b040d;
		public static final int name_5=0x7f0b0411;
		public static final int name_edit_view=0x7f0b012d;
		public static final int name_layout=0x7f0b0587;
		public static final int name_sex_layout=0x7f0b057f;
		public static final int name_tv=0x7f0b0370;
		public static final int near_bracelet_listview=0x7f0b017c;
		public static final int near_bracelet_name=0x7f0b0180;
		public static final int near_bracelet_textview=0x7f0b017b;
		public static final int negativeButton=0x7f0b025e;
		public static final int neterror_layout=0x7f0b063e;
		public static final int network_error=0x7f0b0185;
		public static final int never_display=0x7f0b0014;
		public static final int new_nickname=0x7f0b0054;
		public static final int new_password=0x7f0b0083;
		public static final int new_phonenumber=0x7f0b00b2;
		public static final int next_step=0x7f0b0176;
		public static final int nickname=0x7f0b0132;
		public static final int nn_lv=0x7f0b02ef;
		public static final int no_customer_address=0x7f0b0314;
		public static final int no_data=0x7f0b00c0;
		public static final int no_search_bracelet_textview=0x7f0b0181;
		public static final int nocard_layout=0x7f0b0049;
		public static final int normal=0x7f0b0016;
		public static final int normal_count=0x7f0b0264;
		public static final int notice_layout=0x7f0b05f9;
		public static final int notice_on_off_set=0x7f0b00a9;
		public static final int notice_pulllist=0x7f0b04fe;
		public static final int now_money=0x7f0b059e;
		public static final int now_price=0x7f0b066d;
		public static final int null_content_notice=0x7f0b0431;
		public static final int null_content_repair=0x7f0b04ee;
		public static final int null_hint=0x7f0b0202;
		public static final int null_hint_layout=0x7f0b062a;
		public static final int null_layout=0x7f0b03b1;
		public static final int null_layout_ask_now_btn=0x7f0b03b5;
		public static final int null_layout_content=0x7f0b03b4;
		public static final int null_layout_img=0x7f0b03b2;
		public static final int null_layout_title=0x7f0b03b3;
		public static final int null_titile=0x7f0b062b;
		public static final int num=0x7f0b05cb;
		public static final int number=0x7f0b02b6;
		public static final int nunamed_layout=0x7f0b064a;
		public static final int offline_bracelet_listview=0x7f0b017e;
		public static final int offline_bracelet_name=0x7f0b0183;
		public static final int offline_bracelet_textview=0x7f0b017d;
		public static final int oilcard_list=0x7f0b004b;
		public static final int old_password=0x7f0b00b5;
		public static final int oneself_linearLayout=0x7f0b0229;
		public static final int open_graph=0x7f0b0018;
		public static final int open_the_door=0x7f0b03e1;
		public static final int options_layout=0x7f0b0128;
		public static final int order_name=0x7f0b00f1;
		public static final int order_number=0x7f0b00ef;
		public static final int order_ware_list=0x7f0b02d9;
		public static final int other_item=0x7f0b031a;
		public static final int owner_phone=0x7f0b003c;
		public static final int page=0x7f0b0019;
		public static final int pageno=0x7f0b05f7;
		public static final int paid_price=0x7f0b0192;
		public static final int panel=0x7f0b053e;
		public static final int panic_buying_relevant=0x7f0b0333;
		public static final int panic_divider=0x7f0b02fe;
		public static final int panic_price=0x7f0b02ff;
		public static final int parallel_authorization=0x7f0b0492;
		public static final int parking_community_name_panel=0x7f0b0511;
		public static final int parking_detail_panel=0x7f0b0518;
		public static final int parking_empty_panel=0x7f0b0519;
		public static final int parking_lock=0x7f0b010a;
		public static final int parking_lock_add=0x7f0b051b;
		public static final int parking_lock_divider=0x7f0b04c5;
		public static final int parking_lock_icon=0x7f0b04c7;
		public static final int parking_lock_layout=0x7f0b04c6;
		public static final int parking_lock_list_panel=0x7f0b0514;
		public static final int parking_lock_text=0x7f0b04c8;
		public static final int parking_scroll_panel=0x7f0b0517;
		public static final int parking_split_begin=0x7f0b0510;
		public static final int parking_split_center=0x7f0b0513;
		public static final int parking_split_end=0x7f0b0516;
		public static final int password=0x7f0b013f;
		public static final int pay=0x7f0b0536;
		public static final int pay_cheap=0x7f0b00ff;
		public static final int pay_layout=0x7f0b00f9;
		public static final int pay_on_off_set=0x7f0b00ae;
		public static final int pay_price=0x7f0b0427;
		public static final int pay_time=0x7f0b00fc;
		public static final int pay_type=0x7f0b00fa;
		public static final int payable_price=0x7f0b00f8;
		public static final int payment_aipu=0x7f0b00dd;
		public static final int payment_mobile=0x7f0b00da;
		public static final int payment_phone=0x7f0b00dc;
		public static final int payment_qq=0x7f0b00db;
		public static final int pb_footer_view=0x7f0b05a4;
		public static final int period_price=0x7f0b00f3;
		public static final int person_entrance=0x7f0b0108;
		public static final int person_lv=0x7f0b02bd;
		public static final int personal_post_list_view=0x7f0b010c;
		public static final int personal_stock_top_layout=0x7f0b033a;
		public static final int personal_stock_top_num=0x7f0b033c;
		public static final int personal_stock_top_tip=0x7f0b033b;
		public static final int personnel_linearLayout=0x7f0b05a9;
		public static final int phone=0x7f0b0275;
		public static final int phone_check=0x7f0b0655;
		public static final int phone_image=0x7f0b0625;
		public static final int phone_layout=0x7f0b0035;
		public static final int phone_num_view=0x7f0b012f;
		public static final int phone_tips=0x7f0b05b4;
		public static final int platform_btn1=0x7f0b05c2;
		public static final int platform_btn2=0x7f0b05c3;
		public static final int platform_btn3=0x7f0b05c4;
		public static final int platform_btn4=0x7f0b05c5;
		public static final int platform_btn5=0x7f0b05c6;
		public static final int poi_data_empty=0x7f0b0558;
		public static final int poi_detail=0x7f0b0572;
		public static final int poi_detail_address=0x7f0b054a;
		public static final int poi_detail_business_hours=0x7f0b0552;
		public static final int poi_detail_data_empty=0x7f0b0547;
		public static final int poi_detail_go_here=0x7f0b0556;
		public static final int poi_detail_group_purchase=0x7f0b0555;
		public static final int poi_detail_name=0x7f0b0549;
		public static final int poi_detail_phone=0x7f0b0557;
		public static final int poi_detail_price=0x7f0b0553;
		public static final int poi_detail_price_unit=0x7f0b0554;
		public static final int poi_detail_score=0x7f0b0551;
		public static final int poi_detail_star_1=0x7f0b054c;
		public static final int poi_detail_star_2=0x7f0b054d;
		public static final int poi_detail_star_3=0x7f0b054e;
		public static final int poi_detail_star_4=0x7f0b054f;
		public static final int poi_detail_star_5=0x7f0b0550;
		public static final int poi_layout_star=0x7f0b054b;
		public static final int point_ok=0x7f0b055f;
		public static final int policy_btn=0x7f0b012b;
		public static final int pop_actives_panel=0x7f0b03cb;
		public static final int popup_iv=0x7f0b06b1;
		public static final int popup_tv=0x7f0b06b2;
		public static final int positiveButton=0x7f0b0260;
		public static final int post=0x7f0b0454;
		public static final int post_btn=0x7f0b0113;
		public static final int post_content_view=0x7f0b0585;
		public static final int post_goods_btn=0x7f0b069b;
		public static final int post_iv=0x7f0b0695;
		public static final int post_manager_view_pager=0x7f0b00ed;
		public static final int post_small_pic_view=0x7f0b0584;
		public static final int post_tag_top=0x7f0b0670;
		public static final int post_tag_wonder=0x7f0b0671;
		public static final int post_text=0x7f0b0114;
		public static final int post_type=0x7f0b031c;
		public static final int post_type_tag=0x7f0b066f;
		public static final int preview_view=0x7f0b0076;
		public static final int price=0x7f0b00f4;
		public static final int price_layout=0x7f0b068c;
		public static final int price_lv=0x7f0b02c3;
		public static final int process=0x7f0b02df;
		public static final int processing_v=0x7f0b03ae;
		public static final int product_unit_view=0x7f0b058e;
		public static final int progress=0x7f0b0110;
		public static final int progress_address=0x7f0b0218;
		public static final int progress_bar_parent=0x7f0b0700;
		public static final int progress_content=0x7f0b0257;
		public static final int progress_dot=0x7f0b0215;
		public static final int progress_icon=0x7f0b0258;
		public static final int progress_message=0x7f0b0259;
		public static final int progress_message_next_line=0x7f0b0255;
		public static final int progress_name=0x7f0b05b3;
		public static final int progress_result=0x7f0b021a;
		public static final int progress_time=0x7f0b021b;
		public static final int progress_title=0x7f0b0217;
		public static final int property=0x7f0b007f;
		public static final int property_info_view=0x7f0b0045;
		public static final int public_check=0x7f0b0687;
		public static final int pull_to_refresh_image=0x7f0b0719;
		public static final int pull_to_refresh_progress=0x7f0b0718;
		public static final int pull_to_refresh_text=0x7f0b071a;
		public static final int pull_to_refresh_updated_at=0x7f0b071b;
		public static final int quality_assurance_layout=0x7f0b033e;
		public static final int quit=0x7f0b0007;
		public static final int qzone=0x7f0b0107;
		public static final int radio_tab=0x7f0b0167;
		public static final int ratingBar=0x7f0b022d;
		public static final int rating_bar=0x7f0b05b0;
		public static final int rating_bar_my=0x7f0b022a;
		public static final int rating_relativeLayout=0x7f0b05ab;
		public static final int real_income=0x7f0b00fe;
		public static final int real_pay=0x7f0b00fd;
		public static final int real_price=0x7f0b0428;
		public static final int receive=0x7f0b0295;
		public static final int receive_coupons=0x7f0b0340;
		public static final int receiver_name=0x7f0b05dd;
		public static final int recharge_detail=0x7f0b06a8;
		public static final int recharge_discount=0x7f0b0426;
		public static final int recharge_paid=0x7f0b06aa;
		public static final int recharge_price=0x7f0b0191;
		public static final int recharge_type=0x7f0b018f;
		public static final int recharge_type_detail=0x7f0b0190;
		public static final int reciver_address=0x7f0b0313;
		public static final int reciver_name=0x7f0b0311;
		public static final int reciver_phone=0x7f0b0312;
		public static final int recommend=0x7f0b02b0;
		public static final int recycler=0x7f0b02c8;
		public static final int recyclerView=0x7f0b02ad;
		public static final int refrish_weather=0x7f0b0161;
		public static final int refused_join_family=0x7f0b00c7;
		public static final int register_password=0x7f0b0145;
		public static final int register_phone=0x7f0b0144;
		public static final int repair=0x7f0b0276;
		public static final int repairs=0x7f0b007d;
		public static final int repairs_bottom_bt=0x7f0b05b1;
		public static final int repairs_evaluation_edit=0x7f0b05b2;
		public static final int repairs_list=0x7f0b0203;
		public static final int repairs_name=0x7f0b05ac;
		public static final int repairs_phone=0x7f0b05ae;
		public static final int repairs_phone_tips=0x7f0b05ad;
		public static final int repairs_progress_view=0x7f0b05a8;
		public static final int repairs_satisfaction=0x7f0b05af;
		public static final int residential_quarters_name=0x7f0b003d;
		public static final int restart_preview=0x7f0b0008;
		public static final int return_btn=0x7f0b010e;
		public static final int return_scan_result=0x7f0b0009;
		public static final int reward_btn=0x7f0b0627;
		public static final int reward_id=0x7f0b05ec;
		public static final int right=0x7f0b0023;
		public static final int rightButton=0x7f0b0268;
		public static final int right_top_dot=0x7f0b06b0;
		public static final int rl=0x7f0b01dc;
		public static final int rl_bottom=0x7f0b02ea;
		public static final int rl_no_data=0x7f0b04ef;
		public static final int rl_suggestion_feed_back=0x7f0b04e5;
		public static final int role_choose_family=0x7f0b00cc;
		public static final int role_choose_tenant=0x7f0b00ce;
		public static final int root=0x7f0b007b;
		public static final int root_layout=0x7f0b06ad;
		public static final int rotatedown=0x7f0b0029;
		public static final int rotateup=0x7f0b002a;
		public static final int routePlanl=0x7f0b0562;
		public static final int rule=0x7f0b00f2;
		public static final int sale_btn=0x7f0b0115;
		public static final int sale_text=0x7f0b0116;
		public static final int sales_volume_lv=0x7f0b02c0;
		public static final int save=0x7f0b0372;
		public static final int score=0x7f0b05b6;
		public static final int score_img=0x7f0b05ee;
		public static final int score_text=0x7f0b0120;
		public static final int screen_snapshot_imageview=0x7f0b05bb;
		public static final int scroll=0x7f0b02d2;
		public static final int scrollView=0x7f0b0165;
		public static final int scroll_view_container=0x7f0b032a;
		public static final int scrollview=0x7f0b03c7;
		public static final int scrshot_previewImg=0x7f0b05bc;
		public static final int sdk_close_open_door_activity=0x7f0b05ba;
		public static final int sdk_door_open_img=0x7f0b05b9;
		public static final int sdk_open_door_activity_view=0x7f0b05b8;
		public static final int search_bar=0x7f0b00bc;
		public static final int search_book_contents_failed=0x7f0b000a;
		public static final int search_book_contents_succeeded=0x7f0b000b;
		public static final int search_bracelet_animation=0x7f0b0056;
		public static final int search_bracelet_image=0x7f0b0055;
		public static final int search_str=0x7f0b0052;
		public static final int search_text=0x7f0b06d5;
		public static final int second_view_top=0x7f0b034c;
		public static final int section=0x7f0b06d3;
		public static final int security_check_btn=0x7f0b018a;
		public static final int security_layout=0x7f0b033d;
		public static final int select=0x7f0b00d8;
		public static final int select_address=0x7f0b055c;
		public static final int select_address_layout=0x7f0b055b;
		public static final int select_address_location=0x7f0b055e;
		public static final int select_address_near_name=0x7f0b055d;
		public static final int select_city=0x7f0b02c9;
		public static final int select_layout=0x7f0b0112;
		public static final int select_picture_btn_cancel=0x7f0b057c;
		public static final int select_picture_btn_pick_photo=0x7f0b057b;
		public static final int select_picture_btn_take_photo=0x7f0b057a;
		public static final int select_picture_popup=0x7f0b0579;
		public static final int select_radio_img=0x7f0b0686;
		public static final int select_tv=0x7f0b03a8;
		public static final int selected_icon=0x7f0b0207;
		public static final int selected_image=0x7f0b0421;
		public static final int self_beizhu=0x7f0b068b;
		public static final int self_comment=0x7f0b058c;
		public static final int self_delete=0x7f0b058f;
		public static final int self_describ=0x7f0b068a;
		public static final int self_detail_imageview=0x7f0b0689;
		public static final int self_detail_list=0x7f0b0688;
		public static final int self_image=0x7f0b058b;
		public static final int self_listview=0x7f0b0692;
		public static final int self_num=0x7f0b0696;
		public static final int self_num_sub=0x7f0b0697;
		public static final int self_price=0x7f0b058d;
		public static final int self_tips=0x7f0b0693;
		public static final int self_tv_pre=0x7f0b0694;
		public static final int self_unit=0x7f0b068d;
		public static final int sendBtn=0x7f0b05c7;
		public static final int send_password=0x7f0b0086;
		public static final int send_verification_code=0x7f0b0085;
		public static final int send_verification_code_to_owner=0x7f0b003f;
		public static final int sendtypelayout=0x7f0b031b;
		public static final int service_content=0x7f0b0366;
		public static final int service_items=0x7f0b03a3;
		public static final int set_alarm_clock_layout=0x7f0b006f;
		public static final int set_clock=0x7f0b0070;
		public static final int set_clock_1=0x7f0b0059;
		public static final int set_clock_2=0x7f0b005d;
		public static final int set_clock_3=0x7f0b0061;
		public static final int set_clock_4=0x7f0b0065;
		public static final int set_clock_5=0x7f0b0069;
		public static final int set_date=0x7f0b011e;
		public static final int set_score=0x7f0b0121;
		public static final int setscore_layout=0x7f0b011f;
		public static final int settime_layout=0x7f0b011c;
		public static final int sex_choose_man=0x7f0b0148;
		public static final int sex_choose_woman=0x7f0b014a;
		public static final int sex_image=0x7f0b0588;
		public static final int sex_view=0x7f0b0647;
		public static final int seximage=0x7f0b0610;
		public static final int share=0x7f0b0383;
		public static final int share_cancel=0x7f0b052a;
		public static final int share_door=0x7f0b05c9;
		public static final int share_end_time=0x7f0b052d;
		public static final int share_icon=0x7f0b061d;
		public static final int share_text=0x7f0b0103;
		public static final int share_text_panel=0x7f0b052b;
		public static final int share_tips=0x7f0b061e;
		public static final int share_unit=0x7f0b05ca;
		public static final int share_user_head=0x7f0b0529;
		public static final int share_user_name=0x7f0b052c;
		public static final int sharecode_text=0x7f0b0102;
		public static final int shop_icon=0x7f0b0361;
	
		// from R.4.java

		public static final int shop_layout = 2131428190;
		public static final int shops_list = 2131428191;
		public static final int shops_list_null = 2131428192;
		public static final int shop_title = 2131427973;
		public static final int shop_service_time = 2131428195;
		public static final int shop_service_phone = 2131428196;
		public static final int shop_name = 2131428194;

		/** 购物车 **/
		public static final int shopping_cart_listview = 2131428202;
		public static final int shopping_cart_refresh_listview = 2131428203;
		public static final int shopping_cart_number = 2131428044;
		public static final int shopping_cart_empty = 2131428199;
		public static final int to_shopping = 2131428200;

		public static final int top_img = 2131428088;

		public static final int title_back = 2131427456;
		public static final int title_center = 2131427457;

		public static final int sns_my_post = 2131428559;
		public static final int sns_menu = 2131428921;
		public static final int sns_menu_item = 2131428922;
		public static final int sns_menu_layout = 2131428920;

		public static final int sns_posts_tag = 2131428974;
		public static final int sns_community_circle_menber_imgs = 2131428916;
		public static final int sns_com_circlr_img = 2131428910;
		public static final int sns_community_circle_menber_count = 2131428915;
		public static final int sns_banner = 2131428919;

		public static final int sns_normal_post_detail_head = 2131428951;
		public static final int sns_normal_post_detail_username = 2131428952;
		public static final int sns_normal_post_detail_usersex = 2131428953;
		public static final int sns_normal_post_detail_time = 2131428955;
		public static final int sns_normal_post_detail_locationinfo = 2131428954;
		public static final int sns_normal_post_detail_gridview = 2131428956;
		public static final int sns_normal_post_detail_content = 2131428957;
		public static final int sns_normal_post_detail_zhan = 2131428958;
		public static final int sns_normal_post_detail_zhan_img = 2131428964;
		public static final int sns_normal_post_detail_zhan_count = 2131428965;
		public static final int sns_normal_post_detail_comment_count = 2131428897;
		public static final int sns_list_view = 2131428336;

		public static final int sns_normal_post_item_head = 2131428978;
		public static final int sns_normal_post_item_username = 2131428979;
		public static final int sns_normal_post_item_usersex = 2131428980;
		public static final int sns_normal_post_item_time = 2131428982;
		public static final int sns_normal_post_item_locationinfo = 2131428981;
		public static final int sns_normal_post_item_bigImg = 2131428985;
		public static final int sns_normal_post_item_content = 2131428986;
		public static final int sns_normal_post_item_delete = 2131428987;
		public static final int sns_normal_post_item_zhan = 2131428993;
		public static final int sns_normal_post_item_zhan_img = 2131428994;
		public static final int sns_normal_post_item_zhan_count = 2131428995;
		public static final int sns_normal_post_item_comment = 2131428990;
		public static final int sns_normal_post_item_comment_img = 2131428991;
		public static final int sns_normal_post_item_comment_count = 2131428992;
		public static final int sns_normal_post_item_scan = 2131428754;
		public static final int sns_normal_post_item_scan_img = 2131428755;
		public static final int sns_normal_post_item_scan_count = 2131428756;

		public static final int sns_post_add_multi_pic = 2131427611;
		public static final int sns_post_edit = 2131427610;

		public static final int sns_act_user_list = 2131428878;

		public static final int topic_detail_list = 2131427621;
		public static final int sns_more_recommend = 2131428300;

		public static final int tv_care = 2131427762;

		public static final int umeng_socialize_list_fds = 2131429046;

		public static final int tab1 = 2131428176;
		public static final int tab1_bottom_line = 2131428177;
		public static final int tab2 = 2131428178;
		public static final int tab2_bottom_line = 2131428179;

		public static final int try_again_add_bracelet = 2131427714;

		public static final int sns_replay = 2131427464;
		public static final int sns_replay_bt = 2131427465;

		public static final int task = 2131428819;
		public static final int sign_tip = 2131428826;
		public static final int state = 2131428661;
		public static final int sign_icon = 2131428316;
		public static final int stoping_v = 2131428271;
		public static final int sign_in_v = 2131428262;

		public static final int sign_days = 2131428813;
		public static final int signmessage1 = 2131428812;
		public static final int signmessage2 = 2131428814;
		public static final int sign_score = 2131428815;
		public static final int textview = 2131427404;

		public static final int type_tv = 2131428209;

		public static final int total_price = 2131428129;

		public static final int store_up = 2131428143;

		public static final int sport_calorie_count = 2131428343;
		public static final int sleep_deep_label = 2131428328;

		public static final int tv_pre_time = 2131428760;
		public static final int tv_total_money = 2131427896;
		public static final int tv_now_money = 2131428758;
		public static final int tv_after_money = 2131428759;
		public static final int tv_before_money = 2131428757;

		public static final int top_title_bar = 2131428512;

		public static final int splash_img = 2131429028;

		public static final int sleep_awake_label = 2131428332;
		public static final int sleep_title = 2131428324;
		public static final int sleep_info_bg = 2131428325;
		public static final int sleep_shallow_label = 2131428330;
		public static final int sleep_time_count = 2131428326;
		public static final int sport_detail_panel = 2131428344;
		public static final int sport_info_panel = 2131428338;
		public static final int sleep_deep_count = 2131428329;
		public static final int sport_info_bg = 2131428340;
		public static final int sport_title = 2131428339;
		public static final int sleep_detail_panel = 2131428327;
		public static final int sleep_shallow_count = 2131428331;
		public static final int sleep_awake_count = 2131428333;
		public static final int sleep_info_panel = 2131428323;
		public static final int sport_kCal_count = 2131428342;
		public static final int sport_walk_count = 2131428341;
		public static final int sport_duration_label = 2131428345;
		public static final int sport_duration_count = 2131428346;
		public static final int sport_distance_label = 2131428347;
		public static final int sport_distance_count = 2131428348;

		public static final int topview = 2131428140;
		public static final int top_layout = 2131428240;

		public static final int surplus_num_tip = 2131428148;
		public static final int surplus_num = 2131428149;

		public static final int tv_bill_name = 2131428416;

		public static final int sub_title_ho = 2131428255;
		public static final int sub_title = 2131428247;

		public static final int sns_found_view = 2131428309;

		public static final int sns_found_layout = 2131428308;

		public static final int tab_layout = 2131428175;

		public static final int tv_choose = 2131428769;

		public static final int top = 2131427360;

		public static final int submit = 2131427383;

		public static final int sidebar = 2131427820;
		public static final int sign_banner = 2131428818;
		public static final int sign_img = 2131428821;
		public static final int sign_layout = 2131428315;
		public static final int sign_mission = 2131427483;
		public static final int sign_text_layout = 2131428822;
		public static final int sign_tv = 2131428317;
		public static final int sign_view = 2131428820;
		public static final int sina = 2131427590;
		public static final int sina_layout = 2131429018;
		public static final int slideBar = 2131429078;
		public static final int sm_empty = 2131428841;
		public static final int sm_gridview = 2131428839;
		public static final int sm_ware_exchange_price = 2131428834;
		public static final int sm_ware_icon = 2131428832;
		public static final int sm_ware_name = 2131428833;
		public static final int small = 2131427351;
		public static final int smlistview = 2131428843;
		public static final int sms = 2131428225;
		public static final int smware_exchange_price = 2131428856;
		public static final int smware_exchange_process = 2131428859;
		public static final int smware_notice = 2131428858;
		public static final int sns_edit_price = 2131428947;
		public static final int sns_edit_unit = 2131428948;
		public static final int sns_goods_append_describe_edit = 2131428944;
		public static final int sns_goods_append_describe_tv = 2131428943;
		public static final int sns_goods_describe_edit = 2131428942;
		public static final int sns_goods_describe_tv = 2131428941;
		public static final int sns_goods_range_cur_city = 2131428946;
		public static final int sns_goods_range_cur_commmunity = 2131428945;
		public static final int sns_post_goods_add_multi_pic = 2131428940;
		public static final int sns_post_unnamed_bt = 2131428939;
		public static final int split = 2131427343;
		public static final int stack = 2131427371;
		public static final int stage_commit = 2131429033;
		public static final int stage_recharge_gridview = 2131429030;
		public static final int standard = 2131427357;
		public static final int start_btn = 2131428378;
		public static final int start_option_layout = 2131427503;
		public static final int start_select = 2131428704;
		public static final int start_time = 2131427613;
		public static final int status_btn = 2131428393;
		public static final int stop_time = 2131428968;
		public static final int store_status_img = 2131428144;
		public static final int store_status_text = 2131428145;
		public static final int submit_btn = 2131428335;
		public static final int suggest_listview = 2131428719;
		public static final int suggestion_feed_back_img = 2131428582;
		public static final int support_image = 2131428753;
		public static final int support_num = 2131428752;
		public static final int sv = 2131427993;
		public static final int tab_img = 2131428379;
		public static final int tablet = 2131427372;
		public static final int tag_event = 2131427344;
		public static final int tag_position = 2131427345;
		public static final int text = 2131427684;
		public static final int text_delete = 2131427855;
		public static final int text_district = 2131428721;
		public static final int text_down_left = 2131428217;
		public static final int text_down_right = 2131428218;
		public static final int text_key = 2131428720;
		public static final int text_middle = 2131428215;
		public static final int text_phone = 2131427892;
		public static final int text_up = 2131428212;
		public static final int textview_address = 2131427889;
		public static final int textview_name = 2131427890;
		public static final int time = 2131427794;
		public static final int timer_lyaout = 2131428150;
		public static final int timer_surplus = 2131428153;
		public static final int timer_surplus_img = 2131428151;
		public static final int timer_tips = 2131428152;
		public static final int timetonow = 2131428746;
		public static final int tip_img = 2131428960;
		public static final int tip_layout = 2131428959;
		public static final int tip_num = 2131429023;
		public static final int tip_text = 2131429021;
		public static final int tip_wallet_leave_num = 2131429022;
		public static final int tips = 2131428609;
		public static final int tips_layout = 2131428868;
		public static final int title = 2131427826;
		public static final int title_background = 2131427688;
		public static final int title_btn_left = 2131427690;
		public static final int title_btn_left_outer = 2131427689;
		public static final int title_btn_right = 2131427692;
		public static final int title_btn_right_outer = 2131427691;
		public static final int title_icon = 2131427972;
		public static final int title_icon_center = 2131427695;
		public static final int title_l = 2131428260;
		public static final int title_left_back = 2131427511;
		public static final int title_right_go = 2131427693;
		public static final int title_split = 2131427922;
		public static final int title_text = 2131428206;
		public static final int title_text_center = 2131427694;
		public static final int title_view = 2131427599;
		public static final int to_look = 2131428167;
		public static final int to_register = 2131427650;
		public static final int to_settlement_ware_listview = 2131427979;
		public static final int tofind_password = 2131427649;
		public static final int toolbar_layout = 2131428797;
		public static final int top_banner = 2131428380;
		public static final int top_btn_layout = 2131428186;
		public static final int top_date = 2131428241;
		public static final int top_diviler = 2131427530;
		public static final int top_list = 2131428201;
		public static final int top_rectangle = 2131428248;
		public static final int top_scroll_touch_view = 2131428142;
		public static final int top_scrollview = 2131428139;
		public static final int topic_describ = 2131428933;
		public static final int topic_text = 2131428932;
		public static final int toplayout = 2131428866;
		public static final int total_price_conversion = 2131427983;
		public static final int transit = 2131428712;
		public static final int transit_img = 2131428711;
		public static final int transit_layout = 2131428710;
		public static final int tv = 2131427803;
		public static final int tv_account_money = 2131428414;
		public static final int tv_activation = 2131428220;
		public static final int tv_activity_more = 2131428303;
		public static final int tv_activity_title = 2131428302;
		public static final int tv_add = 2131427960;
		public static final int tv_address = 2131428052;
		public static final int tv_all = 2131427851;
		public static final int tv_backup_1 = 2131427772;
		public static final int tv_backup_2 = 2131427776;
		public static final int tv_backup_3 = 2131427780;
		public static final int tv_backup_4 = 2131427784;
		public static final int tv_bill_money = 2131428417;
		public static final int tv_car_num = 2131427796;
		public static final int tv_change = 2131427946;
		public static final int tv_com_name = 2131427798;
		public static final int tv_community_and_name = 2131428415;
		public static final int tv_complit = 2131427515;
		public static final int tv_content = 2131427553;
		public static final int tv_default_address = 2131427956;
		public static final int tv_desc = 2131428376;
		public static final int tv_detail = 2131427761;
		public static final int tv_detail_text = 2131427748;
		public static final int tv_discribe_left = 2131428395;
		public static final int tv_distance = 2131428723;
		public static final int tv_door = 2131428223;
		public static final int tv_door_name = 2131427375;
		public static final int tv_ec_confirmation_of_order_distribution_mode = 2131428058;
		public static final int tv_ec_logistics_name = 2131428060;
		public static final int tv_ec_person = 2131428030;
		public static final int tv_ec_phone_num = 2131427950;
		public static final int tv_ec_price = 2131428036;
		public static final int tv_ec_sales_volume = 2131428033;
		public static final int tv_ec_waybill_num = 2131428062;
		public static final int tv_empty_desc = 2131427920;
		public static final int tv_evaluate = 2131428232;
		public static final int tv_footer_view = 2131428773;
		public static final int tv_get_card_big_address = 2131427757;
		public static final int tv_go_here = 2131428726;
		public static final int tv_go_score_mall = 2131428668;
		public static final int tv_good_evaluate = 2131428234;
		public static final int tv_good_name = 2131428231;
		public static final int tv_heji = 2131428071;
		public static final int tv_html5 = 2131428764;
		public static final int tv_image_type = 2131427512;
		public static final int tv_left_1 = 2131428673;
		public static final int tv_left_2 = 2131428674;
		public static final int tv_left_3 = 2131428675;
		public static final int tv_location = 2131428042;
		public static final int tv_message = 2131428056;
		public static final int tv_money = 2131428768;
		public static final int tv_msg = 2131427854;
		public static final int tv_my_order_number = 2131428066;
		public static final int tv_my_order_shop_name = 2131428068;
		public static final int tv_my_order_status = 2131428067;
		public static final int tv_my_order_ware_discount_price = 2131428084;
		public static final int tv_my_order_ware_name = 2131428083;
		public static final int tv_my_order_ware_number = 2131428087;
		public static final int tv_my_order_ware_original_price = 2131428085;
		public static final int tv_name = 2131428046;
		public static final int tv_network = 2131427962;
		public static final int tv_notice_content_1 = 2131428441;
		public static final int tv_notice_content_2 = 2131428445;
		public static final int tv_notice_time_1 = 2131428442;
		public static final int tv_notice_time_2 = 2131428446;
		public static final int tv_notice_title_1 = 2131428440;
		public static final int tv_notice_title_2 = 2131428444;
		public static final int tv_ok_evaluate = 2131428235;
		public static final int tv_one_discount = 2131427739;
		public static final int tv_order_num = 2131428078;
		public static final int tv_order_price = 2131428106;
		public static final int tv_order_time = 2131428107;
		public static final int tv_order_tv_state = 2131428054;
		public static final int tv_password = 2131428221;
		public static final int tv_pay_alipay = 2131427732;
		public static final int tv_pay_mobao = 2131428103;
		public static final int tv_pay_wechat = 2131428099;
		public static final int tv_payment_order_create_time = 2131428055;
		public static final int tv_payment_order_no = 2131428053;
		public static final int tv_phone = 2131428051;
		public static final int tv_phone_number = 2131428852;
		public static final int tv_place_name = 2131428219;
		public static final int tv_poor_evaluate = 2131428236;
		public static final int tv_preview = 2131427514;
		public static final int tv_price = 2131427991;
		public static final int tv_price_old = 2131428047;
		public static final int tv_recevier = 2131427948;
		public static final int tv_recevier_name = 2131428850;
		public static final int tv_right_1 = 2131428676;
		public static final int tv_right_2 = 2131428677;
		public static final int tv_right_3 = 2131428678;
		public static final int tv_room_num = 2131427801;
		public static final int tv_rule = 2131427744;
		public static final int tv_score = 2131428667;
		public static final int tv_score_success = 2131428666;
		public static final int tv_service_name = 2131427824;
		public static final int tv_shop_name = 2131427901;
		public static final int tv_status_1 = 2131427771;
		public static final int tv_status_2 = 2131427775;
		public static final int tv_status_3 = 2131427779;
		public static final int tv_status_4 = 2131427783;
		public static final int tv_suggestion_feed_back = 2131428583;
		public static final int tv_text_num = 2131428238;
		public static final int tv_time = 2131428233;
		public static final int tv_time_1 = 2131427773;
		public static final int tv_time_2 = 2131427777;
		public static final int tv_time_3 = 2131427781;
		public static final int tv_time_4 = 2131427785;
		public static final int tv_title = 2131427552;
		public static final int tv_title_text = 2131427747;
		public static final int tv_to_now_all_bill = 2131428413;
		public static final int tv_total_amount = 2131428072;
		public static final int tv_total_price = 2131428104;
		public static final int tv_total_price_desc = 2131428105;
		public static final int tv_two_discount = 2131427742;
		public static final int tv_unit = 2131427905;
		public static final int tv_use_coupon_note = 2131427917;
		public static final int tv_value = 2131427906;
		public static final int tv_volume = 2131428070;
		public static final int tvtitle = 2131427817;
		public static final int type = 2131427568;
		public static final int type_layout = 2131428664;
		public static final int umeng_socialize_action_comment_im = 2131429060;
		public static final int umeng_socialize_action_comment_tv = 2131429061;
		public static final int umeng_socialize_action_like_tv = 2131429065;
		public static final int umeng_socialize_action_pv_im = 2131429073;
		public static final int umeng_socialize_action_pv_tv = 2131429074;
		public static final int umeng_socialize_action_share_im = 2131429068;
		public static final int umeng_socialize_action_share_tv = 2131429069;
		public static final int umeng_socialize_action_user_center_im = 2131429071;
		public static final int umeng_socialize_action_user_center_tv = 2131429072;
		public static final int umeng_socialize_alert_body = 2131429081;
		public static final int umeng_socialize_alert_button = 2131429083;
		public static final int umeng_socialize_alert_footer = 2131429082;
		public static final int umeng_socialize_avatar_imv = 2131429049;
		public static final int umeng_socialize_bind_cancel = 2131429090;
		public static final int umeng_socialize_bind_douban = 2131429088;
		public static final int umeng_socialize_bind_no_tip = 2131429089;
		public static final int umeng_socialize_bind_qzone = 2131429084;
		public static final int umeng_socialize_bind_renren = 2131429087;
		public static final int umeng_socialize_bind_sina = 2131429086;
		public static final int umeng_socialize_bind_tel = 2131429085;
		public static final int umeng_socialize_comment_avatar = 2131429093;
		public static final int umeng_socialize_comment_bt = 2131429059;
		public static final int umeng_socialize_comment_item = 2131429091;
		public static final int umeng_socialize_comment_item_content = 2131429095;
		public static final int umeng_socialize_comment_item_has_location = 2131429097;
		public static final int umeng_socialize_comment_item_name = 2131429094;
		public static final int umeng_socialize_comment_item_profile_gp = 2131429092;
		public static final int umeng_socialize_comment_item_time = 2131429096;
		public static final int umeng_socialize_comment_list = 2131429107;
		public static final int umeng_socialize_comment_list_progress = 2131429108;
		public static final int umeng_socialize_comment_more_root = 2131429101;
		public static final int umeng_socialize_comment_write = 2131429106;
		public static final int umeng_socialize_content = 2131429102;
		public static final int umeng_socialize_divider = 2131429173;
		public static final int umeng_socialize_first_area = 2131429112;
		public static final int umeng_socialize_first_area_title = 2131429111;
		public static final int umeng_socialize_follow = 2131429117;
		public static final int umeng_socialize_follow_check = 2131429118;
		public static final int umeng_socialize_follow_layout = 2131429135;
		public static final int umeng_socialize_full_alert_dialog_divider = 2131429115;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 2131429051;
		public static final int umeng_socialize_full_alert_dialog_item_status = 2131429053;
		public static final int umeng_socialize_full_alert_dialog_item_text = 2131429052;
		public static final int umeng_socialize_funcation_area = 2131429058;
		public static final int umeng_socialize_ic = 2131429161;
		public static final int umeng_socialize_icon = 2131429170;
		public static final int umeng_socialize_info = 2131429100;
		public static final int umeng_socialize_like_bt = 2131429062;
		public static final int umeng_socialize_like_bt_progress = 2131429066;
		public static final int umeng_socialize_like_bt_show = 2131429063;
		public static final int umeng_socialize_like_icon = 2131429064;
		public static final int umeng_socialize_line_edit = 2131429105;
		public static final int umeng_socialize_line_serach = 2131429076;
		public static final int umeng_socialize_list_fds_root = 2131429048;
		public static final int umeng_socialize_list_progress = 2131429047;
		public static final int umeng_socialize_list_recently_fds_root = 2131429045;
		public static final int umeng_socialize_load_error = 2131429159;
		public static final int umeng_socialize_location_ic = 2131429125;
		public static final int umeng_socialize_location_progressbar = 2131429126;
		public static final int umeng_socialize_loginAddr = 2131429166;
		public static final int umeng_socialize_loginButton = 2131429165;
		public static final int umeng_socialize_loginNm = 2131429163;
		public static final int umeng_socialize_login_switch = 2131429164;
		public static final int umeng_socialize_map = 2131429098;
		public static final int umeng_socialize_map_invisable = 2131429099;
		public static final int umeng_socialize_msg = 2131429171;
		public static final int umeng_socialize_pb = 2131429104;
		public static final int umeng_socialize_platforms_lv = 2131429056;
		public static final int umeng_socialize_platforms_lv_second = 2131429057;
		public static final int umeng_socialize_post_comment_bottom_area = 2131429122;
		public static final int umeng_socialize_post_comment_edittext = 2131429128;
		public static final int umeng_socialize_post_comment_fetch_img = 2131429129;
		public static final int umeng_socialize_post_comment_location = 2131429123;
		public static final int umeng_socialize_post_comment_previewImg = 2131429124;
		public static final int umeng_socialize_post_comment_titlebar = 2131429121;
		public static final int umeng_socialize_post_cws_ic = 2131429130;
		public static final int umeng_socialize_post_cws_selected = 2131429131;
		public static final int umeng_socialize_post_fetch_image = 2131429143;
		public static final int umeng_socialize_post_ws_area = 2131429127;
		public static final int umeng_socialize_progress = 2131429079;
		public static final int umeng_socialize_second_area = 2131429114;
		public static final int umeng_socialize_second_area_title = 2131429113;
		public static final int umeng_socialize_share_area = 2131429167;
		public static final int umeng_socialize_share_at = 2131429137;
		public static final int umeng_socialize_share_bottom_area = 2131429134;
		public static final int umeng_socialize_share_bt = 2131429067;
	
		// from R.5.java

        public static final int umeng_socialize_share_config_area=0x7f0b0731;

        public static final int umeng_socialize_share_edittext=0x7f0b0715;

        public static final int umeng_socialize_share_info=0x7f0b06bf;

        public static final int umeng_socialize_share_location=0x7f0b0710;

        public static final int umeng_socialize_share_previewImg=0x7f0b0712;

        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0b0714;

        public static final int umeng_socialize_share_previewImg_remove=0x7f0b0713;

        public static final int umeng_socialize_share_root=0x7f0b070c;

        public static final int umeng_socialize_share_titlebar=0x7f0b070d;

        public static final int umeng_socialize_share_tv=0x7f0b0730;

        public static final int umeng_socialize_share_word_num=0x7f0b0716;

        public static final int umeng_socialize_shareboard_image=0x7f0b071c;

        public static final int umeng_socialize_shareboard_pltform_name=0x7f0b071d;

        public static final int umeng_socialize_spinner_img=0x7f0b071e;

        public static final int umeng_socialize_spinner_txt=0x7f0b071f;

        public static final int umeng_socialize_switcher=0x7f0b06b4;

        public static final int umeng_socialize_text=0x7f0b06ef;

        public static final int umeng_socialize_text_view=0x7f0b06ba;

        public static final int umeng_socialize_tipinfo=0x7f0b06d8;

        public static final int umeng_socialize_title=0x7f0b06be;

        public static final int umeng_socialize_title_bar_leftBt=0x7f0b0720;

        public static final int umeng_socialize_title_bar_middleTv=0x7f0b0721;

        public static final int umeng_socialize_title_bar_middle_tab=0x7f0b0722;

        public static final int umeng_socialize_title_bar_rightBt=0x7f0b0725;

        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0b0726;

        public static final int umeng_socialize_title_middle_left=0x7f0b0723;

        public static final int umeng_socialize_title_middle_right=0x7f0b0724;

        public static final int umeng_socialize_title_tv=0x7f0b072a;

        public static final int umeng_socialize_titlebar=0x7f0b06fc;

        public static final int umeng_socialize_toggle=0x7f0b0734;

        public static final int umeng_socialize_ucenter_info=0x7f0b0728;

        public static final int umeng_socialize_user_center_bt=0x7f0b06ce;

        public static final int umeng_xp_ScrollView=0x7f0b06f6;

        public static final int unknown=0x7f0b001a;

        public static final int update_btn=0x7f0b026b;

        public static final int useful_layout=0x7f0b069c;

        public static final int useful_score=0x7f0b0123;

        public static final int user=0x7f0b0537;

        public static final int user_address=0x7f0b0589;

        public static final int user_head_view=0x7f0b057e;

        public static final int user_home_page_title_bar_layout=0x7f0b010d;

        public static final int user_icon=0x7f0b0131;

        public static final int user_image=0x7f0b0586;

        public static final int user_img=0x7f0b04a3;

        public static final int user_info_layout=0x7f0b057d;

        public static final int user_message=0x7f0b031e;

        public static final int user_message_text=0x7f0b031f;

        public static final int user_name=0x7f0b0075;

        public static final int user_name_view=0x7f0b0580;

        public static final int user_num=0x7f0b060a;

        public static final int user_phone=0x7f0b0139;

        public static final int user_sex=0x7f0b0134;

        public static final int user_sex_img=0x7f0b04a5;

        public static final int user_sex_view=0x7f0b0581;

        public static final int useraddress=0x7f0b0611;

        public static final int userimage=0x7f0b060f;

        public static final int userimages=0x7f0b0608;

        public static final int userimages_layout=0x7f0b0607;

        public static final int userlist_btn=0x7f0b060b;

        public static final int userlist_layout=0x7f0b0609;

        public static final int username=0x7f0b04a4;

        public static final int usertips=0x7f0b061a;

        public static final int v_horizontal_line=0x7f0b042a;

        public static final int verification_code=0x7f0b0084;

        public static final int viewGroup_btoom=0x7f0b04fd;

        public static final int viewGroup_middle=0x7f0b04f9;

        public static final int viewGroup_top=0x7f0b04f5;

        public static final int view_activity_1=0x7f0b03cd;

        public static final int view_bg=0x7f0b0111;

        public static final int view_pager_banner=0x7f0b043a;

        public static final int viewfinder_view=0x7f0b0077;

        public static final int viewpager=0x7f0b0079;

        public static final int viewpager_bottom=0x7f0b04fb;

        public static final int viewpager_middle=0x7f0b04f7;

        public static final int viewpager_top=0x7f0b04f3;

        public static final int vip_count=0x7f0b0266;

        public static final int vip_layout=0x7f0b0322;

        public static final int vip_title=0x7f0b0323;

        public static final int vote_btn=0x7f0b0622;

        public static final int vote_comment_layout=0x7f0b061f;

        public static final int vote_iamge=0x7f0b061c;

        public static final int vote_image=0x7f0b0616;

        public static final int vote_num=0x7f0b0618;

        public static final int vote_num_image=0x7f0b0617;

        public static final int vote_num_tips=0x7f0b0619;

        public static final int vote_timetonow=0x7f0b0615;

        public static final int vote_useraddress=0x7f0b0614;

        public static final int vote_userhead=0x7f0b0612;

        public static final int vote_username=0x7f0b0613;

        public static final int vp=0x7f0b00de;

        public static final int walk=0x7f0b056b;

        public static final int walk_img=0x7f0b056a;

        public static final int walk_layout=0x7f0b0569;

        public static final int wallet_padding_view=0x7f0b04be;

        public static final int ware_choose_send_list=0x7f0b0286;

        public static final int ware_count=0x7f0b01e1;

        public static final int ware_evaluate_list=0x7f0b034b;

        public static final int ware_evaluation_count=0x7f0b0346;

        public static final int ware_evaluation_layout=0x7f0b0345;

        public static final int ware_express_charge=0x7f0b0332;

        public static final int ware_icon=0x7f0b01dd;

        public static final int ware_icon_status=0x7f0b0317;

        public static final int ware_img=0x7f0b032d;

        public static final int ware_info_webview=0x7f0b034a;

        public static final int ware_is_self_extracting=0x7f0b0318;

        public static final int ware_is_self_extracting_mode=0x7f0b02f6;

        public static final int ware_layout=0x7f0b035d;

        public static final int ware_name=0x7f0b01de;

        public static final int ware_new_price=0x7f0b01df;

        public static final int ware_old_price=0x7f0b01e0;

        public static final int ware_shopping_cart=0x7f0b02cb;

        public static final int ware_status=0x7f0b0319;

        public static final int ware_type_icon_layout=0x7f0b0296;

        public static final int weather_city=0x7f0b0150;

        public static final int weather_date_1=0x7f0b0153;

        public static final int weather_date_2=0x7f0b0154;

        public static final int weather_date_3=0x7f0b0155;

        public static final int weather_date_4=0x7f0b0156;

        public static final int weather_date_5=0x7f0b0157;

        public static final int weather_date_6=0x7f0b0158;

        public static final int weather_date_7=0x7f0b0159;

        public static final int weather_img=0x7f0b03d8;

        public static final int weather_layout=0x7f0b014d;

        public static final int weather_null_data=0x7f0b014c;

        public static final int weather_status=0x7f0b0151;

        public static final int weather_status_1=0x7f0b015a;

        public static final int weather_status_2=0x7f0b015b;

        public static final int weather_status_3=0x7f0b015c;

        public static final int weather_status_4=0x7f0b015d;

        public static final int weather_status_5=0x7f0b015e;

        public static final int weather_status_6=0x7f0b015f;

        public static final int weather_status_7=0x7f0b0160;

        public static final int weather_temperature=0x7f0b014e;

        public static final int weather_temperature_unit=0x7f0b014f;

        public static final int webView=0x7f0b06ff;

        public static final int web_view=0x7f0b0048;

        public static final int webview=0x7f0b000d;

        public static final int wechat=0x7f0b0104;

        public static final int wechat_circle=0x7f0b0105;

        public static final int wechat_layout=0x7f0b0698;

        public static final int window=0x7f0b03de;

        public static final int zan_layout=0x7f0b068f;

        public static final int zan_num=0x7f0b0691;

        public static final int zoomin=0x7f0b002d;

        public static final int zoomout=0x7f0b002e;
    
	}

	public static final class drawable {
		// from R.5.java

        public static final int about_us=0x7f020000;

        public static final int act_date_image=0x7f020001;

        public static final int act_indicator_focused=0x7f020002;

        public static final int act_indicator_unfocused=0x7f020003;

        public static final int add_image=0x7f020004;

        public static final int add_more_image_btn_selector=0x7f020005;

        public static final int address_icon=0x7f020006;

        public static final int app_icon=0x7f020007;

        public static final int authorize_user_option_checked=0x7f020008;

        public static final int authorize_user_option_unchecked=0x7f020009;

        public static final int banner=0x7f02000a;

        public static final int bestpay_progress_bar=0x7f02000b;

        public static final int bg_fengexian=0x7f02000c;

        public static final int bg_wu=0x7f02000d;

        public static final int bgfengexian_1=0x7f02000e;

        public static final int bind_no_bracelet_back=0x7f02000f;

        public static final int bind_success_back=0x7f020010;

        public static final int black_alpha_bg=0x7f020011;

        public static final int bracelet_btn_normal=0x7f020012;

        public static final int bracelet_btn_pressed=0x7f020013;

        public static final int bracelet_btn_selector=0x7f020014;

        public static final int bracelet_modify_info=0x7f020015;

        public static final int bracelet_more=0x7f020016;

        public static final int bracelet_not_found=0x7f020017;

        public static final int btn_act_detail_join_gray_shape=0x7f020018;

        public static final int btn_act_detail_join_red_shape=0x7f020019;

        public static final int btn_add=0x7f02001a;

        public static final int btn_bg_normal=0x7f02001b;

        public static final int btn_black_stroke_seletor=0x7f02001c;

        public static final int btn_choice=0x7f02001d;

        public static final int btn_choice_pre=0x7f02001e;

        public static final int btn_comment=0x7f02001f;

        public static final int btn_gocircle=0x7f020020;

        public static final int btn_main_theme_round=0x7f020021;

        public static final int btn_nomal_black_stroke_shape=0x7f020022;

        public static final int btn_pressed_black_stroke_shape=0x7f020023;

        public static final int btn_sign_go_main_shape=0x7f020024;

        public static final int btn_sign_known_shape=0x7f020025;

        public static final int btn_tel=0x7f020026;

        public static final int btn_valicode_bg=0x7f020027;

        public static final int btn_valicode_def=0x7f020028;

        public static final int btn_valicode_press=0x7f020029;

        public static final int btn_vote_blue_shape=0x7f02002a;

        public static final int btn_ware_choice=0x7f02002b;

        public static final int btn_ware_choice_pre=0x7f02002c;

        public static final int btn_zan=0x7f02002d;

        public static final int btn_zan_pre=0x7f02002e;

        public static final int car_auth_calendar_false=0x7f02002f;

        public static final int car_auth_calendar_true=0x7f020030;

        public static final int car_auth_etc=0x7f020031;

        public static final int car_auth_null_null=0x7f020032;

        public static final int car_auth_null_processsing=0x7f020033;

        public static final int car_auth_processing=0x7f020034;

        public static final int car_auth_security_check_img=0x7f020035;

        public static final int car_auth_security_checked=0x7f020036;

        public static final int car_auth_security_unchecked=0x7f020037;

        public static final int car_auth_select=0x7f020038;

        public static final int car_item_go=0x7f020039;

        public static final int car_life_banner=0x7f02003a;

        public static final int car_life_baoyang=0x7f02003b;

        public static final int car_life_car_insurance=0x7f02003c;

        public static final int car_life_car_wash=0x7f02003d;

        public static final int car_life_jiayou=0x7f02003e;

        public static final int car_life_oil_card_banner=0x7f02003f;

        public static final int car_life_xiche=0x7f020040;

        public static final int car_oil_card=0x7f020041;

        public static final int car_recharge_selector=0x7f020042;

        public static final int check_update=0x7f020043;

        public static final int checkbox_checked=0x7f020044;

        public static final int checkbox_normal=0x7f020045;

        public static final int checkbox_selector=0x7f020046;

        public static final int checked_passed=0x7f020047;

        public static final int chosed_on=0x7f020048;

        public static final int circle_shape=0x7f020049;

        public static final int city_bg_head=0x7f02004a;

        public static final int clean_cache=0x7f02004b;

        public static final int close_blue=0x7f02004c;

        public static final int com_facebook_button_background=0x7f02004d;

        public static final int com_facebook_button_icon=0x7f02004e;

        public static final int com_facebook_button_like_background=0x7f02004f;

        public static final int com_facebook_button_like_icon_selected=0x7f020050;

        public static final int com_facebook_button_login_silver_background=0x7f020051;

        public static final int com_facebook_button_send_background=0x7f020052;

        public static final int com_facebook_button_send_icon=0x7f020053;

        public static final int com_facebook_close=0x7f020054;

        public static final int com_facebook_profile_picture_blank_portrait=0x7f020055;

        public static final int com_facebook_profile_picture_blank_square=0x7f020056;

        public static final int com_facebook_tooltip_black_background=0x7f020057;

        public static final int com_facebook_tooltip_black_bottomnub=0x7f020058;

        public static final int com_facebook_tooltip_black_topnub=0x7f020059;

        public static final int com_facebook_tooltip_black_xout=0x7f02005a;

        public static final int com_facebook_tooltip_blue_background=0x7f02005b;

        public static final int com_facebook_tooltip_blue_bottomnub=0x7f02005c;

        public static final int com_facebook_tooltip_blue_topnub=0x7f02005d;

        public static final int com_facebook_tooltip_blue_xout=0x7f02005e;

        public static final int comingsoon_image=0x7f02005f;

        public static final int community_house_keeper_banner=0x7f020060;

        public static final int community_pic_default=0x7f020061;

        public static final int community_search_bg=0x7f020062;

        public static final int community_spinner=0x7f020063;

        public static final int community_spinner_blue=0x7f020064;

        public static final int count_bg=0x7f020065;

        public static final int coupon_cl_bg_expired=0x7f020066;

        public static final int coupon_cl_bg_red=0x7f020067;

        public static final int coupon_cl_bg_used=0x7f020068;

        public static final int coupon_dial1_bg_selector=0x7f020069;

        public static final int coupon_dial2_bg_selector=0x7f02006a;

        public static final int coupon_divider=0x7f02006b;

        public static final int coupon_entrance_bg_normal=0x7f02006c;

        public static final int coupon_entrance_bg_pressed=0x7f02006d;

        public static final int coupon_entrance_bg_selector=0x7f02006e;

        public static final int coupon_note_bg=0x7f02006f;

        public static final int coupon_phone1_normal=0x7f020070;

        public static final int coupon_phone1_pressed=0x7f020071;

        public static final int coupon_phone2_normal=0x7f020072;

        public static final int coupon_phone2_pressed=0x7f020073;

        public static final int coupon_receive_bg_selector=0x7f020074;

        public static final int coupon_receive_disable=0x7f020075;

        public static final int coupon_receive_normal=0x7f020076;

        public static final int coupon_receive_pressed=0x7f020077;

        public static final int coupon_toggle_off=0x7f020078;

        public static final int coupon_toggle_on=0x7f020079;

        public static final int default_notice=0x7f02007a;

        public static final int default_usericon=0x7f02007b;

        public static final int delete_icon=0x7f02007c;

        public static final int divider=0x7f02007d;

        public static final int ec_address_tip=0x7f02007e;

        public static final int ec_arrow_blue_down=0x7f02007f;

        public static final int ec_arrow_blue_up=0x7f020080;

        public static final int ec_arrow_down=0x7f020081;

        public static final int ec_arrow_up=0x7f020082;

        public static final int ec_btn_add=0x7f020083;

        public static final int ec_btn_select=0x7f020084;

        public static final int ec_btn_select_nor=0x7f020085;

        public static final int ec_call_icon=0x7f020086;

        public static final int ec_check_state=0x7f020087;

        public static final int ec_collect_chosed=0x7f020088;

        public static final int ec_collect_disabled=0x7f020089;

        public static final int ec_collect_normal=0x7f02008a;

        public static final int ec_coupon_available=0x7f02008b;

        public static final int ec_coupon_btn_shape=0x7f02008c;

        public static final int ec_coupon_not_available=0x7f02008d;

        public static final int ec_delete=0x7f02008e;

        public static final int ec_detail_address_pic=0x7f02008f;

        public static final int ec_edit=0x7f020090;

        public static final int ec_edittext_selector=0x7f020091;

        public static final int ec_edittext_shape=0x7f020092;

        public static final int ec_error_network=0x7f020093;

        public static final int ec_group_purchase_icon=0x7f020094;

        public static final int ec_hot_sale_top_pic=0x7f020095;

        public static final int ec_icon_jiantou=0x7f020096;

        public static final int ec_info_choose=0x7f020097;

        public static final int ec_info_select_more=0x7f020098;

        public static final int ec_main_bg_fengexian1=0x7f020099;

        public static final int ec_main_bg_fengexian2=0x7f02009a;

        public static final int ec_minus_icon=0x7f02009b;

        public static final int ec_more_bg=0x7f02009c;

        public static final int ec_more_recommend=0x7f02009d;

        public static final int ec_nomal_click_seletor=0x7f02009e;

        public static final int ec_normal=0x7f02009f;

        public static final int ec_order_checked_pic=0x7f0200a0;

        public static final int ec_order_unchecked_pic=0x7f0200a1;

        public static final int ec_pay_success_gray_stroke_seletor=0x7f0200a2;

        public static final int ec_pay_success_left_nomal_shape=0x7f0200a3;

        public static final int ec_pay_success_left_pressed_shape=0x7f0200a4;

        public static final int ec_pay_success_pic=0x7f0200a5;

        public static final int ec_pay_success_right_nomal_shape=0x7f0200a6;

        public static final int ec_pay_success_right_pressed_shape=0x7f0200a7;

        public static final int ec_pay_success_seletor=0x7f0200a8;

        public static final int ec_pay_type_alipay=0x7f0200a9;

        public static final int ec_phone_icon=0x7f0200aa;

        public static final int ec_plus_icon=0x7f0200ab;

        public static final int ec_select_administrative_region=0x7f0200ac;

        public static final int ec_select_down=0x7f0200ad;

        public static final int ec_select_up=0x7f0200ae;

        public static final int ec_selected=0x7f0200af;

        public static final int ec_shopping_cart_empty=0x7f0200b0;

        public static final int ec_shopping_count=0x7f0200b1;

        public static final int ec_time=0x7f0200b2;

        public static final int ec_title_location=0x7f0200b3;

        public static final int ec_vip_ware_icon=0x7f0200b4;

        public static final int ec_ware_count_round=0x7f0200b5;

        public static final int ec_ware_shopping_cart_listitem_selector=0x7f0200b6;

        public static final int ec_wareinfo_back=0x7f0200b7;

        public static final int ec_wareinfo_more=0x7f0200b8;

        public static final int ec_wareinfo_shopping=0x7f0200b9;

        public static final int entrance_btn_selector=0x7f0200ba;

        public static final int entrance_car_auth_little_gray_bg=0x7f0200bb;

        public static final int entrance_car_auth_stoping=0x7f0200bc;

        public static final int entrance_carnum=0x7f0200bd;

        public static final int entrance_help_detail_01=0x7f0200be;

        public static final int entrance_help_detail_02=0x7f0200bf;

        public static final int entrance_help_detail_03=0x7f0200c0;

        public static final int entrance_help_detail_04=0x7f0200c1;

        public static final int entrance_help_detail_05=0x7f0200c2;

        public static final int entrance_help_detail_06=0x7f0200c3;

        public static final int entrance_help_detail_07=0x7f0200c4;

        public static final int entrance_help_detail_08=0x7f0200c5;

        public static final int entrance_help_detail_09=0x7f0200c6;

        public static final int entrance_help_detail_10=0x7f0200c7;

        public static final int entrance_phone=0x7f0200c8;

        public static final int entrance_time=0x7f0200c9;

        public static final int exit_family=0x7f0200ca;

        public static final int find_normal=0x7f0200cb;

        public static final int find_selected=0x7f0200cc;

        public static final int found_back=0x7f0200cd;

        public static final int found_bracelet_back=0x7f0200ce;

        public static final int found_comment=0x7f0200cf;

        public static final int found_like=0x7f0200d0;

        public static final int found_liked=0x7f0200d1;

        public static final int found_share=0x7f0200d2;

        public static final int functionlottery_neterror=0x7f0200d3;

        public static final int group_right_closed=0x7f0200d4;

        public static final int group_right_open=0x7f0200d5;

        public static final int guide_01=0x7f0200d6;

        public static final int guide_02=0x7f0200d7;

        public static final int guide_03=0x7f0200d8;

        public static final int guide_04=0x7f0200d9;

        public static final int health_setting=0x7f0200da;

        public static final int health_sleep_awake=0x7f0200db;

        public static final int health_sleep_deep=0x7f0200dc;

        public static final int health_sleep_icon=0x7f0200dd;

        public static final int health_sleep_shallow=0x7f0200de;

        public static final int health_sport_distance=0x7f0200df;

        public static final int health_sport_duration=0x7f0200e0;

        public static final int health_sport_icon=0x7f0200e1;

        public static final int health_tab_first=0x7f0200e2;

        public static final int health_tab_second=0x7f0200e3;

        public static final int holo_progress=0x7f0200e4;

        public static final int home_menber=0x7f0200e5;

        public static final int home_menber_round=0x7f0200e6;

        public static final int home_normal=0x7f0200e7;

        public static final int home_selected=0x7f0200e8;

        public static final int ic_launcher=0x7f0200e9;

        public static final int ic_launcher_logo=0x7f0200ea;

        public static final int ic_pulltorefresh_arrow=0x7f0200eb;

        public static final int icn_boy=0x7f0200ec;

        public static final int icn_com_circlr_head_esther=0x7f0200ed;

        public static final int icn_com_circlr_head_people=0x7f0200ee;

        public static final int icn_girl=0x7f0200ef;

        public static final int icn_sale=0x7f0200f0;

        public static final int icn_share=0x7f0200f1;

        public static final int icn_vote=0x7f0200f2;

        public static final int icn_write=0x7f0200f3;

        public static final int icon_add_more=0x7f0200f4;

        public static final int icon_aixin=0x7f0200f5;

        public static final int icon_all=0x7f0200f6;

        public static final int icon_aqjy=0x7f0200f7;

        public static final int icon_call=0x7f0200f8;

        public static final int icon_chakan=0x7f0200f9;

        public static final int icon_choice=0x7f0200fa;

        public static final int icon_choice_s=0x7f0200fb;

        public static final int icon_csfw=0x7f0200fc;

        public static final int icon_csh=0x7f0200fd;

        public static final int icon_csh_app_home=0x7f0200fe;

        public static final int icon_cws=0x7f0200ff;

        public static final int icon_cwzj=0x7f020100;

        public static final int icon_cxmj=0x7f020101;

        public static final int icon_cxqd=0x7f020102;

        public static final int icon_cxzthf=0x7f020103;

        public static final int icon_ddhd=0x7f020104;

        public static final int icon_door=0x7f020105;

        public static final int icon_fanhuidingbu=0x7f020106;

        public static final int icon_fbtz=0x7f020107;

        public static final int icon_fwzs=0x7f020108;

        public static final int icon_gaqz=0x7f020109;

        public static final int icon_gouwu=0x7f02010a;

        public static final int icon_group=0x7f02010b;

        public static final int icon_hfcz=0x7f02010c;

        public static final int icon_house=0x7f02010d;

        public static final int icon_jfsc=0x7f02010e;

        public static final int icon_jiantou=0x7f02010f;

        public static final int icon_jinghua=0x7f020110;

        public static final int icon_jinriqiandao=0x7f020111;

        public static final int icon_jjfw=0x7f020112;

        public static final int icon_jkys=0x7f020113;

        public static final int icon_jl=0x7f020114;

        public static final int icon_jl_dis=0x7f020115;

        public static final int icon_jqqd=0x7f020116;

        public static final int icon_jzfw=0x7f020117;

        public static final int icon_jztx=0x7f020118;

        public static final int icon_kdks=0x7f020119;

        public static final int icon_ljxp=0x7f02011a;

        public static final int icon_llhz=0x7f02011b;

        public static final int icon_lock=0x7f02011c;

        public static final int icon_look=0x7f02011d;

        public static final int icon_lyfx=0x7f02011e;

        public static final int icon_mjgl=0x7f02011f;

        public static final int icon_more=0x7f020120;

        public static final int icon_msmk=0x7f020121;

        public static final int icon_panic=0x7f020122;

        public static final int icon_pinglun=0x7f020123;

        public static final int icon_qd=0x7f020124;

        public static final int icon_qgsh=0x7f020125;

        public static final int icon_qzsg=0x7f020126;

        public static final int icon_recommend=0x7f020127;

        public static final int icon_renwu1=0x7f020128;

        public static final int icon_renwu2=0x7f020129;

        public static final int icon_renwu3=0x7f02012a;

        public static final int icon_renwu4=0x7f02012b;

        public static final int icon_renwu5=0x7f02012c;
    
		// from R.6.java

		public static final int icon_renwu6=0x7f02012d;
		public static final int icon_right_more=0x7f02012e;
		public static final int icon_rqcx=0x7f02012f;
		public static final int icon_rxmj=0x7f020130;
		public static final int icon_score=0x7f020131;
		public static final int icon_select_evaluate=0x7f020132;
		public static final int icon_select_nor_evaluate=0x7f020133;
		public static final int icon_shoucang1=0x7f020134;
		public static final int icon_shoucang2=0x7f020135;
		public static final int icon_shts=0x7f020136;
		public static final int icon_shuzi_1=0x7f020137;
		public static final int icon_shuzi_2=0x7f020138;
		public static final int icon_shuzi_3=0x7f020139;
		public static final int icon_shuzi_4=0x7f02013a;
		public static final int icon_ssh=0x7f02013b;
		public static final int icon_star_checked=0x7f02013c;
		public static final int icon_star_empty=0x7f02013d;
		public static final int icon_star_gray=0x7f02013e;
		public static final int icon_time=0x7f02013f;
		public static final int icon_tixingqiandao=0x7f020140;
		public static final int icon_tsjy=0x7f020141;
		public static final int icon_tssc=0x7f020142;
		public static final int icon_tuangou=0x7f020143;
		public static final int icon_update_banner=0x7f020144;
		public static final int icon_update_delete=0x7f020145;
		public static final int icon_wancheng=0x7f020146;
		public static final int icon_wdsb=0x7f020147;
		public static final int icon_wodejifen=0x7f020148;
		public static final int icon_wybx=0x7f020149;
		public static final int icon_wyjf=0x7f02014a;
		public static final int icon_xljqz=0x7f02014b;
		public static final int icon_xqgj=0x7f02014c;
		public static final int icon_xqllhz=0x7f02014d;
		public static final int icon_xqzx=0x7f02014e;
		public static final int icon_xwzx=0x7f02014f;
		public static final int icon_yijingqiandao=0x7f020150;
		public static final int icon_yiqiandao=0x7f020151;
		public static final int icon_yiwancheng=0x7f020152;
		public static final int icon_yjl=0x7f020153;
		public static final int icon_ylbg=0x7f020154;
		public static final int icon_ymddx=0x7f020155;
		public static final int icon_youkaguanli=0x7f020156;
		public static final int icon_zby=0x7f020157;
		public static final int icon_zctx=0x7f020158;
		public static final int icon_zhichiziti=0x7f020159;
		public static final int icon_zhiding=0x7f02015a;
		public static final int icon_zhongshihua=0x7f02015b;
		public static final int icon_zhongshiyou=0x7f02015c;
		public static final int icon_ziti=0x7f02015d;
		public static final int icon_zlys=0x7f02015e;
		public static final int image_select_com=0x7f02015f;
		public static final int image_xqgg=0x7f020160;
		public static final int images_off=0x7f020161;
		public static final int images_on=0x7f020162;
		public static final int img_qdcghead=0x7f020163;
		public static final int item_btn_normal=0x7f020164;
		public static final int item_btn_pressed=0x7f020165;
		public static final int jindu_1=0x7f020166;
		public static final int jindu_2=0x7f020167;
		public static final int list_background_selector=0x7f020168;
		public static final int list_divider=0x7f020169;
		public static final int list_label_open_btn_selector=0x7f02016a;
		public static final int list_point=0x7f02016b;
		public static final int listitem_selector=0x7f02016c;
		public static final int low_battery=0x7f02016d;
		public static final int main_banner_default=0x7f02016e;
		public static final int main_bill_bg=0x7f02016f;
		public static final int main_bottom_arc=0x7f020170;
		public static final int main_divider=0x7f020171;
		public static final int main_divider_bg=0x7f020172;
		public static final int main_ec_entrance_panic=0x7f020173;
		public static final int main_kuaidi_bg=0x7f020174;
		public static final int main_notice_title_bg=0x7f020175;
		public static final int main_open_the_door_selector=0x7f020176;
		public static final int main_title_bg=0x7f020177;
		public static final int man_normal=0x7f020178;
		public static final int man_pressed=0x7f020179;
		public static final int mappoint=0x7f02017a;
		public static final int mbp_bg_splash=0x7f02017b;
		public static final int mbp_black_button_2x=0x7f02017c;
		public static final int mbp_blue_button_l_2x=0x7f02017d;
		public static final int mbp_blue_button_m_2x=0x7f02017e;
		public static final int mbp_btn_dynamic=0x7f02017f;
		public static final int mbp_btn_dynamic_code_d=0x7f020180;
		public static final int mbp_btn_dynamic_code_g=0x7f020181;
		public static final int mbp_btn_dynamic_code_n=0x7f020182;
		public static final int mbp_btn_green=0x7f020183;
		public static final int mbp_btn_line_green=0x7f020184;
		public static final int mbp_btn_orange=0x7f020185;
		public static final int mbp_btn_orange_d=0x7f020186;
		public static final int mbp_btn_orange_n=0x7f020187;
		public static final int mbp_bubble_2x=0x7f020188;
		public static final int mbp_ic_information2=0x7f020189;
		public static final int mbp_icon_2_1_2x=0x7f02018a;
		public static final int mbp_icon_2_2_2x=0x7f02018b;
		public static final int mbp_icon_capitaloff_2x=0x7f02018c;
		public static final int mbp_icon_capitalon_2x=0x7f02018d;
		public static final int mbp_icon_delete_2x=0x7f02018e;
		public static final int mbp_icon_hide_2x=0x7f02018f;
		public static final int mbp_icon_letter_2x=0x7f020190;
		public static final int mbp_icon_num_2x=0x7f020191;
		public static final int mbp_input_bg=0x7f020192;
		public static final int mbp_keyboard_bg_2x=0x7f020193;
		public static final int mbp_pay_failure=0x7f020194;
		public static final int mbp_pay_success=0x7f020195;
		public static final int mbp_progress_bar_01=0x7f020196;
		public static final int mbp_progress_bar_02=0x7f020197;
		public static final int mbp_progress_bar_03=0x7f020198;
		public static final int mbp_progress_bar_04=0x7f020199;
		public static final int mbp_progress_bar_05=0x7f02019a;
		public static final int mbp_progress_bar_06=0x7f02019b;
		public static final int mbp_progress_bar_07=0x7f02019c;
		public static final int mbp_progress_bar_08=0x7f02019d;
		public static final int mbp_progress_bar_09=0x7f02019e;
		public static final int mbp_progress_bar_10=0x7f02019f;
		public static final int mbp_progress_bar_11=0x7f0201a0;
		public static final int mbp_progress_bar_12=0x7f0201a1;
		public static final int mbp_progress_bar_d=0x7f0201a2;
		public static final int mbp_progress_bg=0x7f0201a3;
		public static final int mbp_progress_dialog_bg=0x7f0201a4;
		public static final int mbp_progress_round_bar=0x7f0201a5;
		public static final int mbp_return_btn=0x7f0201a6;
		public static final int mbp_return_n=0x7f0201a7;
		public static final int mbp_return_p=0x7f0201a8;
		public static final int mbp_space_null_2x=0x7f0201a9;
		public static final int mbp_toolbar_ret=0x7f0201aa;
		public static final int member_bg_normal=0x7f0201ab;
		public static final int member_bg_pressed=0x7f0201ac;
		public static final int member_bg_selector=0x7f0201ad;
		public static final int member_green_bg_normal=0x7f0201ae;
		public static final int member_green_bg_pressed=0x7f0201af;
		public static final int member_green_bg_selector=0x7f0201b0;
		public static final int member_red_bg_normal=0x7f0201b1;
		public static final int member_red_bg_normal_with_corner=0x7f0201b2;
		public static final int member_red_bg_pressed=0x7f0201b3;
		public static final int member_red_bg_pressed_with_corner=0x7f0201b4;
		public static final int member_red_bg_selector=0x7f0201b5;
		public static final int member_red_bg_selector_with_corner=0x7f0201b6;
		public static final int member_yellow_bg_selector=0x7f0201b7;
		public static final int menu_item_go=0x7f0201b8;
		public static final int menu_item_go_white=0x7f0201b9;
		public static final int message_tips=0x7f0201ba;
		public static final int messenger_bubble_large_blue=0x7f0201bb;
		public static final int messenger_bubble_large_white=0x7f0201bc;
		public static final int messenger_bubble_small_blue=0x7f0201bd;
		public static final int messenger_bubble_small_white=0x7f0201be;
		public static final int messenger_button_blue_bg_round=0x7f0201bf;
		public static final int messenger_button_blue_bg_selector=0x7f0201c0;
		public static final int messenger_button_send_round_shadow=0x7f0201c1;
		public static final int messenger_button_white_bg_round=0x7f0201c2;
		public static final int messenger_button_white_bg_selector=0x7f0201c3;
		public static final int min_device=0x7f0201c4;
		public static final int min_invate_code=0x7f0201c5;
		public static final int min_member=0x7f0201c6;
		public static final int mine_bg_disabled=0x7f0201c7;
		public static final int mine_bg_disabled_no_corner=0x7f0201c8;
		public static final int mine_bg_disabled_with_corner=0x7f0201c9;
		public static final int mine_blue_bg=0x7f0201ca;
		public static final int mine_blue_bg_normal=0x7f0201cb;
		public static final int mine_blue_bg_normal_no_corner=0x7f0201cc;
		public static final int mine_blue_bg_pressed=0x7f0201cd;
		public static final int mine_blue_bg_pressed_no_corner=0x7f0201ce;
		public static final int mine_blue_bg_selector=0x7f0201cf;
		public static final int mine_blue_bg_selector_no_corner=0x7f0201d0;
		public static final int mine_community=0x7f0201d1;
		public static final int mine_icon_plock=0x7f0201d2;
		public static final int mine_menu_normal=0x7f0201d3;
		public static final int mine_menu_pressed=0x7f0201d4;
		public static final int mine_no_stroke=0x7f0201d5;
		public static final int mine_orange_bg_normal=0x7f0201d6;
		public static final int mine_orange_bg_pressed=0x7f0201d7;
		public static final int mine_orange_bg_selector=0x7f0201d8;
		public static final int mine_selector=0x7f0201d9;
		public static final int mine_setting=0x7f0201da;
		public static final int mine_wallet_icon=0x7f0201db;
		public static final int more=0x7f0201dc;
		public static final int my_collection=0x7f0201dd;
		public static final int my_coupon=0x7f0201de;
		public static final int my_message=0x7f0201df;
		public static final int my_order=0x7f0201e0;
		public static final int my_setting_ble_background=0x7f0201e1;
		public static final int my_setting_ble_icon=0x7f0201e2;
		public static final int my_setting_ble_on_off=0x7f0201e3;
		public static final int my_setting_ble_toggle_disabled=0x7f0201e4;
		public static final int my_setting_ble_toggle_normal=0x7f0201e5;
		public static final int my_sns_post=0x7f0201e6;
		public static final int open_door=0x7f0201e7;
		public static final int open_door_select=0x7f0201e8;
		public static final int orange_round_checkbox_selector=0x7f0201e9;
		public static final int page_indicator_focused=0x7f0201ea;
		public static final int page_indicator_unfocused=0x7f0201eb;
		public static final int parking_lock_icon=0x7f0201ec;
		public static final int parking_lock_icon_small=0x7f0201ed;
		public static final int pay_type_bestpay=0x7f0201ee;
		public static final int pay_type_mobao=0x7f0201ef;
		public static final int pay_type_union=0x7f0201f0;
		public static final int pay_type_wechat=0x7f0201f1;
		public static final int payment_aipu=0x7f0201f2;
		public static final int payment_mobile=0x7f0201f3;
		public static final int payment_phone=0x7f0201f4;
		public static final int payment_propert_selector=0x7f0201f5;
		public static final int payment_qq=0x7f0201f6;
		public static final int phone_tip=0x7f0201f7;
		public static final int poi_drive=0x7f0201f8;
		public static final int poi_empty_star=0x7f0201f9;
		public static final int poi_food=0x7f0201fa;
		public static final int poi_go_here=0x7f0201fb;
		public static final int poi_history=0x7f0201fc;
		public static final int poi_hotel=0x7f0201fd;
		public static final int poi_life=0x7f0201fe;
		public static final int poi_phone=0x7f0201ff;
		public static final int poi_play=0x7f020200;
		public static final int poi_recommend=0x7f020201;
		public static final int poi_search=0x7f020202;
		public static final int poi_search_blue=0x7f020203;
		public static final int poi_select=0x7f020204;
		public static final int poi_star=0x7f020205;
		public static final int poi_trafic=0x7f020206;
		public static final int poi_transit=0x7f020207;
		public static final int poi_walk=0x7f020208;
		public static final int point_blue=0x7f020209;
		public static final int point_grey=0x7f02020a;
		public static final int popup_list_bg=0x7f02020b;
		public static final int popup_list_up_bg=0x7f02020c;
		public static final int popup_message_head=0x7f02020d;
		public static final int pre_tab_nomal=0x7f02020e;
		public static final int pre_tab_selected=0x7f02020f;
		public static final int program_loading=0x7f020210;
		public static final int progress_bg=0x7f020211;
		public static final int progress_icon_center_done=0x7f020212;
		public static final int progress_icon_center_none=0x7f020213;
		public static final int progress_icon_end_done=0x7f020214;
		public static final int progress_icon_end_none=0x7f020215;
		public static final int progress_icon_line=0x7f020216;
		public static final int progress_icon_start_done=0x7f020217;
		public static final int progress_in=0x7f020218;
		public static final int progress_loading=0x7f020219;
		public static final int progress_off=0x7f02021a;
		public static final int progress_time_bg=0x7f02021b;
		public static final int property_bill_pop_window=0x7f02021c;
		public static final int property_shaixuan=0x7f02021d;
		public static final int qr_code=0x7f02021e;
		public static final int rating_bar_small_yellow=0x7f02021f;
		public static final int rating_bar_yellow=0x7f020220;
		public static final int recharge_checked=0x7f020221;
		public static final int recharge_unchecked=0x7f020222;
		public static final int recive_coupon=0x7f020223;
		public static final int request_bracelet_list_down=0x7f020224;
		public static final int request_bracelet_list_selector=0x7f020225;
		public static final int request_bracelet_list_up=0x7f020226;
		public static final int right_white=0x7f020227;
		public static final int round_checkbox_selector=0x7f020228;
		public static final int score_toast_shape=0x7f020229;
		public static final int sdk_door_open_failed=0x7f02022a;
		public static final int sdk_door_open_success=0x7f02022b;
		public static final int sdk_door_openning_animation=0x7f02022c;
		public static final int sdk_icon_close=0x7f02022d;
		public static final int sdk_left_in_anim=0x7f02022e;
		public static final int sdk_left_out_anim=0x7f02022f;
		public static final int sdk_open_failed_not_found=0x7f020230;
		public static final int sdk_open_failed_overdue=0x7f020231;
		public static final int sdk_open_failed_reboot=0x7f020232;
		public static final int sdk_open_failed_retry=0x7f020233;
		public static final int sdk_openning_01=0x7f020234;
		public static final int sdk_openning_02=0x7f020235;
		public static final int sdk_openning_03=0x7f020236;
		public static final int sdk_openning_04=0x7f020237;
		public static final int sdk_openning_05=0x7f020238;
		public static final int sdk_openning_06=0x7f020239;
		public static final int sdk_openning_07=0x7f02023a;
		public static final int sdk_openning_08=0x7f02023b;
		public static final int search_bracelet_progressbar=0x7f02023c;
		public static final int search_popup_bg=0x7f02023d;
		public static final int selected_icon=0x7f02023e;
		public static final int send_btn_selector=0x7f02023f;
		public static final int set_alarm_clock=0x7f020240;
		public static final int setting_ble_config_toggle_selector=0x7f020241;
		public static final int setting_faq=0x7f020242;
		public static final int shake_umeng_socialize_close=0x7f020243;
		public static final int shake_umeng_socialize_close_button_style=0x7f020244;
		public static final int shake_umeng_socialize_close_pressed=0x7f020245;
		public static final int shake_umeng_socialize_edittext_corner=0x7f020246;
		public static final int shake_umeng_socialize_imgview_border=0x7f020247;
		public static final int shake_umeng_socialize_preview_edit_corners_style=0x7f020248;
		public static final int shake_umeng_socialize_shake_layout_corner=0x7f020249;
		public static final int shake_umeng_socialize_share_btn_style=0x7f02024a;
		public static final int shape=0x7f02024b;
		public static final int shape_bottom_line=0x7f02024c;
		public static final int shape_rectangular_solid=0x7f02024d;
		public static final int share_btn=0x7f02024e;
		public static final int share_contacts=0x7f02024f;
		public static final int share_password=0x7f020250;
		public static final int share_sms=0x7f020251;
		public static final int sharecode_image=0x7f020252;
		public static final int shenhezhong=0x7f020253;
		public static final int shop_default_icon=0x7f020254;
		public static final int sidebar_toast_bg=0x7f020255;
		public static final int sign_banner_img=0x7f020256;
		public static final int sign_sucess_dialog_shape=0x7f020257;
		public static final int sm_reward_history=0x7f020258;
		public static final int sm_reward_history_score=0x7f020259;
		public static final int sm_score_bg=0x7f02025a;
		public static final int sm_score_detail=0x7f02025b;
		public static final int sm_ware_score_tip=0x7f02025c;
		public static final int smart_hard_work_banner=0x7f02025d;
		public static final int sns_activity_hd_img=0x7f02025e;
		public static final int sns_add_btn=0x7f02025f;
		public static final int sns_com_default=0x7f020260;
		public static final int sns_comment_arrow=0x7f020261;
		public static final int sns_menu_item_shape=0x7f020262;
		public static final int sns_share_qzone=0x7f020263;
		public static final int sns_share_sina=0x7f020264;
		public static final int sns_share_wechat=0x7f020265;
		public static final int sns_share_wxcircle=0x7f020266;
		public static final int sns_submit_dialog_post_goods_icon=0x7f020267;
		public static final int sns_submit_dialog_post_icon=0x7f020268;
		public static final int sns_tab_normal=0x7f020269;
		public static final int sns_tab_selected=0x7f02026a;
		public static final int spinner_48_outer_holo=0x7f02026b;
		public static final int star_empty=0x7f02026c;
		public static final int star_empty_small=0x7f02026d;
		public static final int star_full=0x7f02026e;
		public static final int star_full_small=0x7f02026f;
		public static final int starting=0x7f020270;
		public static final int success=0x7f020271;
		public static final int suggestion_feed_back_img=0x7f020272;
		public static final int switch_off=0x7f020273;
		public static final int switch_on=0x7f020274;
		public static final int switch_selector=0x7f020275;
		public static final int tag_ktx=0x7f020276;
		public static final int tag_yzt=0x7f020277;
		public static final int title_back_normal=0x7f020278;
		public static final int title_back_pressed=0x7f020279;
		public static final int title_back_white=0x7f02027a;
		public static final int title_btn_back_blue_selecotr=0x7f02027b;
		public static final int title_btn_back_selector=0x7f02027c;
		public static final int title_btn_del_selector=0x7f02027d;
		public static final int title_btn_history_selector=0x7f02027e;
		public static final int title_btn_more_selector=0x7f02027f;
		public static final int title_btn_more_selector_vertical=0x7f020280;
		public static final int title_del_normal=0x7f020281;
		public static final int title_del_pressed=0x7f020282;
		public static final int title_history_normal=0x7f020283;
		public static final int title_history_pressed=0x7f020284;
		public static final int title_more_normal=0x7f020285;
		public static final int title_more_normal_vertical=0x7f020286;
		public static final int title_more_pressed=0x7f020287;
		public static final int title_more_pressed_vertical=0x7f020288;
		public static final int title_shopping=0x7f020289;
		public static final int tobecontinue=0x7f02028a;
		public static final int topic_list_item_tip_ret_shape=0x7f02028b;
		public static final int umeng_socialize_action_back=0x7f02028c;
		public static final int umeng_socialize_action_back_normal=0x7f02028d;
		public static final int umeng_socialize_action_back_selected=0x7f02028e;
		public static final int umeng_socialize_action_like=0x7f02028f;
		public static final int umeng_socialize_action_personal_icon=0x7f020290;
		public static final int umeng_socialize_action_personal_normal=0x7f020291;
		public static final int umeng_socialize_action_personal_selected=0x7f020292;
		public static final int umeng_socialize_action_share_icon=0x7f020293;
		public static final int umeng_socialize_action_share_normal=0x7f020294;
		public static final int umeng_socialize_action_share_selected=0x7f020295;
		public static final int umeng_socialize_action_unlike=0x7f020296;
		public static final int umeng_socialize_actionbar_bg=0x7f020297;
		public static final int umeng_socialize_at_button=0x7f020298;
		public static final int umeng_socialize_at_normal=0x7f020299;
		public static final int umeng_socialize_at_selected=0x7f02029a;
		public static final int umeng_socialize_bind_bg=0x7f02029b;
		public static final int umeng_socialize_button_blue=0x7f02029c;
		public static final int umeng_socialize_button_grey=0x7f02029d;
		public static final int umeng_socialize_button_grey_blue=0x7f02029e;
		public static final int umeng_socialize_button_login=0x7f02029f;
		public static final int umeng_socialize_button_login_normal=0x7f0202a0;
		public static final int umeng_socialize_button_login_pressed=0x7f0202a1;
		public static final int umeng_socialize_button_red=0x7f0202a2;
		public static final int umeng_socialize_button_red_blue=0x7f0202a3;
		public static final int umeng_socialize_button_white=0x7f0202a4;
		public static final int umeng_socialize_button_white_blue=0x7f0202a5;
		public static final int umeng_socialize_checked=0x7f0202a6;
		public static final int umeng_socialize_comment_bg=0x7f0202a7;
		public static final int umeng_socialize_comment_icon=0x7f0202a8;
		public static final int umeng_socialize_comment_item_bg_shape=0x7f0202a9;
		public static final int umeng_socialize_comment_normal=0x7f0202aa;
		public static final int umeng_socialize_comment_selected=0x7f0202ab;
		public static final int umeng_socialize_commnet_header_bg=0x7f0202ac;
		public static final int umeng_socialize_default_avatar=0x7f0202ad;
		public static final int umeng_socialize_divider_line=0x7f0202ae;
		public static final int umeng_socialize_douban_off=0x7f0202af;
		public static final int umeng_socialize_douban_on=0x7f0202b0;
		public static final int umeng_socialize_evernote=0x7f0202b1;
		public static final int umeng_socialize_evernote_gray=0x7f0202b2;
		public static final int umeng_socialize_facebook=0x7f0202b3;
		public static final int umeng_socialize_facebook_close=0x7f0202b4;
		public static final int umeng_socialize_facebook_off=0x7f0202b5;
		public static final int umeng_socialize_fetch_image=0x7f0202b6;
		public static final int umeng_socialize_fetch_location_disabled=0x7f0202b7;
		public static final int umeng_socialize_flickr=0x7f0202b8;
		public static final int umeng_socialize_flickr_gray=0x7f0202b9;
		public static final int umeng_socialize_follow_check=0x7f0202ba;
		public static final int umeng_socialize_follow_off=0x7f0202bb;
		public static final int umeng_socialize_follow_on=0x7f0202bc;
		public static final int umeng_socialize_foursquare=0x7f0202bd;
		public static final int umeng_socialize_foursquare_gray=0x7f0202be;
		public static final int umeng_socialize_gmail_off=0x7f0202bf;
		public static final int umeng_socialize_gmail_on=0x7f0202c0;
		public static final int umeng_socialize_google=0x7f0202c1;
		public static final int umeng_socialize_instagram_off=0x7f0202c2;
		public static final int umeng_socialize_instagram_on=0x7f0202c3;
		public static final int umeng_socialize_kakao=0x7f0202c4;
		public static final int umeng_socialize_kakao_gray=0x7f0202c5;
		public static final int umeng_socialize_laiwang=0x7f0202c6;
		public static final int umeng_socialize_laiwang_dynamic=0x7f0202c7;
		public static final int umeng_socialize_laiwang_dynamic_gray=0x7f0202c8;
		public static final int umeng_socialize_laiwang_gray=0x7f0202c9;
		public static final int umeng_socialize_light_bar_bg=0x7f0202ca;
		public static final int umeng_socialize_light_bar_bg_pad=0x7f0202cb;
		public static final int umeng_socialize_line=0x7f0202cc;
		public static final int umeng_socialize_line_gray=0x7f0202cd;
		public static final int umeng_socialize_linkedin=0x7f0202ce;
		public static final int umeng_socialize_linkedin_gray=0x7f0202cf;
		public static final int umeng_socialize_location_grey=0x7f0202d0;
		public static final int umeng_socialize_location_ic=0x7f0202d1;
		public static final int umeng_socialize_location_mark=0x7f0202d2;
	
	}

	public static final class attr {
		// from R.7.java

        public static final int com_facebook_auxiliary_view_position = 0x7f01000a;
        public static final int com_facebook_confirm_logout = 0x7f010000;
        public static final int com_facebook_login_text = 0x7f010001;
        public static final int com_facebook_logout_text = 0x7f010002;
        public static final int com_facebook_tooltip_mode = 0x7f010003;
        public static final int com_facebook_foreground_color = 0x7f010006;
        public static final int com_facebook_is_cropped = 0x7f010005;
        public static final int com_facebook_preset_size = 0x7f010004;
        public static final int com_facebook_object_type = 0x7f010008;
        public static final int com_facebook_object_id = 0x7f010007;
        public static final int com_facebook_style = 0x7f010009;
        public static final int com_facebook_horizontal_alignment = 0x7f01000b;

        public static final int fadeEnabled = 0x7f01000d;
        public static final int outlineColor = 0x7f01000f;
        public static final int outlineEnabled = 0x7f01000e;
        public static final int gif_src = 0x7f010011;
        public static final int right_width = 0x7f010010;
        public static final int style = 0x7f01000c;

    
	}

	public static final class array {
		// from R.7.java

        public static final int jazzy_effects = 0x7f0a0000;
        public static final int auth_times = 0x7f0a0001;
        public static final int weeks = 0x7f0a0002;
        public static final int entrance_help_list = 0x7f0a0003;
    
	}

	public static final class color {
		// from R.7.java

        public static final int com_facebook_blue = 0x7f070000;

        public static final int com_facebook_likeview_text_color = 0x7f070001;

        public static final int com_facebook_likeboxcountview_border_color = 0x7f070002;

        public static final int com_facebook_likeboxcountview_text_color = 0x7f070003;

        public static final int com_facebook_share_button_text_color = 0x7f070004;

        public static final int com_facebook_button_background_color = 0x7f070005;

        public static final int com_facebook_button_background_color_disabled = 0x7f070006;

        public static final int com_facebook_button_background_color_pressed = 0x7f070007;

        public static final int com_facebook_button_like_background_color_selected = 0x7f070008;

        public static final int com_facebook_button_login_silver_background_color = 0x7f070009;

        public static final int com_facebook_button_login_silver_background_color_pressed =
                0x7f07000a;

        public static final int com_facebook_button_send_background_color = 0x7f07000b;

        public static final int com_facebook_button_send_background_color_pressed = 0x7f07000c;

        public static final int main_theme = 0x7f07002a;

        public static final int main_theme_2 = 0x7f07002b;

        public static final int main_theme_3 = 0x7f07002c;

        public static final int white = 0x7f070024;

        public static final int app_main_black = 0x7f070021;
        public static final int app_main_gray = 0x7f070022;
        public static final int app_price = 0x7f070023;
        public static final int black = 0x7f070020;
        public static final int blue = 0x7f07001d;
        public static final int blue_divider = 0x7f070027;
        public static final int coupon_gray = 0x7f070064;
        public static final int dark_orange = 0x7f070030;
        public static final int darkblue = 0x7f070041;
        public static final int date = 0x7f07003a;
        public static final int dialog_btn_blue = 0x7f07002d;
        public static final int diviler = 0x7f07003b;
        public static final int ec_button_disable = 0x7f070056;
        public static final int ec_button_red = 0x7f070055;
        public static final int ec_detail_content = 0x7f070057;
        public static final int ec_list_item_normal = 0x7f070053;
        public static final int ec_main_bg = 0x7f070052;
        public static final int ec_order_ware_select = 0x7f070058;
        public static final int ec_price = 0x7f070054;
        public static final int edit_hint = 0x7f070039;
        public static final int float_window_bg = 0x7f07003d;
        public static final int gray = 0x7f07001a;
        public static final int gray1 = 0x7f07001c;
        public static final int gray2 = 0x7f070025;
        public static final int health_text_color_middle_gray = 0x7f070045;
        public static final int holo_blue = 0x7f070043;
        public static final int list_item_normal = 0x7f070038;
        public static final int list_item_selected = 0x7f070037;
        public static final int lowblue = 0x7f070040;
        public static final int main_around_grey = 0x7f070035;
        public static final int main_around_shadow_grey = 0x7f070036;
        public static final int main_bg = 0x7f07002e;
        public static final int main_dark_grey = 0x7f070031;
        public static final int main_light_grey = 0x7f070033;
        public static final int main_little_grey = 0x7f070034;
        public static final int main_middle_grey = 0x7f070032;
        public static final int main_red = 0x7f07002f;
        public static final int mbp_activity_bg = 0x7f070066;
        public static final int mbp_tool_bar_bg = 0x7f070065;
        public static final int mbp_white = 0x7f070067;
        public static final int mine_post_manager_about_me_date_text_color = 0x7f070061;
        public static final int orange = 0x7f070026;
        public static final int picker_up_line_border = 0x7f07003c;
        public static final int poi_food = 0x7f070048;
        public static final int poi_hotel = 0x7f070049;
        public static final int poi_life = 0x7f07004c;
        public static final int poi_light = 0x7f07004e;
        public static final int poi_play = 0x7f07004a;
        public static final int poi_recommend = 0x7f07004d;
        public static final int poi_trafic = 0x7f07004b;
        public static final int possible_result_points = 0x7f070051;
        public static final int red = 0x7f07001b;
        public static final int result_view = 0x7f07004f;
        public static final int sign_score_color = 0x7f070028;
        public static final int sleep_info_bg = 0x7f070044;
        public static final int sm_light_grey = 0x7f070062;
        public static final int sns_fragment_list_view_divider_color = 0x7f070059;
        public static final int sns_liked_txt_color = 0x7f07005a;
        public static final int sns_line_color = 0x7f070042;
        public static final int sns_self_divider_color = 0x7f07005c;
        public static final int sns_tip_divider_color = 0x7f07005d;
        public static final int sns_tip_num_bottom_line_color = 0x7f07005f;
        public static final int sns_tip_num_color = 0x7f07005e;
        public static final int sns_tip_num_leave_color = 0x7f070060;
        public static final int sns_unlike_txt_color = 0x7f07005b;
        public static final int sport_info_bg = 0x7f070046;
        public static final int sport_info_text = 0x7f070047;
        public static final int tab_background_color = 0x7f070063;
        public static final int title_bar_bg_color = 0x7f07001e;
        public static final int toast_socre_color = 0x7f070029;
        public static final int transparent = 0x7f07001f;
        public static final int umeng_socialize_color_group = 0x7f07000e;
        public static final int umeng_socialize_comments_bg = 0x7f07000d;
        public static final int umeng_socialize_divider = 0x7f070011;
        public static final int umeng_socialize_edit_bg = 0x7f070018;
        public static final int umeng_socialize_grid_divider_line = 0x7f070019;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f070010;
        public static final int umeng_socialize_list_item_textcolor = 0x7f07000f;
        public static final int umeng_socialize_text_friends_list = 0x7f070014;
        public static final int umeng_socialize_text_share_content = 0x7f070015;
        public static final int umeng_socialize_text_time = 0x7f070012;
        public static final int umeng_socialize_text_title = 0x7f070013;
        public static final int umeng_socialize_text_ucenter = 0x7f070017;
        public static final int umeng_socialize_ucenter_bg = 0x7f070016;
        public static final int viewfinder_mask = 0x7f070050;
        public static final int weather_x_color = 0x7f07003f;
        public static final int weather_y_color = 0x7f07003e;

    
	}

	public static final class anim {
		// from R.7.java

        public static final int mbp_progress_bar = 0x7f040000;
        public static final int pop_up_dismiss_anime = 0x7f040001;
        public static final int pop_up_show_anime = 0x7f040002;
        public static final int rotaterepeat = 0x7f040003;
        public static final int shake = 0x7f040004;

        public static final int shake_umeng_socialize_cycle_5 = 0x7f040005;

        public static final int shake_umeng_socialize_dlg_alpha = 0x7f040006;
        public static final int shake_umeng_socialize_dlg_scale = 0x7f040007;
        public static final int shake_umeng_socialize_edit_anim = 0x7f040008;
        public static final int shake_umeng_socialize_imageview_rotate = 0x7f040009;
        public static final int shake_umeng_socialize_scrshot_dlg = 0x7f04000a;

        public static final int slide_in_left = 0x7f04000b;
        public static final int slide_in_right = 0x7f04000c;
        public static final int slide_out_left = 0x7f04000d;
        public static final int slide_out_right = 0x7f04000e;

        public static final int slide_out_top = 0x7f04000f;
        public static final int sns_share_animation = 0x7f040010;
        public static final int sns_share_item_anim = 0x7f040011;
        public static final int umeng_socialize_fade_in = 0x7f040012;
        public static final int umeng_socialize_fade_out = 0x7f040013;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f040014;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f040015;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f040016;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f040017;
    
	}

}
