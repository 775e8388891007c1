package galvetix.odometer_widget;

public final class R {

    public static final class drawable {
        public static final int icon = 2130771968;
        public static final int red = 2130771969;
        public static final int widget_labage_background = 2130771970;
        public static final int widget_labdist_background = 2130771971;
        public static final int widget_labfunc_background = 2130771972;
        public static final int widget_labhead_background = 2130771973;
        public static final int widget_labhemi_background = 2130771974;
        public static final int widget_labmag_background = 2130771975;
        public static final int widget_laborbit_background = 2130771976;
        public static final int widget_labpause_background = 2130771977;
        public static final int widget_labphase_background = 2130771978;
        public static final int widget_labsize_background = 2130771979;
        public static final int widget_labspeed_background = 2130771980;
        public static final int widget_labstop_background = 2130771981;
        public static final int widget_panel1_background = 2130771982;
    }

    public static final class id {
        public static final int widget_imvfunc = 2130837504;
        public static final int widget_imvhemi = 2130837505;
        public static final int widget_imvmoon = 2130837506;
        public static final int widget_imvstop = 2130837507;
        public static final int widget_labage = 2130837508;
        public static final int widget_labdist = 2130837509;
        public static final int widget_labfunc = 2130837510;
        public static final int widget_labhead = 2130837511;
        public static final int widget_labhemi = 2130837512;
        public static final int widget_labmag = 2130837513;
        public static final int widget_laborbit = 2130837514;
        public static final int widget_labpause = 2130837515;
        public static final int widget_labphase = 2130837516;
        public static final int widget_labsize = 2130837517;
        public static final int widget_labspeed = 2130837518;
        public static final int widget_labstop = 2130837519;
        public static final int widget_panel1 = 2130837520;
        public static final int widget_prgb = 2130837521;
    }

    public static final class layout {
        public static final int widget_layout = 2130903040;
    }

    public static final class xml {
        public static final int widget_info = 2130968576;
    }
}
