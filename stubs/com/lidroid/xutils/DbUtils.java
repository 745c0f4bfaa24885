/* Replacement of xUtils 2 written for this app from its own callers; not the library's code. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads the rows of an @Table class from a database that ships as a raw resource. */
public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName;
        private int rraw;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        /** The raw resource copied in as the database when none of that name is there yet. */
        public void setRraw(int rraw) {
            this.rraw = rraw;
        }
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(DaoConfig config) {
        File file = config.context.getDatabasePath(config.dbName);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = config.context.getResources().openRawResource(config.rraw);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot copy the database " + config.dbName, e);
            }
        }
        return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    /** Nothing here writes, so the flag is only kept. */
    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    /** One object per row, its @Id and @Column fields set from their columns. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        List<T> entities = new ArrayList<T>();
        String table = entityType.getAnnotation(Table.class).name();
        // A missing table makes rawQuery fail and findAll throw DbException, whereas xUtils
        // returns null for a table that does not exist.
        try (Cursor cursor = database.rawQuery("SELECT * FROM " + table, null)) {
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                // Only fields marked @Id or @Column are filled; xUtils also maps unmarked fields
                // of supported types unless they are @Transient.
                for (Field field : entityType.getDeclaredFields()) {
                    String column = field.isAnnotationPresent(Id.class)
                            ? field.getAnnotation(Id.class).column()
                            : field.isAnnotationPresent(Column.class) ? field.getAnnotation(Column.class).column() : null;
                    if (column == null) {
                        continue;
                    }
                    int index = cursor.getColumnIndexOrThrow(column);
                    field.setAccessible(true);
                    // Only int is read as a number and every other type gets the string, whereas
                    // xUtils converts long, boolean, date and more.
                    if (field.getType() == int.class) {
                        field.setInt(entity, cursor.getInt(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                entities.add(entity);
            }
        } catch (SQLException | IllegalArgumentException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return entities;
    }
}
