package com.example.initialapp;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427357;
        public static int activity_admin_policy_compliance = 2131427356;
    }

    public static final class id {
        private id() {}
        public static int button = 2131230827;
        public static int checkBox = 2131230841;
        public static int linearLayout = 2131230976;
        public static int main = 2131230980;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755038;
        public static int admin_policy_compliance_description = 2131755036;
        public static int about = 2131755035;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131165352;
        public static int ic_launcher_foreground = 2131165353;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class color {
        private color() {}
        public static int white = 2131035068;
        public static int black = 2131034145;
    }

    public static final class style {
        private style() {}
        public static int Theme_InitialApp = 2131821164;
        public static int WelcomeTheme = 2131821362;
        public static int Base_Theme_InitialApp = 2131820632;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int device_admin_receiver = 2131951618;
    }
}
