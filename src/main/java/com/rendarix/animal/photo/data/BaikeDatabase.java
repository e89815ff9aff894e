/*
 * Serves the app's list screens from a SQLite file bundled in assets. Each static query binds its
 * argument into one SQL statement, turns every cursor row into a BaikeModel and returns the list.
 * Three tables are read, baikemodel, dongtai and dongwu. Each query fills only the model fields
 * its columns supply, so the same field holds different columns depending on the query. Everything
 * runs synchronously on the calling thread, including the asset copy on the first call.
 */
package com.rendarix.animal.photo.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rendarix.animal.photo.App;
import com.rendarix.animal.photo.entity.BaikeModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookups over a bundled SQLite file. Every query opens it through openDatabase, which
 * copies the asset into place on first use, and closes it when its rows are read.
 */
public class BaikeDatabase {

    /**
     * Returns the baikemodel rows whose category equals cate exactly, in the table's scan order
     * since the SQL has no ORDER BY; a category with no rows gives an empty list.
     */
    public static List<BaikeModel> queryByCategory(String cate) {
        //得到db
        BaikeDatabase db = new BaikeDatabase();
        // The instance exists only to call openDatabase and holds no state.
        SQLiteDatabase database = db.openDatabase(App.getInstance());
        // No database when the asset could not be copied: nothing to list.
        if (database == null) return new ArrayList<>();
        String sql = "select * from baikemodel where category=?";
        Cursor cursor = database.rawQuery(sql, new String[]{cate});
        List<BaikeModel> list = new ArrayList<>();
        BaikeModel model;
        // moveToFirst is false on an empty result, which skips the do-while body; inside it each
        // row is read before moveToNext advances, so none is missed.
        if (cursor.moveToFirst()) {
            do {
                model = new BaikeModel();
                // Columns are looked up by name, so their order in the table does not matter; all
                // six text columns are copied.
                model.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setDes(cursor.getString(cursor.getColumnIndex("des")));
                model.setBaseInfo(cursor.getString(cursor.getColumnIndex("baseinfo")));
                model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        // Closing both here leaves no open handle after the call, so every query reopens the file.
        cursor.close();
        database.close();
        return list;
    }

    /**
     * 根据tags，查找dongtai的风景
     */
    public static List<BaikeModel> queryScenery(String tag) {
        //得到db
        BaikeDatabase db = new BaikeDatabase();
        SQLiteDatabase database = db.openDatabase(App.getInstance());
        // No database when the asset could not be copied: nothing to list.
        if (database == null) return new ArrayList<>();
        // Matches dongtai rows with type2 '风景' whose tags contain tag anywhere, because of the %
        // on both sides; an empty tag gives %%, which matches any non-null tags. LIMIT 10,130
        // skips the first 10 matches and keeps at most 130, so 150 matches yield rows 11 to 140.
        String sql = "select * from dongtai where type2='风景' and tags like ? limit 10,130";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + tag +"%" });
        List<BaikeModel> list = new ArrayList<>();
        BaikeModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new BaikeModel();
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // bigpicture is stored in des and smallpicture in image, so callers read the large
                // picture from des; type, pinyin and baseinfo stay unset.
                model.setDes(cursor.getString(cursor.getColumnIndex("bigpicture")));
                model.setImage(cursor.getString(cursor.getColumnIndex("smallpicture")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * 获取动物
     */
    public static List<BaikeModel> queryAnimals(String offset, String limit) {
        //得到db
        BaikeDatabase db = new BaikeDatabase();
        SQLiteDatabase database = db.openDatabase(App.getInstance());
        // No database when the asset could not be copied: nothing to list.
        if (database == null) return new ArrayList<>();
        // offset and limit are bound as strings into LIMIT ?,?; for example offset "20" and limit
        // "10" return at most ten dongwu rows starting at the 21st.
        String sql = "select * from dongwu limit ?,?";
        Cursor cursor = database.rawQuery(sql, new String[]{offset, limit});
        List<BaikeModel> list = new ArrayList<>();
        BaikeModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new BaikeModel();
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                // content goes into des and img into image; pinyin and baseinfo stay unset.
                model.setDes(cursor.getString(cursor.getColumnIndex("content")));
                model.setImage(cursor.getString(cursor.getColumnIndex("img")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Pages through all of baikemodel with the six-column mapping of queryByCategory, using offset
     * and limit as queryAnimals does.
     */
    public static List<BaikeModel> queryBaikePage(String offset, String limit) {
        //得到db
        BaikeDatabase db = new BaikeDatabase();
        SQLiteDatabase database = db.openDatabase(App.getInstance());
        // No database when the asset could not be copied: nothing to list.
        if (database == null) return new ArrayList<>();
        String sql = "select * from baikemodel limit ?,?";
        Cursor cursor = database.rawQuery(sql, new String[]{offset, limit});
        List<BaikeModel> list = new ArrayList<>();
        BaikeModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new BaikeModel();
                model.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setDes(cursor.getString(cursor.getColumnIndex("des")));
                model.setBaseInfo(cursor.getString(cursor.getColumnIndex("baseinfo")));
                model.setImage(cursor.getString(cursor.getColumnIndex("image")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public static List<BaikeModel> queryDongtaiByTags(String tags) {
        //得到db
        BaikeDatabase db = new BaikeDatabase();
        SQLiteDatabase database = db.openDatabase(App.getInstance());
        // No database when the asset could not be copied: nothing to list.
        if (database == null) return new ArrayList<>();
        // Like queryScenery but with no type2 filter and no LIMIT, so every dongtai row whose tags
        // contain tags is returned; type2 is kept in the model's type.
        String sql = "select * from dongtai where tags like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{"%"+tags+"%"});
        List<BaikeModel> list = new ArrayList<>();
        BaikeModel model;
        if (cursor.moveToFirst()) {
            do {
                model = new BaikeModel();
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setType(cursor.getString(cursor.getColumnIndex("type2")));
                model.setDes(cursor.getString(cursor.getColumnIndex("bigpicture")));
                model.setImage(cursor.getString(cursor.getColumnIndex("smallpicture")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    //这里使用IO流来将数据库复制过去
    public SQLiteDatabase openDatabase(Context context) {

        // getDatabasePath points at the directory where this app's databases live; the file name
        // is joined back onto that directory.
        String dbDirPath = context.getDatabasePath("data.db").getParent();
        String dbfilename = dbDirPath + "/data.db";
        File dbf = new File(dbfilename);//先找到数据库文件，进行判断
        // An existing file is opened as it is, with no comparison against the asset, so a copy
        // from an earlier run keeps being used.
        if (dbf.exists()) {
            Log.i("test", "存在数据库");
            return SQLiteDatabase.openOrCreateDatabase(dbf, null);
        } else {
            File pathStr = new File(dbDirPath);//先找到文件夹，进行判断
            Log.i("test", "pathStr=" + pathStr);
            // mkdir makes only the last directory and returns false when it already exists; the
            // result is only logged, and a directory that is really missing shows up as an
            // IOException from the FileOutputStream.
            boolean mkdir = pathStr.mkdir();
            Log.i("test", mkdir ? "创建成功" : "创建失败");

            // Both streams are closed on every path.
            try (InputStream stream = context.getAssets().open("data.db");
                 //这样将获取到assets的目录下，文件名为data.db的数据库文件
                 //在data下databases目录下创建文件data.db
                 FileOutputStream fos = new FileOutputStream(dbf)) {
                Log.i("test", stream + "");
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                byte buffer[] = new byte[1024];
                //下边就是将数据库文件写入到这个新的文件中去
                int count = 0;
                while ((count = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Returns null when the asset cannot be read or the file cannot be written. A
                // partial copy is removed, so the next call copies again.
                dbf.delete();
                return null;
            }
            // Calls itself once more: the file now exists, so the first branch opens it and the
            // open path stays in one place.
            return openDatabase(context);
        }
    }
}
