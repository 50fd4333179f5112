package pritario.thetrailwest.betafinal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int dialog=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int mainbackground=0x7f020004;
        public static final int ttwicon=0x7f020005;
    }
    public static final class id {
        public static final int btnBackToWork=0x7f080000;
        public static final int btnExit=0x7f080006;
        public static final int btnIronBridge=0x7f080010;
        public static final int btnIronGirder=0x7f08000a;
        public static final int btnIronRock=0x7f08000d;
        public static final int btnIronTrail=0x7f080016;
        public static final int btnMainMenu=0x7f080002;
        public static final int btnRemoveAds=0x7f080013;
        public static final int btnRunAgain=0x7f080001;
        public static final int imgIronBridge=0x7f08000e;
        public static final int imgIronGirder=0x7f080008;
        public static final int imgIronRock=0x7f08000b;
        public static final int imgIronTrail=0x7f080014;
        public static final int imgRemoveAds=0x7f080011;
        public static final int menu_settings=0x7f080017;
        public static final int scrollView1=0x7f080007;
        public static final int textView1=0x7f080005;
        public static final int txtBody=0x7f080003;
        public static final int txtIronBridge=0x7f08000f;
        public static final int txtIronGirder=0x7f080009;
        public static final int txtIronRock=0x7f08000c;
        public static final int txtIronTrail=0x7f080015;
        public static final int txtRemoveAds=0x7f080012;
        public static final int txtTitle=0x7f080004;
    }
    public static final class layout {
        public static final int gamedialog=0x7f030000;
        public static final int loading=0x7f030001;
        public static final int tradingpost=0x7f030002;
    }
    public static final class menu {
        public static final int activity_launcher=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int title_activity_launcher=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int DialogTheme=0x7f060001;
    }
}
