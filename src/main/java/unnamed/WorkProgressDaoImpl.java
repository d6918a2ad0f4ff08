/*
 * Deletes WorkProgress rows, either those for one work_spec_id or all of them, using statements
 * built by SharedSQLiteStatement helpers over the shared RoomDatabase. Both delete methods follow one
 * fixed order: assert no suspending transaction, acquire the statement, bind, begin the transaction,
 * execute, mark it successful, and in finally end it before releasing the statement. An INSERT OR REPLACE adapter over work_spec_id and progress
 * is also built in the constructor.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkProgress;

import java.util.Objects;

public final class WorkProgressDaoImpl implements WorkProgressDao {
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpecId;
    public final EntityInsertionAdapter __insertAdapterOfWorkProgress;

    public WorkProgressDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        __insertAdapterOfWorkProgress = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                Objects.requireNonNull(value);
                bindWorkProgress(stmt, null);
            }

            // Binding a WorkProgress row always throws.
            public void bindWorkProgress(final SupportSQLiteStatement stmt, final WorkProgress value) {
                throw null;
            }
        };
        __preparedStmtOfDeleteByWorkSpecId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    @Override
    public void delete(final String workSpecId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWorkSpecId.acquire();
        // A null id is bound as null instead of a string, so parameter 1 is still set before the statement
        // runs.
        if (workSpecId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, workSpecId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByWorkSpecId.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
