package com.zenlevio.record;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int text_color=0x7f070000;
    }

    public static final class dimen {
        public static final int padding_large = 0x7f040002;
        public static final int padding_medium = 0x7f040001;
        public static final int padding_small = 0x7f040000;
    }

    public static final class drawable {
        public static final int add_below=0x7f020000;
        public static final int add_under=0x7f020001;
        public static final int base=0x7f020002;
        public static final int base_bak=0x7f020003;
        public static final int ic_action_search = 0x7f020004;
        public static final int ic_launcher = 0x7f020005;
    }

    public static final class id {
        public static final int Zoom = 0x7f090002;
        public static final int btnAddBrother = 0x7f090004;
        public static final int btnAddSon = 0x7f090003;
        public static final int message = 0x7f090001;
        public static final int recordv = 0x7f090000;
        public static final int name = 0x7f090005;
        public static final int sex = 0x7f090006;
        public static final int sid = 0x7f090007;
        public static final int birthday = 0x7f090008;
        public static final int tel = 0x7f090009;
        public static final int mobile = 0x7f09000a;
        public static final int address = 0x7f09000b;
        public static final int height = 0x7f09000c;
        public static final int weight = 0x7f09000d;
        public static final int btype = 0x7f09000e;
        public static final int ability = 0x7f09000f;
        public static final int bed = 0x7f090010;
        public static final int dec1 = 0x7f090011;
        public static final int dec2 = 0x7f090012;
        public static final int dec3 = 0x7f090013;
        public static final int pCancel = 0x7f090014;
        public static final int pADD = 0x7f090015;
        public static final int buttonUpdate = 0x7f090016;
        public static final int Arec_edit = 0x7f090017;
        public static final int radio_priority = 0x7f090018;
        public static final int Save = 0x7f090019;
        public static final int prev = 0x7f09001a;
        public static final int Discard = 0x7f09001b;
        public static final int next = 0x7f09001c;
        public static final int radio_SOAP = 0x7f09001d;
        public static final int radio_A = 0x7f09001e;
        public static final int radio_S = 0x7f09001f;
        public static final int radio_O = 0x7f090020;
        public static final int radio_LAB = 0x7f090021;
        public static final int radio_IMG = 0x7f090022;
        public static final int radio_PE = 0x7f090023;
        public static final int radio_M = 0x7f090024;
        public static final int radio_P = 0x7f090025;
        public static final int radio_OTHERS = 0x7f090026;
        public static final int radio_C = 0x7f090027;
        public static final int textView1 = 0x7f090028;
        public static final int radio_prio_0 = 0x7f090029;
        public static final int radio_prio_1 = 0x7f09002a;
        public static final int radio_prio_2 = 0x7f09002b;
        public static final int radio_prio_3 = 0x7f09002c;
        public static final int radio_prio_4 = 0x7f09002d;
        public static final int radio_prio_5 = 0x7f09002e;
        public static final int radio_prio_6 = 0x7f09002f;
        public static final int radio_prio_7 = 0x7f090030;
        public static final int radio_prio_8 = 0x7f090031;
        public static final int radio_prio_9 = 0x7f090032;
        public static final int Delete = 0x7f090033;
        public static final int basic = 0x7f090034;
        public static final int pG = 0x7f090035;
        public static final int pP = 0x7f090036;
        public static final int pS = 0x7f090037;
        public static final int B = 0x7f090038;
        public static final int PPrev = 0x7f090039;
        public static final int PNext = 0x7f09003a;
        public static final int editlayout = 0x7f09003b;
        public static final int tv_GPSBtype = 0x7f09003c;
        public static final int GPSB_edit = 0x7f09003d;
        public static final int horizontalScrollView1 = 0x7f09003e;
        public static final int S_edit = 0x7f09003f;
        public static final int Domicle_edit = 0x7f090040;
        public static final int Accapetion_edit = 0x7f090041;
        public static final int Travel_edit = 0x7f090042;
        public static final int recA = 0x7f090043;
        public static final int recS = 0x7f090044;
        public static final int recO = 0x7f090045;
        public static final int recP = 0x7f090046;
        public static final int OK = 0x7f090047;
        public static final int ADD = 0x7f090048;
        public static final int search = 0x7f090049;
        public static final int do_search = 0x7f09004a;
        public static final int plist = 0x7f09004b;
        public static final int menu_settings = 0x7f09004c;
        public static final int group1 = 0x7f09004d;
        public static final int item1 = 0x7f09004e;
        public static final int item2 = 0x7f09004f;
    }

    public static final class layout {
        public static final int activity_medical_record=0x7f030000;
        public static final int add_person=0x7f030001;
        public static final int add_rec=0x7f030002;
        public static final int detail=0x7f030003;
        public static final int edit=0x7f030004;
        public static final int edit_gpb=0x7f030005;
        public static final int edit_s=0x7f030006;
        public static final int med_rec=0x7f030007;
        public static final int plist = 0x7f030008;
        public static final int simpleedit = 0x7f030009;
        public static final int zoomview = 0x7f03000a;
    }

    public static final class menu {
        public static final int activity_medical_record = 0x7f080000;
    }

    public static final class string {
        public static final int ADD = 0x7f05000a;
        public static final int Discard = 0x7f05000e;
        public static final int Next = 0x7f05000d;
        public static final int OK = 0x7f050007;
        public static final int Prev = 0x7f05000c;
        public static final int Save = 0x7f05000b;
        public static final int ability = 0x7f050009;
        public static final int add_person = 0x7f05000f;
        public static final int address = 0x7f050017;
        public static final int app_name = 0x7f050000;
        public static final int bed = 0x7f05001b;
        public static final int birthday = 0x7f050014;
        public static final int btype = 0x7f05001a;
        public static final int data_error = 0x7f050011;
        public static final int datapath = 0x7f050004;
        public static final int db_name = 0x7f050006;
        public static final int dec1 = 0x7f05001c;
        public static final int dec2 = 0x7f05001d;
        public static final int dec3 = 0x7f05001e;
        public static final int family = 0x7f050020;
        public static final int height = 0x7f050018;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int mobile = 0x7f050016;
        public static final int name = 0x7f050012;
        public static final int no_data = 0x7f050010;
        public static final int sdpath = 0x7f050005;
        public static final int search = 0x7f050021;
        public static final int sex = 0x7f050013;
        public static final int sid = 0x7f050008;
        public static final int tel = 0x7f050015;
        public static final int title_activity_medical_record = 0x7f050003;
        public static final int weight = 0x7f050019;
        public static final int eat = 0x7f05001f;
        public static final int Version = 0x7f050026;
        public static final int GPSB_Hint = 0x7f050027;
        public static final int Delete = 0x7f050028;
        public static final int edit_hint = 0x7f050029;
        public static final int aP = 0x7f050025;
        public static final int aO = 0x7f050023;
        public static final int aS = 0x7f050022;
        public static final int aA = 0x7f050024;
    }

    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }

}
