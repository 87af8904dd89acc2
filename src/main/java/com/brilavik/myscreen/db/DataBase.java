/*
 * Defines the table and column names that DataBaseHelper and DataBaseService join into their
 * CREATE TABLE and DROP TABLE statements, grouped into nested holder classes that are never
 * instantiated. One holder can name several tables that share a single column list, and
 * DataBaseHelper repeats that list in one CREATE statement per table. Many holders reuse the same
 * string values, such as "app_id" or "content_id", so a column constant gives the same SQL column
 * text whichever holder it is read from. Nothing here touches a database, so renaming a value
 * changes the schema only for databases created afterwards, or rebuilt by onUpgrade after a
 * version bump.
 */
package com.brilavik.myscreen.db;

import android.provider.BaseColumns;

/**
 * Outer holder only: every nested class is static, so constants are reached as DataBase.X.NAME
 * with no instance.
 */
public class DataBase {

	/**
	 * Private constructor blocks instances; each nested holder repeats this pattern.
	 */
	private DataBase() {}
	
	
	
	/**
	 * Names two tables in myscreen.db: TABLE_TODAY_APP is created with every column below, while
	 * TABLE_APP_LIST is created with APP_PACKAGENAME alone. BaseColumns adds the _ID and _COUNT
	 * names, which no CREATE statement in DataBaseHelper declares as columns.
	 */
	public static final class App_Data implements BaseColumns{
		// table_app_list
		public static final String TABLE_APP_LIST = "table_app_list";        //table name
		// table_today_app
		public static final String TABLE_TODAY_APP = "table_today_app";
		/**
		 * Like every column in myscreen.db this is TEXT, so ids compare as strings rather than
		 * numbers.
		 */
		public static final String APP_ID = "app_id";
		public static final String APP_NAME = "app_name";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_PACKAGENAME = "app_packagename";   // package name
		public static final String APP_RATE = "app_rate";
		/**
		 * Created as TEXT NOT NULL DEFAULT '0', so an insert that omits this column stores the
		 * text '0' instead of null.
		 */
		public static final String APP_IMAGE_LOADING = "app_image_loading";

		private App_Data() {}
	}
	/**
	 * Same ten column strings as App_Dispatch_Male and App_My_Star_Photo; only the table name
	 * differs between the three.
	 */
	public static final class App_Dispatch_Female implements BaseColumns{
		public static final String TABLE_DISPATCH_FEMALE = "table_dispatch_female";
		public static final String APP_ID = "app_id";
		public static final String APP_TITLE = "app_title";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_ENABLE = "app_enable";
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";
		/**
		 * Declared TEXT in DataBaseHelper, so sorting on it orders digits as text: '10' comes
		 * before '9'.
		 */
		public static final String APP_GROUP_RATE = "app_group_rate";

		private App_Dispatch_Female() {}
	}
	/**
	 * Mirrors App_Dispatch_Female value for value; a column changed in one holder and not the
	 * other leaves the two tables with different schemas.
	 */
	public static final class App_Dispatch_Male implements BaseColumns{
		public static final String TABLE_DISPATCH_MALE = "table_dispatch_male";
		public static final String APP_ID = "app_id";
		public static final String APP_TITLE = "app_title";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_ENABLE = "app_enable";
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";
		public static final String APP_GROUP_RATE = "app_group_rate";

		private App_Dispatch_Male() {}
	}
	/**
	 * Names two narrow tables that each pair APP_ID with one URL column: TABLE_BOX_IMGURL holds
	 * APP_IMG_URL and TABLE_BOX_PREVIEWURL holds APP_PREVIEW_URL.
	 */
	public static final class App_BoxOffice implements BaseColumns{
		public static final String TABLE_BOX_IMGURL = "table_box_imgurl";
		public static final String TABLE_BOX_PREVIEWURL = "table_box_previewurl";
		
		public static final String APP_ID = "app_id";
		public static final String APP_IMG_URL = "app_img_url";
		/**
		 * Same string as App_Cine.APP_PREVIEW_URL, so both holders name an identical column.
		 */
		public static final String APP_PREVIEW_URL = "app_preview_url";

		private App_BoxOffice() {}
	}
	/**
	 * TABLE_MOVIE and TABLE_BOX_OFFICE are both created from this one list of twelve columns, so
	 * every constant below is a column of both tables.
	 */
	public static final class App_Cine implements BaseColumns{
		public static final String TABLE_MOVIE = "table_movie";
		public static final String TABLE_BOX_OFFICE = "table_box_office";
		
		
		public static final String APP_ID = "app_id";
		public static final String APP_TITLE = "app_title";
		/**
		 * Stored as TEXT, so numeric order has to be imposed in SQL, for example ORDER BY
		 * CAST(app_rank AS INTEGER).
		 */
		public static final String APP_RANK = "app_rank";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_PREVIEW_URL = "app_preview_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_ENABLE = "app_enable";
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";
		public static final String APP_GROUP_RATE = "app_group_rate";

