/*
 * Keeps an on-device SQLite cache of data the app receives as string maps: user session, study
 * lists, live-class courses and their messages, customers with their illness, medication,
 * inspection and tracking records, daily tasks and quiz questions. One helper instance comes from
 * getInstance; its constructor opens a single connection into mydb and runs onCreate, so every
 * table and its unique key index exist before any other method runs. Most writers build
 * ContentValues from a map through MapUtil and call replace, which overwrites the stored row when
 * its key matches the unique index. Most readers go through queryDataBySql, turning each row into
 * a column-name-to-string map. Some writers empty their table first, so their callers get a full
 * refresh rather than a merge.
 */
package com.melmedex.app.balekanapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.TimeUtils;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As a SQLiteOpenHelper subclass, opening the file through it runs onCreate for a brand-new
 * database and onUpgrade when the stored version differs from the version passed to the
 * constructor.
 */
public class MyDataBase extends SQLiteOpenHelper {

    /**
     * Process-wide instance, created lazily by getInstance and forgotten only by clearMyDataBase.
     */
    private static MyDataBase myDataBase = null;
    /**
     * Database file name handed to SQLiteOpenHelper; changing it makes the helper open a new,
     * empty file and leaves the previous file on disk.
     */
    private static String DBNAME = "core_ums";

    /**
     * Names used by onUpgrade (DROP) and deleteAllData (DELETE); a table created in onCreate but
     * not listed here keeps its data through both, so a new table has to be added both here and to
     * onCreate.
     */
    private static String[] tableNameArray = new String[] {
            "UserDetail", "HealthList", "GroupStudy","userAvatar","userStudyData","lasttaskmap","bigclassmessage"
            ,"homeTitle","customerIllnessRecord","medicationRecord","inspection","customerTrack","customerList","blkclass","studylist","todaytask","ceshitimu","allceshi","bofangma"
    };

    /**
     * Every column in these schemas is declared varchar or text, which SQLite gives TEXT affinity,
     * so numbers written or compared against them are handled as text; SQLite does not enforce the
     * declared lengths, so a value longer than varchar(15) is stored whole.
     */
    private final String UserDetailsql = "create table if not exists UserDetail ( id varchar(15),token text,resposemap text)";
    private final String HealthListsql = "create table if not exists HealthList ( id varchar(15),name text,created varchar(20),view_nums varchar(10),coverimg text,cate_id varchar(20),slug varchar(20)," +
            "fav_img text,fav_summary text,fav_title text,summary text)";
    private final String GroupStudysql = "create table if not exists GroupStudy ( id varchar(15),number varchar(100),book_id varchar(20),coverimg text,parent_id varchar(20),cate_id varchar(20),summary text,name text)";

    private final String userAvatarSql = "create table if not exists userAvatar ( id varchar(15),nickname text,avatar text)";

    /**
     * This table's key is session_id, not id; see its unique index in createIndex.
     */
    private final String userStudyDataSql = "create table if not exists userStudyData ( session_id varchar(200),studytime varchar(200),voicetime varchar(200)," +
            "chapter_num varchar(20),total_chapter varchar(20),number varchar(100),name varchar(100),response text)";



    private final String studylistSql = "create table if not exists studylist ( id varchar(20),name text,groupid varchar(200)," +
            "istop varchar(200),role_id varchar(20))";

    private final String blkclassSql = "create table if not exists blkclass ( id varchar(20),name text,coverimg text,cate_id varchar(20),creator varchar(20),status varchar(20),created varchar(200)," +
            "updated varchar(200),start_time varchar(200),end_time varchar(200),video_time varchar(200),has_video varchar(20),play_nums varchar(200),summary varchar(200),description varchar(200),teachavatar varchar(200),teachname varchar(200))";

    private final String homeTitleSql = "create table if not exists homeTitle ( id varchar(15),model varchar(50),visible varchar(20),coverimg varchar(100),parent_id varchar(20),name varchar(100)," +
            "author varchar(100),focusimg varchar(200),description text)";

    public final String customerIllnessRecordSql = "create table if not exists customerIllnessRecord ( id varchar(15),name varchar(50),updated varchar(50),created varchar(50)," +
            "diagnosis_date varchar(50),customer_id varchar(20),creator varchar(20),cate_id varchar(20),jichu text,weixunhuan text,shenjing text,fenji text,weixian text,baqiguan text,bingfazheng text,hebing text,summary text)";

    public final String medicationRecordSql = "create table if not exists medicationRecord ( id varchar(15),count varchar(20),cate_id varchar(20),frequency varchar(20),ended varchar(50),remind varchar(20)," +
            "perdose varchar(20),creator varchar(20),unit varchar(20),created varchar(50),remind_date varchar(50),name varchar(50),started varchar(50),guige varchar(20),customer_id varchar(20))";

    public final String inspectionSql = "create table if not exists inspection ( id varchar(15),created varchar(50),name varchar(50),val1 varchar(20),val2 varchar(20)," +
            "val3 varchar(200),val4 varchar(200),val5 varchar(200),val6 varchar(200),cate_id varchar(20),customer_id varchar(20),creator varchar(20),inspection_date varchar(200))";

    public final String customerTrackSql = "create table if not exists customerTrack ( id varchar(15),contact_id varchar(20),created varchar(50),name varchar(200),cate_id varchar(20),customer_id varchar(20),creator varchar(20))";
    private final String customerListSql = "create table if not exists customerList ( id varchar(15),company_id varchar(20),birthday varchar(100),sex varchar(20),remark text,favorite text," +
            "remind_interval varchar(20),creator varchar(20),mobile_phone varchar(50),updated varchar(50),lastconnect varchar(50),created varchar(50),name text)";

    /**
     * Keyed by data_id; replace in setlasttaskmapSql relies on the unique index on that column.
     */
    private final String lasttaskmapSql = "create table if not exists lasttaskmap ( data_id varchar(15),begintime varchar(200),name text)";

    private final String todaytaskSql = "create table if not exists todaytask ( id varchar(15),complete varchar(20),begintime varchar(200),name text,cate_id varchar(20),customer_id varchar(20),customer_name varchar(200),mobile_phone varchar(200)," +
            "sex varchar(20),created varchar(200),birthday varchar(200))";

    private final String bigclassmessageSql = "create table if not exists bigclassmessage ( id varchar(50),updated varchar(200),created varchar(200),status varchar(200),voice_length varchar(200),msg_text text,fileurl varchar(200),imgloadurl varchar(200),is_question varchar(20),cate_id varchar(20),course_id varchar(20)," +
            "creator varchar(20),userid varchar(20),username varchar(200),isread varchar(20),avatar varchar(200))";
    /**
     * ceshitimu and allceshi are unique on t_id, while the lookups in this class select by t_num,
     * which has no index and may repeat.
     */
    private final String ceshitimuSql ="create table if not exists ceshitimu ( t_id varchar(50),t_num varchar(200),t_name varchar(200),t_correct varchar(200),t_questiontype varchar(200),t_daanone varchar(200),t_daantwo varchar(200),t_daanthree varchar(200)," +
            "t_idone varchar(200),t_idtwo varchar(200),t_idthree varchar(200),t_idfour varchar(200),t_daanfour varchar(200))";
    private final String allceshiSql="create table if not exists allceshi ( t_id varchar(50),t_num varchar(200),t_name varchar(200),t_correct varchar(200),t_questiontype varchar(200),t_daan text,t_content varchar(200))";
    private final String bofangmaSql = "create table if not exists bofangma ( id varchar(50),bofangmima varchar(200))";

    /**
     * Single connection opened in the constructor and shared by every method. It comes from
     * getReadableDatabase yet also serves all inserts, updates and deletes, because
     * SQLiteOpenHelper hands back a writable database from that call unless the file can only be
     * opened read-only.
     */
    public SQLiteDatabase mydb;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate is run by SQLiteOpenHelper and again directly by the constructor, so each
        // statement uses if not exists and leaves existing tables and their rows untouched on the
        // second pass.
        String[] tableArray = new String[] { UserDetailsql, HealthListsql, GroupStudysql,userAvatarSql,userStudyDataSql,lasttaskmapSql
                                            ,todaytaskSql,bigclassmessageSql,homeTitleSql,customerIllnessRecordSql,medicationRecordSql
                                            ,inspectionSql,customerTrackSql,customerListSql,blkclassSql,studylistSql,ceshitimuSql,allceshiSql,bofangmaSql };

