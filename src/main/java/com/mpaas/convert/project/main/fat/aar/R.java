package com.mpaas.convert.project.main.fat.aar;

public final class R {
	private R() {
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int big_progress_bar = 2131165275;
		public static final int h5_title_bar_progress_bg = 2131165415;
		public static final int h5_title_bar_progress_bg_gold = 2131165416;
		public static final int ic_back_normal = 2131165418;
		public static final int ic_back_pressed = 2131165419;
		public static final int ic_flash_off = 2131165422;
		public static final int ic_flash_on = 2131165423;
		public static final int ic_refresh = 2131165433;
		public static final int ic_seek_dot = 2131165434;
		public static final int ic_stream_video_shadow = 2131165436;
		public static final int ic_video_pause = 2131165438;
		public static final int ic_video_play = 2131165439;
		public static final int ic_video_top_shadow = 2131165440;
		public static final int scan_ray = 2131165504;
	}
}
