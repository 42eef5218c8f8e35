package unnamed;

/**
 * A search history entry: the searched text and when it was searched. The id is given by the
 * database on insert.
 */
public class HistoryItem {
    private Long id;
    private long time;
    private String data;

    public HistoryItem() {
    }

    public HistoryItem(Long id, long time, String data) {
        this.id = id;
        this.time = time;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
