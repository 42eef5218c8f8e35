package unnamed;

/**
 * Another name of {@link BottomSheetDialog}, under which the registration and password screens
 * keep the image-code sheet that AppUiHelper.showImageCodeDialog builds: it loads the code image
 * from the given path and hands the typed code to the caller's callback.
 */
public interface ImageCodeDialog {
    void show();

    void dismiss();
}
