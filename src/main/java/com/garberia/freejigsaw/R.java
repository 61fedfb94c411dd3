package com.garberia.freejigsaw;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int refreshInterval=0x7f010003;
        public static final int testing=0x7f010002;
        public static final int textColor=0x7f010001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int about_clicked=0x7f020001;
        public static final int click=0x7f020002;
        public static final int click2=0x7f020003;
        public static final int cover=0x7f020004;
        public static final int empty=0x7f020005;
        public static final int folder=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int p1=0x7f020008;
        public static final int p2=0x7f020009;
        public static final int p3=0x7f02000a;
        public static final int p4=0x7f02000b;
        public static final int p5=0x7f02000c;
        public static final int p6=0x7f02000d;
        public static final int p7=0x7f02000e;
        public static final int p8=0x7f02000f;
        public static final int p9=0x7f020010;
        public static final int pictures=0x7f020011;
    }
    public static final class id {
        public static final int Ibtn1=0x7f070008;
        public static final int Ibtn2=0x7f070009;
        public static final int Ibtn3=0x7f07000a;
        public static final int IbtnAbout=0x7f070006;
        public static final int LinearLayout01=0x7f070007;
        public static final int RelativeLayout01=0x7f070005;
        public static final int gv=0x7f070000;
        public static final int gview=0x7f070001;
        public static final int item_icon=0x7f070003;
        public static final int item_title=0x7f070004;
        public static final int level=0x7f07000b;
        public static final int linearLayout=0x7f070002;
        public static final int sound=0x7f07000c;
        public static final int wbabout=0x7f07000d;
    }
    public static final class layout {
        public static final int add=0x7f030000;
        public static final int first=0x7f030001;
        public static final int layout=0x7f030002;
        public static final int list_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int setting=0x7f030005;
        public static final int webabout=0x7f030006;
    }
    public static final class raw {
        public static final int click=0x7f040000;
        public static final int right=0x7f040001;
        public static final int win=0x7f040002;
        public static final int wrong=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class styleable {
        public static final int[] com_wooboo_adlib_android_WoobooAdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor=0;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval=3;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing=2;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor=1;
    }
}
