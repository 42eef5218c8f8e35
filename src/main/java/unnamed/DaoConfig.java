package unnamed;

import org.greenrobot.greendao.AbstractDao;

/**
 * greenDAO's configuration of one DAO (table name, columns, statements), read from the DAO class's
 * TABLENAME and Properties.
 */
public class DaoConfig {
    final org.greenrobot.greendao.internal.DaoConfig config;

    public DaoConfig(org.greenrobot.greendao.database.Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        config = new org.greenrobot.greendao.internal.DaoConfig(db, daoClass);
    }
}