		private App_Cine() {}
	}
	/**
	 * Columns of TABLE_YPOLL, sixteen in all; unlike the dispatch and cine holders it has no
	 * APP_IMG_URL or APP_GROUP_RATE column.
	 */
	public static final class App_Ypoll implements BaseColumns{
		public static final String TABLE_YPOLL = "table_ypoll";
	
		public static final String APP_ID = "app_id";
		public static final String APP_TITLE = "app_title";
		public static final String APP_ISSUE_ID = "app_issue_id";
		public static final String APP_ISSUE_TITLE = "app_issue_title";
		
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_ENABLE = "app_enable";
		/**
		 * Two answer slots are held as fixed column triples (number, title, image URL), so a third
		 * answer would need new constants here and new columns in the CREATE TABLE.
		 */
		public static final String APP_ANS1_NO = "app_ans1_no";
		public static final String APP_ANS1_TITLE = "app_ans1_title";
		public static final String APP_ANS1_IMG_URL = "app_ans1_img_url";
		
		public static final String APP_ANS2_NO = "app_ans2_no";
		public static final String APP_ANS2_TITLE = "app_ans2_title";
		public static final String APP_ANS2_IMG_URL = "app_ans2_img_url";
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";

		private App_Ypoll() {}
	}
	/**
	 * Created by DataBaseService, not DataBaseHelper, so TABLE_APP lives in myscreeninfo.db and is
	 * dropped only by DataBaseService.onUpgrade.
	 */
	public static final class App_Info implements BaseColumns {
			public static final String TABLE_APP = "table_app";        //table name
			public static final String APP_PKG = "app_pkg";     //app package name
			public static final String APP_NAME = "app_name";    //app name
			/**
			 * Declared BLOB in DataBaseService, so it holds raw bytes rather than text.
			 */
			public static final String APP_ICON = "app_icon";    //app icon
			/**
			 * Declared LONG, which SQLite gives NUMERIC affinity, so whole-number values are
			 * stored as integers.
			 */
			public static final String APP_SDATE = "app_sdate";    //app start date
			public static final String APP_EDATE = "app_edate";  //app end date
			public static final String APP_INSTALLTIME = "app_installtime";   //app install time
			/**
			 * The constant's column is app_delflag, declared TEXT NOT NULL DEFAULT '0', so an
			 * insert that leaves it out stores '0'.
			 */
			public static final String DEL_FLAG = "app_delflag";   //app uninstall status (0/1)

			private App_Info() {}
	}
	/**
	 * Also created by DataBaseService in myscreeninfo.db; APP_PKG has the same value as
	 * App_Info.APP_PKG, so rows of the two tables can be matched on app_pkg.
	 */
	public static final class App_Static implements BaseColumns{
		public static final String TABLE_APPSTATIC = "table_appstatic";        //table name
		public static final String APP_PKG = "app_pkg";     //app package name
		public static final String APP_EXECUTETIME = "app_excutetime";
		public static final String APP_FINISHTIME = "app_finishtime";
		/**
		 * Stored beside the execute and finish times; nothing in the schema keeps it equal to
		 * their difference.
		 */
		public static final String APP_DURATIONTIME = "app_durationtime";

		private App_Static() {}
	}
	
	
	/**
	 * DataBaseHelper creates this table with the three group columns first, so the table's column
	 * order differs from the order listed here, which matters to reads by column index.
	 */
	public static final class App_Recommend implements BaseColumns{
		public static final String TABLE_APPRECOMMEND = "table_apprecommend";
		
		public static final String APP_ID = "app_id";
		public static final String APP_NAME = "app_name";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";
		public static final String APP_PACKAGENAME = "app_packagename";   // package name

		private App_Recommend() {}
	}
	
	// table_group_data
	public static final class Group_Rate implements BaseColumns{
		/**
		 * Pairs a package name with a group id and rate; GROUP_RATE is NOT NULL DEFAULT '0', so a
		 * row inserted without a rate reads back as '0'.
		 */
		public static final String TABLE_GROUP_DATA = "table_group_data";
		public static final String PACKAGENAME = "packagename";
		public static final String GROUP_ID = "group_id";
		public static final String GROUP_RATE = "group_rate";

		private Group_Rate() {}
	}
	
