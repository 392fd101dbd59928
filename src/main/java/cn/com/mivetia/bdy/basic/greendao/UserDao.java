/*
 * Maps User entities to the USER table, which is keyed by a String id that the entity carries
 * rather than a generated row id. Six TEXT columns keep one order across the Property ordinals,
 * the CREATE TABLE statement, the 1-based bind indices and the 0-based cursor offsets: ID,
 * ACCESS_TOKEN, REFRESH_TOKEN, PHONE, NICKNAME, HEADPIC. bindValues writes an entity's fields into
 * a statement, and readKey and readEntity read them back from a cursor. getKey and hasKey give
 * greenDAO the id it uses for identity caching, updates and deletes.
 */
package cn.com.mivetia.bdy.basic.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.com.mivetia.bdy.basic.entity.user.User;

// Written by hand in the shape the greenDAO 3 generator gives.
/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is a String, which is why the DAO is String-keyed. Ordinal n maps to
         * bind index n+1 and to cursor column offset+n.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AccessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property RefreshToken = new Property(2, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Headpic = new Property(5, String.class, "headpic", false, "HEADPIC");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a User needs its id before it is inserted. Rows with
        // an equal id conflict; insertOrReplace settles this by replacing the stored row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ACCESS_TOKEN\" TEXT," + // 1: accessToken
                "\"REFRESH_TOKEN\" TEXT," + // 2: refreshToken
                "\"PHONE\" TEXT," + // 3: phone
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"HEADPIC\" TEXT);"); // 5: headpic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first stops a reused statement from carrying the previous user's values into
        // columns whose field is now null. Those columns stay unbound and are written as NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // An id that is left unbound is NULL, and the NOT NULL constraint rejects that row. No
            // key is generated here.
            stmt.bindString(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(3, refreshToken);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String headpic = entity.getHeadpic();
        if (headpic != null) {
            // Headpic has ordinal 5 and binds at index 6; every bind index is the ordinal plus
            // one.
            stmt.bindString(6, headpic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Variant for the platform SQLiteStatement. Its bindings must match the DatabaseStatement
        // overload index for index.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(3, refreshToken);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String headpic = entity.getHeadpic();
        if (headpic != null) {
            stmt.bindString(6, headpic);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. For example, with offset 0 the headpic
        // value comes from the sixth cursor column, offset+5.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accessToken
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // refreshToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // headpic
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, from the same columns the
        // constructor above reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRefreshToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadpic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final String updateKeyAfterInsert(User entity, long rowId) {
        // The row id is ignored because the key is the text ID column; the entity's own id is
        // returned as its key.
        return entity.getId();
    }

    @Override
    public String getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // A User without an id has no row that greenDAO can address.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write changed fields back with update, finding the row by ID.
        return true;
    }

}
