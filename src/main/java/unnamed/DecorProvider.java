package unnamed;

/**
 * Extra decoration a screen can hand to a calendar view (WeekView3.setDPDecor). The views keep it
 * for the screen; the plain calendar draws no decoration of its own.
 */
public abstract class DecorProvider {
}
