/*
 * Exposes the index-based bind methods and close of an Android SQLiteProgram through the Program
 * interface, each call going straight to the wrapped program. SqliteStatementWrapper extends it,
 * and the database wrapper hands it to queries for binding.
 */
package database.sqlite;

import android.database.sqlite.SQLiteProgram;

import db.Program;

public class SqliteProgramWrapper implements Program {

    public final SQLiteProgram program;

    public SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindLong(int index, long value) {
        this.program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        this.program.bindNull(index);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(int index, String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.program.bindDouble(index, value);
    }
}
