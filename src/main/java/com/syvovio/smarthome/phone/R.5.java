package com.syvovio.smarthome.phone;

public final class R {
    public static final class id {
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
    }

}
