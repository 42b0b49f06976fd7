/*
 * Turns query rows into objects of a given class, from either an Android Cursor or a JDBC
 * ResultSet. Both paths first match every column to a public, non-static, non-final field by name,
 * once per query, in getFields. After that, each row creates an instance and sets its matched
 * fields by the field's declared type. With ignoreCase both sides are lowercased with Locale.ROOT,
 * so "TasteNo" and "tasteno" match.
 */
package com.telvebex.commonlib.database;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Maps query rows to value objects: each column is written to the public field of the same name
 * (ignoring case when asked). Columns without a field are skipped; a NULL leaves a primitive field
 * at its default and sets other fields to null. resultClass needs a public no-argument constructor.
 */
public final class CursorToVO {

    /**
     * Reads the cursor from its current position to the end, so a cursor already moved past its
     * first row loses those rows. If two columns match the same field, the later column wins.
     */
    public static ArrayList<Object> cursorToList(Cursor cursor, Class resultClass, boolean ignoreCase)
            throws InstantiationException, IllegalAccessException {
        ArrayList<Object> list = new ArrayList<>();
        String[] columns = cursor.getColumnNames();
        Field[] fields = new Field[columns.length];
        HashMap<String, Field> fieldsByName = getFields(resultClass, ignoreCase);
        for (int i = 0; i < columns.length; i++) {
            // fields[i] stays null for a column with no matching field, and the row loop skips it.
            fields[i] = fieldsByName.get(ignoreCase ? columns[i].toLowerCase(Locale.ROOT) : columns[i]);
        }

        while (cursor.moveToNext()) {
            // Uses the no-argument constructor, so fields with no matching column keep their
            // initial values.
            Object obj = resultClass.newInstance();
            for (int i = 0; i < columns.length; i++) {
                Field field = fields[i];
                if (field == null) {
                    continue;
                }
                Class type = field.getType();
                // A NULL leaves a primitive field as the constructor left it; for example, an int
                // stays 0.
                if (cursor.isNull(i)) {
                    if (!type.isPrimitive()) {
                        field.set(obj, null);
                    }
                } else if (type == String.class) {
                    field.set(obj, cursor.getString(i));
                } else if (type == int.class || type == Integer.class) {
                    field.set(obj, cursor.getInt(i));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, cursor.getLong(i));
                } else if (type == double.class || type == Double.class) {
                    field.set(obj, cursor.getDouble(i));
                } else if (type == float.class || type == Float.class) {
                    field.set(obj, cursor.getFloat(i));
                } else if (type == short.class || type == Short.class) {
                    field.set(obj, cursor.getShort(i));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Text columns are parsed by toBoolean, e.g. " TRUE " or "1" gives true.
                    // Numeric columns are true when non-zero.
                    field.set(obj, cursor.getType(i) == Cursor.FIELD_TYPE_STRING
                            ? toBoolean(cursor.getString(i)) : cursor.getLong(i) != 0);
                } else if (type == byte[].class) {
                    field.set(obj, cursor.getBlob(i));
                }
            }
            list.add(obj);
        }
        return list;
    }

    /**
     * Maps the row the result set stands on; the caller moves it there with next().
     */
    public static Object resultSetToObject(ResultSet resultSet, Class resultClass)
            throws InstantiationException, IllegalAccessException, SQLException {
        return toObject(resultSet, resultClass, getColumnFields(resultSet, resultClass, false));
    }

    /**
     * Consumes the result set from its current row through next(); with no rows the list is empty.
     */
    public static ArrayList<Object> resultSetToList(ResultSet resultSet, Class resultClass, boolean ignoreCase)
            throws InstantiationException, IllegalAccessException, SQLException {
        ArrayList<Object> list = new ArrayList<>();
        Field[] fields = getColumnFields(resultSet, resultClass, ignoreCase);
        while (resultSet.next()) {
            list.add(toObject(resultSet, resultClass, fields));
        }
        return list;
    }

    /**
     * JDBC columns are 1-based, hence column = i + 1. A field type not listed below is read with
     * getObject.
     */
    private static Object toObject(ResultSet resultSet, Class resultClass, Field[] fields)
            throws InstantiationException, IllegalAccessException, SQLException {
        Object obj = resultClass.newInstance();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field == null) {
                continue;
            }
            int column = i + 1;
            Class type = field.getType();
            Object value;
            if (type == String.class) {
                value = resultSet.getString(column);
            } else if (type == int.class || type == Integer.class) {
                value = resultSet.getInt(column);
            } else if (type == long.class || type == Long.class) {
                value = resultSet.getLong(column);
            } else if (type == double.class || type == Double.class) {
                value = resultSet.getDouble(column);
            } else if (type == float.class || type == Float.class) {
                value = resultSet.getFloat(column);
            } else if (type == short.class || type == Short.class) {
                value = resultSet.getShort(column);
            } else if (type == boolean.class || type == Boolean.class) {
                value = resultSet.getBoolean(column);
            } else if (type == byte[].class) {
                value = resultSet.getBytes(column);
            } else {
                value = resultSet.getObject(column);
            }
            // wasNull only reports on the latest getter call, so it must follow the read. Without
            // it, a NULL would show up as getInt's 0 or getBoolean's false in a boxed field.
            if (resultSet.wasNull()) {
                if (!type.isPrimitive()) {
                    field.set(obj, null);
                }
            } else {
                field.set(obj, value);
            }
        }
        return obj;
    }

    private static Field[] getColumnFields(ResultSet resultSet, Class resultClass, boolean ignoreCase)
            throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        HashMap<String, Field> fieldsByName = getFields(resultClass, ignoreCase);
        Field[] fields = new Field[metaData.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            // Uses the column label, so an SQL alias such as "AS TasteNo" matches a field named
            // TasteNo.
            String column = metaData.getColumnLabel(i + 1);
            fields[i] = fieldsByName.get(ignoreCase ? column.toLowerCase(Locale.ROOT) : column);
        }
        return fields;
    }

    private static HashMap<String, Field> getFields(Class resultClass, boolean ignoreCase) {
        HashMap<String, Field> fieldsByName = new HashMap<>();
        // getFields returns public fields, including inherited ones. Under ignoreCase, two fields
        // that differ only in case share a key and the one put last wins.
        for (Field field : resultClass.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            String name = field.getName();
            fieldsByName.put(ignoreCase ? name.toLowerCase(Locale.ROOT) : name, field);
        }
        return fieldsByName;
    }

    /**
     * Called only for non-NULL text, so value is never null here.
     */
    private static boolean toBoolean(String value) {
        return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }
}
