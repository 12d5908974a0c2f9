package com.valtavex.Just4FunRadio;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int button_main_color=0x7f040000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int bar=0x7f020001;
        public static final int bar2=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int bt_email=0x7f020004;
        public static final int bt_facebook=0x7f020005;
        public static final int bt_play=0x7f020006;
        public static final int bt_radio=0x7f020007;
        public static final int bt_twitter=0x7f020008;
        public static final int email=0x7f020009;
        public static final int email_active=0x7f02000a;
        public static final int exit=0x7f02000b;
        public static final int facebook=0x7f02000c;
        public static final int facebook_active=0x7f02000d;
        public static final int footer=0x7f02000e;
        public static final int header=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int icon_nitification=0x7f020011;
        public static final int logo=0x7f020012;
        public static final int play_button=0x7f020013;
        public static final int radio=0x7f020014;
        public static final int radio_active=0x7f020015;
        public static final int selectbutton=0x7f020016;
        public static final int stop_button=0x7f020017;
        public static final int twitter=0x7f020018;
        public static final int twitter_active=0x7f020019;
        public static final int volume=0x7f02001a;
        public static final int main_background=0x7f02001b;
    }
    public static final class id {
        public static final int about=0x7f080024;
        public static final int artist=0x7f080003;
        public static final int close=0x7f080025;
        public static final int contact_button=0x7f080015;
        public static final int contact_email=0x7f080013;
        public static final int contact_message=0x7f080014;
        public static final int contact_name=0x7f080012;
        public static final int contact_title=0x7f080016;
        public static final int control=0x7f080006;
        public static final int email=0x7f080022;
        public static final int email_layout=0x7f080021;
        public static final int email_title=0x7f080023;
        public static final int facebook=0x7f08001c;
        public static final int facebook_layout=0x7f08001b;
        public static final int facebook_title=0x7f08001d;
        public static final int footer=0x7f080017;
        public static final int frame=0x7f080000;
        public static final int header=0x7f080002;
        public static final int layout_header_setting=0x7f08000c;
        public static final int linear1=0x7f08000f;
        public static final int music_layout=0x7f080001;
        public static final int play=0x7f080007;
        public static final int progressBar1=0x7f08000e;
        public static final int radio=0x7f080019;
        public static final int radio_layout=0x7f080018;
        public static final int radio_title=0x7f08001a;
        public static final int sender_layout=0x7f080011;
        public static final int show_ad_webview=0x7f080010;
        public static final int song=0x7f080004;
        public static final int speaker=0x7f080009;
        public static final int twitter=0x7f08001f;
        public static final int twitter_layout=0x7f08001e;
        public static final int twitter_title=0x7f080020;
        public static final int txt_header_ad=0x7f08000d;
        public static final int volume=0x7f080008;
        public static final int volume_text=0x7f08000a;
        public static final int web_layout=0x7f08000b;
        public static final int website=0x7f080005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int my_option_menu_en=0x7f070000;
    }
    public static final class string {
        public static final int app_email=0x7f050002;
        public static final int app_mailer_address=0x7f050003;
        public static final int app_mailer_password=0x7f050004;
        public static final int app_name=0x7f050000;
        public static final int app_title=0x7f050001;
        public static final int back=0x7f050012;
        public static final int button_close=0x7f050005;
        public static final int button_play=0x7f050006;
        public static final int button_stop=0x7f050007;
        public static final int close=0x7f050011;
        public static final int email=0x7f050017;
        public static final int email_button_title=0x7f050019;
        public static final int email_title=0x7f050018;
        public static final int facebook=0x7f050015;
        public static final int lose_connection=0x7f05000e;
        public static final int message=0x7f05001b;
        public static final int message_sending=0x7f050021;
        public static final int message_sent=0x7f05001f;
        public static final int message_unsent=0x7f050020;
        public static final int name=0x7f05001a;
        public static final int play=0x7f05000f;
        public static final int radio=0x7f050014;
        public static final int stop=0x7f050010;
        public static final int text_buffers_audio=0x7f050009;
        public static final int text_buffers_decode=0x7f05000a;
        public static final int text_exception=0x7f050008;
        public static final int text_stopped=0x7f05000b;
        public static final int text_error=0x7f05000c;
        public static final int warning=0x7f05000d;
        public static final int twitter=0x7f050016;
        public static final int website=0x7f050013;
        public static final int your_email=0x7f05001d;
        public static final int your_message=0x7f05001e;
        public static final int your_name=0x7f05001c;
    }
    public static final class style {
        public static final int button_main=0x7f060000;
    }
}
