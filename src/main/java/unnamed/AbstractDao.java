package unnamed;

/**
 * greenDAO's AbstractDao for this app's DAOs: they are built from a DaoConfig and the DaoSession,
 * and bind an entity's values to this app's DatabaseStatement.
 */
public abstract class AbstractDao<T, K> extends org.greenrobot.greendao.AbstractDao<T, K> {

    public AbstractDao(DaoConfig config, DaoSession daoSession) {
        super(config.config, daoSession);
    }

    protected abstract void bindValues(DatabaseStatement stmt, T entity);

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, T entity) {
        bindValues(new DatabaseStatement(stmt), entity);
    }
}
