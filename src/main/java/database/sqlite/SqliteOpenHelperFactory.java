/*
 * Builds a SqliteOpenHelper from the context, name, callback and no-backup flag carried in the
 * configuration.
 */
package database.sqlite;

import db.OpenHelper;

final public class SqliteOpenHelperFactory implements OpenHelper.Factory {
    @Override
    public OpenHelper create(OpenHelper.Configuration configuration) {
        return new SqliteOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.noBackupDirectory);
    }
}
