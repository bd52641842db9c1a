package com.spring.assistant;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int query_frequency=0x7f070000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int arrow_right=0x7f020000;
        public static final int arrow_right_long=0x7f020001;
        public static final int bar_background=0x7f020002;
        public static final int bas=0x7f020003;
        public static final int bkk=0x7f020004;
        public static final int blue=0x7f020005;
        public static final int blue_background=0x7f020006;
        public static final int can=0x7f020007;
        public static final int cancel=0x7f020008;
        public static final int cgq=0x7f020009;
        public static final int check_mark=0x7f02000a;
        public static final int ckg=0x7f02000b;
        public static final int cq_icon=0x7f02000c;
        public static final int csx=0x7f02000d;
        public static final int ctu=0x7f02000e;
        public static final int dark_blue=0x7f02000f;
        public static final int dark_blue_background=0x7f020010;
        public static final int departure=0x7f020011;
        public static final int destination=0x7f020012;
        public static final int dlc=0x7f020013;
        public static final int double_long_blue=0x7f020014;
        public static final int double_long_blue_ceterline=0x7f020015;
        public static final int double_long_shadow_blue=0x7f020016;
        public static final int dyg=0x7f020017;
        public static final int fill_blank=0x7f020018;
        public static final int het=0x7f020019;
        public static final int hgh=0x7f02001a;
        public static final int hjj=0x7f02001b;
        public static final int hkg=0x7f02001c;
        public static final int hrb=0x7f02001d;
        public static final int hsg=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int inc=0x7f020020;
        public static final int info=0x7f020021;
        public static final int jiq=0x7f020022;
        public static final int kmg=0x7f020023;
        public static final int kwe=0x7f020024;
        public static final int kwl=0x7f020025;
        public static final int lhw=0x7f020026;
        public static final int mfm=0x7f020027;
        public static final int mig=0x7f020028;
        public static final int nkg=0x7f020029;
        public static final int nng=0x7f02002a;
        public static final int ntg=0x7f02002b;
        public static final int search=0x7f02002c;
        public static final int search_white=0x7f02002d;
        public static final int sha=0x7f02002e;
        public static final int she=0x7f02002f;
        public static final int sia=0x7f020030;
        public static final int sjw=0x7f020031;
        public static final int swa=0x7f020032;
        public static final int switch_arrow=0x7f020033;
        public static final int syx=0x7f020034;
        public static final int szx=0x7f020035;
        public static final int tak=0x7f020036;
        public static final int tao=0x7f020037;
        public static final int transfer=0x7f020038;
        public static final int tsn=0x7f020039;
        public static final int tyo=0x7f02003a;
        public static final int urc=0x7f02003b;
        public static final int xmn=0x7f02003c;
        public static final int zuh=0x7f02003d;
        public static final int zyi=0x7f02003e;
    }
    public static final class id {
        public static final int action_settings=0x7f080020;
        public static final int arrow_image=0x7f080012;
        public static final int datapicker_cancle_btn=0x7f080004;
        public static final int datapicker_confirm_btn=0x7f080005;
        public static final int datapicker_datePicker=0x7f080003;
        public static final int info_author_textview=0x7f080008;
        public static final int info_help_textview=0x7f080009;
        public static final int info_imgview=0x7f08000e;
        public static final int info_title_textview=0x7f080007;
        public static final int info_version_textview=0x7f080006;
        public static final int main_ad_view=0x7f08001a;
        public static final int main_alarm_textview=0x7f080019;
        public static final int main_date_textview=0x7f080013;
        public static final int main_dep_dst_text_layout=0x7f08000f;
        public static final int main_dep_imgview=0x7f080010;
        public static final int main_dst_imgview=0x7f080014;
        public static final int main_illustration_layout=0x7f080017;
        public static final int main_price_layout=0x7f080015;
        public static final int main_progressbar=0x7f08000d;
        public static final int main_query_textview=0x7f080018;
        public static final int main_title_layout=0x7f08000a;
        public static final int messagebox_confirm_button=0x7f08001f;
        public static final int meesagebox_price_textview=0x7f08001e;
        public static final int messagebox_date_textview=0x7f08001c;
        public static final int messagebox_depdst_textview=0x7f08001b;
        public static final int messagebox_springairline_textview=0x7f08001d;
        public static final int price_textview=0x7f080016;
        public static final int tag_code=0x7f080000;
        public static final int tag_eng_name=0x7f080002;
        public static final int tag_name=0x7f080001;
        public static final int title_imageview=0x7f08000b;
        public static final int title_textview=0x7f08000c;
        public static final int transfer_imgbtn=0x7f080011;
    }
    public static final class layout {
        public static final int datepicker=0x7f030000;
        public static final int info=0x7f030001;
        public static final int main=0x7f030002;
        public static final int message_box=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class raw {
        public static final int city_code=0x7f040000;
        public static final int lowprice=0x7f040001;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int alarm_when_price_change=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int close=0x7f060012;
        public static final int confirm=0x7f060011;
        public static final int departure=0x7f060003;
        public static final int departure_from_bangkok=0x7f060006;
        public static final int departure_from_shanghai=0x7f060005;
        public static final int destination=0x7f060004;
        public static final int error_classon_not_found=0x7f06000c;
        public static final int error_empty=0x7f06000b;
        public static final int exchange=0x7f06000d;
        public static final int listening=0x7f060009;
        public static final int network_error=0x7f060010;
        public static final int notice=0x7f060013;
        public static final int query=0x7f06000e;
        public static final int queryfirst=0x7f06000f;
        public static final int select_flight=0x7f060008;
        public static final int spinner_query=0x7f060007;
        public static final int stop_price_listener=0x7f06000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Theme_InfoPage=0x7f090004;
        public static final int Theme_MessageBox=0x7f090003;
        public static final int activityTitlebar=0x7f090002;
    }
}
