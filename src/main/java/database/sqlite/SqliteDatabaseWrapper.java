/*
 * Adapts an Android SQLiteDatabase to the Database interface, passing transactions, SQL execution,
 * attached databases, path, open state and close straight to the wrapped instance. Compiled
 * statements come back wrapped in SqliteStatementWrapper. Both query paths use rawQueryWithFactory
 * with an empty argument array and a cursor factory that lets the Query bind its own values onto
 * the compiled SQLiteQuery before the cursor is built. Binding is therefore done by each Query
 * object, not through string arguments.
 */
package database.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

import db.Database;
import db.Query;
import db.SimpleQuery;
import db.Statement;

public class SqliteDatabaseWrapper implements Database {
    public final SQLiteDatabase db;
    /**
     * One shared empty array is passed as the selection arguments, so the platform binds nothing
     * itself and all binding happens in the cursor factory.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public SqliteDatabaseWrapper(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void beginTransaction() {
        this.db.beginTransaction();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return db.getAttachedDbs();
    }

    @Override
    public void execSql(String sql) throws SQLException {
        this.db.execSQL(sql);
    }

    @Override
    public Statement compileStatement(String sql) {
        return new SqliteStatementWrapper(this.db.compileStatement(sql));
    }

    /**
     * Same as rawQuery but passes the cancellation signal through, so the running query can be
     * cancelled.
     */
    @Override
    public Cursor rawQueryWithSignal(final Query query, CancellationSignal signal) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query1) {
                // Runs after the platform has compiled the SQL into query1 and before the cursor
                // executes it; the program wrapper lets the Query bind by index through the
                // Program interface.
                query.bindTo(new SqliteProgramWrapper(query1));
                return new SQLiteCursor(driver, editTable, query1);
            }
        }, query.getSql(), EMPTY_ARGS, null, signal);
    }

    @Override
    public void setTransactionSuccessful() {
        this.db.setTransactionSuccessful();
    }

    @Override
    public void execSql(String sql, Object[] bindArgs) throws SQLException {
        this.db.execSQL(sql, bindArgs);
    }

    @Override
    public Cursor query(String query) {
        // Delegates to rawQuery through a SimpleQuery built from the text.
        return rawQuery(new SimpleQuery(query));
    }

    @Override
    public void endTransaction() {
        // The platform commits only if setTransactionSuccessful was called after the matching
        // beginTransaction; otherwise the work is rolled back.
        this.db.endTransaction();
    }

    public boolean isWrapping(SQLiteDatabase db) {
        // Reference comparison: true only for the exact instance this wrapper was built with.
        return this.db == db;
    }

    @Override
    public String getPath() {
        return db.getPath();
    }

    @Override
    public void close() throws IOException {
        this.db.close();
    }

    @Override
    public boolean inTransaction() {
        return this.db.inTransaction();
    }

    @Override
    public Cursor rawQuery(final Query query) {
        return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query1) {
                // Same binding step as in rawQueryWithSignal, without a cancellation signal.
                query.bindTo(new SqliteProgramWrapper(query1));
                return new SQLiteCursor(driver, editTable, query1);
            }
        }, query.getSql(), EMPTY_ARGS, null);
    }

    @Override
    public boolean isOpen() {
        return this.db.isOpen();
    }
}
