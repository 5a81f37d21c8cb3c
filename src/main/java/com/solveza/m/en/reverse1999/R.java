package com.solveza.m.en.reverse1999;

public final class R {
	private R() {
	}

	public static final class array {
		private array() {
		}

		public static int account_pay_url = 0x7f030000;

		public static int datatrack_url = 0x7f030004;

		public static int sl_account_url = 0x7f030007;

		public static int sl_gamesdk_host = 0x7f030008;

		public static int sl_gamesdkpay_host = 0x7f030009;

	}

	public static final class id {
		private id() {
		}

		public static int unitySurfaceView = 0x7f090422;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int app_icon = 0x7f0d0000;
		public static int app_icon_circle = 0x7f0d0001;
		public static int app_icon_round = 0x7f0d0002;
		public static int ic_launcher_background = 0x7f0d0003;
		public static int ic_launcher_foreground = 0x7f0d0004;
		public static int ic_stat_ic_notification = 0x7f0d0005;
	}

	public static final class string {
		private string() {
		}

		public static int FreeformWindowOrientation_landscape = 0x7f100001;
		public static int FreeformWindowOrientation_portrait = 0x7f100002;
		public static int FreeformWindowSize_maximize = 0x7f100003;
		public static int FreeformWindowSize_phone = 0x7f100004;
		public static int FreeformWindowSize_tablet = 0x7f100005;
		public static int app_name = 0x7f10008a;
		public static int default_web_client_id = 0x7f1000c7;
		public static int game_view_content_description = 0x7f1000f6;
		public static int gcm_defaultSenderId = 0x7f1000f7;
		public static int google_api_key = 0x7f1000fb;
		public static int google_app_id = 0x7f1000fc;
		public static int google_crash_reporting_api_key = 0x7f1000fd;
		public static int google_storage_bucket = 0x7f1000fe;
		public static int project_id = 0x7f100208;
	}

	public static final class style {
		private style() {
		}

		public static int BaseUnityTheme = 0x7f1100e4;
		public static int UnityThemeSelector = 0x7f11023e;
		public static int UnityThemeSelector_Translucent = 0x7f11023f;
	}
}
