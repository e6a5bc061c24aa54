package com.ellelia.tengwar.transcriber;

public final class R {
    public static final class array {
        public static final int backgroundValues=0x7f080005;
        public static final int backgrounds=0x7f080004;
        public static final int fontValues=0x7f080001;
        public static final int fonts=0x7f080000;
        public static final int modeValues=0x7f080003;
        public static final int modes=0x7f080002;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class color {
        public static final int background_holo_light=0x7f070000;
    }
    public static final class drawable {
        public static final int ic_action_font=0x7f020000;
        public static final int ic_action_help=0x7f020001;
        public static final int ic_action_info=0x7f020002;
        public static final int ic_action_mode=0x7f020003;
        public static final int ic_action_toggle=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int parchment=0x7f020006;
        public static final int parchment2=0x7f020007;
        public static final int parchment4_1=0x7f020008;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0b000c;
        public static final int aboutCreditsContents=0x7f0b0005;
        public static final int aboutCreditsTitle=0x7f0b0004;
        public static final int aboutDisclaimersContents=0x7f0b0007;
        public static final int aboutDisclaimersTitle=0x7f0b0006;
        public static final int aboutLayoot=0x7f0b0000;
        public static final int aboutVersion=0x7f0b0003;
        public static final int button_transcribe=0x7f0b000e;
        public static final int debugTranscribedImageView=0x7f0b0008;
        public static final int helpTitle=0x7f0b0009;
        public static final int helpTranscriberNot=0x7f0b000a;
        public static final int helpTranscriberNotContents=0x7f0b000b;
        public static final int label_mode_font_status=0x7f0b0011;
        public static final int menu_about=0x7f0b0025;
        public static final int menu_fonts=0x7f0b0020;
        public static final int menu_help=0x7f0b0024;
        public static final int menu_modes=0x7f0b001f;
        public static final int menu_phrases=0x7f0b001e;
        public static final int menu_settings=0x7f0b0023;
        public static final int menu_toggle=0x7f0b0021;
        public static final int menu_view_mode=0x7f0b0022;
        public static final int mode_menu_info=0x7f0b0026;
        public static final int mode_rules_view=0x7f0b001d;
        public static final int rule_header=0x7f0b001c;
        public static final int rule_header_id=0x7f0b0016;
        public static final int rule_header_if_next=0x7f0b0014;
        public static final int rule_header_if_previous=0x7f0b0015;
        public static final int rule_header_roman=0x7f0b0012;
        public static final int rule_header_tengwar=0x7f0b0013;
        public static final int rule_id=0x7f0b001b;
        public static final int rule_if_next=0x7f0b0019;
        public static final int rule_if_previous=0x7f0b001a;
        public static final int rule_roman=0x7f0b0017;
        public static final int rule_tengwar=0x7f0b0018;
        public static final int textToTranscribe=0x7f0b000d;
        public static final int textView1=0x7f0b0001;
        public static final int textView2=0x7f0b0002;
        public static final int transcribedText=0x7f0b000f;
        public static final int fontSizeSeekBar=0x7f0b0010;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int debug_dialog_fragment=0x7f030001;
        public static final int help=0x7f030002;
        public static final int main=0x7f030003;
        public static final int mode_rule_header=0x7f030004;
        public static final int mode_rule_line=0x7f030005;
        public static final int modeviewer=0x7f030006;
    }
    public static final class menu {
        public static final int menu=0x7f0a0000;
        public static final int mode_view_menu=0x7f0a0001;
    }
    public static final class string {
        public static final int about_copyright=0x7f050017;
        public static final int about_copyright_title=0x7f050016;
        public static final int about_credits_contents=0x7f050014;
        public static final int about_credits_title=0x7f050013;
        public static final int about_disclaimer_title=0x7f050018;
        public static final int about_disclaimers_contents=0x7f050019;
        public static final int about_version=0x7f050015;
        public static final int app_name=0x7f050002;
        public static final int debug_transcribed_image=0x7f050012;
        public static final int empty=0x7f050007;
        public static final int ga_trackingId=0x7f050000;
        public static final int generate_label=0x7f050004;
        public static final int hello=0x7f050001;
        public static final int help_title=0x7f05001a;
        public static final int help_transcriber_not_contents=0x7f05001c;
        public static final int help_transcriber_not_title=0x7f05001b;
        public static final int instruction_title=0x7f050003;
        public static final int menu_about=0x7f05000b;
        public static final int menu_fonts=0x7f05000a;
        public static final int menu_help=0x7f05000d;
        public static final int menu_modes=0x7f050009;
        public static final int menu_phrases=0x7f05000f;
        public static final int menu_settings=0x7f050010;
        public static final int menu_share=0x7f050011;
        public static final int menu_toggle_ascii=0x7f05000c;
        public static final int menu_view_modes=0x7f05000e;
        public static final int mode_font_status=0x7f05001d;
        public static final int rule_header_id=0x7f050022;
        public static final int rule_header_if_next=0x7f050020;
        public static final int rule_header_if_previous=0x7f050021;
        public static final int rule_header_roman=0x7f05001e;
        public static final int rule_header_tengwar=0x7f05001f;
        public static final int status_transcribing=0x7f050008;
        public static final int transcribe_status=0x7f050005;
        public static final int transcribedText=0x7f050006;
    }
    public static final class style {
        public static final int WithActionBar=0x7f090000;
        public static final int WithoutActionBar=0x7f090001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
