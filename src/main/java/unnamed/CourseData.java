package unnamed;

/**
 * A study unit's data kept on the device: the unit's JSON as the server sent it (data) and the
 * timestamp it was saved under (date). One row per unit, keyed by unitId.
 */
public class CourseData {
    private long unitId;
    private long date;
    private String data;

    public CourseData() {
    }

    public CourseData(long unitId, long date, String data) {
        this.unitId = unitId;
        this.date = date;
        this.data = data;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The date, read as the timestamp the unit was saved under. */
    public long getTimestamp() {
        return date;
    }

    /** The data, read as the unit's JSON. */
    public String getJson() {
        return data;
    }
}
