package kr.pe.elex.zipcode;

public final class R {
    public static final class array {
        public static final int pref_command_list = 0x7f070001;
        public static final int pref_command_list_hint = 0x7f070002;
        public static final int pref_icons = 0x7f070000;
    }
    public static final class attr {
        public static final int action = 0x7f010000;
        public static final int adtype = 0x7f010002;
        public static final int age = 0x7f010004;
        public static final int allowcall = 0x7f010008;
        public static final int appcode = 0x7f010001;
        public static final int effect = 0x7f010007;
        public static final int gender = 0x7f010003;
        public static final int gps = 0x7f010006;
        public static final int reloadInterval = 0x7f010005;
    }
    public static final class color {
        public static final int dark_black = 0x7f050001;
        public static final int dark_gray = 0x7f050002;
        public static final int list_divider = 0x7f050000;
    }
    public static final class dimen {
        public static final int defaultPadding = 0x7f060000;
        public static final int prefTitle = 0x7f060001;
    }
    public static final class drawable {
        public static final int apliketo = 0x7f020000;
        public static final int exit_menu = 0x7f020001;
        public static final int header = 0x7f020002;
        public static final int ico_prefs_about = 0x7f020003;
        public static final int ico_prefs_clear = 0x7f020004;
        public static final int ico_prefs_clip = 0x7f020005;
        public static final int ico_prefs_empty = 0x7f020006;
        public static final int ico_prefs_exit = 0x7f020007;
        public static final int ico_prefs_export = 0x7f020008;
        public static final int ico_prefs_feedback = 0x7f020009;
        public static final int ico_prefs_interval = 0x7f02000a;
        public static final int ico_prefs_reset = 0x7f02000b;
        public static final int ico_prefs_star = 0x7f02000c;
        public static final int icon = 0x7f02000d;
        public static final int inputbox = 0x7f02000e;
        public static final int inputbox_normal = 0x7f02000f;
        public static final int itemlist_color = 0x7f020010;
        public static final int loading = 0x7f020011;
        public static final int logo = 0x7f020012;
        public static final int prefs_deco = 0x7f020013;
        public static final int setup_menu = 0x7f020014;
        public static final int star_active_bttn = 0x7f020015;
        public static final int star_active_small = 0x7f020016;
        public static final int star_deactive_bttn = 0x7f020017;
        public static final int star_deactive_small = 0x7f020018;
        public static final int star_menu = 0x7f020019;
    }
    public static final class id {
        public static final int ad = 0x7f0b000f;
        public static final int adView = 0x7f0b000d;
        public static final int bttnClose = 0x7f0b0008;
        public static final int bttnFavorite = 0x7f0b0007;
        public static final int bttn_pref_close = 0x7f0b0015;
        public static final int buttonBar = 0x7f0b0006;
        public static final int imageView1 = 0x7f0b0001;
        public static final int img = 0x7f0b000a;
        public static final int inputBox = 0x7f0b000c;
        public static final int layout = 0x7f0b001b;
        public static final int logo = 0x7f0b0016;
        public static final int menu_exit = 0x7f0b001e;
        public static final int menu_fav = 0x7f0b001c;
        public static final int menu_pref = 0x7f0b001d;
        public static final int pref_command_hint = 0x7f0b0013;
        public static final int pref_command_icon = 0x7f0b0011;
        public static final int pref_command_title = 0x7f0b0012;
        public static final int pref_inputbox = 0x7f0b0010;
        public static final int pref_view = 0x7f0b0014;
        public static final int relativeLayout1 = 0x7f0b0000;
        public static final int searchListView = 0x7f0b000e;
        public static final int textAddress = 0x7f0b0004;
        public static final int textAddressEng = 0x7f0b0005;
        public static final int textView1 = 0x7f0b0002;
        public static final int textZipCode = 0x7f0b0003;
        public static final int txtAddress = 0x7f0b000b;
        public static final int txtZipCode = 0x7f0b0009;
        public static final int update_box = 0x7f0b0017;
        public static final int update_image = 0x7f0b0018;
        public static final int update_text = 0x7f0b0019;
        public static final int update_text_hint = 0x7f0b001a;
    }
    public static final class layout {
        public static final int detail = 0x7f030000;
        public static final int listitem = 0x7f030001;
        public static final int main = 0x7f030002;
        public static final int pref_input = 0x7f030003;
        public static final int pref_list = 0x7f030004;
        public static final int prefs = 0x7f030005;
    }
    public static final class menu {
        public static final int menu_app = 0x7f0a0000;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int detail_add_fav = 0x7f080005;
        public static final int detail_close = 0x7f080004;
        public static final int dialog_negative = 0x7f08000b;
        public static final int dialog_positive = 0x7f08000a;
        public static final int menu_exit = 0x7f080007;
        public static final int menu_fav = 0x7f080008;
        public static final int menu_setup = 0x7f080006;
        public static final int message_copying = 0x7f080009;
        public static final int pref_close = 0x7f080003;
        public static final int pref_disable = 0x7f080014;
        public static final int pref_enable = 0x7f080013;
        public static final int search_hint = 0x7f080001;
        public static final int settings_description = 0x7f080002;
        public static final int toast_no_external_storage = 0x7f080012;
        public static final int toast_pref_cleared = 0x7f08000c;
        public static final int toast_pref_clip_set = 0x7f08000e;
        public static final int toast_pref_clip_unset = 0x7f08000f;
        public static final int toast_pref_deleted = 0x7f08000d;
        public static final int toast_pref_fulllist_set = 0x7f080010;
        public static final int toast_pref_fulllist_unset = 0x7f080011;
        public static final int update = 0x7f080015;
        public static final int update_hint = 0x7f080016;
    }
    public static final class style {
        public static final int ElexTheme = 0x7f090000;
        public static final int ElexTheme_DialogWithoutTitleBar = 0x7f090001;
    }
    public static final class styleable {
        public static final int[] com_cauly_android_ad_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008 };
        public static final int com_cauly_android_ad_AdView_action = 0;
        public static final int com_cauly_android_ad_AdView_adtype = 2;
        public static final int com_cauly_android_ad_AdView_age = 4;
        public static final int com_cauly_android_ad_AdView_allowcall = 8;
        public static final int com_cauly_android_ad_AdView_appcode = 1;
        public static final int com_cauly_android_ad_AdView_effect = 7;
        public static final int com_cauly_android_ad_AdView_gender = 3;
        public static final int com_cauly_android_ad_AdView_gps = 6;
        public static final int com_cauly_android_ad_AdView_reloadInterval = 5;
    }
    public static final class xml {
        public static final int searchable = 0x7f040000;
    }
}
