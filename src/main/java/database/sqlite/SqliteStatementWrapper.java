/*
 * Adds the two execute calls of a compiled SQLiteStatement to the binding methods inherited from
 * SqliteProgramWrapper, keeping the same statement as both program and statement.
 */
package database.sqlite;

import android.database.sqlite.SQLiteStatement;

import db.Statement;

public class SqliteStatementWrapper extends SqliteProgramWrapper implements Statement {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement compiledStatement) {
        super(compiledStatement);
        this.statement = compiledStatement;
    }

    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }
}
