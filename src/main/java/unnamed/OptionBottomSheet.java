package unnamed;

/**
 * Another name of {@link BottomSheetDialog}, under which a screen keeps a picker sheet
 * (ApplyClassActivity's classroom choice).
 */
public interface OptionBottomSheet {
    void show();

    void dismiss();
}