	/**
	 * One column set for five tables; DataBaseHelper creates all five with the same ten columns,
	 * so code can pick a table name and reuse these column constants.
	 */
	public static final class AC_DATA implements BaseColumns{
		public static final String TABLE_AC_MY_STAR = "table_ac_my_star";
		public static final String TABLE_AC_YPOLL = "table_ac_ypoll";
		public static final String TABLE_AC_DISPATCH_FEMALE = "table_ac_dispatch_female";
		public static final String TABLE_AC_DISPATCH_MALE = "table_ac_dispatch_male";
		public static final String TABLE_AC_CINE = "table_ac_cine";

		
		/**
		 * The ac_ prefix keeps these names apart from the app_ columns used by the other holders.
		 */
		public static final String AC_ID = "ac_id";
		public static final String AC_GROUP = "ac_group";
		public static final String AC_LINK_TYPE = "ac_link_type";
		public static final String AC_IS_MOV = "ac_is_mov";
		public static final String AC_URL = "ac_url";
		public static final String AC_IMG = "ac_img";
		public static final String AC_MOV = "ac_mov";
		
		public static final String AC_GROUP_ID = "ac_group_id";
		public static final String AC_GROUP_TYPE = "ac_group_type";
		public static final String AC_GROUP_NAME = "ac_group_name";		

		private AC_DATA() {}
	}
	/**
	 * Five tables sharing three columns; content_id and img_path are the same strings AD_SEND_DATA
	 * uses, so both families name those columns identically.
	 */
	public static final class AD_MATERIAL_DATA implements BaseColumns{
		
		public static final String TABLE_AD_MATERIAL_MY_STAR = "table_ad_material_my_star";
				
		public static final String TABLE_AD_MATERIAL_YPOLL = "table_ad_material_ypoll";
		public static final String TABLE_AD_MATERIAL_DISPATCH_FEMALE = "table_ad_material_dispatch_female";
		public static final String TABLE_AD_MATERIAL_DISPATCH_MALE = "table_ad_material_dispatch_male";
		public static final String TABLE_AD_MATERIAL_CINE = "table_ad_material_cine";
		
		public static final String AD_MATERIAL_CONTENT_ID = "content_id";
		public static final String AD_MATERIAL_IMG_PATH = "img_path";
		public static final String AD_MATERIAL_IMG_NAME = "img_name";

		private AD_MATERIAL_DATA() {}
	}
	/**
	 * Five tables sharing seven TEXT columns, created one per table in DataBaseHelper.
	 */
	public static final class AD_SEND_DATA implements BaseColumns{
		
		public static final String TABLE_AD_SEND_MYSTAR = "table_ad_send_my_star";
		
		public static final String TABLE_AD_SEND_YPOLL = "table_ad_send_ypoll";
		public static final String TABLE_AD_SEND_CINE = "table_ad_send_cine";
		public static final String TABLE_AD_SEND_DISPATCH_FEMALE = "table_ad_send_dispatch_female";
		public static final String TABLE_AD_SEND_DISPATCH_MALE = "table_ad_send_dispatch_male";
		
		public static final String AD_SEND_CONTENT_ID = "content_id";
		public static final String AD_SEND_IMG_PATH = "img_path";
		public static final String AD_SEND_FILENAME = "filename";
		public static final String AD_SEND_RANDING_URL = "randing_url";
		
		
		public static final String AD_SEND_IMGS_API = "imgs_api";
		public static final String AD_SEND_CLICK_API = "click_api";
		public static final String AD_SEND_CLICK_ACTION_TYPE = "click_action_type";		

		private AD_SEND_DATA() {}
	}
	
	
	// my star
	public static final class My_Star_List implements BaseColumns{
		
		/**
		 * Sole table of this holder, created with just STAR_ID and STAR_NAME, both TEXT.
		 */
		public static final String TABLE_MY_STAR_LIST = "table_my_star_list";
		
		public static final String STAR_ID = "star_id";
		public static final String STAR_NAME = "star_name";

		private My_Star_List() {}
	}
	/**
	 * Same ten columns as the dispatch holders, stored in their own table.
	 */
	public static final class App_My_Star_Photo implements BaseColumns{
		public static final String TABLE_MYSTAR_PHOTO = "table_mystar_photo";
		public static final String APP_ID = "app_id";
		public static final String APP_TITLE = "app_title";
		public static final String APP_IMG_URL = "app_img_url";
		public static final String APP_LINK_URL = "app_link_url";
		public static final String APP_LINK_TYPE = "app_link_type";
		public static final String APP_ENABLE = "app_enable";
		
		public static final String APP_GROUP_ID = "app_group_id";
		public static final String APP_GROUP_TYPE = "app_group_type";
		public static final String APP_GROUP_NAME = "app_group_name";
		public static final String APP_GROUP_RATE = "app_group_rate";

		private App_My_Star_Photo() {}
	}
	
	
}
