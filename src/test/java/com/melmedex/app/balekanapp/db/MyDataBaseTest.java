/*
 * Checks three MyDataBase behaviours against Robolectric's SQLite. Saving a user twice under one
 * id keeps a single row with the latest token. deleteAllData empties every app table.
 * getMaxIdMessage returns a course's messages newer than a given id, newest first. Row counts are
 * read straight from the raw database through the mydb field.
 */
package com.melmedex.app.balekanapp.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {

    /**
     * Only id and token vary between calls; name and avatar are fixed.
     */
    private static Map<String, String> user(String id, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("token", token);
        map.put("username", "张三");
        map.put("avatar", "a.png");
        return map;
    }

    @Test
    public void savedRecordReadsBackAndSameIdReplacesIt() {
        MyDataBase db = MyDataBase.getInstance(RuntimeEnvironment.getApplication());
        db.setUserData(user("7", "first"));
        assertEquals("first", db.getUserMap("7").get("token"));

        db.setUserData(user("7", "second"));
        assertEquals("second", db.getUserMap("7").get("token"));
        // Counting rows proves the second save replaced the first instead of adding another row
        // with id 7.
        Cursor cursor = db.mydb.rawQuery("select count(*) from UserDetail where id=?", new String[]{"7"});
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void deleteAllDataEmptiesEveryTable() {
        MyDataBase db = MyDataBase.getInstance(RuntimeEnvironment.getApplication());
        db.setUserData(user("8", "t"));
        db.saveUserAvatar(user("8", "t"));
        db.deleteAllData();

        // Lists only the app's own tables, skipping Android and SQLite bookkeeping tables. The
        // lower bound keeps the test from passing on an empty or too short table list.
        Cursor tables = db.mydb.rawQuery("select name from sqlite_master where type='table' and name not like 'android_%' and name not like 'sqlite_%'", null);
        assertTrue(tables.getCount() >= 19);
        while (tables.moveToNext()) {
            Cursor count = db.mydb.rawQuery("select count(*) from " + tables.getString(0), null);
            count.moveToFirst();
            // The table name is the failure message, so a failure shows which table kept rows.
            assertEquals(tables.getString(0), 0, count.getInt(0));
            count.close();
        }
        tables.close();
    }

    @Test
    public void newerMessageIdsWithMoreDigitsAreReturned() {
        MyDataBase db = MyDataBase.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"9", "10", "11"}) {  // 服务器的 CourseMsg 行
            Map<String, Object> row = new HashMap<>();
            Map<String, String> msg = new HashMap<>();
            msg.put("id", id);
            msg.put("course_id", "5");
            row.put("CourseMsg", msg);
            // Each row wraps the message map under the CourseMsg key.
            db.setOnceMessage(row);
        }
        // 库里最大 id 是 9 时又到了 10、11：两条都要取回
        List<Map<String, String>> newer = db.getMaxIdMessage("5", "9");
        // A text comparison would rank "9" above "10" and "11". Expecting both newer rows, 11
        // before 10, shows the ids are compared as numbers and returned newest first.
        assertEquals(2, newer.size());
        assertEquals("11", newer.get(0).get("id"));
        assertEquals("10", newer.get(1).get("id"));
    }
}
