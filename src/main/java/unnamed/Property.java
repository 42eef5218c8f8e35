package unnamed;

/**
 * A greenDAO column property (org.greenrobot.greendao.Property): its eq, like ... make the
 * conditions of a query.
 */
public class Property extends org.greenrobot.greendao.Property {

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }
}
