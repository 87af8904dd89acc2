/*
 * Opens and versions the SQLite file myscreen.db through SQLiteOpenHelper, building its schema
 * from the name constants in DataBase. When the file is missing, onCreate runs every CREATE TABLE;
 * when its stored version is below DATABASE_VERSION, onUpgrade drops all of those tables and calls
 * onCreate again, so an upgrade keeps no rows. SQLiteOpenHelper invokes both callbacks itself, on
 * the first getReadableDatabase or getWritableDatabase call. The table lists in onCreate and
 * onUpgrade must stay in step, since a table created but not dropped makes the rebuild fail with a
 * table-already-exists error.
 */
package com.brilavik.myscreen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilavik.myscreen.db.DataBase.AC_DATA;
import com.brilavik.myscreen.db.DataBase.AD_MATERIAL_DATA;
import com.brilavik.myscreen.db.DataBase.AD_SEND_DATA;
import com.brilavik.myscreen.db.DataBase.App_BoxOffice;
import com.brilavik.myscreen.db.DataBase.App_Cine;
import com.brilavik.myscreen.db.DataBase.App_Data;
import com.brilavik.myscreen.db.DataBase.App_Dispatch_Female;
import com.brilavik.myscreen.db.DataBase.App_Dispatch_Male;
import com.brilavik.myscreen.db.DataBase.App_My_Star_Photo;
import com.brilavik.myscreen.db.DataBase.App_Recommend;
import com.brilavik.myscreen.db.DataBase.App_Ypoll;
import com.brilavik.myscreen.db.DataBase.Group_Rate;
import com.brilavik.myscreen.db.DataBase.My_Star_List;
import com.brilavik.myscreen.utils.MyScreenLog;

