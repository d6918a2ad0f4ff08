/*
 * Deletes WorkProgress rows, either those for one work_spec_id or all of them, using statements
 * built by wB0 helpers over the shared Nv0 database. Both delete methods follow one fixed order: b
 * on the database, take the statement with a, bind, c, run I, then r, and in finally g before
 * handing the statement back with f. An INSERT OR REPLACE adapter over work_spec_id and progress
 * is also built in the constructor.
 */
package unnamed;

public final class WorkProgressDaoImpl implements PW0 {
    public final Nv0 __db;
    public final wB0 __preparedStmtOfDeleteAll;
    public final wB0 __preparedStmtOfDeleteByWorkSpecId;
    public final gE __insertAdapterOfWorkProgress;

    public WorkProgressDaoImpl(Nv0 __db) {
        this.__db = __db;
        __insertAdapterOfWorkProgress = new gE(__db) {
            @Override
            public String d() {
                return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
            }

            @Override
            public void g(final vH0 stmt, final Object value) {
                ValueChecks.check(value);
                bindWorkProgress(stmt, null);
            }

            // Binding a WorkProgress row always throws.
            public void bindWorkProgress(final vH0 stmt, final OW0 value) {
                throw null;
            }
        };
        __preparedStmtOfDeleteByWorkSpecId = new wB0(__db) {
            @Override
            public String d() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        __preparedStmtOfDeleteAll = new wB0(__db) {
            @Override
            public String d() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    @Override
    public void a(final String workSpecId) {
        __db.b();
        final vH0 _stmt = __preparedStmtOfDeleteByWorkSpecId.a();
        // A null id goes to E0 instead of C, so parameter 1 is still set before the statement
        // runs.
        if (workSpecId == null) {
            _stmt.E0(1);
        } else {
            _stmt.C(1, workSpecId);
        }
        __db.c();
        try {
            _stmt.I();
            __db.r();
        } finally {
            __db.g();
            __preparedStmtOfDeleteByWorkSpecId.f(_stmt);
        }
    }

    @Override
    public void b() {
        __db.b();
        final vH0 _stmt = __preparedStmtOfDeleteAll.a();
        __db.c();
        try {
            _stmt.I();
            __db.r();
        } finally {
            __db.g();
            __preparedStmtOfDeleteAll.f(_stmt);
        }
    }
}
