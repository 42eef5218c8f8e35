/*
 * Keeps a short history list and per-unit course data in a database reached through the
 * application's DAO session. addHistory loads every history row, then either moves a row with
 * equal data to the end or appends a new one, dropping the first row once 20 are held; both of
 * these paths rewrite the whole table. Course data is written with insert-or-replace and read back
 * as the first row matching a unit id. Most methods return empty, null or nothing when the session
 * is missing, but the history DAO getter forces it non-null.
 */
package unnamed

import com.frame.application.App
import com.frame.core.dao.CourseDataDao
import com.frame.core.dao.HistoryDataDao

class StudyDataStore {

    //数据库会话
    private val daoSession = App.getInstance().daoSession

    //历史数据的DAO
    private val historyDataDao: HistoryDataDao
        get() = daoSession!!.historyDataDao

    //课程数据和存储的DAO
    private val courseDataDao: CourseDataDao?
        get() = if (null != daoSession) daoSession.courseDataDao else null

    /**
     * 添加历史数据
     */
    fun addHistory(data: String): List<HistoryItem> {
        // The loaded list is treated as oldest first, since index 0 is what gets dropped when the
        // list is full.
        val historyList = historyDataDao.loadAll()
        val historyItem = createHistoryItem(data)
        //相同的移除
        if (replaceExisting(historyList, historyItem)) {
            return historyList
        }
        // With 19 rows the new item is inserted alone, making 20; with 20, the first row is
        // removed and the new item appended, so the list stays at 20.
        if (historyList.size < 20) {
            historyDataDao.insert(historyItem)
            //插入当前数据
            historyList.add(historyItem)
        } else {
            //移除最早的一个
            historyList.removeAt(0)
            //添加当前数据
            historyList.add(historyItem)
            // Clearing and reinserting makes the stored order match the trimmed list.
            historyDataDao.deleteAll()
            historyDataDao.insertInTx(historyList)
        }
        return historyList
    }

    /**
     * 清除历史数据
     */
    fun clearHistory() {
        if (null != daoSession) {
            daoSession.historyDataDao?.deleteAll()
        }
    }

    /**
     * 获取历史数据列表
     */
    fun getHistory(): List<HistoryItem> {
        // Falls back to an empty list when there is no session or DAO.
        return daoSession?.historyDataDao?.loadAll() ?: ArrayList()
    }

    /**
     * Only the first row with equal data is replaced; the new item, with a fresh time, goes to the
     * end, and true tells addHistory to skip its own insert.
     */
    private fun replaceExisting(dbList: MutableList<HistoryItem>, item: HistoryItem): Boolean {
        for (i in dbList) {
            if (i.getData() == item.getData()) {
                dbList.remove(i)
                //插入当前数据
                dbList.add(item)
                //清除所有数据
                historyDataDao.deleteAll()
                //插入当前全部数据
                historyDataDao.insertInTx(dbList)
                return true
            }
        }
        return false
    }

    private fun createHistoryItem(data: String): HistoryItem {
        val item = HistoryItem()
        item.setTime(System.currentTimeMillis())
        item.setData(data)
        return item
    }

    /**
     * 保存单元的数据
     */
    fun saveCourseData(unitId: Long, date: Long, data: String) {
        if (null != courseDataDao) {
            val courseData = createCourseData(unitId, date, data)
            courseDataDao!!.insertOrReplace(courseData)
        }
    }

    /**
     * 获取单元数据
     */
    fun getCourseData(unitId: Long): CourseData? {
        if (null != courseDataDao) {
            //获取查询对象
            val queryBuilder = courseDataDao!!.queryBuilder()
            val query = if (null != queryBuilder) {
                queryBuilder.where(CourseDataDao.Properties.UnitId.eq(unitId))
            } else {
                null
            }
            var query1Operation: MutableList<CourseData>? = null
            try {
                // A failed query is printed and handled as if nothing matched.
                query1Operation = query?.list()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //判断集合是否为空
            return if (CollectionUtils.isNotEmpty(query1Operation)) {
                // If several rows share the unit id, only the first one is returned.
                query1Operation!![0]
            } else {
                null
            }
        }
        return null
    }

    private fun createCourseData(unitId: Long, date: Long, data: String): CourseData {
        val courseData = CourseData()
        courseData.setUnitId(unitId)
        courseData.setDate(date)
        courseData.setData(data)
        return courseData
    }

    companion object

}
