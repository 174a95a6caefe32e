package com.syvovio.smarthome.phone;

/**
 * Resource identifier constants for colors, attributes, arrays and animations.
 */
public final class R {

    public static final class attr {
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
        public static final int jazzy_effects = 0x7f0a0000;
        public static final int auth_times = 0x7f0a0001;
        public static final int weeks = 0x7f0a0002;
        public static final int entrance_help_list = 0x7f0a0003;
    }

    public static final class color {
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
