// Stand-in for afinal's FinalDb (net.tsz.afinal, not served): stores bean objects as rows of one SQLite table per bean class.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The table of a class is named by its @Table annotation, or else by the class name with its dots
 * turned into underscores. Its columns are the class's non-static fields of simple types (numbers,
 * booleans, chars and Strings), by field name. The key is the field marked @Id (column name from the
 * annotation, or the field's name), or else the field named "id": a numeric key is an autoincrement
 * column that a save leaves to SQLite while the bean holds 0, a String key is stored as given. Values
 * always travel as bound arguments; the where clauses of findAllByWhere and deleteByWhere are the
 * caller's own SQL, and an empty one means every row.
 */
public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /** Opens (creating it if needed) the database file dbName of the app; one instance per file. */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(dbName).getPath();
        FinalDb finalDb = INSTANCES.get(dbName);
        if (finalDb == null || !finalDb.db.isOpen() || !path.equals(finalDb.db.getPath())) {
            finalDb = new FinalDb(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), isDebug);
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTable(clazz);
        Field idField = idField(clazz);
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field field : columnFields(clazz)) {
            Object value = get(field, entity);
            if (field.equals(idField) && isNumeric(field.getType())
                    && (value == null || ((Number) value).longValue() == 0)) {
                continue; // left to AUTOINCREMENT
            }
            columns.add(quote(columnName(field, idField)));
            values.add(toSql(value));
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(tableName(clazz))).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(columns.get(i));
            marks.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        exec(sql.toString(), values.toArray());
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** The rows that match where, or null when the query fails (e.g. it names an unknown column). */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        checkTable(clazz);
        String sql = "SELECT * FROM " + quote(tableName(clazz)) + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
        try {
            return query(clazz, sql, null);
        } catch (SQLException e) {
            Log.e(TAG, sql, e);
            return null;
        }
    }

    /** The row whose key is id, or null. */
    public <T> T findById(Object id, Class<T> clazz) {
        checkTable(clazz);
        Field idField = idField(clazz);
        if (idField == null || id == null) return null;
        String sql = "SELECT * FROM " + quote(tableName(clazz)) + " WHERE " + quote(columnName(idField, idField)) + "=?";
        List<T> rows = query(clazz, sql, new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        Field idField = idField(clazz);
        if (idField == null || id == null) return;
        exec("DELETE FROM " + quote(tableName(clazz)) + " WHERE " + quote(columnName(idField, idField)) + "=?",
                new Object[]{toSql(id)});
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        checkTable(clazz);
        exec("DELETE FROM " + quote(tableName(clazz)) + (TextUtils.isEmpty(where) ? "" : " WHERE " + where), new Object[0]);
    }

    public void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    private void exec(String sql, Object[] args) {
        if (debug) Log.d(TAG, sql);
        try {
            db.execSQL(sql, args);
        } catch (SQLException e) {
            Log.e(TAG, sql, e);
        }
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        if (debug) Log.d(TAG, sql);
        List<T> rows = new ArrayList<>();
        Field idField = idField(clazz);
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T row = newInstance(clazz);
                for (Field field : columnFields(clazz)) {
                    int index = cursor.getColumnIndex(columnName(field, idField));
                    if (index >= 0 && !cursor.isNull(index)) set(field, row, cursor, index);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private synchronized void checkTable(Class<?> clazz) {
        if (checkedTables.contains(clazz)) return;
        Field idField = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(clazz))).append(" (");
        boolean first = true;
        for (Field field : columnFields(clazz)) {
            sql.append(first ? "" : ", ").append(quote(columnName(field, idField))).append(' ').append(sqlType(field.getType()));
            if (field.equals(idField)) {
                sql.append(isNumeric(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        sql.append(")");
        if (debug) Log.d(TAG, sql.toString());
        db.execSQL(sql.toString());
        checkedTables.add(clazz);
    }

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) return table.name();
        // Here the '$' of a nested class name also becomes '_', so a nested bean's default table
        // name differs from afinal's, which replaces only the dots.
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    /** The fields stored as columns: non-static, non-transient, non-synthetic, of a simple type. */
    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields of any other type, java.util.Date included, get no column in this stub,
                // so they are neither saved nor read back; afinal also stores Date fields.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        Field named = null;
        for (Field field : columnFields(clazz)) {
            if (field.getAnnotation(Id.class) != null) return field;
            if (named == null && field.getName().equals("id")) named = field;
        }
        return named;
    }

    private static String columnName(Field field, Field idField) {
        if (field.equals(idField)) {
            Id id = field.getAnnotation(Id.class);
            if (id != null && !TextUtils.isEmpty(id.column())) return id.column();
        }
        return field.getName();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static boolean isNumeric(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static String sqlType(Class<?> type) {
        if (isNumeric(type) || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == String.class || type == char.class || type == Character.class) return "TEXT";
        return null;
    }

    private static Object toSql(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
        if (value instanceof Character) return value.toString();
        return value;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Cursor cursor, int index) {
        Class<?> type = field.getType();
        Object value;
        if (type == int.class || type == Integer.class) value = cursor.getInt(index);
        else if (type == long.class || type == Long.class) value = cursor.getLong(index);
        else if (type == short.class || type == Short.class) value = cursor.getShort(index);
        else if (type == byte.class || type == Byte.class) value = (byte) cursor.getInt(index);
        else if (type == boolean.class || type == Boolean.class) value = cursor.getInt(index) != 0;
        else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
        else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
        else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            if (text.isEmpty()) return;
            value = text.charAt(0);
        } else value = cursor.getString(index);
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-arg constructor", e);
        }
    }
}
