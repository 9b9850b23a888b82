/*
 * Keeps the app's local data in one SQLite database, through a nested SQLiteOpenHelper that
 * creates four tables: a user profile held as row id 1, a selected number, message templates and a
 * run marker. Each public method gets a database from the helper, stores it in the shared db field
 * and runs one query or write. Template text goes through GlobalData.encode before it is stored
 * and through GlobalData.decode when it is read. The schema is built on first open, with default
 * templates added, and the same build step runs again whenever the version number changes.
 */
package com.hp.dataset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hp.hpbw.GlobalData;
import com.hp.hpbw.Templates;

import java.util.ArrayList;

public class DataHouse {

    private DataRoom dataRoom;
    private final String tag = "DataHouse";
    /**
     * Every public method reassigns this handle before using it, so no call depends on the handle
     * a previous call left behind.
     */
    private SQLiteDatabase db;

    public DataHouse(Context context ) {
        // Raising the version from 6 makes the helper call onUpgrade, which simply reruns
        // onCreate.
        dataRoom = new DataRoom(context,"AutoWhatsapp",null,6);
    }

    public User getUserInfo(){
        db= dataRoom.getReadableDatabase();
        String query = "Select * from "+ dataRoom.userinfo;
        Cursor c = db.rawQuery(query,null);
        try {
            // Only the first row is read. The method returns null when the table is empty or when
            // any column read throws, because the catch swallows the error.
            if (c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex(dataRoom.name));
                String mobile = c.getString(c.getColumnIndex(dataRoom.mobile));
                String country = c.getString(c.getColumnIndex(dataRoom.country_code));
                String validity = c.getString(c.getColumnIndex(dataRoom.validity));
                String status = c.getString(c.getColumnIndex(dataRoom.status));
                String email= c.getString(c.getColumnIndex(dataRoom.email));
                String address = c.getString(c.getColumnIndex(dataRoom.address));
                String profession = c.getString(c.getColumnIndex(dataRoom.profession));
                String avatar = c.getString(c.getColumnIndex(dataRoom.avatar));

                Log.d(tag,"name="+name+",mob="+mobile);

                User user = new User(name,mobile,country,validity,status,email,address,profession,avatar);
                c.close();
                return user;
            }
        }catch (Exception e){

        }
        return null;
    }

    public void setUserInfo(User user){
        Log.d(tag,"setUserInfo");
        ContentValues cv = new ContentValues();
        // Fixing id at 1 makes replace overwrite the single profile row. REPLACE deletes the old
        // row first, so email, address, profession and avatar, which are absent from cv, end up
        // null.
        cv.put("id",1);
        cv.put(dataRoom.name,user.getName());
        cv.put(dataRoom.mobile,user.getMobile());
        cv.put(dataRoom.country_code, user.getCountry_code());
        cv.put(dataRoom.validity, user.getValidity());
        cv.put(dataRoom.status,user.getStatus());

        db = dataRoom.getWritableDatabase();
        try{
            db.replace(dataRoom.userinfo,null,cv);
            Log.d(tag,"replace query");
        }catch (Exception e){
            db.insert(dataRoom.userinfo,null,cv);
            Log.d(tag,"insert query");
        }
    }

    public void updateLTC(User user){
        Log.d(tag,"updateUserInfo");
        ContentValues cv = new ContentValues();
        cv.put(dataRoom.email,user.getEmail());
        cv.put(dataRoom.address,user.getAddress());
        cv.put(dataRoom.profession,user.getProfession());
        cv.put(dataRoom.avatar,user.getAvatar());
        db = dataRoom.getWritableDatabase();
        try{
            // Only the four extra profile columns of row 1 change. If no profile row exists yet,
            // zero rows are affected and nothing is stored.
            db.update(dataRoom.userinfo,cv,"id=1",null);
            Log.d(tag,"update query");


        }catch (Exception e){
           Log.d(tag,"update query");
        }
    }

    public void updateGBW(User user){
        Log.d(tag,"updateUserInfo");
        ContentValues cv = new ContentValues();
        cv.put(dataRoom.name,user.getName());
        cv.put(dataRoom.mobile,user.getMobile());
        cv.put(dataRoom.country_code,user.getCountry_code());
        cv.put(dataRoom.validity,user.getValidity());
        cv.put(dataRoom.status,user.getStatus());

        db = dataRoom.getWritableDatabase();
        String query = "Select * from "+ dataRoom.userinfo;
        Cursor c = db.rawQuery(query,null,null);
        // Checking for an existing row chooses update over insert, so columns missing from cv keep
        // their values. For example, an email saved by updateLTC survives a later updateGBW.
        if(c.moveToFirst()){
            db.update(dataRoom.userinfo,cv,"id=1",null);

            Log.d(tag,"Update query");
            c.close();
        }else {
            // The id is added only on insert, so the new row becomes row 1, which updateLTC and
            // the update branch target.
            cv.put("id", 1);
            db.insert(dataRoom.userinfo, null, cv);
            Log.d(tag, "insert query");
        }
    }

    public String getUserStatus(){
        db= dataRoom.getReadableDatabase();
        String query = "Select * from "+ dataRoom.userinfo;
        Cursor c = db.rawQuery(query,null);
        String status="";
        if(c.moveToFirst()) {
            status = c.getString(c.getColumnIndex(dataRoom.status));
            Log.d(tag,"Status="+status);
            c.close();
        }
        // Closing the helper's handle is harmless here, because the next getReadableDatabase or
        // getWritableDatabase call reopens it.
        db.close();
        return status;
    }

    public String getNumber(){
        Log.d(tag,"getNumber");
        db= dataRoom.getReadableDatabase();
        String query = "Select * from "+ dataRoom.selectNum;

        Cursor c = db.rawQuery(query,null);
        if(c.moveToFirst()){
            String num = c.getString(c.getColumnIndex(dataRoom.number));
            Log.d(tag,"number=" + num);
            c.close();
            return num;
        }
        c.close();
        // Returns an empty string, not null, when no number is stored.
        return "";
    }

    public void setNumber(String number){
        Log.d(tag,"setNumber");
        ContentValues cv = new ContentValues();
        // The constant id keeps at most one number from this method; each call replaces the
        // previous one.
        cv.put("id",1);
        cv.put(dataRoom.number,number);

        db = dataRoom.getWritableDatabase();
        try{
            db.replace(dataRoom.selectNum,null,cv);
            Log.d(tag,"replace query");
        }catch (Exception e){
           db.insert(dataRoom.selectNum,null,cv);
            Log.d(tag,"insert query");
        }
    }

    public void clearNumber(){
        Log.d(tag,"clearNumber");

        db = dataRoom.getWritableDatabase();
        try{
            // A null where clause removes every row in the table.
            db.delete(dataRoom.selectNum,null,null);
            Log.d(tag,"delete");
        }catch (Exception e){
            Log.d(tag,"Delete");
        }
    }

    public void deleteNumber(String number_id){
        Log.d(tag,"clearNumber");

        db = dataRoom.getWritableDatabase();
        // The number is bound as a parameter, and every row whose Number equals it is removed.
        String query = "delete from "+dataRoom.selectNum+" where "+dataRoom.number+" = ?";

        try{
            db.execSQL(query, new Object[]{number_id});
            Log.d(tag,"delete=>"+query);
        }catch (Exception e){
            Log.d(tag,"Delete");
        }
    }

    public boolean insertmsg(String msg){

        boolean isInserted = true;

        Log.d(tag,"setNumber");
        ContentValues cv = new ContentValues();

        // Templates are stored in encoded form, and getmsg decodes them on the way out.
        cv.put(dataRoom.msg,GlobalData.encode(msg));

        db = dataRoom.getWritableDatabase();
        try{
            Log.d(tag,"insert query");
            // insert returns the new row id, or -1 on failure. Autoincrement ids start at 1, so
            // any result of 0 or less is reported as false.
            if(db.insert(dataRoom.template,null,cv)<=0)
                isInserted=false;
        }catch (Exception e){
            Log.d(tag,"insert query");
            // The catch retries the same insert once and applies the same success test.
            if(db.insert(dataRoom.template,null,cv)<=0)
                isInserted=false;
        }

        return isInserted;
    }

    public ArrayList<Templates.TemplatesPojo> getmsg(){

        ArrayList<Templates.TemplatesPojo> msgArray = new ArrayList<>();

        Log.d(tag,"setNumber");
        db = dataRoom.getReadableDatabase();
        String selectQuery = "select * from "+dataRoom.template;
        Cursor c = db.rawQuery(selectQuery,null,null);
        // One pojo is built per row. The id is kept as a string so callers can pass it straight
        // back to updatemsg or deletemsg.
        if(c.moveToFirst()){
            do{
                String msg = GlobalData.decode(c.getString(c.getColumnIndex(dataRoom.msg)));
                String id = c.getString(c.getColumnIndex("id"));
                msgArray.add(new Templates.TemplatesPojo(msg,id));
            }while (c.moveToNext());
            c.close();
        }

        return msgArray;
    }

    public void updatemsg(String msg,String id){
        Log.d(tag,"setNumber");
        ContentValues cv = new ContentValues();
        // Integer.valueOf throws NumberFormatException on a non-numeric id before the database is
        // touched. A valid id overwrites that template, or creates a row with that id if none
        // exists.
        cv.put("id",Integer.valueOf(id));
        cv.put(dataRoom.msg,GlobalData.encode(msg));

        db = dataRoom.getWritableDatabase();
        try{
            db.replace(dataRoom.template,null,cv);
            Log.d(tag,"replace query");
        }catch (Exception e){
            db.insert(dataRoom.template,null,cv);
            Log.d(tag,"insert query");
        }
    }

    public void deletemsg(String id){
        Log.d(tag,"clearNumber");
        db = dataRoom.getWritableDatabase();
        try{
            // An id that matches no row deletes nothing.
            db.delete(dataRoom.template,"id=?",new String[]{id});
            Log.d(tag,"delete");
        }catch (Exception e){
            Log.d(tag,"Delete");
        }
    }

    public String getrun(){
        Log.d(tag,"getrun");
        db = dataRoom.getReadableDatabase();
        String q = "select * from Run";
        Cursor c = db.rawQuery(q,null,null);
        String run="";

        // The loop keeps the value from the last row, because every onCreate run adds another Run
        // row. An empty table yields an empty string.
        if(c.moveToFirst()){
        do{
            run = c.getString(c.getColumnIndex("open"));

        }while (c.moveToNext());
        c.close();
        }
        return run;
    }

    private class DataRoom extends SQLiteOpenHelper {

        private String userinfo = "UserTable";
        private String selectNum = "SelectNum";
        private String template= "Template";
        private String msg="Message";
        private String name = "Name";
        private String mobile = "Mobile";
        private String email="Email";
        private String address = "Address";
        private String profession="Profession";
        private String avatar ="Avatar";
        private String country_code = "Country";
        private String validity = "Validity";
        private String number = "Number";
        private String status="Status";

        /**
         * Mobile and Country use integer affinity, while the other profile columns are text.
         */
        private String userTable = "Create Table if not exists "+ userinfo +"( id integer primary key,"+mobile+" integer"
                +" , "+country_code+" integer , "+ name+" text,"+validity+" text,"+email+" text,"+address+" text,"
                +avatar+" text,"+profession+" text,"+status+" text)";

        private String numTable = "Create Table if not exists "+selectNum+"( id integer primary key,"+number+" integer )";

        /**
         * With autoincrement, ids of deleted templates are not reused, so ids stored by callers
         * never point to a different template later.
         */
        private String msgTable = "Create Table if not exists "+template+"( id integer primary key autoincrement ,"+msg+" text )";

        /**
         * The Run table has no key, so its rows accumulate instead of being replaced.
         */
        private String runTable = "Create Table if not exists Run (open text)";

        DataRoom(Context context, String database_name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, database_name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

            sqLiteDatabase.execSQL(userTable);
            sqLiteDatabase.execSQL(numTable);
            sqLiteDatabase.execSQL(msgTable);
            sqLiteDatabase.execSQL(runTable);

            initMsg(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

            // Every statement uses if not exists, so existing tables and data survive an upgrade.
            // Columns added to these definitions are not added to tables that already exist.
            onCreate(sqLiteDatabase);
        }

        // Seeds default templates when the table is empty and records a run marker.
        private void initMsg(SQLiteDatabase db){
            String selectQuery = "select * from "+template;
            Cursor c = db.rawQuery(selectQuery,null,null);
            ContentValues cv = new ContentValues();

            // Seeding happens only when the table has no rows. The same cv is reused, and each put
            // overwrites the Message value, so four separate rows are inserted.
            if(!c.moveToFirst()) {
                cv.put(msg, "Hello,I'm using direct WhatsApp Feature of GBW");
                db.insert(template, null, cv);

                cv.put(msg, "Hello, Nice to Talk With you");
                db.insert(template, null, cv);

                cv.put(msg, "Hello,How Are You?");
                db.insert(template, null, cv);

                cv.put(msg, "Hello,Save Me in Your Contact book");
                db.insert(template, null, cv);
            }
            cv.clear();
            // This insert sits outside the empty check, so first creation and each upgrade both
            // add one "yes" row.
            cv.put("open","yes");
            db.insert("Run",null,cv);

            c.close();
        }
    }
}
