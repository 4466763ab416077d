package com.norrarix.theme;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ttt_icon=0x7f020001;
        public static final int ttt_icon86=0x7f020002;
    }
    public static final class id {
        public static final int about=0x7f050008;
        public static final int boardView=0x7f050001;
        public static final int exit=0x7f050009;
        public static final int intro=0x7f050003;
        public static final int main_intro=0x7f050004;
        public static final int options=0x7f050007;
        public static final int player1=0x7f050000;
        public static final int player2=0x7f050002;
        public static final int playerVScpu=0x7f050005;
        public static final int playerVSplayer=0x7f050006;
    }
    public static final class layout {
        public static final int board=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int about=0x7f040006;
        public static final int app_name=0x7f040000;
        public static final int exit=0x7f040005;
        public static final int intro=0x7f040001;
        public static final int main_intro=0x7f040002;
        public static final int options=0x7f040007;
        public static final int playerVScpu=0x7f040003;
        public static final int playerVSplayer=0x7f040004;
    }
}
