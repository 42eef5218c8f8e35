package unnamed;

/**
 * Decoration that a calendar view (WeekView3.setDPDecor) is given for its day cells. The views
 * keep it; no member of it is called yet.
 */
public interface DecorProvider {
}
