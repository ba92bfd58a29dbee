/*
 * Maps UserDataBean to a three-column SQLite table: the key, the session state and the rest of the
 * object as JSON. On write, bindValues serializes the entity and binds the id only if it is set.
 * On read, readEntity parses the JSON and then overwrites the key and states from their columns.
 * save replaces any row with the same id.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the USER_DATA_BEAN table: a row a user, keyed by the user's id, with the
 * session state in its own column and the rest of the user as JSON.
 */
public class UserDataBeanDao extends AbstractDao<UserDataBean, Long> {
    public static final String TABLENAME = "USER_DATA_BEAN";
    /**
     * One Gson instance serves every read and write of the DATA column.
     */
    private static final Gson gson = new Gson();

    /**
     * Column ordinals 0 to 2 are the offsets that readEntity adds to its cursor offset and one
     * less than the bind positions in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property States = new Property(1, int.class, "states", false, "STATES");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public UserDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With _id declared INTEGER PRIMARY KEY, it is the SQLite rowid. The row id that
        // updateKeyAfterInsert gets is therefore the key itself.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_DATA_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"STATES\" INTEGER NOT NULL ,\"DATA\" TEXT);");
    }

    /** Stores the user, over the row of the same id if there is one (the key is the user's id, set before saving). */
    @Override
    public void save(UserDataBean entity) {
        // insertOrReplace swaps out the row whose _id matches, so saving the same user twice
        // leaves one row.
        insertOrReplace(entity);
    }

    /** Forgets every stored user. */
    public void clear() {
        deleteAll();
    }

    @Override
    protected UserDataBean readEntity(Cursor cursor, int offset) {
        // The JSON in DATA rebuilds all the fields. The overload below then sets id and states
        // from their own columns, which take precedence over the copies in the JSON.
        UserDataBean entity = gson.fromJson(cursor.getString(offset + 2), UserDataBean.class);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UserDataBean entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setStates(cursor.getInt(offset + 1));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UserDataBean entity) {
        stmt.clearBindings();
        // With no id, position 1 stays unbound, and SQLite assigns the next rowid.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getStates());
        // The JSON holds every field, id and states included; only the columns bound at positions
        // 1 and 2 are read back for those two.
        stmt.bindString(3, gson.toJson(entity));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserDataBean entity) {
        // Wraps the platform statement so both bind paths share one implementation.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(UserDataBean entity, long rowId) {
        // Writes the assigned rowid back as the entity's id, for example 7 after the first insert
        // into an empty table.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(UserDataBean entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(UserDataBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Entities can be updated in place by key.
        return true;
    }
}
