package com.tortenor.mobile.overseas.frame;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int frame_refresh_anim = 0x7f010030;

    private anim() {
    }
  }

  public static final class array {
    public static int sl_gamesdk_host = 0x7f030008;

    public static int sl_gamesdkpay_host = 0x7f030009;

    public static int xf_gamesdk_host = 0x7f03000b;

    public static int xf_gamesdkpay_host = 0x7f03000c;

    private array() {
    }
  }

  public static final class color {
    public static int frame_black_000000 = 0x7f06008c;

    public static int frame_black_020202 = 0x7f06008d;

    public static int frame_black_111111 = 0x7f06008e;

    public static int frame_black_363636 = 0x7f06008f;

    public static int frame_blue_1E3AA7 = 0x7f060090;

    public static int frame_blue_252f57 = 0x7f060091;

    public static int frame_blue_2746C4 = 0x7f060092;

    public static int frame_blue_404e7c = 0x7f060093;

    public static int frame_gray_666666 = 0x7f060094;

    public static int frame_gray_787878 = 0x7f060095;

    public static int frame_gray_797979 = 0x7f060096;

    public static int frame_gray_C9C9C9 = 0x7f060097;

    public static int frame_gray_D6D6D6 = 0x7f060098;

    public static int frame_gray_D7D5D5 = 0x7f060099;

    public static int frame_gray_E3E3E3 = 0x7f06009a;

    public static int frame_red_E46A6A = 0x7f06009b;

    public static int frame_transparent = 0x7f06009c;

    public static int frame_white_F0EEEE = 0x7f06009d;

    public static int frame_white_FFFFFF = 0x7f06009e;

    private color() {
    }
  }

  public static final class drawable {
    public static int daojishi = 0x7f0800de;

    public static int frame_back_selector = 0x7f0800e7;

    public static int frame_bg_line_blue = 0x7f0800e8;

    public static int frame_bg_stopservice = 0x7f0800e9;

    public static int frame_bg_ui = 0x7f0800ea;

    public static int frame_bluebtn_normal_bg = 0x7f0800eb;

    public static int frame_bluebtn_press_bg = 0x7f0800ec;

    public static int frame_bluebtn_selector_bg = 0x7f0800ed;

    public static int frame_bluebtn_unable_bg = 0x7f0800ee;

    public static int frame_close_selector = 0x7f0800ef;

    public static int frame_gray_bg = 0x7f0800f0;

    public static int frame_icon_back = 0x7f0800f1;

    public static int frame_icon_close = 0x7f0800f2;

    public static int frame_icon_refresh = 0x7f0800f3;

    public static int frame_icon_st_discord = 0x7f0800f4;

    public static int frame_icon_st_fb = 0x7f0800f5;

    public static int frame_icon_st_list = 0x7f0800f6;

    public static int frame_icon_st_tw = 0x7f0800f7;

    public static int frame_refresh_selector = 0x7f0800f8;

    public static int frame_st_discord_selector = 0x7f0800f9;

    public static int frame_st_fb_selector = 0x7f0800fa;

    public static int frame_st_tw_selector = 0x7f0800fb;

    public static int frame_time_bg = 0x7f0800fc;

    public static int frame_white_bg = 0x7f0800fd;

    public static int frame_whitebtn_normal_bg = 0x7f0800fe;

    public static int frame_whitebtn_press_bg = 0x7f0800ff;

    public static int frame_whitebtn_selector_bg = 0x7f080100;

    private drawable() {
    }
  }

  public static final class id {
    public static int frame_account_startup_image_id = 0x7f0901ac;

    public static int frame_account_startup_surface_id = 0x7f0901ad;

    public static int frame_requestpermissionactivity_cancel_btn_id = 0x7f0901ae;

    public static int frame_requestpermissionactivity_close_btn_id = 0x7f0901af;

    public static int frame_requestpermissionactivity_sure_btn_id = 0x7f0901b0;

    public static int frame_requestpermissionactivity_tip_tv_id = 0x7f0901b1;

    public static int frame_sojumpactivity_close_btn_id = 0x7f0901b2;

    public static int frame_sojumpactivity_error_text_id = 0x7f0901b3;

    public static int frame_sojumpactivity_progressbar_id = 0x7f0901b4;

    public static int frame_sojumpactivity_refresh_btn_id = 0x7f0901b5;

    public static int frame_sojumpactivity_title_cl_id = 0x7f0901b6;

    public static int frame_sojumpactivity_webview_id = 0x7f0901b7;

    public static int frame_stopservice_cl_id = 0x7f0901b8;

    public static int frame_stopservice_colon1_tv_id = 0x7f0901b9;

    public static int frame_stopservice_colon2_tv_id = 0x7f0901ba;

    public static int frame_stopservice_content_rv_id = 0x7f0901bb;

    public static int frame_stopservice_discord_img_id = 0x7f0901bc;

    public static int frame_stopservice_fb_img_id = 0x7f0901bd;

    public static int frame_stopservice_main_content_cl_id = 0x7f0901be;

    public static int frame_stopservice_notime_tip_tv_id = 0x7f0901bf;

    public static int frame_stopservice_time_group_id = 0x7f0901c0;

    public static int frame_stopservice_time_hour_tv_id = 0x7f0901c1;

    public static int frame_stopservice_time_minute_tv_id = 0x7f0901c2;

    public static int frame_stopservice_time_second_tv_id = 0x7f0901c3;

    public static int frame_stopservice_time_tip_tv_id = 0x7f0901c4;

    public static int frame_stopservice_title_tv_id = 0x7f0901c5;

    public static int frame_stopservice_tw_img_id = 0x7f0901c6;

    public static int frame_stopservice_updatecontent_tv_id = 0x7f0901c7;

    public static int frame_stopservicecontent_list_img_id = 0x7f0901c8;

    public static int frame_stopservicecontent_tv_id = 0x7f0901c9;

    private id() {
    }
  }

  public static final class layout {
    public static int frame_activity_appstartup = 0x7f0c0091;

    public static int frame_activity_requestpermission = 0x7f0c0092;

    public static int frame_activity_sojumpweb = 0x7f0c0093;

    public static int frame_activity_stopservice = 0x7f0c0094;

    public static int frame_item_stopservicecontent = 0x7f0c0095;

    private layout() {
    }
  }

  public static final class string {
    public static int frames_authorization_fail = 0x7f1000df;

    public static int frames_authorization_success = 0x7f1000e0;

    public static int frames_cancel = 0x7f1000e1;

    public static int frames_goto_authorization = 0x7f1000e2;

    public static int frames_goto_setting = 0x7f1000e3;

    public static int frames_order_fail = 0x7f1000e4;

    public static int frames_request_read_write_permission_again_tip = 0x7f1000e5;

    public static int frames_request_read_write_permission_first_tip = 0x7f1000e6;

    public static int frames_save_img_fail = 0x7f1000e7;

    public static int frames_save_img_success = 0x7f1000e8;

    public static int frames_server_data_error = 0x7f1000e9;

    public static int frames_share_btn_cancel = 0x7f1000ea;

    public static int frames_share_btn_sure = 0x7f1000eb;

    public static int frames_share_cancel = 0x7f1000ec;

    public static int frames_share_complete = 0x7f1000ed;

    public static int frames_share_content = 0x7f1000ee;

    public static int frames_share_error = 0x7f1000ef;

    public static int frames_share_title = 0x7f1000f0;

    public static int frames_stopservice_notime_tip = 0x7f1000f1;

    public static int frames_stopservice_time_tip = 0x7f1000f2;

    public static int frames_stopservice_title = 0x7f1000f3;

    public static int frames_stopservice_update_content = 0x7f1000f4;

    public static int frames_webview_load_error = 0x7f1000f5;

    private string() {
    }
  }

  public static final class style {
    public static int frame_activity_full_window = 0x7f11031f;

    public static int frame_dialog = 0x7f110320;

    public static int frame_dialog_light = 0x7f110321;

    public static int frame_webtheme = 0x7f110322;

    private style() {
    }
  }

  public static final class xml {
    public static int network_security_config = 0x7f130004;

    private xml() {
    }
  }
}
