/*
 * Gives the test database its storage: createOpenHelper passes the configuration's context and
 * name to the configured SQLite open-helper factory, with a version-1 callback that creates the
 * WorkProgress table on first open. createInvalidationTracker watches that same table name, so the
 * two must be changed together.
 */
package unnamed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** What Room generates for a database class: the WorkProgress table of a test database. */
public final class LibraryFragmentsTest_WorkDatabase_Impl extends LibraryFragmentsTest.WorkDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // work_spec_id is the primary key, so the table holds at most one progress
                        // blob per id.
                        db.execSQL("CREATE TABLE WorkProgress (work_spec_id TEXT NOT NULL PRIMARY KEY,"
                                + " progress BLOB NOT NULL)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "WorkProgress");
    }

    @Override
    public void clearAllTables() {
    }
}
