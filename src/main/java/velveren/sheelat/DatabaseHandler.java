package velveren.sheelat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for a single table. The cursor reads below index the columns by their order in the
 * CREATE statement: 0 id, 1 name, 2 singer, 3 url, 4 tag.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "SheelatDB";

    // Sheelat table name
    private static final String TABLE_SHEELAT = "sheelatTable";


    // Sheelat Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_SINGER = "singer";
    private static final String KEY_URL = "url";
    private static final String KEY_TAG = "tag";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out.
        String CREATE_SheelatDataS_TABLE = "CREATE TABLE " + TABLE_SHEELAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_SINGER + " TEXT," + KEY_URL + " TEXT,"
                + KEY_TAG + " TEXT" + ")";
        db.execSQL(CREATE_SheelatDataS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHEELAT);

        // Create tables again
        onCreate(db);
    }

    // Adding new sheelatData
    void addSheelatData(SheelatData sheelatData) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so SQLite picks the next one (max existing id + 1) and any id held by
        // sheelatData is ignored.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, sheelatData.getName()); // sheelatData Name
        values.put(KEY_SINGER, sheelatData.getSinger()); // sheelatData Singer
        values.put(KEY_URL, sheelatData.getUrl()); // sheelatData Url
        values.put(KEY_TAG, sheelatData.getTag());

        // Inserting Row
        db.insert(TABLE_SHEELAT, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single sheelatData
    SheelatData getSheelatData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Lookup by primary key, so at most one row can match. The id is bound as a string
        // argument.
        Cursor cursor = db.query(TABLE_SHEELAT, new String[]{KEY_ID,
                KEY_NAME, KEY_SINGER, KEY_URL, KEY_TAG}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (!cursor.moveToFirst()) {
            // no row has this id
            cursor.close();
            return null;
        }

        // id is stored as INTEGER but read back as text and parsed.
        SheelatData sheelatData = new SheelatData( Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4));
        // return sheelatData
        cursor.close();
        return sheelatData;
    }

    // Getting All sheelatDatas
    public List<SheelatData> getAllSheelatDatas() {
        List<SheelatData> SheelatDataList = new ArrayList<SheelatData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SHEELAT;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SheelatData sheelatData = new SheelatData();
                sheelatData.setId(Integer.parseInt(cursor.getString(0)));
                sheelatData.setName(cursor.getString(1));
                sheelatData.setSinger(cursor.getString(2));
                sheelatData.setUrl(cursor.getString(3));
                sheelatData.setTag(cursor.getString(4));
                // Adding sheelatData to list
                SheelatDataList.add(sheelatData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return sheelatData list
        return SheelatDataList;
    }

    // Getting sheelatDatas Count

    public int getSheelatDatasCount() {
        String countQuery = "SELECT * FROM " + TABLE_SHEELAT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from running the full select, not from a COUNT query.
        int tempnum = cursor.getCount();

        // return count
        cursor.close();
        return tempnum;
    }

    public List<SheelatData> getSearchResult(String searchText){

        // search text is bound as arguments instead of being concatenated into the SQL
        String selectQuery = "SELECT * FROM " + TABLE_SHEELAT + " WHERE name LIKE ? OR name LIKE ? OR name LIKE ?";
        // The three patterns are contains, starts with and ends with. For "ab" they are "%ab%",
        // "ab%" and "%ab". Any row matched by the last two is already matched by the first. A % or
        // _ inside searchText still acts as a LIKE wildcard.
        String[] selectionArgs = new String[]{"%" + searchText + "%", searchText + "%", "%" + searchText};
        List<SheelatData> SheelatDataList = new ArrayList<SheelatData>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        Log.e("Run",""+cursor.getCount());
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Only name and singer are filled in. id, url and tag keep whatever the no-arg
                // constructor gives them.
                SheelatData sheelatData = new SheelatData();
                sheelatData.setSinger(cursor.getString(2));
                sheelatData.setName(cursor.getString(1));
                // Adding sheelatData to list
                SheelatDataList.add(sheelatData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return sheelatData list
        return SheelatDataList;
    }

    public List<SheelatData> getSheelatSinger() {
        // DISTINCT gives one row per singer name. Rows with a NULL singer collapse into one entry,
        // which SQLite sorts first in ascending order.
        String selectQuery = "SELECT DISTINCT singer FROM " + TABLE_SHEELAT + " ORDER BY singer ASC ";
        List<SheelatData> SheelatDataList = new ArrayList<SheelatData>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SheelatData sheelatData = new SheelatData();
                // Only the singer is set, since that is the only selected column.
                sheelatData.setSinger(cursor.getString(0));
                // Adding sheelatData to list
                SheelatDataList.add(sheelatData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return sheelatData list
        return SheelatDataList;
    }

    // Returns the id of the row with the given name, or -1 if none exists
    public int getOneData(String nameOfShela){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_SHEELAT, new String[]{KEY_ID,
                KEY_NAME, KEY_SINGER, KEY_URL,KEY_TAG}, KEY_NAME + "=?",
                new String[]{String.valueOf(nameOfShela)}, null, null, null, null);
        // -1 stands for "no row with this name". If several rows share the name, the first row the
        // cursor returns decides the id.
        int intOfData = -1;
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            Log.e("dataFound",""+cursor.getCount());
            intOfData = Integer.parseInt(cursor.getString(0));


        }
        cursor.close();
        return intOfData;
    }

    public SheelatData getOneIntData(int intOfShela){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_SHEELAT, new String[]{KEY_ID,
                KEY_NAME, KEY_SINGER, KEY_URL,KEY_TAG}, KEY_ID + "=?",
                new String[]{String.valueOf(intOfShela)}, null, null, null, null);
        // Looked up by primary key, so at most one row matches; null when none does.
        SheelatData sheelatData = null;
        if(cursor.moveToFirst()){
            sheelatData = new SheelatData( Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3),cursor.getString(4));

        }
        cursor.close();
        // return sheelatData
        return sheelatData;
    }

    public void deletAllData(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every row. Because id has no AUTOINCREMENT, inserts into the emptied table start
        // again from id 1.
        db.execSQL("delete  from " + TABLE_SHEELAT);
    }


}
