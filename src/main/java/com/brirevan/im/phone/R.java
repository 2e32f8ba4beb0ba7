package com.brirevan.im.phone;

public final class R {
    private R() {

    }

    public static final class style {
        public static final int upsdkDlDialog = 2131821188;

        private style() {

        }
    }

    public static final class string {
        public static final int app_name = 2131755390;
        public static final int hms_abort = 2131756125;
        public static final int hms_abort_message = 2131756126;
        public static final int hms_bindfaildlg_message = 2131756127;
        public static final int hms_bindfaildlg_title = 2131756128;
        public static final int hms_cancel = 2131756129;
        public static final int hms_check_failure = 2131756130;
        public static final int hms_check_no_update = 2131756131;
        public static final int hms_checking = 2131756132;
        public static final int hms_confirm = 2131756133;
        public static final int hms_download_failure = 2131756134;
        public static final int hms_download_no_space = 2131756135;
        public static final int hms_download_retry = 2131756136;
        public static final int hms_downloading = 2131756137;
        public static final int hms_downloading_loading = 2131756138;
        public static final int hms_downloading_new = 2131756139;
        public static final int hms_gamebox_name = 2131756140;
        public static final int hms_install = 2131756141;
        public static final int hms_install_message = 2131756142;
        public static final int hms_push_channel = 2131756143;
        public static final int hms_retry = 2131756144;
        public static final int hms_update = 2131756145;
        public static final int hms_update_message = 2131756146;
        public static final int hms_update_message_new = 2131756147;
        public static final int hms_update_title = 2131756148;
        public static final int upsdk_app_dl_installing = 2131756934;
        public static final int upsdk_app_download_info_new = 2131756935;
        public static final int upsdk_app_size = 2131756936;
        public static final int upsdk_app_version = 2131756937;
        public static final int upsdk_cancel = 2131756938;
        public static final int upsdk_checking_update_prompt = 2131756939;
        public static final int upsdk_choice_update = 2131756940;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131756941;
        public static final int upsdk_detail = 2131756942;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131756943;
        public static final int upsdk_install = 2131756944;
        public static final int upsdk_no_available_network_prompt_toast = 2131756945;
        public static final int upsdk_ota_app_name = 2131756946;
        public static final int upsdk_ota_cancel = 2131756947;
        public static final int upsdk_ota_force_cancel_new = 2131756948;
        public static final int upsdk_ota_notify_updatebtn = 2131756949;
        public static final int upsdk_ota_title = 2131756950;
        public static final int upsdk_storage_utils = 2131756951;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131756952;
        public static final int upsdk_third_app_dl_install_failed = 2131756953;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131756954;
        public static final int upsdk_update_check_no_new_version = 2131756955;
        public static final int upsdk_updating = 2131756956;

        private string() {

        }
    }

    public static final class layout {
        public static final int hms_download_progress = 2131492994;
        public static final int hwpush_buttons_layout = 2131492995;
        public static final int hwpush_icons_layout = 2131492996;
        public static final int hwpush_layout2 = 2131492997;
        public static final int hwpush_layout4 = 2131492998;
        public static final int hwpush_layout7 = 2131492999;
        public static final int hwpush_layout8 = 2131493000;
        public static final int upsdk_app_dl_progress_dialog = 2131493244;
        public static final int upsdk_ota_update_view = 2131493245;
        public static final int upush_bar_image_notification = 2131493246;
        public static final int upush_notification = 2131493247;

        private layout() {

        }
    }

    public static final class id {
        public static final int action = 2131296267;
        public static final int allsize_textview = 2131296295;
        public static final int appsize_textview = 2131296297;
        public static final int big_pic = 2131296318;
        public static final int cancel_bg = 2131296363;
        public static final int cancel_imageview = 2131296364;
        public static final int content_layout = 2131296426;
        public static final int content_textview = 2131296427;
        public static final int divider = 2131296454;
        public static final int download_info_progress = 2131296460;
        public static final int hms_message_text = 2131296548;
        public static final int hms_progress_bar = 2131296549;
        public static final int hms_progress_text = 2131296550;
        public static final int icon = 2131296557;
        public static final int line1 = 2131296745;
        public static final int line3 = 2131296746;
        public static final int linear_buttons = 2131296747;
        public static final int linear_icons = 2131296748;
        public static final int name_layout = 2131296869;
        public static final int name_textview = 2131296870;
        public static final int notification_bar_image = 2131296882;
        public static final int notification_large_icon1 = 2131296884;
        public static final int notification_large_icon2 = 2131296885;
        public static final int notification_text = 2131296889;
        public static final int notification_title = 2131296891;
        public static final int right_btn = 2131296960;
        public static final int scroll_layout = 2131297124;
        public static final int size_layout = 2131297163;
        public static final int small_btn = 2131297167;
        public static final int smallicon = 2131297168;
        public static final int status_bar_latest_event_content = 2131297190;
        public static final int text = 2131297219;
        public static final int third_app_dl_progress_text = 2131297229;
        public static final int third_app_dl_progressbar = 2131297230;
        public static final int third_app_warn_text = 2131297231;
        public static final int title = 2131297236;
        public static final int upush_notification1 = 2131297579;
        public static final int upush_notification2 = 2131297580;
        public static final int version_layout = 2131297590;
        public static final int version_textview = 2131297592;

        private id() {

        }
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131231565;
        public static final int upsdk_cancel_bg = 2131231566;
        public static final int upsdk_cancel_normal = 2131231567;
        public static final int upsdk_cancel_pressed_bg = 2131231568;
        public static final int upsdk_third_download_bg = 2131231569;
        public static final int upsdk_update_all_button = 2131231570;

        private drawable() {

        }
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 2131165543;
        public static final int emui_master_subtitle = 2131165544;
        public static final int margin_l = 2131165911;
        public static final int margin_m = 2131165912;
        public static final int margin_xs = 2131165922;

        private dimen() {

        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099943;
        public static final int emui_color_gray_10 = 2131099944;
        public static final int emui_color_gray_7 = 2131099945;
        public static final int upsdk_blue_text_007dff = 2131100147;
        public static final int upsdk_category_button_select_pressed = 2131100148;
        public static final int upsdk_white = 2131100149;

        private color() {

        }
    }
}
