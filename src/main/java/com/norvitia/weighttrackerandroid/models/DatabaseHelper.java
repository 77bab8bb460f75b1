/*
 * Stores a weight log and a single user-properties record in a local SQLite database reached
 * through one shared helper instance. getInstance creates the helper once and keeps the first
 * Context, which later supplies the height setting and the toast messages. On first open, onCreate
 * builds both tables and seeds the user row, so the user-table update and read methods find a row
 * to work on. Weight entries are added, edited, deleted and read back as WeightLogData, and user
 * fields are read back as UserData.
 */
package com.norvitia.weighttrackerandroid.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.norvitia.weighttrackerandroid.R;
import com.norvitia.weighttrackerandroid.SettingsUtils;
import com.norvitia.weighttrackerandroid.UnitConversions;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "weight_log.db";
    /**
     * Created lazily by getInstance and reused for every later call, whatever Context those calls
     * pass.
     */
    private static DatabaseHelper sInstance;
    private Context ctx;

    private static final int DB_VERSION = 1;
    private static final String KEY_ID = "_id";
    private static final String KEY_WEIGHT = "key_weight";
    private static final String KEY_DATE = "key_date";
    private static final String KEY_HEIGHT = "key_height";
    private static final String TABLE_WEIGHT_LOG = "weight_log";

    private static final String KEY_USER_PROPERTIES_TABLE_ID = "_id";
    private static final String KEY_USER_BIRTH_DATE = "key_user_birth_date";
    private static final String KEY_USER_HEIGHT = "key_user_height";
    private static final String KEY_USER_GENDER = "key_user_gender";
    private static final String TABLE_USER = "user_table";

    private DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DB_VERSION);
        this.ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column order (id, weight, date, height) fixes the positions that SELECT * returns,
        // which getWeightLogs and the last-inserted readers index by number: 1 is weight and 2 is
        // date.
        String CREATE_WEIGHT_LOG_TABLE = "CREATE TABLE " + TABLE_WEIGHT_LOG + "("
                +KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_WEIGHT + " REAL," + KEY_DATE + " INTEGER," + KEY_HEIGHT + " REAL " + ");";

        sqLiteDatabase.execSQL(CREATE_WEIGHT_LOG_TABLE );

        String CREATE_USER_PROPERTIES_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_USER_BIRTH_DATE
                + " REAL," + KEY_USER_HEIGHT + " REAL," + KEY_USER_GENDER + " TEXT );";

        sqLiteDatabase.execSQL(CREATE_USER_PROPERTIES_TABLE);
        // Uses the database passed to onCreate, because getWritableDatabase cannot be called
        // recursively while the helper is still opening it.
        insertToUserPropertiesTableOnDbCreated(sqLiteDatabase);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertWeightAndDate(double weight, long date){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_WEIGHT, weight);
        values.put(KEY_DATE, date);
        // Each entry records the height setting at the time of insertion; updateWeight later
        // leaves this column untouched.
        values.put(KEY_HEIGHT, SettingsUtils.getHeightSetting(ctx));
        long saveStatus = db.insert(TABLE_WEIGHT_LOG, null, values);
        // SQLiteDatabase.insert returns -1 when the row was not written and the new row id
        // otherwise, which picks the failure or success toast.
        if (saveStatus == -1){
            Toast.makeText(ctx, R.string.weight_was_not_saved, Toast.LENGTH_LONG).show();
        }else
            Toast.makeText(ctx, R.string.weight_is_saved, Toast.LENGTH_LONG).show();
    }

    public void updateWeight(long id, double weight, long date){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_WEIGHT, weight);
        values.put(KEY_DATE, date);
        // Only weight and date change; the where clause matches by _id, so an unknown id updates
        // no row.
        db.update(TABLE_WEIGHT_LOG, values, KEY_ID + "=" + id, null);
    }

    /**
     * Sorting by _id ascending and moving to the last row selects the most recently inserted
     * entry, whose column 2 is the date; an empty table yields 0.
     */
    private long getLastInsertedDate(){
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_WEIGHT_LOG + " ORDER BY " + KEY_ID;

        Cursor c = db.rawQuery(selectQuery, null);
        long result;
        c.moveToLast();
        if(c.getCount() == 0){
            result = 0;
        }else
            result = c.getLong(2);
        return result;
    }

    /**
     * Returns a WeightLogData whose fields stay at their default of 0 when no row has the given
     * id.
     */
    public WeightLogData getWeightLog(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT  * FROM " + TABLE_WEIGHT_LOG + " where " + KEY_ID +"=" + id;

        Cursor c = db.rawQuery(query, null);
        WeightLogData weightLogData = new WeightLogData();
        if(c.moveToLast()){
            weightLogData.entryId = c.getLong(c.getColumnIndex(KEY_ID));
            weightLogData.insertedWeight = (float) c.getDouble(c.getColumnIndex(KEY_WEIGHT));
            weightLogData.insertionTimeStamp = c.getLong(c.getColumnIndex(KEY_DATE));
        }
        c.close();
        return weightLogData;
    }

    /**
     * Builds one WeightLogData per row, newest date first, reading weight and date by positions 1
     * and 2 from the column order set in onCreate; an empty table gives an empty list.
     */
    public ArrayList<WeightLogData> getWeightLogs(){
        ArrayList<WeightLogData> weightList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_WEIGHT_LOG + " ORDER BY " + KEY_DATE + " DESC ";

        Cursor c = db.rawQuery(selectQuery, null);
        if(c.moveToFirst()){
            do{
                WeightLogData weightLogData = new WeightLogData();
                weightLogData.entryId = c.getLong(c.getColumnIndex(KEY_ID));
                weightLogData.insertedWeight = (float) c.getDouble(1);
                weightLogData.insertionTimeStamp = c.getLong(2);
                if(c.getCount() == 0) {
                    weightLogData.insertedWeight = 0;
                    weightLogData.insertionTimeStamp = 0;
                }
                weightList.add(weightLogData);
            }while (c.moveToNext());
        }
        c.close();
        return weightList;
    }

    /**
     * Picks the row with the highest _id, that is, the latest insert rather than the latest date,
     * so an entry added later with an older date still wins; with no rows it returns 40.
     */
    public double getLastInsertedWeight(){
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_WEIGHT_LOG + " ORDER BY " + KEY_ID;

        Cursor c = db.rawQuery(selectQuery, null);
        double result;
        c.moveToLast();
        if(c.getCount() == 0){
            result = 40d;
        }else
            result = c.getDouble(1);
        c.close();
        return result;
    }

    /**
     * Removes the weight log row with this _id; an unknown id deletes nothing.
     */
    public void deleteEntryWithDb(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_WEIGHT_LOG, KEY_ID + "=" + id, null);
    }

    /**
     * Called from onCreate with its database; this is the only insert into the user table in this
     * class, so the table keeps a single row.
     */
    public void insertToUserPropertiesTableOnDbCreated(SQLiteDatabase sqLiteDatabase){
        ContentValues values = new ContentValues();

        values.put(KEY_USER_BIRTH_DATE, 0);
        values.put(KEY_USER_GENDER, "male");
        values.put(KEY_USER_HEIGHT, 175);

        sqLiteDatabase.insert(TABLE_USER, null, values);
    }

    /**
     * Changes one column per call, chosen by dialogName: birthDateDialog sets the birth date,
     * genderDialog the gender, and any other name the height, while the other arguments are
     * ignored. For example, "genderDialog" with gender "female" updates only the gender.
     */
    public void updateUserPropertiesTable(long height, long date, String gender, String dialogName){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Cursor c = db.rawQuery("SELECT  * FROM " + TABLE_USER + " ORDER BY " + KEY_USER_PROPERTIES_TABLE_ID + " DESC ", null);

        // matches tests the whole string against a regular expression; these names contain no
        // special characters, so it acts as an exact comparison.
        if(dialogName.matches("birthDateDialog")){
            values.put(KEY_USER_BIRTH_DATE, date);
        }else if(dialogName.matches("genderDialog")){
            values.put(KEY_USER_GENDER, gender);
        }else{
            values.put(KEY_USER_HEIGHT, height);
        }
        // The cursor is sorted by _id descending, so its last row has the lowest _id, the row
        // seeded in onCreate, and the update targets that row's id; this relies on the seeded row
        // existing.
        c.moveToLast();

        db.update(TABLE_USER, values, KEY_USER_PROPERTIES_TABLE_ID + "=" + c.getInt(c.getColumnIndex(KEY_USER_PROPERTIES_TABLE_ID)), null);
        c.close();
    }

    public ArrayList<UserData> getUserProperties(){
        ArrayList<UserData> userDataList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Descending order combined with moveToLast reads the lowest-_id row, so the list holds at
        // most one UserData and is empty when the table has no rows.
        String query = "SELECT  * FROM " + TABLE_USER + " ORDER BY " + KEY_USER_PROPERTIES_TABLE_ID + " DESC ";

        Cursor c = db.rawQuery(query, null);
        if(c.moveToLast()){
            UserData userData = new UserData();
            userData.userBirthDate = c.getLong(c.getColumnIndex(KEY_USER_BIRTH_DATE));
            userData.userHeight = c.getLong(c.getColumnIndex(KEY_USER_HEIGHT));
            userData.userGender = c.getString(c.getColumnIndex(KEY_USER_GENDER));
            userDataList.add(userData);
        }
        c.close();
        return userDataList;
    }

    /**
     * Ascending order with moveToLast reads the height of the highest-_id row; 170 is returned
     * only when the user table has no rows.
     */
    public double getLastInsertedHeight(){
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_USER + " ORDER BY " + KEY_USER_PROPERTIES_TABLE_ID;

        Cursor c = db.rawQuery(selectQuery, null);
        double result;
        c.moveToLast();
        if(c.getCount() == 0){
            result = 170d;
        }else
            result = c.getDouble(c.getColumnIndex(KEY_USER_HEIGHT));
        c.close();
        return result;
    }

    /**
     * Returns entries whose date lies in the inclusive range from startDate to endDate, newest
     * first; with 100 and 200, for example, rows dated exactly 100 and 200 are both included.
     */
    public ArrayList<WeightLogData> getWeightDataBetween(long startDate, long endDate,boolean isMetric){
        ArrayList<WeightLogData> weightList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_WEIGHT_LOG + " WHERE "+KEY_DATE+" BETWEEN "
                            + startDate + " AND " +  endDate +" ORDER BY " + KEY_DATE + " DESC ";

        Cursor c = db.rawQuery(selectQuery, null);
        if(c.moveToFirst()){
            do{
                WeightLogData weightLogData = new WeightLogData();
                weightLogData.entryId = c.getLong(c.getColumnIndex(KEY_ID));
                // Stored weights are treated as kilograms and converted to pounds when isMetric is
                // false; id and date are copied unchanged.
                if(isMetric)
                    weightLogData.insertedWeight = (float) c.getDouble(c.getColumnIndex(KEY_WEIGHT));
                else
                    weightLogData.insertedWeight = (float) UnitConversions.convertKGtoLBS(c.getDouble(c.getColumnIndex(KEY_WEIGHT)));
                weightLogData.insertionTimeStamp = c.getLong(c.getColumnIndex(KEY_DATE));
                if(c.getCount() == 0) {
                    weightLogData.insertedWeight = 0;
                    weightLogData.insertionTimeStamp = 0;
                }
                weightList.add(weightLogData);
            }while (c.moveToNext());
        }
        c.close();
        return weightList;
    }
}