        // Statements run one by one with no transaction; if one throws, the exception propagates
        // and later tables in the array are not created on that pass.
        for (String aTableArray : tableArray) {
            db.execSQL(aTableArray);
        }
        // createIndex
        createIndex(db);
    }

    /**
     * 创建索引
     */
    private void createIndex(SQLiteDatabase db) {
        // These unique indexes turn the replace calls elsewhere into upserts: replace deletes the
        // row whose indexed key equals the new one and then inserts. Example: two saveUserAvatar
        // calls with id "5" leave a single row holding the second call's values. SQLite treats
        // NULL keys as distinct, so rows whose key is null are added each time instead of
        // replaced.
        String service_detail_index = "CREATE UNIQUE INDEX if not exists service_detail_index on UserDetail(id)";
        String health_list_index = "CREATE UNIQUE INDEX if not exists health_list_index on HealthList(id)";
        String groud_study_index = "CREATE UNIQUE INDEX if not exists groud_study_index on GroupStudy(id)";
        String user_avatar_index = "CREATE UNIQUE INDEX if not exists user_avatar_index on userAvatar(id)";

        // userStudyData is unique on session_id, so one row per session value can exist.
        String userStudy_data_index = "CREATE UNIQUE INDEX if not exists userStudy_data_index on userStudyData(session_id)";

        String home_title_index = "CREATE UNIQUE INDEX if not exists home_title_index on homeTitle(id)";
        String customerIllnessRecord_index = "CREATE UNIQUE INDEX if not exists customerIllnessRecord_index on customerIllnessRecord(id)";
        String medicationRecord_index = "CREATE UNIQUE INDEX if not exists medicationRecord_index on medicationRecord(id)";
        String inspection_index = "CREATE UNIQUE INDEX if not exists inspection_index on inspection(id)";
        String customerTrack_index = "CREATE UNIQUE INDEX if not exists customerTrack_index on customerTrack(id)";
        String customerList_index = "CREATE UNIQUE INDEX if not exists customerList_index on customerList(id)";
        String blkclass_index="CREATE UNIQUE INDEX if not exists blkclass_index on blkclass(id)";
        String studylist_index="CREATE UNIQUE INDEX if not exists studylist_index on studylist(id)";
        // With data_id unique, getLasttaskmap returns at most one row for any non-null data_id.
        String lasttaskmap_index = "CREATE UNIQUE INDEX if not exists lasttaskmap_index on lasttaskmap(data_id)";
        String todaytask_index = "CREATE UNIQUE INDEX if not exists todaytask_index on todaytask(id)";
        String bigclassmessage_index = "CREATE UNIQUE INDEX if not exists bigclassmessage_index on bigclassmessage(id)";
        // Uniqueness is on t_id; getceshiTimuForId reads by t_num, so two questions sharing a
        // t_num but with different t_id can both be stored.
        String ceshitimu_index = "CREATE UNIQUE INDEX if not exists ceshitimu_index on ceshitimu(t_id)";

        String allceshi_index = "CREATE UNIQUE INDEX if not exists allceshi_index on allceshi(t_id)";
        String bofangma_index = "CREATE UNIQUE INDEX if not exists bofangma_index on bofangma(id)";



        String[] indexArray = new String[] { service_detail_index, health_list_index, groud_study_index,user_avatar_index,userStudy_data_index
                                            ,home_title_index,todaytask_index,bigclassmessage_index,customerIllnessRecord_index
                                            ,medicationRecord_index,inspection_index,customerTrack_index,customerList_index,blkclass_index,studylist_index
                                            ,lasttaskmap_index,ceshitimu_index,allceshi_index,bofangma_index};

        // if not exists lets the constructor's repeat call of onCreate pass without an error for
        // indexes that already exist.
        for (String aIndexArray : indexArray) {
            db.execSQL(aIndexArray);
        }
    }

    /**
     * synchronized so concurrent first calls build only one helper and one connection; the
     * application context is passed instead of the caller's, so the long-lived helper does not
     * keep an Activity alive.
     */
    public static synchronized MyDataBase getInstance(Context context) {
        if (myDataBase == null) {
            myDataBase = new MyDataBase(context.getApplicationContext(),
                    DBNAME);
        }
        // Later calls return the same instance whatever context they pass.
        return myDataBase;
    }

    /**
     * The schema version is whatever Utils.getVersionCode returns, so whenever that number changes
     * SQLiteOpenHelper calls onUpgrade on the next open, which drops every table in tableNameArray
     * and loses all cached rows.
     */
    private MyDataBase(Context context, String name) {
        this(context, name, null, Utils.getVersionCode(context));
    }

    private MyDataBase(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening here is what triggers SQLiteOpenHelper's onCreate or onUpgrade. The explicit
        // onCreate right after recreates the tables and indexes that onUpgrade dropped, since
        // onUpgrade itself creates nothing; without this call an upgraded database would have no
        // tables.
        mydb = getReadableDatabase();
        onCreate(mydb);
    }

    public void clearMyDataBase() {
        // Only forgets the singleton; the old instance's connection is not closed, and code still
        // holding that instance keeps using it while the next getInstance builds a second helper
        // and connection.
        myDataBase = null;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (String tableName : tableNameArray) {
            // Drops each listed table together with its index and rows; the tables come back empty
            // through the constructor's direct onCreate call.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }



    /**
     * 清空数据库
     */
    public void deleteAllData() {
        for (String tableName : tableNameArray) {
            // Empties rows but keeps tables and indexes, unlike onUpgrade. Each DELETE runs
            // separately without a transaction, so an error partway leaves the remaining tables
            // filled.
            mydb.execSQL("DELETE FROM " + tableName);
        }
    }

    public void deleteatherData(){
        // Clears only the live-class message table and leaves every other cached table as is.
        mydb.execSQL("DELETE FROM " + "bigclassmessage");
    }


    public void savaHomeTitle(Map<String,String> homeTitle){
        try {
            // Any exception is printed and swallowed, so the caller gets no signal that the row
            // was not saved.
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", MapUtil.getString(homeTitle, "id"));
            contentValues.put("model", MapUtil.getString(homeTitle, "model"));
            contentValues.put("visible", MapUtil.getString(homeTitle, "visible"));
            contentValues.put("coverimg", MapUtil.getString(homeTitle, "coverimg"));
            contentValues.put("parent_id", MapUtil.getString(homeTitle, "parent_id"));
            contentValues.put("name", MapUtil.getString(homeTitle, "name"));
            contentValues.put("description", MapUtil.getString(homeTitle, "description"));
            contentValues.put("author", MapUtil.getString(homeTitle, "author"));
            contentValues.put("focusimg", MapUtil.getString(homeTitle, "focusimg"));

            // replace rewrites the whole row: a column not put into contentValues ends up NULL, so
            // a map missing a key clears that column's earlier value for the same id.
            mydb.replace("homeTitle", null, contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<Map<String, String>> getHomeTitleMapList(String parent_id) {
        // visible is a TEXT column, so SQLite converts the literal 1 to '1' before comparing; a
        // row with visible "1" matches, while "01" or "true" does not.
        String sql = "select * from homeTitle where visible=1 and parent_id=?";
        return queryDataBySql(sql, parent_id);
    }


    public void deleteHomeTitle(){
        // Clears all home titles, whatever their parent_id.
        mydb.execSQL("delete from homeTitle");
    }


    /**
     * 保存个人头像信息
     */
    public void saveUserAvatar(Map<String,String> userAvatarMap){
        try{
            ContentValues contentValues = new ContentValues();

            contentValues.put("id", MapUtil.getString(userAvatarMap, "id"));
            // The caller's "username" value is stored in the nickname column, so getUserAvatarMap
            // hands it back under the key "nickname", not "username".
            contentValues.put("nickname", MapUtil.getString(userAvatarMap, "username"));
            contentValues.put("avatar", MapUtil.getString(userAvatarMap, "avatar"));

            mydb.replace("userAvatar", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public Map<String, String> getUserAvatarMap(String id) {
        // Returns an empty map when no row has the id, otherwise every column of the first
        // matching row keyed by column name.
        Map<String, String> userAvatarMap = ObjectFactory.newHashMap();
        String sql = "select * from userAvatar where id=?";
        // String.valueOf turns a null id into the text "null", which is then matched as an
        // ordinary value rather than failing the bind.
        Cursor cursor =mydb.rawQuery(sql,new String[] { String.valueOf(id) });
        if(null != cursor){
            if(cursor.moveToFirst()){
                String[] column = cursor.getColumnNames();
                for (String myKey : column) {
                    userAvatarMap.put(myKey, cursor.getString(cursor.getColumnIndex(myKey)));
                }
            }
        }
        cursor.close();
        return userAvatarMap;
    }

    public List<Map<String, String>> getUserAvatarMapList() {
        String sql = "select * from userAvatar";
        // Returns every stored avatar row in no particular order, since the query has no ORDER BY.
        return queryDataBySql(sql);
    }


    /**
     * 插入一条用户数据
     */
    public void setUserData(Map<String,String> userMap){
        try{
            // Stores the token and the response string per user id; a second call with the same id
            // overwrites both through the unique index.
            ContentValues contentValues = new ContentValues();

            contentValues.put("id", MapUtil.getString(userMap, "id"));
            contentValues.put("token", MapUtil.getString(userMap, "token"));
            contentValues.put("resposemap", MapUtil.getString(userMap, "resposemap"));
            mydb.replace("UserDetail", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    // 获取一条用户数据和用户额外信息
    public Map<String, String> getUserMap(String id) {
        // The map stays empty when no row matches or when the query throws, so callers cannot tell
        // those two cases apart.
        Map<String, String> userMap = ObjectFactory.newHashMap();
        Cursor cursor = null;
        String sql = "select * from UserDetail where id=?";
        try {
            // rawQuery rejects a null bind value with an exception, which the catch turns into the
            // empty map.
            cursor = mydb.rawQuery(sql, new String[] { id });
            if (cursor != null && cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                for (String columnName : columns) {
                    userMap.put(columnName,
                            cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }
        } catch (Exception e) {
            return userMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userMap;
    }

    // 删除用户信息
    public void delCorporation() {
        // Deletes every stored user row, not only the current one.
        String sql = "delete from UserDetail";
        mydb.execSQL(sql);
    }

    public void deleteBookList(String bookid){
        String sql = "delete from GroupStudy where book_id=?";
        // Removes every GroupStudy row with that book_id, both top-level rows and children.
        mydb.execSQL(sql, new Object[] { bookid });
    }

    public void setGroupStudyTitle(List<Map<String, String>> groupList){
        try{
            // Rows are replaced by id and the table is not cleared first, so entries the server
            // stops sending stay cached until deleteBookList removes them. With no transaction, a
            // failing map stops the loop and leaves the earlier rows written.
            for(Map<String,String> groupMap : groupList){
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(groupMap, "id"));
                contentValues.put("name", MapUtil.getString(groupMap, "name"));
                contentValues.put("book_id", MapUtil.getString(groupMap, "book_id"));
                contentValues.put("coverimg", MapUtil.getString(groupMap, "coverimg"));
                contentValues.put("number", MapUtil.getString(groupMap, "number"));
                contentValues.put("cate_id", MapUtil.getString(groupMap, "cate_id"));
                contentValues.put("parent_id", MapUtil.getString(groupMap, "parent_id"));
                contentValues.put("summary", MapUtil.getString(groupMap, "summary"));
                mydb.replace("GroupStudy", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public List<Map<String, String>> getGroupTitle(String parent_id) {
        // Returns the children of one parent; the empty string as parent_id returns top-level rows
        // of every category and book.
        String sql = "select * from GroupStudy where parent_id=?";
        return queryDataBySql(sql, parent_id);
    }


    public List<Map<String, String>> getGroupListForCaseId(String cate_id) {
        // A non-empty parent_id marks child rows. A NULL parent_id is neither = '' nor != '', so
        // such rows show up in none of the filtered GroupStudy queries.
        String sql = "select * from GroupStudy where cate_id=? and parent_id!=''";
        return queryDataBySql(sql, cate_id);
    }

    public List<Map<String, String>> getGaoxueyaCaseId(String cate_id,String classid) {
        // Same query as getOneStudyListForCaseId: the top-level rows, those with an empty
        // parent_id, of one category within one book.
        String sql = "select * from GroupStudy where cate_id=? and parent_id='' and book_id=?";
        return queryDataBySql(sql, cate_id, classid);
    }

    public List<Map<String, String>> getOneStudyListForCaseId(String cate_id,String bookid) {
        String sql = "select * from GroupStudy where cate_id=? and parent_id='' and book_id=?";
        return queryDataBySql(sql, cate_id, bookid);
    }

    public List<Map<String, String>> getChildListForCaseId(String cate_id,String bookid) {
        // The child rows of one category within one book, complementing getOneStudyListForCaseId
        // for the same arguments.
        String sql = "select * from GroupStudy where cate_id=? and parent_id!='' and book_id=?";
        return queryDataBySql(sql, cate_id, bookid);
    }


    /**
     * 插入多条健康list信息
     */
    public void setHealthListData(List<Map<String, String>> healthListData){
        try{
            // Replaces by id without clearing the table, so rows from earlier calls with other
            // cate_id values stay.
            for(Map<String,String> healthItem : healthListData){
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(healthItem, "id"));
                contentValues.put("name", MapUtil.getString(healthItem, "name"));
                contentValues.put("created", MapUtil.getString(healthItem, "created"));
                contentValues.put("view_nums", MapUtil.getString(healthItem, "view_nums"));
                contentValues.put("coverimg", MapUtil.getString(healthItem, "coverimg"));
                contentValues.put("cate_id", MapUtil.getString(healthItem, "cate_id"));
                contentValues.put("summary", MapUtil.getString(healthItem, "summary"));
                contentValues.put("slug", MapUtil.getString(healthItem, "slug"));
                contentValues.put("fav_img", MapUtil.getString(healthItem, "fav_img"));
                contentValues.put("fav_summary", MapUtil.getString(healthItem, "fav_summary"));
                contentValues.put("fav_title", MapUtil.getString(healthItem, "fav_title"));
                mydb.replace("HealthList", null, contentValues);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取数据健康list信息
     */
    public List<Map<String, String>> getHealthListData(String cate_id) {
        // Uses its own cursor loop instead of queryDataBySql: there is no catch, so a query error
        // reaches the caller, and no matching rows gives an empty list.
        List<Map<String, String>> list = ObjectFactory.newArrayList();
        Map<String, String> map;
        String sql = "select * from HealthList where cate_id=?";
        // A null cate_id becomes the text "null" through String.valueOf instead of failing the
        // bind.
        Cursor rs = mydb.rawQuery(sql, new String[] { String.valueOf(cate_id) });
        if (rs != null) {
            if (rs.moveToFirst()) {
                do {
                    map = ObjectFactory.newHashMap();
                    String[] column = rs.getColumnNames();
                    for (String myKey : column) {
                        map.put(myKey, rs.getString(rs.getColumnIndex(myKey)));
                    }
                    list.add(map);
                } while (rs.moveToNext());
            }
            // The cursor is only closed on the normal path; an exception inside the loop skips
            // this line.
            rs.close();
        }
        return list;
    }


    /**
     * 删除全部健康list信息
     */

    public void deleteHealthListData(){
        String sql = "delete from HealthList";
        mydb.execSQL(sql);
    }



    /**
     * 插入获取客户病历List信息
     */
    public void setcustomerIllnessRecord(List<Map<String, Object>> customerIllnessRecordList){
        try{
            // Each element wraps the record under the "CustomerIllnessRecord" key; MapUtil.getMap
            // unwraps it before the fields are read.
            for(Map<String, Object> map : customerIllnessRecordList){
                Map<String,String> groupMap = MapUtil.getMap(map,"CustomerIllnessRecord");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(groupMap, "id"));
                contentValues.put("name", MapUtil.getString(groupMap, "name"));
                contentValues.put("updated", MapUtil.getString(groupMap, "updated"));
                contentValues.put("created", MapUtil.getString(groupMap, "created"));
                contentValues.put("diagnosis_date", MapUtil.getString(groupMap, "diagnosis_date"));
                contentValues.put("creator", MapUtil.getString(groupMap, "creator"));
                contentValues.put("cate_id", MapUtil.getString(groupMap, "cate_id"));
                contentValues.put("customer_id", MapUtil.getString(groupMap, "customer_id"));
                contentValues.put("jichu", MapUtil.getString(groupMap, "jichu"));
                contentValues.put("weixunhuan", MapUtil.getString(groupMap, "weixunhuan"));
                contentValues.put("shenjing", MapUtil.getString(groupMap, "shenjing"));
                contentValues.put("fenji", MapUtil.getString(groupMap, "fenji"));
                contentValues.put("weixian", MapUtil.getString(groupMap, "weixian"));
                contentValues.put("baqiguan", MapUtil.getString(groupMap, "baqiguan"));
                contentValues.put("bingfazheng", MapUtil.getString(groupMap, "bingfazheng"));
                contentValues.put("hebing", MapUtil.getString(groupMap, "hebing"));
                // This batch path does not put summary, so a replaced row ends up with summary
                // NULL, while setItencustomerIllnessRecord writes it.
                mydb.replace("customerIllnessRecord", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 插入单条客户病历信息
     */
    public void setItencustomerIllnessRecord(Map<String,String> customerIllnessRecordMap){
        try{
                ContentValues contentValues = new ContentValues();
                // Takes the record fields directly from the map, with no wrapping key, unlike the
                // list version.
                contentValues.put("id", MapUtil.getString(customerIllnessRecordMap, "id"));
                contentValues.put("name", MapUtil.getString(customerIllnessRecordMap, "name"));
                contentValues.put("updated", MapUtil.getString(customerIllnessRecordMap, "updated"));
                contentValues.put("created", MapUtil.getString(customerIllnessRecordMap, "created"));
                contentValues.put("diagnosis_date", MapUtil.getString(customerIllnessRecordMap, "diagnosis_date"));
                contentValues.put("creator", MapUtil.getString(customerIllnessRecordMap, "creator"));
                contentValues.put("cate_id", MapUtil.getString(customerIllnessRecordMap, "cate_id"));
                contentValues.put("customer_id", MapUtil.getString(customerIllnessRecordMap, "customer_id"));
                contentValues.put("jichu", MapUtil.getString(customerIllnessRecordMap, "jichu"));
                contentValues.put("weixunhuan", MapUtil.getString(customerIllnessRecordMap, "weixunhuan"));
                contentValues.put("shenjing", MapUtil.getString(customerIllnessRecordMap, "shenjing"));
                contentValues.put("fenji", MapUtil.getString(customerIllnessRecordMap, "fenji"));
                contentValues.put("weixian", MapUtil.getString(customerIllnessRecordMap, "weixian"));
                contentValues.put("baqiguan", MapUtil.getString(customerIllnessRecordMap, "baqiguan"));
                contentValues.put("bingfazheng", MapUtil.getString(customerIllnessRecordMap, "bingfazheng"));
                contentValues.put("hebing", MapUtil.getString(customerIllnessRecordMap, "hebing"));
                contentValues.put("summary", MapUtil.getString(customerIllnessRecordMap, "summary"));
                mydb.replace("customerIllnessRecord", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取客户的病史数据
     */

    public List<Map<String, String>> getcustomerIllnessRecord(String customer_id) {
        // Returns every record of the customer in no set order, as the query has no ORDER BY.
        String sql = "select * from customerIllnessRecord where customer_id=?";
        return queryDataBySql(sql, customer_id);
    }

    public void deletecustomerIllnessRecord(String id){
        String sql = "delete from customerIllnessRecord where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }

    public void deleteAllcustomerIllnessRecord(String customer_id){
        // Removes the records of one customer only; deleteAllcustomerIll empties the whole table.
        String sql = "delete from customerIllnessRecord where customer_id=?";
        mydb.execSQL(sql, new Object[] { customer_id });
    }

    public void deleteAllcustomerIll(){
        String sql = "delete from customerIllnessRecord";
        mydb.execSQL(sql);
    }



    /**
     * 插入获取用药记录List信息
     */
    public void setmedicationRecordSql(List<Map<String, Object>> medicationRecordSqlList){
        try{
            for(Map<String, Object> map : medicationRecordSqlList){
                // Each element wraps the record under the "MedicationRecord" key, which
                // MapUtil.getMap unwraps.
                Map<String,String> medicationRecordSqlMap = MapUtil.getMap(map,"MedicationRecord");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(medicationRecordSqlMap, "id"));
                contentValues.put("name", MapUtil.getString(medicationRecordSqlMap, "name"));
                contentValues.put("count", MapUtil.getString(medicationRecordSqlMap, "count"));
                contentValues.put("cate_id", MapUtil.getString(medicationRecordSqlMap, "cate_id"));
                contentValues.put("frequency", MapUtil.getString(medicationRecordSqlMap, "frequency"));
                contentValues.put("ended", MapUtil.getString(medicationRecordSqlMap, "ended"));
                contentValues.put("remind", MapUtil.getString(medicationRecordSqlMap, "remind"));
                contentValues.put("perdose", MapUtil.getString(medicationRecordSqlMap, "perdose"));
                contentValues.put("creator", MapUtil.getString(medicationRecordSqlMap, "creator"));
                contentValues.put("unit", MapUtil.getString(medicationRecordSqlMap, "unit"));
                contentValues.put("remind_date", MapUtil.getString(medicationRecordSqlMap, "remind_date"));
                contentValues.put("started", MapUtil.getString(medicationRecordSqlMap, "started"));
                contentValues.put("guige", MapUtil.getString(medicationRecordSqlMap, "guige"));
                contentValues.put("customer_id", MapUtil.getString(medicationRecordSqlMap, "customer_id"));
                contentValues.put("created", MapUtil.getString(medicationRecordSqlMap, "created"));
                // Replaces by id; a failing element ends the loop, and the rows written before it
                // remain since there is no transaction.
                mydb.replace("medicationRecord", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 插入单条用药信息
     */
    public void setItenmedicationRecord(Map<String,String> medicationRecordSqlMap){
        try{
            ContentValues contentValues = new ContentValues();
            // Single-record counterpart of setmedicationRecordSql, reading the fields from the map
            // directly with no wrapping key.
            contentValues.put("id", MapUtil.getString(medicationRecordSqlMap, "id"));
            contentValues.put("name", MapUtil.getString(medicationRecordSqlMap, "name"));
            contentValues.put("count", MapUtil.getString(medicationRecordSqlMap, "count"));
            contentValues.put("cate_id", MapUtil.getString(medicationRecordSqlMap, "cate_id"));
            contentValues.put("frequency", MapUtil.getString(medicationRecordSqlMap, "frequency"));
            contentValues.put("ended", MapUtil.getString(medicationRecordSqlMap, "ended"));
            contentValues.put("remind", MapUtil.getString(medicationRecordSqlMap, "remind"));
            contentValues.put("perdose", MapUtil.getString(medicationRecordSqlMap, "perdose"));
            contentValues.put("creator", MapUtil.getString(medicationRecordSqlMap, "creator"));
            contentValues.put("unit", MapUtil.getString(medicationRecordSqlMap, "unit"));
            contentValues.put("remind_date", MapUtil.getString(medicationRecordSqlMap, "remind_date"));
            contentValues.put("started", MapUtil.getString(medicationRecordSqlMap, "started"));
            contentValues.put("guige", MapUtil.getString(medicationRecordSqlMap, "guige"));
            contentValues.put("customer_id", MapUtil.getString(medicationRecordSqlMap, "customer_id"));
            contentValues.put("created", MapUtil.getString(medicationRecordSqlMap, "created"));
            mydb.replace("medicationRecord", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取客户的用药数据
     */

    public List<Map<String, String>> getemedicationRecord(String customer_id) {
        String sql = "select * from medicationRecord where customer_id=?";
        // All medication rows of the customer, unordered.
        return queryDataBySql(sql, customer_id);
    }

    public void deletemedicationRecord(String id){
        String sql = "delete from medicationRecord where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }

    public void deleteAllmedicationRecord(String customer_id){
        // Removes one customer's medication rows; other customers' rows are kept.
        String sql = "delete from medicationRecord where customer_id=?";
        mydb.execSQL(sql, new Object[] { customer_id });
    }

    /**
     * 插入获取所有的检验数据List并保存
     */
    public void setInspectionSql(List<Map<String, Object>> InspectionSqlList){
        try{
            for(Map<String, Object> map : InspectionSqlList){
                // Each element wraps the record under the "Inspection" key, which MapUtil.getMap
                // unwraps.
                Map<String,String> InspectionSqlListlMap = MapUtil.getMap(map,"Inspection");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(InspectionSqlListlMap, "id"));
                contentValues.put("name", MapUtil.getString(InspectionSqlListlMap, "name"));
                contentValues.put("created", MapUtil.getString(InspectionSqlListlMap, "created"));
                contentValues.put("cate_id", MapUtil.getString(InspectionSqlListlMap, "cate_id"));
                // val1 to val6 are copied as plain strings with no conversion or checking.
                contentValues.put("val1", MapUtil.getString(InspectionSqlListlMap, "val1"));
                contentValues.put("val2", MapUtil.getString(InspectionSqlListlMap, "val2"));
                contentValues.put("val3", MapUtil.getString(InspectionSqlListlMap, "val3"));
                contentValues.put("val4", MapUtil.getString(InspectionSqlListlMap, "val4"));
                contentValues.put("val5", MapUtil.getString(InspectionSqlListlMap, "val5"));
                contentValues.put("val6", MapUtil.getString(InspectionSqlListlMap, "val6"));
                contentValues.put("customer_id", MapUtil.getString(InspectionSqlListlMap, "customer_id"));
                contentValues.put("creator", MapUtil.getString(InspectionSqlListlMap, "creator"));
                contentValues.put("inspection_date", MapUtil.getString(InspectionSqlListlMap, "inspection_date"));
                mydb.replace("inspection", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 插入一条数据
     */
    public void setItemInspectionSql(Map<String,String> InspectionSqlListlMap){
        try{
            ContentValues contentValues = new ContentValues();
            // Single-record counterpart of setInspectionSql, taking the fields directly from the
            // map.
            contentValues.put("id", MapUtil.getString(InspectionSqlListlMap, "id"));
            contentValues.put("name", MapUtil.getString(InspectionSqlListlMap, "name"));
            contentValues.put("created", MapUtil.getString(InspectionSqlListlMap, "created"));
            contentValues.put("cate_id", MapUtil.getString(InspectionSqlListlMap, "cate_id"));
            contentValues.put("val1", MapUtil.getString(InspectionSqlListlMap, "val1"));
            contentValues.put("val2", MapUtil.getString(InspectionSqlListlMap, "val2"));
            contentValues.put("val3", MapUtil.getString(InspectionSqlListlMap, "val3"));
            contentValues.put("val4", MapUtil.getString(InspectionSqlListlMap, "val4"));
            contentValues.put("val5", MapUtil.getString(InspectionSqlListlMap, "val5"));
            contentValues.put("val6", MapUtil.getString(InspectionSqlListlMap, "val6"));
            contentValues.put("customer_id", MapUtil.getString(InspectionSqlListlMap, "customer_id"));
            contentValues.put("creator", MapUtil.getString(InspectionSqlListlMap, "creator"));
            contentValues.put("inspection_date", MapUtil.getString(InspectionSqlListlMap, "inspection_date"));
            mydb.replace("inspection", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取检验的日常数据
     */

    public List<Map<String, String>> getinspection(String customer_id) {
        String sql = "select * from inspection where customer_id=?";
        return queryDataBySql(sql, customer_id);
    }

    public void deleteinspection(String id){
        String sql = "delete from inspection where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }

    public void deleteAllinspection(String customer_id){
        String sql = "delete from inspection where customer_id=?";
        mydb.execSQL(sql, new Object[] { customer_id });
    }
    public void deleteAllinspectionall(){
        // Empties the inspection table for every customer.
        String sql = "delete from inspection";
        mydb.execSQL(sql);
    }

    /**
     * 插入客户的所有动态List并保存
     */
    public void setcustomerTrackSql(List<Map<String, String>> customerTrackSqlList){
        try{
            // Unlike most list writers here, the elements are flat maps with no wrapping key.
            for(Map<String, String> customerTrackSqlListlMap : customerTrackSqlList){
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(customerTrackSqlListlMap, "id"));
                contentValues.put("name", MapUtil.getString(customerTrackSqlListlMap, "name"));
                contentValues.put("contact_id", MapUtil.getString(customerTrackSqlListlMap, "contact_id"));
                contentValues.put("cate_id", MapUtil.getString(customerTrackSqlListlMap, "cate_id"));
                contentValues.put("created", MapUtil.getString(customerTrackSqlListlMap, "created"));
                contentValues.put("customer_id", MapUtil.getString(customerTrackSqlListlMap, "customer_id"));
                contentValues.put("creator", MapUtil.getString(customerTrackSqlListlMap, "creator"));
                mydb.replace("customerTrack", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 插入一条客户日常动态信息
     */
    public void setItemcustomerTrackSql(Map<String, String> customerTrackSqlListlMap){
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", MapUtil.getString(customerTrackSqlListlMap, "id"));
            contentValues.put("name", MapUtil.getString(customerTrackSqlListlMap, "name"));
            contentValues.put("contact_id", MapUtil.getString(customerTrackSqlListlMap, "contact_id"));
            contentValues.put("cate_id", MapUtil.getString(customerTrackSqlListlMap, "cate_id"));
            contentValues.put("created", MapUtil.getString(customerTrackSqlListlMap, "created"));
            contentValues.put("customer_id", MapUtil.getString(customerTrackSqlListlMap, "customer_id"));
            contentValues.put("creator", MapUtil.getString(customerTrackSqlListlMap, "creator"));
            mydb.replace("customerTrack", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取用户动态list
     */

    public List<Map<String, String>> getcustomerTrack(String customer_id) {
        String sql = "select * from customerTrack where customer_id=?";
        return queryDataBySql(sql, customer_id);
    }

    public List<Map<String, String>> getcustomerTrackPhone(String customer_id) {
        // cate_id is TEXT, so !=1 compares against '1'; rows whose cate_id is NULL are also left
        // out, because NULL != '1' is not true.
        String sql = "select * from customerTrack where cate_id !=1 and customer_id=?";
        return queryDataBySql(sql, customer_id);
    }

    public void deletecustomerTrack(String id){
        String sql = "delete from customerTrack where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }

    /**
     * 插入获取客户列表Customer List信息
     */
    public void setcustomerListSql(List<Map<String, Object>> customerTrackSqlList){
        // Empties customerList before the loop, so the stored list becomes exactly the passed
        // list: an empty list leaves the table empty, and a failure partway leaves only the
        // customers before it. Records for removed customers in the other tables stay.
        deleteAllCustomer();
        try{
            for(Map<String, Object> customerListSqlListlMap : customerTrackSqlList){
                ContentValues contentValues = new ContentValues();
                // Each element wraps the customer under the "Customer" key, which MapUtil.getMap
                // unwraps.
                Map<String,String> customerMap=MapUtil.getMap(customerListSqlListlMap,"Customer");
                contentValues.put("id", MapUtil.getString(customerMap, "id"));
                contentValues.put("name", MapUtil.getString(customerMap, "name"));
                contentValues.put("company_id", MapUtil.getString(customerMap, "company_id"));
                contentValues.put("birthday", MapUtil.getString(customerMap, "birthday"));
                contentValues.put("sex", MapUtil.getString(customerMap, "sex"));
                contentValues.put("remark", MapUtil.getString(customerMap, "remark"));
                contentValues.put("favorite", MapUtil.getString(customerMap, "favorite"));
                contentValues.put("creator", MapUtil.getString(customerMap, "creator"));
                contentValues.put("remind_interval", MapUtil.getString(customerMap, "remind_interval"));
                contentValues.put("mobile_phone", MapUtil.getString(customerMap, "mobile_phone"));
                contentValues.put("updated", MapUtil.getString(customerMap, "updated"));
                contentValues.put("created", MapUtil.getString(customerMap, "created"));
                contentValues.put("lastconnect", MapUtil.getString(customerMap, "lastconnect"));
                mydb.replace("customerList", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 插入一条客户list信息
     */
    public void setItemcustomerListSql(Map<String, String> customerMap){
        try{
            ContentValues contentValues = new ContentValues();
            // Adds or replaces one customer by id without clearing the table.
            contentValues.put("id", MapUtil.getString(customerMap, "id"));
            contentValues.put("name", MapUtil.getString(customerMap, "name"));
            contentValues.put("company_id", MapUtil.getString(customerMap, "company_id"));
            contentValues.put("birthday", MapUtil.getString(customerMap, "birthday"));
            contentValues.put("sex", MapUtil.getString(customerMap, "sex"));
            contentValues.put("remark", MapUtil.getString(customerMap, "remark"));
            contentValues.put("favorite", MapUtil.getString(customerMap, "favorite"));
            contentValues.put("creator", MapUtil.getString(customerMap, "creator"));
            contentValues.put("remind_interval", MapUtil.getString(customerMap, "remind_interval"));
            contentValues.put("mobile_phone", MapUtil.getString(customerMap, "mobile_phone"));
            contentValues.put("updated", MapUtil.getString(customerMap, "updated"));
            contentValues.put("created", MapUtil.getString(customerMap, "created"));
            contentValues.put("lastconnect", MapUtil.getString(customerMap, "lastconnect"));
            mydb.replace("customerList", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取客户列表
     */

    public List<Map<String, String>> getcustomerList() {
        String sql = "select * from customerList";
        return queryDataBySql(sql);
    }


    public List<Map<String,String>> getCustomerDataForcondition(String keyword){
        // Wrapping the keyword in % matches it anywhere in the column: "ab" becomes "%ab%" and
        // matches "xAby", since SQLite's LIKE ignores case for ASCII letters. % or _ typed in the
        // keyword act as wildcards. An empty keyword gives "%%", matching every row where any
        // searched column is non-NULL; a null keyword gives "%null%".
        String pattern = "%" + keyword + "%";
        String sql="select * from customerList where name like ? or mobile_phone like ? or remark like ? or favorite like ?";
        return queryDataBySql(sql, pattern, pattern, pattern, pattern);
    }

    public List<Map<String,String>> getCstomerDataForHuanbing(String keyword){
        // Customers with at least one illness record whose name contains the keyword; IN lists
        // each customer once even when several of their records match.
        String sql="select * from customerList where id in(select customer_id from customerIllnessRecord where name like ? )";
        return queryDataBySql(sql, "%" + keyword + "%");
    }

    public List<Map<String,String>> getCustomerDataYongyao(String keyword){
        // Customers with at least one medication record whose name contains the keyword, each
        // listed once.
        String sql="select * from customerList where id in(select customer_id from medicationRecord where name like ? )";
        return queryDataBySql(sql, "%" + keyword + "%");
    }


    public List<Map<String,String>> getcustomerMap(String id){
        // Returns a list rather than a single map: empty when the id is unknown, one row otherwise
        // because of the unique index.
        String sql = "select * from customerList where id=?";
        return queryDataBySql(sql, id);
    }

    public void updateCustomrlist(String id){
        String sql = "update customerList set lastconnect=? where id=?";
        // Stamps lastconnect with TimeUtils.getCurTimeString(); an unknown id updates no row and
        // raises no error.
        mydb.execSQL(sql, new Object[] { TimeUtils.getCurTimeString(), id });
    }

    public void deletecustomerList(String id){
        String sql = "delete from customerList where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }

    public void deleteAllCustomer(){
        String sql = "delete from customerList";
        mydb.execSQL(sql);

    }

    public void setblkClassListSql(List<Map<String, Object>> blkClassSqlList){
        try{
            // Rows are replaced by course id and not cleared first. Each element carries a
            // "Course" map for the course columns and a "User" map for the teacher columns.
            for(Map<String, Object> blkClassSqllMap : blkClassSqlList){
                ContentValues contentValues = new ContentValues();
                Map<String,String> customerMap=MapUtil.getMap(blkClassSqllMap,"Course");
                Map<String,String> userMap=MapUtil.getMap(blkClassSqllMap,"User");
                Log.d("setblkClassListSql","blkClassSqlList==="+userMap);
                contentValues.put("id", MapUtil.getString(customerMap, "id"));
                contentValues.put("name", MapUtil.getString(customerMap, "name"));
                contentValues.put("coverimg", MapUtil.getString(customerMap, "coverimg"));
                contentValues.put("cate_id", MapUtil.getString(customerMap, "cate_id"));
                contentValues.put("creator", MapUtil.getString(customerMap, "creator"));
                contentValues.put("status", MapUtil.getString(customerMap, "status"));
                contentValues.put("created", MapUtil.getString(customerMap, "created"));
                contentValues.put("updated", MapUtil.getString(customerMap, "updated"));
                contentValues.put("start_time", MapUtil.getString(customerMap, "start_time"));
                contentValues.put("end_time", MapUtil.getString(customerMap, "end_time"));
                contentValues.put("summary", MapUtil.getString(customerMap, "summary"));
                contentValues.put("video_time", MapUtil.getString(customerMap, "video_time"));
                contentValues.put("has_video", MapUtil.getString(customerMap, "has_video"));
                contentValues.put("play_nums", MapUtil.getString(customerMap, "play_nums"));

                // description comes from the User map, not the Course map, and the user's avatar
                // and username are stored as teachavatar and teachname.
                contentValues.put("description", MapUtil.getString(userMap, "description"));
                contentValues.put("teachavatar", MapUtil.getString(userMap, "avatar"));
                contentValues.put("teachname", MapUtil.getString(userMap, "username"));

                mydb.replace("blkclass", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public List<Map<String, String>> getblkclassList() {
        String sql = "select * from blkclass";
        return queryDataBySql(sql);
    }

    public void editBigclassStatus(String bigclassid,String statusStr){
        String sql = "update blkclass set status=? where id=?";
        // The status is stored as the given string; getIsStatusBlkList and
        // getzhiboyugaoblkclassList filter on its text value.
        mydb.execSQL(sql, new Object[] { statusStr, bigclassid });
    }

    public List<Map<String, String>> getzhiboyugaoblkclassList() {
        // Keeps every course whose status is not '2'; rows with a NULL status are excluded,
        // because NULL != '2' is not true.
        String sql = "select * from blkclass where status !='2'";
        return queryDataBySql(sql);
    }

    public void deleteAllblkClass(){
        String sql = "delete from blkclass";
        mydb.execSQL(sql);
    }

    public  List<Map<String, String>> getBlkListForCateid(String cate_id){
        String sql = "select * from blkclass where cate_id=?";
        return queryDataBySql(sql, cate_id);
    }

    public  List<Map<String, String>> getBlkListForId(String id){
        String sql = "select * from blkclass where id=?";
        return queryDataBySql(sql, id);
    }


    public String getBlkMaxTimeForCateid(String cate_id){
        String maxTime = "";
        Cursor cursorAvatar = null;
        // An aggregate always yields one row, so with no matching course getCount is 1 and
        // getString returns null: the method then returns null, not "". max compares created as
        // text.
        String sql = "select max(created) from blkclass where cate_id=?";
        try{
            cursorAvatar =mydb.rawQuery(sql,new String[] { cate_id });

                if(cursorAvatar.getCount() > 0){
                    if(cursorAvatar.moveToFirst()){
                        maxTime = cursorAvatar.getString(0);
                    }
                }

        }catch(Exception e){
            return maxTime;
        }finally{
            if(cursorAvatar != null){
                cursorAvatar.close();
            }
        }
        return maxTime;
    }

    public List<Map<String, String>> getIsStatusBlkList() {
        // Only courses whose status text is exactly '1'.
        String sql = "select * from blkclass where status='1'";
        return queryDataBySql(sql);
    }

    public List<Map<String, String>> getTopStudyList() {
        // Only pinned rows, those whose istop is '1'.
        String sql = "select * from studylist where istop='1'";
        return queryDataBySql(sql);
    }


    public void setUserStudyList(List<Map<String, String>> studyList){
        // The pinned rows are read before deleteStudyList runs, since afterwards they would be
        // gone and every entry would come back unpinned.
        List<Map<String, String>> isTopStudayList=getTopStudyList();
        Log.d("isTopStudayList","isTopStudayList===="+isTopStudayList);
        deleteStudyList();
        try{
            for(Map<String, String> customerMap : studyList){
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(customerMap, "id"));
                        // keep the pinned state of entries that were on top before the refresh
                        if(isTopStudayList!=null&&isTopStudayList.size()>0){
                            // istop keeps being overwritten until a match: with pinned ids "3" and
                            // "7", item "7" gets "0" on the first pass, then "1" and the loop
                            // breaks; item "5" ends at "0".
                            for(Map<String, String> topMap : isTopStudayList){
                                if(MapUtil.getString(customerMap, "id").equals(MapUtil.getString(topMap, "id"))){
                                    contentValues.put("istop","1");
                                    break;
                                }else {
                                    contentValues.put("istop","0");
                                }
                            }
                        }else {
                            contentValues.put("istop","0");
                        }
                contentValues.put("name", MapUtil.getString(customerMap, "name"));
                contentValues.put("groupid", MapUtil.getString(customerMap, "groupid"));
                contentValues.put("role_id", MapUtil.getString(customerMap, "role_id"));
                mydb.replace("studylist", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void deleteStudyList(){
        String sql = "delete from studylist";
        mydb.execSQL(sql);
    }

    public List<Map<String, String>> getStudyList() {
        // istop is text, so DESC puts '1' before '0' and pinned entries come first; order within
        // each group is not specified.
        String sql = "select * from studylist ORDER BY istop DESC";
        return queryDataBySql(sql);
    }


    public void updateIsTop(String studyId,String istopstr){
        // Sets the pinned flag of one entry; an unknown id changes nothing.
        String sql = "update studylist set istop=? where id=?";
        mydb.execSQL(sql, new Object[] { istopstr, studyId });
    }

    public Map<String, String > getIsTop(String studyid){
        // Returns every column of the entry, including istop, or an empty map when the id is
        // unknown or the query fails.
        Map<String, String> userMap = ObjectFactory.newHashMap();
        Cursor cursor = null;
        String sql = "select * from studylist where id=?";
        try {
            cursor = mydb.rawQuery(sql, new String[] { studyid });
            if (cursor != null && cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                for (String columnName : columns) {
                    userMap.put(columnName,
                            cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }
        } catch (Exception e) {
            return userMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userMap;
    }

    /**
     * 保存一条lasttaskmap数据
     */
    public void setlasttaskmapSql(Map<String, String> customerMap){
        try{
            ContentValues contentValues = new ContentValues();
            // Replaces by data_id, so only the latest name and begintime per data_id remain.
            contentValues.put("data_id", MapUtil.getString(customerMap, "data_id"));
            contentValues.put("name", MapUtil.getString(customerMap, "name"));
            contentValues.put("begintime", MapUtil.getString(customerMap, "begintime"));
            mydb.replace("lasttaskmap", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取lasttaskmap数据
     */

    public List<Map<String, String>> getLasttaskmap(String data_id) {
        String sql = "select * from lasttaskmap where data_id=?";
        // At most one row for a non-null data_id, because of the unique index on that column.
        return queryDataBySql(sql, data_id);
    }

    /**
     * 清空并插入用户任务数据
     */
    public void settodaytaskList(List<Map<String, Object>> studyList){
                // Clears todaytask first, so the table holds exactly the passed tasks. Each
                // element carries a "Schedule" map for the task and a "Customer" map whose fields
                // are flattened into the same row, keyed by the schedule id.
                deleteTodaytask();
        try{
            for(Map<String, Object> customerMap : studyList){
                Map<String,String> customerData = MapUtil.getMap(customerMap,"Customer");
                Map<String,String> renwuMap = MapUtil.getMap(customerMap,"Schedule");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(renwuMap, "id"));
                contentValues.put("complete", MapUtil.getString(renwuMap, "complete"));
                contentValues.put("begintime", MapUtil.getString(renwuMap, "begintime"));
                contentValues.put("name", MapUtil.getString(renwuMap, "name"));
                contentValues.put("cate_id", MapUtil.getString(renwuMap, "cate_id"));

                // Customer fields are copied into the task row, so later edits in customerList
                // show here only after the next refresh.
                contentValues.put("customer_id", MapUtil.getString(customerData, "id"));
                contentValues.put("customer_name", MapUtil.getString(customerData, "name"));
                contentValues.put("mobile_phone", MapUtil.getString(customerData, "mobile_phone"));
                contentValues.put("sex", MapUtil.getString(customerData, "sex"));
                contentValues.put("created", MapUtil.getString(customerData, "created"));
                contentValues.put("birthday", MapUtil.getString(customerData, "birthday"));
                 mydb.replace("todaytask", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 插入一条任务信息
     */
    public void setOnceTodayDataMap(Map<String, Object> customerMap){
        try{
                // Adds or replaces one task by schedule id without clearing the table, reading the
                // same two wrapped maps as settodaytaskList.
                Map<String,String> customerData = MapUtil.getMap(customerMap,"Customer");
                Map<String,String> renwuMap = MapUtil.getMap(customerMap,"Schedule");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(renwuMap, "id"));
                contentValues.put("complete", MapUtil.getString(renwuMap, "complete"));
                contentValues.put("begintime", MapUtil.getString(renwuMap, "begintime"));
                contentValues.put("name", MapUtil.getString(renwuMap, "name"));
                contentValues.put("cate_id", MapUtil.getString(renwuMap, "cate_id"));

                contentValues.put("customer_id", MapUtil.getString(customerData, "id"));
                contentValues.put("customer_name", MapUtil.getString(customerData, "name"));
                contentValues.put("mobile_phone", MapUtil.getString(customerData, "mobile_phone"));
                contentValues.put("sex", MapUtil.getString(customerData, "sex"));
                contentValues.put("created", MapUtil.getString(customerData, "created"));
                contentValues.put("birthday", MapUtil.getString(customerData, "birthday"));
                mydb.replace("todaytask", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    public void isReadTask(String id){
        // Marks one task complete with '1'; gettodaytask sorts those rows first.
        String sql = "update todaytask set complete = '1' where id=?";
        mydb.execSQL(sql, new Object[] { id });
    }
    /**
     * 获取今日任务数据
     */

    public List<Map<String, String>> gettodaytask() {
        // customer_name !='' leaves out rows whose name is empty or NULL; complete DESC puts '1'
        // rows before '0'. The closing quote ends the literal, so ORDER is still read as a keyword
        // without a space.
        String sql = "select * from todaytask where customer_name !=''ORDER BY complete DESC";
        return queryDataBySql(sql);
    }

    public void deleteTodaytask(){
        String sql = "delete from todaytask";
        mydb.execSQL(sql);
    }

    public void  deletecustomerTodaytask(String customer_id){
        // Deletes one customer's tasks from todaytask; the overload with no argument clears
        // ceshitimu instead.
        String sql = "delete from todaytask where customer_id=?";
        mydb.execSQL(sql, new Object[] { customer_id });
    }

    /**
     * 插入获取的大直播课的信息
     */
    public void setBigClassMessageList(List<Map<String, Object>> messageBigClassList){
        try{
            // Messages accumulate across calls and are replaced by CourseMsg id; each element
            // carries a "CourseMsg" map for the message and a "User" map for the sender.
            for(Map<String, Object> customerMap : messageBigClassList){
                Map<String,String> UserData = MapUtil.getMap(customerMap,"User");
                Map<String,String> CourseMsgMap = MapUtil.getMap(customerMap,"CourseMsg");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(CourseMsgMap, "id"));
                contentValues.put("updated", MapUtil.getString(CourseMsgMap, "updated"));
                contentValues.put("created", MapUtil.getString(CourseMsgMap, "created"));
                contentValues.put("status", MapUtil.getString(CourseMsgMap, "status"));
                contentValues.put("voice_length", MapUtil.getString(CourseMsgMap, "voice_length"));
                contentValues.put("msg_text", MapUtil.getString(CourseMsgMap, "msg_text"));
                contentValues.put("fileurl", MapUtil.getString(CourseMsgMap, "fileurl"));

                contentValues.put("is_question", MapUtil.getString(CourseMsgMap, "is_question"));
                contentValues.put("cate_id", MapUtil.getString(CourseMsgMap, "cate_id"));
                contentValues.put("course_id", MapUtil.getString(CourseMsgMap, "course_id"));
                contentValues.put("creator", MapUtil.getString(CourseMsgMap, "creator"));

                contentValues.put("userid", MapUtil.getString(UserData, "id"));
                contentValues.put("username", MapUtil.getString(UserData, "username"));
                contentValues.put("avatar", MapUtil.getString(UserData, "avatar"));
                // Every save sets isread to "0" and imgloadurl to "", so saving a message already
                // marked read makes it unread again and clears any imgloadurl.
                contentValues.put("isread", "0");
                contentValues.put("imgloadurl","");

                mydb.replace("bigclassmessage", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /*
    插入一条信息
     */
    public void setOnceMessage(Map<String, Object> customerMap){
        try{

                // Single-message version of setBigClassMessageList with the same field mapping and
                // the same reset of isread and imgloadurl.
                Map<String,String> UserData = MapUtil.getMap(customerMap,"User");
                Map<String,String> CourseMsgMap = MapUtil.getMap(customerMap,"CourseMsg");
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", MapUtil.getString(CourseMsgMap, "id"));
                contentValues.put("updated", MapUtil.getString(CourseMsgMap, "updated"));
                contentValues.put("created", MapUtil.getString(CourseMsgMap, "created"));
                contentValues.put("status", MapUtil.getString(CourseMsgMap, "status"));
                contentValues.put("voice_length", MapUtil.getString(CourseMsgMap, "voice_length"));
                contentValues.put("msg_text", MapUtil.getString(CourseMsgMap, "msg_text"));
                contentValues.put("fileurl", MapUtil.getString(CourseMsgMap, "fileurl"));

                contentValues.put("is_question", MapUtil.getString(CourseMsgMap, "is_question"));
                contentValues.put("cate_id", MapUtil.getString(CourseMsgMap, "cate_id"));
                contentValues.put("course_id", MapUtil.getString(CourseMsgMap, "course_id"));
                contentValues.put("creator", MapUtil.getString(CourseMsgMap, "creator"));

                contentValues.put("userid", MapUtil.getString(UserData, "id"));
                contentValues.put("username", MapUtil.getString(UserData, "username"));
                contentValues.put("avatar", MapUtil.getString(UserData, "avatar"));
                contentValues.put("isread", "0");
                contentValues.put("imgloadurl","");

                mydb.replace("bigclassmessage", null, contentValues);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setUserLokeMessageIsRead(String course_id,String messageid){
        // The integer 1 is stored as '1' by the column's TEXT affinity, which the isread=0 filters
        // elsewhere also compare as text.
        String sql = "update bigclassmessage set isread=1 where course_id=? and id=?";
        Log.d("setUserLokeMessageI","sql======"+sql);
        mydb.execSQL(sql, new Object[] { course_id, messageid });
    }

    public List<Map<String, String>> getNoReadMessageForMaxId(String course_id,String userid,String messageid){
        // Adds an id lower bound, given as messageid, to the same filter getNoIsreadMessage uses.
        String sql="select * from bigclassmessage  where isread=0 and cate_id=1 and course_id =? and userid!=? and id >?";
        Log.d("getNoIsreadMessage","getNoIsreadMessage===="+sql);
        return queryDataBySql(sql, course_id, userid, messageid);
    }

    public List<Map<String, String>> getNoIsreadMessage(String course_id,String userid){
        // Unread messages (isread '0') with cate_id '1' in one course, leaving out those whose
        // userid equals the given user.
        String sql="select * from bigclassmessage  where isread=0 and cate_id=1 and course_id =? and userid!=?";
        Log.d("getNoIsreadMessage","getNoIsreadMessage===="+sql);
        return queryDataBySql(sql, course_id, userid);
    }

    public List<Map<String, String>> getMaxIdMessage(String course_id,String maxid){
        // Ordering uses id+0 so ids sort as numbers; as text, "9" would come before "10". The
        // "id+0>?+0" filter compares as numbers too.
        String sql="select * from bigclassmessage  where course_id =? and id+0>?+0 order by id+0 desc";
        return queryDataBySql(sql, course_id, maxid);
    }

    public String getMaxCourstId(String course_id){
        String maxId = "";
        Cursor cursorAvatar = null;
        // id+0 makes max numeric: stored ids "9" and "10" give 10, returned by getString as "10".
        // With no messages for the course, the single aggregate row holds NULL and the method
        // returns null.
        String sql = "select max(id+0) from bigclassmessage where course_id =?";
        try{
            cursorAvatar =mydb.rawQuery(sql,new String[] { course_id });
            if(cursorAvatar.getCount() > 0){
                if (cursorAvatar.moveToFirst()) {
                    maxId = cursorAvatar.getString(0);
                }
            }
        } catch(Exception e){
            return maxId;
        }finally{
            if(cursorAvatar != null){
                cursorAvatar.close();
            }
        }
        return  maxId;
    }

    public List<Map<String, String>> getAllItems(String course_id,int currentPage,int pageSize ){
        List<Map<String, String>>items=ObjectFactory.newArrayList();
        Cursor mCursor=null;
        // Converts a 1-based page number to an OFFSET: page 1 with pageSize 20 gives 0 (rows
        // 1–20), page 3 gives 40 (rows 41–60), newest numeric id first.
        int firstResult = (currentPage - 1) * pageSize;
        String sql = "select * from bigclassmessage  where course_id =? order by id+0 desc limit ?,? ";
         mCursor = mydb.rawQuery(sql,
                new String[] { String.valueOf(course_id), String.valueOf(firstResult),
                        String.valueOf(pageSize) });
        // A fresh cursor sits before its first row, so moveToNext visits each row from the first;
        // the loop ends when moveToNext returns false.
        while (mCursor.getCount() > 0&& mCursor.moveToNext()) {
            Map<String, String> itemMap = ObjectFactory.newHashMap();

            // Copies the same columns select * returns, by name, so each map matches what
            // queryDataBySql would build for this table.
            itemMap.put("id", mCursor.getString(mCursor.getColumnIndex("id")));
            itemMap.put("updated", mCursor.getString(mCursor.getColumnIndex("updated")));
            itemMap.put("created", mCursor.getString(mCursor.getColumnIndex("created")));
            itemMap.put("status", mCursor.getString(mCursor.getColumnIndex("status")));
            itemMap.put("voice_length", mCursor.getString(mCursor.getColumnIndex("voice_length")));
            itemMap.put("msg_text", mCursor.getString(mCursor.getColumnIndex("msg_text")));
            itemMap.put("fileurl", mCursor.getString(mCursor.getColumnIndex("fileurl")));

            itemMap.put("is_question", mCursor.getString(mCursor.getColumnIndex("is_question")));
            itemMap.put("cate_id", mCursor.getString(mCursor.getColumnIndex("cate_id")));
            itemMap.put("course_id", mCursor.getString(mCursor.getColumnIndex("course_id")));
            itemMap.put("creator", mCursor.getString(mCursor.getColumnIndex("creator")));

            itemMap.put("userid", mCursor.getString(mCursor.getColumnIndex("userid")));
            itemMap.put("username", mCursor.getString(mCursor.getColumnIndex("username")));
            itemMap.put("avatar", mCursor.getString(mCursor.getColumnIndex("avatar")));
            itemMap.put("isread", mCursor.getString(mCursor.getColumnIndex("isread")));
            itemMap.put("imgloadurl", mCursor.getString(mCursor.getColumnIndex("imgloadurl")));

            items.add(itemMap);
        }
        mCursor.close();
        return items;
    }
    /**
     * 清空并插入所有的考试题目
     */
    public void setAllCeshiList(List<Map<String, String>> ceshitimuList){
                // Clears allceshi first, so the table then holds exactly the passed questions.
                deleteallceshitask();
        try{
            for(Map<String, String> customerMap : ceshitimuList){
                ContentValues contentValues = new ContentValues();
                contentValues.put("t_num", MapUtil.getString(customerMap, "t_num"));
                contentValues.put("t_id", MapUtil.getString(customerMap, "t_id"));
                contentValues.put("t_name", MapUtil.getString(customerMap, "t_name"));
                contentValues.put("t_questiontype", MapUtil.getString(customerMap, "t_questiontype"));
                contentValues.put("t_daan", MapUtil.getString(customerMap, "t_daan"));
                contentValues.put("t_content", MapUtil.getString(customerMap, "t_content"));
                contentValues.put("t_correct", MapUtil.getString(customerMap, "t_correct"));
                mydb.replace("allceshi", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*
            根据题号获取一条考试题目
     */
    public Map<String, String > getAllceshiForId(String t_num){
        Map<String, String> userMap = ObjectFactory.newHashMap();
        Cursor cursor = null;
        // Selects by t_num, which is not unique; when several rows share it, only the first one's
        // columns are returned.
        String sql = "select * from allceshi where t_num=?";
        try {
            cursor = mydb.rawQuery(sql, new String[] { t_num });
            if (cursor != null && cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                for (String columnName : columns) {
                    userMap.put(columnName,
                            cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }
        } catch (Exception e) {
            return userMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userMap;
    }

    public void setBofangma(Map<String,String> customerMap){
        try{
            ContentValues contentValues = new ContentValues();
            // Replaces by id, keeping one bofangmima value per id.
            contentValues.put("id", MapUtil.getString(customerMap, "id"));
            contentValues.put("bofangmima", MapUtil.getString(customerMap, "bofangmima"));
            mydb.replace("bofangma", null, contentValues);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public Map<String,String>getBofangma(String id){
        Map<String, String> userMap = ObjectFactory.newHashMap();
        Cursor cursor = null;
        // Returns both columns of the row, or an empty map when the id is unknown or the query
        // fails.
        String sql = "select * from bofangma where id=?";
        try {
            cursor = mydb.rawQuery(sql, new String[] { id });
            if (cursor != null && cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                for (String columnName : columns) {
                    userMap.put(columnName,
                            cursor.getString(cursor.getColumnIndex(columnName)));
                }
            }
        } catch (Exception e) {
            return userMap;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userMap;
    }

    /**
     * 清空并插入考试题目
     */
    public void setCeshiTimuList(List<Map<String, String>> ceshitimuList){
        // The no-argument overload clears ceshitimu, the table this method refills; the overload
        // that takes a customer id deletes from todaytask.
        deletecustomerTodaytask();
        try{
            for(Map<String, String> customerMap : ceshitimuList){
                ContentValues contentValues = new ContentValues();
                contentValues.put("t_num", MapUtil.getString(customerMap, "t_num"));
                contentValues.put("t_id", MapUtil.getString(customerMap, "t_id"));
                contentValues.put("t_name", MapUtil.getString(customerMap, "t_name"));
                contentValues.put("t_questiontype", MapUtil.getString(customerMap, "t_questiontype"));
                contentValues.put("t_daanone", MapUtil.getString(customerMap, "t_daanone"));
                contentValues.put("t_daantwo", MapUtil.getString(customerMap, "t_daantwo"));
                contentValues.put("t_daanthree", MapUtil.getString(customerMap, "t_daanthree"));
                contentValues.put("t_daanfour", MapUtil.getString(customerMap, "t_daanfour"));
                contentValues.put("t_idone", MapUtil.getString(customerMap, "t_idone"));
                contentValues.put("t_idtwo", MapUtil.getString(customerMap, "t_idtwo"));
                contentValues.put("t_idthree", MapUtil.getString(customerMap, "t_idthree"));
                contentValues.put("t_idfour", MapUtil.getString(customerMap, "t_idfour"));
                contentValues.put("t_correct", MapUtil.getString(customerMap, "t_correct"));
                mydb.replace("ceshitimu", null, contentValues);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /*
            根据题号获取一条考试题目
     */
    public Map<String, String > getceshiTimuForId(String t_num){
            // Reads the first ceshitimu row with the given t_num, or returns an empty map when
            // none matches or the query throws.
            Map<String, String> userMap = ObjectFactory.newHashMap();
            Cursor cursor = null;
            String sql = "select * from ceshitimu where t_num=?";
            try {
                cursor = mydb.rawQuery(sql, new String[] { t_num });
                if (cursor != null && cursor.moveToFirst()) {
                    String[] columns = cursor.getColumnNames();
                    for (String columnName : columns) {
                        userMap.put(columnName,
                                cursor.getString(cursor.getColumnIndex(columnName)));
                    }
                }
            } catch (Exception e) {
                return userMap;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        return userMap;
    }

    public void deleteallceshitask(){
        // Empties allceshi; called by setAllCeshiList before it refills the table.
        String sql = "delete from allceshi";
        mydb.execSQL(sql);
    }

    public void  deletecustomerTodaytask(){
        // Empties ceshitimu; setCeshiTimuList calls it before refilling.
        String sql = "delete from ceshitimu";
        mydb.execSQL(sql);
    }

    /**
     * Shared reader for most queries: each row becomes a new map from column name to getString
     * value, so numbers arrive as their text and SQL NULLs as null.
     */
    private List<Map<String, String>> queryDataBySql(String querySql, String... selectionArgs) {
        List<Map<String, String>> queryDataList = ObjectFactory.newArrayList();
        Cursor dataCursor = null;
        try {
            // rawQuery gets null rather than an empty array when there are no arguments; a null
            // element among the arguments makes rawQuery throw, which the catch below absorbs.
            dataCursor = mydb.rawQuery(querySql, selectionArgs.length == 0 ? null : selectionArgs);
            if (dataCursor != null && dataCursor.moveToFirst()) {

                String[] columns = dataCursor.getColumnNames();
                do {
                    Map<String, String> contactMap = new HashMap<String, String>();
                    for (String columnName : columns) {
                        contactMap.put(columnName,
                                dataCursor.getString(dataCursor.getColumnIndex(columnName)));
                    }
                    queryDataList.add(contactMap);
                } while (dataCursor.moveToNext());
            }
        } catch (Exception e) {
            // On any error the rows collected so far are returned, so a failure looks like a
            // shorter or empty result to the caller.
            return queryDataList;
        } finally {
            // The finally block closes the cursor on both the normal and the error path.
            if (dataCursor != null) {
                dataCursor.close();
            }
        }
        return queryDataList;
    }

}
