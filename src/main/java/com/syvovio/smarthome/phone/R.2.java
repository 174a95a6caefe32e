package com.syvovio.smarthome.phone;

public final class R {
  public static final class layout {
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
    public static final int main = 0x7f0c0000;

  }

  public static final class raw {
    public static final int auth_timeout = 0x7f050000;

    public static final int author_failed = 0x7f050001;

    public static final int beep = 0x7f050002;

    public static final int citys = 0x7f050003;

    public static final int no_auth = 0x7f050004;

    public static final int shake_sound = 0x7f050005;

    public static final int success_passing = 0x7f050006;

  }

  public static final class string {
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

}
