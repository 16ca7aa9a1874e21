package com.torviria.resmap;

public final class R {
	private R() {}

	public static final class id {
		private id() {}

		public static final int tag_origin_res_map_parser = 0x7f09031e;

		public static final int tag_origin_res_map_view_attrs = 0x7f09031f;
	}

	public static final class styleable {
		private styleable() {}

		public static final int[] LayoutAttr = {
			16842965, 16842966, 16842967, 16842968, 
			16842969, 16842996, 16842997, 16842998, 
			16842999, 16843000, 16843001, 16843002, 
			16843071, 16843072, 16843699, 16843700, 
			16843701, 16843702, 16844091, 16844092
		};
		public static final int[] ViewAttr = {
			16842901, 16842904, 16842964, 16843033, 
			16843287
		};

		public static final int LayoutAttr_android_layout_height = 6;
		public static final int LayoutAttr_android_layout_margin = 7;
		public static final int LayoutAttr_android_layout_marginBottom = 11;
		public static final int LayoutAttr_android_layout_marginEnd = 17;
		public static final int LayoutAttr_android_layout_marginHorizontal = 18;
		public static final int LayoutAttr_android_layout_marginLeft = 8;
		public static final int LayoutAttr_android_layout_marginRight = 10;
		public static final int LayoutAttr_android_layout_marginStart = 16;
		public static final int LayoutAttr_android_layout_marginTop = 9;
		public static final int LayoutAttr_android_layout_marginVertical = 19;
		public static final int LayoutAttr_android_layout_width = 5;
		public static final int LayoutAttr_android_minHeight = 13;
		public static final int LayoutAttr_android_minWidth = 12;
		public static final int LayoutAttr_android_padding = 0;
		public static final int LayoutAttr_android_paddingBottom = 4;
		public static final int LayoutAttr_android_paddingEnd = 15;
		public static final int LayoutAttr_android_paddingLeft = 1;
		public static final int LayoutAttr_android_paddingRight = 3;
		public static final int LayoutAttr_android_paddingStart = 14;
		public static final int LayoutAttr_android_paddingTop = 2;
		public static final int ViewAttr_android_background = 2;
		public static final int ViewAttr_android_lineSpacingExtra = 4;
		public static final int ViewAttr_android_src = 3;
		public static final int ViewAttr_android_textColor = 1;
		public static final int ViewAttr_android_textSize = 0;
	}
}
