/*
 * Replacement for xUtils 2 (com.lidroid.xutils.DbUtils), which no registry serves: a small working
 * object store over SQLiteDatabase with the calls applock/db/IntruderDBUtils makes. An entity class
 * carries @Table, one @Id and @Column fields; its table is created on the first save. Values always
 * go to SQLite as parameters. As in xUtils, a raised DaoConfig version drops the old tables.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private final SQLiteOpenHelper helper;

    private DbUtils(final DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Any version change simply drops every table here; xUtils 2 first calls a
            // DbUpgradeListener set on its DaoConfig, which this DaoConfig offers no way to set.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropTables(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropTables(db);
            }
        };
    }

    /**
     * Each call opens a new helper; xUtils 2 keeps one DbUtils per database name and hands the
     * same one back.
     */
    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    //=============================================== writes =========================================

    /**
     * Inserts the entity. An autoincrement id left at 0 is assigned by SQLite and written back.
     */
    public void save(Object entity) throws DbException {
        try {
            TableInfo table = TableInfo.of(entity.getClass());
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL(table.createSql());
            ContentValues values = table.values(entity, null);
            Object id = table.id.get(entity);
            if (table.autoIncrement() && ((Number) id).longValue() == 0) {
                values.remove(table.idColumn);
            }
            long rowId = db.insertOrThrow(table.name, null, values);
            if (table.autoIncrement() && ((Number) id).longValue() == 0) {
                table.setValue(table.id, entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            TableInfo table = TableInfo.of(entityType);
            if (tableExists(table)) {
                helper.getWritableDatabase().delete(table.name, table.idColumn + " = ?",
                        new String[]{Selector.toArg(idValue)});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            deleteById(entity.getClass(), TableInfo.of(entity.getClass()).id.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            TableInfo table = TableInfo.of(entityType);
            if (tableExists(table)) {
                helper.getWritableDatabase().delete(table.name, null, null);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the named columns (every column when none is named) of the row with the entity's id.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableInfo table = TableInfo.of(entity.getClass());
            if (tableExists(table)) {
                ContentValues values = table.values(entity,
                        updateColumnNames.length > 0 ? Arrays.asList(updateColumnNames) : null);
                values.remove(table.idColumn);
                helper.getWritableDatabase().update(table.name, values, table.idColumn + " = ?",
                        new String[]{Selector.toArg(table.id.get(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    //=============================================== reads =========================================

    /**
     * The first row the selector finds, or null when there is none or no table yet.
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, " LIMIT 1");
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    /**
     * Every row the selector finds, or null when the table does not exist yet (as in xUtils).
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, "");
    }

    public long count(Class<?> entityType) throws DbException {
        try {
            TableInfo table = TableInfo.of(entityType);
            if (!tableExists(table)) {
                return 0;
            }
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table.name, null);
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private List<Object> query(Selector selector, String limit) throws DbException {
        try {
            TableInfo table = TableInfo.of(selector.getEntityType());
            if (!tableExists(table)) {
                return null;
            }
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT * FROM " + table.name + selector.toSqlTail() + limit, selector.getWhereArgs());
            try {
                List<Object> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    result.add(table.read(cursor));
                }
                return result;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(TableInfo table) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static void dropTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        List<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
    }

    /**
     * The table name and column fields read from an entity class's annotations.
     */
    private static class TableInfo {
        final String name;
        final String idColumn;
        final Field id;
        final Map<String, Field> columns = new LinkedHashMap<>();
        final Class<?> type;

        private TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getName().replace('.', '_');
            String idName = null;
            Field idField = null;
            // Only @Id and @Column fields become columns here, while xUtils 2 also maps
            // unannotated fields of supported types unless they are marked @Transient.
            for (Field field : type.getDeclaredFields()) {
                Id idAnnotation = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                if (idAnnotation != null) {
                    idName = idAnnotation.column();
                    idField = field;
                } else if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(idAnnotation != null ? idAnnotation.column() : column.column(), field);
            }
            // A class without @Id fails at this point; xUtils 2 falls back to a field named id or
            // _id.
            if (idField == null) {
                throw new IllegalArgumentException(type.getName() + " has no @Id field");
            }
            idColumn = idName;
            id = idField;
        }

        static TableInfo of(Class<?> type) {
            return new TableInfo(type);
        }

        boolean autoIncrement() {
            Class<?> t = id.getType();
            return t == int.class || t == long.class || t == Integer.class || t == Long.class;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (sql.charAt(sql.length() - 1) != '(') {
                    sql.append(", ");
                }
                sql.append(entry.getKey()).append(' ').append(sqlType(entry.getValue().getType()));
                if (entry.getKey().equals(idColumn)) {
                    sql.append(autoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        private static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
                return "REAL";
            }
            return "INTEGER";
        }

        ContentValues values(Object entity, List<String> only) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                if (only != null && !only.contains(entry.getKey())) {
                    continue;
                }
                Object value = entry.getValue().get(entity);
                if (value == null) {
                    values.putNull(entry.getKey());
                } else if (value instanceof Boolean) {
                    values.put(entry.getKey(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(entry.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(entry.getKey(), ((Number) value).longValue());
                } else {
                    values.put(entry.getKey(), value.toString());
                }
            }
            return values;
        }

        Object read(Cursor cursor) throws Exception {
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Field> entry : columns.entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = entry.getValue().getType();
                if (t == String.class) {
                    entry.getValue().set(entity, cursor.getString(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    entry.getValue().set(entity, cursor.getInt(index) != 0);
                } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
                    setValue(entry.getValue(), entity, cursor.getDouble(index));
                } else {
                    setValue(entry.getValue(), entity, cursor.getLong(index));
                }
            }
            return entity;
        }

        /**
         * Stores a number in a field of any numeric type.
         */
        void setValue(Field field, Object entity, Number value) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(entity, value.intValue());
            } else if (t == long.class || t == Long.class) {
                field.set(entity, value.longValue());
            } else if (t == float.class || t == Float.class) {
                field.set(entity, value.floatValue());
            } else {
                field.set(entity, value.doubleValue());
            }
        }
    }
}
