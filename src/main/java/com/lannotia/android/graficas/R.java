package com.lannotia.android.graficas;

public final class R {
    private R() {}

    public static final class attr {
        public static final int axisColor = 2130968626;
        public static final int axisWidthSize = 2130968627;
        public static final int backgroundGraph = 2130968629;
        public static final int graphColor = 2130968813;
        public static final int graphColorGradient = 2130968814;
        public static final int graphWidthSize = 2130968815;
        public static final int marginAxisX = 2130968891;
        public static final int marginAxisY = 2130968892;
        public static final int maxSizeItemGraph = 2130968898;
        public static final int showDotsData = 2130968962;
        public static final int showMinMaxLimits = 2130968963;
        public static final int textAxisSize = 2130969049;
        public static final int textColor = 2130969050;
        public static final int textEmpyData = 2130969053;
        public static final int textSize = 2130969056;
        public static final int textXAxis = 2130969058;
        public static final int textYAxis = 2130969059;

        private attr() {}
    }

    public static final class color {
        public static final int amarillo_grafica_medium = 2131099676;
        public static final int rojo_grafica_max = 2131099821;
        public static final int verde_grafica_min = 2131099845;

        private color() {}
    }

    public static final class styleable {
        public static final int GraficoView_axisColor = 0;
        public static final int GraficoView_axisWidthSize = 1;
        public static final int GraficoView_backgroundGraph = 2;
        public static final int GraficoView_graphColor = 3;
        public static final int GraficoView_graphColorGradient = 4;
        public static final int GraficoView_graphWidthSize = 5;
        public static final int GraficoView_marginAxisX = 6;
        public static final int GraficoView_marginAxisY = 7;
        public static final int GraficoView_maxSizeItemGraph = 8;
        public static final int GraficoView_showDotsData = 9;
        public static final int GraficoView_showMinMaxLimits = 10;
        public static final int GraficoView_textAxisSize = 11;
        public static final int GraficoView_textColor = 12;
        public static final int GraficoView_textEmpyData = 13;
        public static final int GraficoView_textSize = 14;
        public static final int GraficoView_textXAxis = 15;
        public static final int GraficoView_textYAxis = 16;
        public static final int[] GraficoView = new int[]{2130968626, 2130968627, 2130968629, 2130968813, 2130968814, 2130968815, 2130968891, 2130968892, 2130968898, 2130968962, 2130968963, 2130969049, 2130969050, 2130969053, 2130969056, 2130969058, 2130969059};

        private styleable() {}
    }
}