/**
 * Extends SQLiteOpenHelper only for its create and upgrade callbacks; it adds no query or insert
 * methods of its own.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * File name under the app's databases directory; changing it opens a fresh empty database and
	 * leaves the old file in place.
	 */
	private static final String DATABASE_NAME = "myscreen.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of any older file, which
	 * discards every row; lowering it below a device's stored version makes the default
	 * onDowngrade throw, since this class does not override it.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * A null factory gives standard cursors; the constructor does not open or create the file,
	 * which waits for the first getReadableDatabase or getWritableDatabase call.
	 */
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no table is
	 * kept, the version is not recorded, and the next open starts over. No statement uses IF NOT
	 * EXISTS, so this must only run against a database without these tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements that follow create 28 tables, every column TEXT and none with a primary
		// key or UNIQUE constraint, so inserting the same app_id twice keeps two rows and
		// numeric-looking values compare as text ('10' sorts before '9').
		MyScreenLog.d("tag_DataBaseHelper", "onCreate");
		//dispatch female
		db.execSQL("CREATE TABLE "
				+ App_Dispatch_Female.TABLE_DISPATCH_FEMALE + " ("
				+ App_Dispatch_Female.APP_ID + " TEXT ,"
				+ App_Dispatch_Female.APP_TITLE + " TEXT ,"
				+ App_Dispatch_Female.APP_IMG_URL + " TEXT ,"
				+ App_Dispatch_Female.APP_LINK_URL + " TEXT ,"
				+ App_Dispatch_Female.APP_LINK_TYPE + " TEXT ,"
				+ App_Dispatch_Female.APP_ENABLE + " TEXT ,"
				+ App_Dispatch_Female.APP_GROUP_ID + " TEXT ,"
				+ App_Dispatch_Female.APP_GROUP_TYPE + " TEXT ,"
				+ App_Dispatch_Female.APP_GROUP_NAME + " TEXT ,"
				+ App_Dispatch_Female.APP_GROUP_RATE + " TEXT"
				+ ");");
		//dispatch male
		db.execSQL("CREATE TABLE "
				+ App_Dispatch_Male.TABLE_DISPATCH_MALE + " ("
				
				+ App_Dispatch_Male.APP_ID + " TEXT ,"
				+ App_Dispatch_Male.APP_TITLE + " TEXT ,"
				+ App_Dispatch_Male.APP_IMG_URL + " TEXT ,"
				+ App_Dispatch_Male.APP_LINK_URL + " TEXT ,"
				+ App_Dispatch_Male.APP_LINK_TYPE + " TEXT ,"
				+ App_Dispatch_Male.APP_ENABLE + " TEXT ,"
				+ App_Dispatch_Male.APP_GROUP_ID + " TEXT ,"
				+ App_Dispatch_Male.APP_GROUP_TYPE + " TEXT ,"
				+ App_Dispatch_Male.APP_GROUP_NAME + " TEXT ,"
				+ App_Dispatch_Male.APP_GROUP_RATE + " TEXT"
				+ ");");
		//box office
		db.execSQL("CREATE TABLE "
				+ App_Cine.TABLE_BOX_OFFICE + " ("
				+ App_Cine.APP_ID + " TEXT ,"
				+ App_Cine.APP_TITLE + " TEXT ,"
				+ App_Cine.APP_RANK + " TEXT ,"
				+ App_Cine.APP_IMG_URL + " TEXT ,"
				+ App_Cine.APP_LINK_URL + " TEXT ,"
				+ App_Cine.APP_PREVIEW_URL + " TEXT ,"
				+ App_Cine.APP_LINK_TYPE + " TEXT ,"
				+ App_Cine.APP_ENABLE + " TEXT ,"
				+ App_Cine.APP_GROUP_ID + " TEXT ,"
				+ App_Cine.APP_GROUP_TYPE + " TEXT ,"
				+ App_Cine.APP_GROUP_NAME + " TEXT ,"
				+ App_Cine.APP_GROUP_RATE + " TEXT"
				+ ");");
		//movie
		db.execSQL("CREATE TABLE "
				+ App_Cine.TABLE_MOVIE + " ("
				
				+ App_Cine.APP_ID + " TEXT ,"
				+ App_Cine.APP_TITLE + " TEXT ,"
				+ App_Cine.APP_RANK + " TEXT ,"
				+ App_Cine.APP_IMG_URL + " TEXT ,"
				+ App_Cine.APP_LINK_URL + " TEXT ,"
				+ App_Cine.APP_PREVIEW_URL + " TEXT ,"
				+ App_Cine.APP_LINK_TYPE + " TEXT ,"
				+ App_Cine.APP_ENABLE + " TEXT ,"
				+ App_Cine.APP_GROUP_ID + " TEXT ,"
				+ App_Cine.APP_GROUP_TYPE + " TEXT ,"
				+ App_Cine.APP_GROUP_NAME + " TEXT ,"
				+ App_Cine.APP_GROUP_RATE + " TEXT"
				+ ");");
		//ypoll
		db.execSQL("CREATE TABLE "
				+ App_Ypoll.TABLE_YPOLL + " ("
				
				+ App_Ypoll.APP_ID + " TEXT ,"
				+ App_Ypoll.APP_TITLE + " TEXT ,"
				+ App_Ypoll.APP_ISSUE_ID + " TEXT ,"
				+ App_Ypoll.APP_ISSUE_TITLE + " TEXT ,"
				
				+ App_Ypoll.APP_LINK_URL + " TEXT ,"
				+ App_Ypoll.APP_LINK_TYPE + " TEXT ,"
				+ App_Ypoll.APP_ENABLE + " TEXT ,"
				+ App_Ypoll.APP_ANS1_NO + " TEXT ,"
				+ App_Ypoll.APP_ANS1_TITLE + " TEXT ,"
				+ App_Ypoll.APP_ANS1_IMG_URL + " TEXT ,"
				+ App_Ypoll.APP_ANS2_NO + " TEXT ,"
				+ App_Ypoll.APP_ANS2_TITLE + " TEXT ,"
				+ App_Ypoll.APP_ANS2_IMG_URL + " TEXT ,"
				+ App_Ypoll.APP_GROUP_ID + " TEXT ,"
				+ App_Ypoll.APP_GROUP_TYPE + " TEXT ,"
				+ App_Ypoll.APP_GROUP_NAME + " TEXT"
				+ ");");
		// today apps
		db.execSQL("CREATE TABLE "
				+ App_Data.TABLE_TODAY_APP + " ("
							
				+ App_Data.APP_ID + " TEXT ,"
				+ App_Data.APP_NAME + " TEXT ,"
				+ App_Data.APP_IMG_URL + " TEXT ,"
				+ App_Data.APP_LINK_URL + " TEXT ,"
				+ App_Data.APP_LINK_TYPE + " TEXT ,"
				+ App_Data.APP_PACKAGENAME + " TEXT ,"
				+ App_Data.APP_RATE + " TEXT ,"	
				+ App_Data.APP_IMAGE_LOADING + " TEXT NOT NULL DEFAULT '0'"
				+ ");");
		
		// app recommend
		db.execSQL("CREATE TABLE "
				+ App_Recommend.TABLE_APPRECOMMEND + " ("
							
				+ App_Recommend.APP_GROUP_ID + " TEXT ,"
				+ App_Recommend.APP_GROUP_TYPE + " TEXT ,"
				+ App_Recommend.APP_GROUP_NAME + " TEXT ,"
				+ App_Recommend.APP_ID + " TEXT ,"
				+ App_Recommend.APP_NAME + " TEXT ,"
				+ App_Recommend.APP_IMG_URL + " TEXT ,"
				+ App_Recommend.APP_LINK_URL + " TEXT ,"
				+ App_Recommend.APP_LINK_TYPE + " TEXT ,"
				+ App_Recommend.APP_PACKAGENAME + " TEXT"
				+ ");");
		// group data
		db.execSQL("CREATE TABLE "
				+ Group_Rate.TABLE_GROUP_DATA + " ("
							
				+ Group_Rate.PACKAGENAME + " TEXT ,"
				+ Group_Rate.GROUP_ID + " TEXT ,"
				+ Group_Rate.GROUP_RATE + " TEXT NOT NULL DEFAULT '0'"
				+ ");");
		
		// image url
		db.execSQL("CREATE TABLE "
				+ App_BoxOffice.TABLE_BOX_IMGURL + " ("
							
				+ App_BoxOffice.APP_ID + " TEXT ,"
				+ App_BoxOffice.APP_IMG_URL + " TEXT"
				+ ");");
		// preview url
		db.execSQL("CREATE TABLE "
				+ App_BoxOffice.TABLE_BOX_PREVIEWURL + " ("
							
				+ App_BoxOffice.APP_ID + " TEXT ,"
				+ App_BoxOffice.APP_PREVIEW_URL + " TEXT"
				+ ");");
		
		// app list
		db.execSQL("CREATE TABLE "
				+ App_Data.TABLE_APP_LIST + " ("
							
				+ App_Data.APP_PACKAGENAME + " TEXT"
				+ ");");
		
		
		//ac
		db.execSQL("CREATE TABLE "
				+ AC_DATA.TABLE_AC_YPOLL + " ("
				
				+ AC_DATA.AC_ID + " TEXT , "
				+ AC_DATA.AC_GROUP + " TEXT , "
				+ AC_DATA.AC_LINK_TYPE + " TEXT , "
				+ AC_DATA.AC_IS_MOV + " TEXT , "
				+ AC_DATA.AC_URL + " TEXT , "
				+ AC_DATA.AC_IMG + " TEXT , "
				+ AC_DATA.AC_MOV + " TEXT , "
				+ AC_DATA.AC_GROUP_ID + " TEXT ,"
				+ AC_DATA.AC_GROUP_TYPE + " TEXT ,"
				+ AC_DATA.AC_GROUP_NAME + " TEXT"
				+ ");");
		// Second of the four AC tables created in this block; the fifth, AC_DATA.TABLE_AC_MY_STAR,
		// with the same ten columns, is created further down.
		db.execSQL("CREATE TABLE "
				+ AC_DATA.TABLE_AC_DISPATCH_FEMALE + " ("
				
				+ AC_DATA.AC_ID + " TEXT , "
				+ AC_DATA.AC_GROUP + " TEXT , "
				+ AC_DATA.AC_LINK_TYPE + " TEXT , "
				+ AC_DATA.AC_IS_MOV + " TEXT , "
				+ AC_DATA.AC_URL + " TEXT , "
				+ AC_DATA.AC_IMG + " TEXT , "
				+ AC_DATA.AC_MOV + " TEXT , "
				+ AC_DATA.AC_GROUP_ID + " TEXT ,"
				+ AC_DATA.AC_GROUP_TYPE + " TEXT ,"
				+ AC_DATA.AC_GROUP_NAME + " TEXT"
				+ ");");
		// Same column block as the female AC table with only the table name changed, so a column
		// edit has to be repeated in all five AC statements.
		db.execSQL("CREATE TABLE "
				+ AC_DATA.TABLE_AC_DISPATCH_MALE + " ("
				
				+ AC_DATA.AC_ID + " TEXT , "
				+ AC_DATA.AC_GROUP + " TEXT , "
				+ AC_DATA.AC_LINK_TYPE + " TEXT , "
				+ AC_DATA.AC_IS_MOV + " TEXT , "
				+ AC_DATA.AC_URL + " TEXT , "
				+ AC_DATA.AC_IMG + " TEXT , "
				+ AC_DATA.AC_MOV + " TEXT , "
				+ AC_DATA.AC_GROUP_ID + " TEXT ,"
				+ AC_DATA.AC_GROUP_TYPE + " TEXT ,"
				+ AC_DATA.AC_GROUP_NAME + " TEXT"
				+ ");");
		// Creates table_ac_cine; like every CREATE here it has no IF NOT EXISTS, which is why
		// onUpgrade drops AC_DATA.TABLE_AC_CINE before calling onCreate.
		db.execSQL("CREATE TABLE "
				+ AC_DATA.TABLE_AC_CINE + " ("
				
				+ AC_DATA.AC_ID + " TEXT , "
				+ AC_DATA.AC_GROUP + " TEXT , "
				+ AC_DATA.AC_LINK_TYPE + " TEXT , "
				+ AC_DATA.AC_IS_MOV + " TEXT , "
				+ AC_DATA.AC_URL + " TEXT , "
				+ AC_DATA.AC_IMG + " TEXT , "
				+ AC_DATA.AC_MOV + " TEXT , "
				+ AC_DATA.AC_GROUP_ID + " TEXT ,"
				+ AC_DATA.AC_GROUP_TYPE + " TEXT ,"
				+ AC_DATA.AC_GROUP_NAME + " TEXT"
				+ ");");
		
		// ad material
		db.execSQL("CREATE TABLE "
				+ AD_MATERIAL_DATA.TABLE_AD_MATERIAL_CINE + "("
				+ AD_MATERIAL_DATA.AD_MATERIAL_CONTENT_ID + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_PATH + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_NAME + " TEXT"
				+ ");");
		// Ad material tables carry three TEXT columns; this one and the next two repeat the cine
		// statement above under another name, and the my star variant follows later.
		db.execSQL("CREATE TABLE "
				+ AD_MATERIAL_DATA.TABLE_AD_MATERIAL_YPOLL + "("
				+ AD_MATERIAL_DATA.AD_MATERIAL_CONTENT_ID + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_PATH + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_NAME + " TEXT"
				+ ");");
		// The table name is joined straight to "(" with no space, giving "CREATE TABLE
		// table_ad_material_dispatch_female(content_id TEXT , ...", which SQLite parses the same
		// as with a space.
		db.execSQL("CREATE TABLE "
				+ AD_MATERIAL_DATA.TABLE_AD_MATERIAL_DISPATCH_FEMALE + "("
				+ AD_MATERIAL_DATA.AD_MATERIAL_CONTENT_ID + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_PATH + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_NAME + " TEXT"
				+ ");");
		// Last of this block of ad material tables, again with the same three columns.
		db.execSQL("CREATE TABLE "
				+ AD_MATERIAL_DATA.TABLE_AD_MATERIAL_DISPATCH_MALE + "("
				+ AD_MATERIAL_DATA.AD_MATERIAL_CONTENT_ID + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_PATH + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_NAME + " TEXT"
				+ ");");
		
		// ad send
		db.execSQL("CREATE TABLE "
				+ AD_SEND_DATA.TABLE_AD_SEND_YPOLL + "("
				+ AD_SEND_DATA.AD_SEND_CONTENT_ID + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMG_PATH + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_FILENAME + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_RANDING_URL + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMGS_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_ACTION_TYPE + " TEXT"
				+ ");");
		// Ad send tables have seven TEXT columns; the ypoll one is created just above, and the my
		// star one after the AC and material my star tables.
		db.execSQL("CREATE TABLE "
				+ AD_SEND_DATA.TABLE_AD_SEND_CINE + "("
				+ AD_SEND_DATA.AD_SEND_CONTENT_ID + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMG_PATH + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_FILENAME + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_RANDING_URL + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMGS_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_ACTION_TYPE + " TEXT"
				+ ");");
		// Same seven columns as the two ad send tables above.
		db.execSQL("CREATE TABLE "
				+ AD_SEND_DATA.TABLE_AD_SEND_DISPATCH_FEMALE + "("
				+ AD_SEND_DATA.AD_SEND_CONTENT_ID + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMG_PATH + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_FILENAME + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_RANDING_URL + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMGS_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_ACTION_TYPE + " TEXT"
				+ ");");
		// Fourth ad send table in this block; only the name differs from the previous three.
		db.execSQL("CREATE TABLE "
				+ AD_SEND_DATA.TABLE_AD_SEND_DISPATCH_MALE + "("
				+ AD_SEND_DATA.AD_SEND_CONTENT_ID + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMG_PATH + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_FILENAME + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_RANDING_URL + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMGS_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_ACTION_TYPE + " TEXT"
				+ ");");
		
		// my star list
		db.execSQL("CREATE TABLE "
				+ My_Star_List.TABLE_MY_STAR_LIST + "("
				+ My_Star_List.STAR_ID + " TEXT , "
				+ My_Star_List.STAR_NAME + " TEXT "
				+ ");");
		
		// Fifth AC table; creating it after the star list has no effect on the schema, because no
		// table references another and creation order carries no constraint.
		db.execSQL("CREATE TABLE "
				+ AC_DATA.TABLE_AC_MY_STAR + " ("
				
				+ AC_DATA.AC_ID + " TEXT , "
				+ AC_DATA.AC_GROUP + " TEXT , "
				+ AC_DATA.AC_LINK_TYPE + " TEXT , "
				+ AC_DATA.AC_IS_MOV + " TEXT , "
				+ AC_DATA.AC_URL + " TEXT , "
				+ AC_DATA.AC_IMG + " TEXT , "
				+ AC_DATA.AC_MOV + " TEXT , "
				+ AC_DATA.AC_GROUP_ID + " TEXT ,"
				+ AC_DATA.AC_GROUP_TYPE + " TEXT ,"
				+ AC_DATA.AC_GROUP_NAME + " TEXT"
				+ ");");
		
		// Fifth ad material table, with the same three columns as the others.
		db.execSQL("CREATE TABLE "
				+ AD_MATERIAL_DATA.TABLE_AD_MATERIAL_MY_STAR + "("
				+ AD_MATERIAL_DATA.AD_MATERIAL_CONTENT_ID + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_PATH + " TEXT , "
				+ AD_MATERIAL_DATA.AD_MATERIAL_IMG_NAME + " TEXT"
				+ ");");
		
		// ad send
		db.execSQL("CREATE TABLE "
				+ AD_SEND_DATA.TABLE_AD_SEND_MYSTAR + "("
				+ AD_SEND_DATA.AD_SEND_CONTENT_ID + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMG_PATH + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_FILENAME + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_RANDING_URL + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_IMGS_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_API + " TEXT , "
				+ AD_SEND_DATA.AD_SEND_CLICK_ACTION_TYPE + " TEXT"
				+ ");");
		
		//my star photo
		db.execSQL("CREATE TABLE "
				+ App_My_Star_Photo.TABLE_MYSTAR_PHOTO + " ("
				
				+ App_My_Star_Photo.APP_ID + " TEXT ,"
				+ App_My_Star_Photo.APP_TITLE + " TEXT ,"
				+ App_My_Star_Photo.APP_IMG_URL + " TEXT ,"
				+ App_My_Star_Photo.APP_LINK_URL + " TEXT ,"
				+ App_My_Star_Photo.APP_LINK_TYPE + " TEXT ,"
				+ App_My_Star_Photo.APP_ENABLE + " TEXT ,"
				+ App_My_Star_Photo.APP_GROUP_ID + " TEXT ,"
				+ App_My_Star_Photo.APP_GROUP_TYPE + " TEXT ,"
				+ App_My_Star_Photo.APP_GROUP_NAME + " TEXT ,"
				+ App_My_Star_Photo.APP_GROUP_RATE + " TEXT"
				+ ");");

	}

	/**
	 * Runs when the stored version is below DATABASE_VERSION, inside a transaction like onCreate;
	 * it ignores oldVersion and newVersion, so an upgrade from any earlier version discards all
	 * rows of all 28 tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyScreenLog.d("tag_DataBaseHelper", "onUpgrade");
		// IF EXISTS keeps each drop from failing when the file on disk never had that table, such
		// as one added in a later schema.
		db.execSQL("DROP TABLE IF EXISTS " + App_Dispatch_Female.TABLE_DISPATCH_FEMALE); 	 //female		
		db.execSQL("DROP TABLE IF EXISTS " + App_Dispatch_Male.TABLE_DISPATCH_MALE);	 //male		
		db.execSQL("DROP TABLE IF EXISTS " + App_Ypoll.TABLE_YPOLL);		//ypoll		
		db.execSQL("DROP TABLE IF EXISTS " + App_Cine.TABLE_BOX_OFFICE);	//box		
		db.execSQL("DROP TABLE IF EXISTS " + App_Cine.TABLE_MOVIE);			//movie		
		db.execSQL("DROP TABLE IF EXISTS " + App_BoxOffice.TABLE_BOX_IMGURL);		//box img url		
		db.execSQL("DROP TABLE IF EXISTS " + App_BoxOffice.TABLE_BOX_PREVIEWURL);	//box preview url		
		db.execSQL("DROP TABLE IF EXISTS " + App_Data.TABLE_TODAY_APP);		//today app	
		db.execSQL("DROP TABLE IF EXISTS " + App_Recommend.TABLE_APPRECOMMEND);			//app recommend
		db.execSQL("DROP TABLE IF EXISTS " + Group_Rate.TABLE_GROUP_DATA);		//group data
				
		db.execSQL("DROP TABLE IF EXISTS " + App_Data.TABLE_APP_LIST);		//app list
		// Drops all five AC tables, matching the five AC_DATA CREATE statements in onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + AC_DATA.TABLE_AC_YPOLL);
		db.execSQL("DROP TABLE IF EXISTS " + AC_DATA.TABLE_AC_DISPATCH_FEMALE);
		db.execSQL("DROP TABLE IF EXISTS " + AC_DATA.TABLE_AC_DISPATCH_MALE);
		db.execSQL("DROP TABLE IF EXISTS " + AC_DATA.TABLE_AC_CINE);
		
		db.execSQL("DROP TABLE IF EXISTS " + AC_DATA.TABLE_AC_MY_STAR);
		
		// Ad material tables; the order of drops does not matter, since no table references
		// another.
		db.execSQL("DROP TABLE IF EXISTS " + AD_MATERIAL_DATA.TABLE_AD_MATERIAL_CINE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_MATERIAL_DATA.TABLE_AD_MATERIAL_DISPATCH_FEMALE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_MATERIAL_DATA.TABLE_AD_MATERIAL_DISPATCH_MALE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_MATERIAL_DATA.TABLE_AD_MATERIAL_YPOLL);
		db.execSQL("DROP TABLE IF EXISTS " + AD_MATERIAL_DATA.TABLE_AD_MATERIAL_MY_STAR);
		
		// Five ad send drops, one for each ad send CREATE in onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + AD_SEND_DATA.TABLE_AD_SEND_CINE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_SEND_DATA.TABLE_AD_SEND_DISPATCH_FEMALE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_SEND_DATA.TABLE_AD_SEND_DISPATCH_MALE);
		db.execSQL("DROP TABLE IF EXISTS " + AD_SEND_DATA.TABLE_AD_SEND_YPOLL);
		db.execSQL("DROP TABLE IF EXISTS " + AD_SEND_DATA.TABLE_AD_SEND_MYSTAR);
		
		db.execSQL("DROP TABLE IF EXISTS " + My_Star_List.TABLE_MY_STAR_LIST);  // star list
		
		db.execSQL("DROP TABLE IF EXISTS " + App_My_Star_Photo.TABLE_MYSTAR_PHOTO); 	 //my star photo
		
		
		// Recreation must come after every drop: onCreate has no IF NOT EXISTS, so any table left
		// in place would make its CREATE throw and roll back the upgrade, keeping the old version
		// for the next open.
		onCreate(db);
	}
}
