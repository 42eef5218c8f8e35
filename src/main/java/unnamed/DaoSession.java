package unnamed;

import com.frame.core.dao.CourseDataDao;
import com.frame.core.dao.HistoryDataDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's greenDAO session: one DAO per table. Creating it creates the tables that are missing,
 * so an app opens it once on its database, for example
 * {@code new DaoSession(new StandardDatabase(context.openOrCreateDatabase("study.db", MODE_PRIVATE, null)))}.
 */
public class DaoSession extends AbstractDaoSession {
    private final CourseDataDao courseDataDao;
    private final HistoryDataDao historyDataDao;

    public DaoSession(Database db) {
        super(db);
        CourseDataDao.createTable(db, true);
        HistoryDataDao.createTable(db, true);
        courseDataDao = new CourseDataDao(new DaoConfig(db, CourseDataDao.class), this);
        historyDataDao = new HistoryDataDao(new DaoConfig(db, HistoryDataDao.class), this);
        registerDao(CourseData.class, courseDataDao);
        registerDao(HistoryItem.class, historyDataDao);
    }

    public CourseDataDao getCourseDataDao() {
        return courseDataDao;
    }

    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }
}
