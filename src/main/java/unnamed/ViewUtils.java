package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.frame.R;
import com.frame.application.App;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.dataclass.bean.NameValue;
import com.frame.dataclass.bean.PickerItem;
import com.frame.dataclass.bean.PickerValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's view and text helpers: strings and colours from the app's resources, visibility,
 * text and the drawable beside a text, the status bar, dates and numbers, temp and cache files,
 * device and store details, the password cipher and the picker dialogs. Through {@link Utils} it
 * also serves as the ButterKnife view finder of some *_ViewBinding classes.
 */
public class ViewUtils extends Utils {

    private static final String TAG = "ViewUtils";

    /** The zone the server keeps its times in. */
    private static final String SERVER_TIME_ZONE = "Asia/Shanghai";

    private static final Random RANDOM = new Random();

    /** Where pictures are compressed to before they are uploaded. */
    public static final String DEFAULT_DIR = defaultImageDir();
    public static final String count = DEFAULT_DIR;
    public static final String cacheDir = DEFAULT_DIR;
    public static final String imageCacheDir = DEFAULT_DIR;

    protected ViewUtils() {
    }

    private static Context app() {
        return App.getInstance();
    }

    private static String defaultImageDir() {
        Context context = app();
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "image").getPath();
    }

    // ---- resources

    public static String getString(Context context, int resId) {
        return (context != null ? context : app()).getString(resId);
    }

    public static String getStr(Context context, int resId) {
        return getString(context, resId);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(app(), colorRes);
    }

    // ---- visibility and state

    /** Shows the view when visible is true, else takes it out of the layout. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleIf(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    public static void setViewHidden(View view, boolean hidden) {
        setVisible(view, !hidden);
    }

    /** Shows the view, or hides it keeping its room in the layout. */
    public static void setVisibleOrInvisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    // ---- text

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /** Sets the text and shows the view. */
    public static void showText(TextView view, CharSequence text) {
        if (view != null) {
            setText(view, text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setHtmlText(TextView view, String html) {
        if (view != null) {
            view.setText(HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    // ---- a drawable beside a text: sizes and padding in dp; a resId of 0 or -1 removes it

    private static final int LEFT = 0;
    private static final int RIGHT = 2;

    private static void setDrawableAt(TextView view, int side, int resId, int widthDp, int heightDp, int paddingDp) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        Drawable drawable = resId > 0 ? ContextCompat.getDrawable(view.getContext(), resId) : null;
        if (drawable != null) {
            drawable.setBounds(0, 0, Math.round(widthDp * density), Math.round(heightDp * density));
        }
        Drawable[] drawables = new Drawable[4];
        drawables[side] = drawable;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        view.setCompoundDrawablePadding(drawable == null ? 0 : Math.round(paddingDp * density));
    }

    public static void setCompoundDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setTextDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawableLeft(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawableStart(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setLeftDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawableOrNone(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setStatusDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setTagBackground(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, LEFT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawableRight(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, RIGHT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setDrawableEnd(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, RIGHT, resId, widthDp, heightDp, paddingDp);
    }

    public static void setRightDrawable(TextView view, int resId, int widthDp, int heightDp, int paddingDp) {
        setDrawableAt(view, RIGHT, resId, widthDp, heightDp, paddingDp);
    }

    // ---- status bar

    /**
     * Colours the status bar. With fitWindow false the page is laid out under the status bar (full
     * screen pages and pages that pad their own title bar); darkText gives dark status bar icons.
     */
    public static void setStatusBar(Context context, int color, boolean fitWindow, boolean darkText) {
        setStatusBar(context, color, fitWindow, darkText, false);
    }

    /** As above; lightNavigationBar also gives the navigation bar dark icons. */
    public static void setStatusBar(Context context, int color, boolean fitWindow, boolean darkText,
            boolean lightNavigationBar) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (!fitWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    // ---- dates

    /** The time in the given pattern, e.g. "yyyy-MM-dd HH:mm"; other characters are kept as they are. */
    public static String formatDate(String pattern, long timeMillis) {
        return DateFormat.format(pattern, timeMillis).toString();
    }

    public static String formatTime(String pattern, long timeMillis) {
        return formatDate(pattern, timeMillis);
    }

    public static String formatTimestamp(String pattern, long timeMillis) {
        return formatDate(pattern, timeMillis);
    }

    /** A play position in seconds as "mm:ss". */
    public static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The time that the text gives in the pattern, or 0 if it does not fit the pattern. */
    public static long parseDate(String text, String pattern) {
        if (text == null) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return 0L;
        }
    }

    public static Long parseTime(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /** What to add to a time so that it reads, in this device's zone, as the server's wall clock. */
    public static long getTimeZoneOffset() {
        long now = System.currentTimeMillis();
        return TimeZone.getTimeZone(SERVER_TIME_ZONE).getOffset(now) - TimeZone.getDefault().getOffset(now);
    }

    public static long getTimeOffset() {
        return getTimeZoneOffset();
    }

    // ---- numbers: text that is no number gives 0

    public static long parseLong(Object value) {
        if (value == null) {
            return 0L;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) parseDouble(text);
        }
    }

    public static int parseInt(Object value) {
        return (int) parseLong(value);
    }

    public static long toLong(Object value) {
        return parseLong(value);
    }

    public static long parseNumber(Object value) {
        return parseLong(value);
    }

    public static double parseDouble(Object value) {
        if (value == null) {
            return 0D;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    // ---- lists

    public static void shuffle(List<?> list) {
        if (list != null) {
            Collections.shuffle(list, RANDOM);
        }
    }

    /** A random index below size (0 for an empty list). */
    public static int randomInt(int size) {
        return size > 0 ? RANDOM.nextInt(size) : 0;
    }

    public static int randomIndex(int size) {
        return randomInt(size);
    }

    public static void sortByFirstLetter(List<CompareInfo> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, (a, b) -> (a.firstLetter == null ? "" : a.firstLetter)
                .compareTo(b.firstLetter == null ? "" : b.firstLetter));
    }

    /** An intent extra as the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Object extra) {
        return (T) extra;
    }

    /** An intent extra holding a list; an absent extra gives an empty list. */
    public static Object unwrap(Object extra) {
        return extra != null ? extra : new ArrayList<>();
    }

    // ---- files

    /** root followed by path (e.g. "/temp/temp.jpg"), with its folder made. */
    public static String buildPath(String path, String root) {
        File file = new File(root + path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot make " + parent);
        }
        return file.getPath();
    }

    public static String getFilePath(String path, String root) {
        return buildPath(path, root);
    }

    public static String getTempPath(String path, String root) {
        return buildPath(path, root);
    }

    /**
     * Writes the picture at path, scaled down to at most 1280 pixels a side, as a JPEG named name in
     * dir, and gives the new file's path; if the picture cannot be read or written, path itself.
     */
    public static String compressImage(String path, String dir, String name) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(buildPath("/" + name, dir));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + out, e);
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The file path of a picture picked from the album; a picture without one is copied into the
     * cache. "" when the result holds no picture.
     */
    public static String getPathFromIntent(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = app();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query " + uri, e);
        }
        File copy = new File(buildPath("/picked.jpg", DEFAULT_DIR));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return "";
            }
            copyStream(in, out);
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return "";
        }
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Writes base64 data (a "data:...;base64," head is allowed) to the file at path. */
    public static void saveBase64File(String base64, String path) {
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(path)) {
            return;
        }
        String body = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        File file = new File(buildPath("", path));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(body, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }

    // ---- caches

    /** Glide's memory cache; it is cleared on the main thread. */
    public static void clearGlideCache(Context context) {
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(appContext).clearMemory());
        }
    }

    /** Glide's disk cache; it is cleared off the main thread. */
    public static void clearDiskCache(Context context) {
        Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }

    /** Deletes what is in the app's cache folders. */
    public static void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            if (!file.delete()) {
                Log.w(TAG, "cannot delete " + file);
            }
        }
    }

    /** The size of the app's cache folders, e.g. "1.25MB". */
    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024D;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0L;
        for (File child : files) {
            size += folderSize(child);
        }
        return size;
    }

    // ---- device and app

    /** The device's id (Android ID), "" if there is none. */
    public static String getIMEI() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String defaultEquipmentNo() {
        return getIMEI();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** The stored setting under key, or def when none is stored. */
    public static String getValue(String key, String def) {
        String value = PrefsUtil.getString(key, def);
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** value, or def when value is empty. */
    public static String getOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** The store the app was built for: the manifest's CHANNEL meta-data, "official" if unset. */
    public static String getChannel() {
        Context context = app();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData != null ? info.metaData.get("CHANNEL") : null;
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        return "official";
    }

    public static String getMarket() {
        return getChannel();
    }

    public static void openGooglePlay() {
        String pkg = app().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                .setPackage("com.android.vending");
        if (!start(app(), intent)) {
            start(app(), new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void openSamsungStore() {
        String pkg = app().getPackageName();
        if (!start(app(), new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + pkg)))) {
            openAppStore("", "");
        }
    }

    /** Opens this app's page in the given store app (any store when storePackage is ""). */
    public static void openAppStore(String storePackage, String storeActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
        if (!TextUtils.isEmpty(storePackage)) {
            if (TextUtils.isEmpty(storeActivity)) {
                intent.setPackage(storePackage);
            } else {
                intent.setClassName(storePackage, storeActivity);
            }
        }
        if (!start(app(), intent) && !TextUtils.isEmpty(storePackage)) {
            openAppStore("", "");
        }
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(app()).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The media volume as a share of its maximum, for sound effects. */
    public static float getSoundVolume() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return 1F;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 1F;
    }

    // ---- cipher

    /**
     * The text AES-encrypted (ECB, PKCS5 padding) with the key the server handed out (see
     * AppUiHelper.loadRsaKey), as base64. Without a key the text is given back unchanged.
     */
    public static String encodeAES(String text) {
        if (text == null) {
            return null;
        }
        Object stored = PrefsUtil.getSecure("key_a_e_s_key", "");
        String key = stored != null ? stored.toString() : "";
        if (key.isEmpty()) {
            Log.w(TAG, "no AES key yet");
            return text;
        }
        byte[] keyBytes = Build.VERSION.SDK_INT < 23 ? Base64.decode(key, Base64.DEFAULT) : key.getBytes();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(TAG, "cannot encrypt", e);
            return text;
        }
    }

    public static String encryptAes(String text) {
        return encodeAES(text);
    }

    /** A new RSA key pair of the given size, or null if the device has no RSA. */
    public static KeyPair generateRsaKeyPair(int bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    // ---- dialogs

    public static void showPicker(PickerDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void showPickerDialog(PickerDialog dialog) {
        showPicker(dialog);
    }

    public static void showDialog(PickerDialog dialog) {
        showPicker(dialog);
    }

    /** A one-column picker over value; the pick is shown in view, its value kept in view's tag. */
    public static void showPicker(Context context, TextView view, PickerValue value) {
        Object tag = view.getTag();
        NameValue current = new NameValue(view.getText().toString(), tag != null ? tag.toString() : "");
        showPickerWithValue(context, (first, second, third) -> {
            view.setText(first.name);
            view.setTag(first.value);
            return false;
        }, value, current);
    }

    /** A picker over value opened on selected (matched by value); listener gets the pick. */
    public static void showPickerWithValue(Context context, PickerDialog.OnPickListener listener,
            PickerValue value, NameValue selected) {
        PickerDialog.Builder builder = new PickerDialog.Builder(context);
        builder.setData(value, "bottom", listener);
        builder.setSelected(new PickerItem(selected));
        showPicker(builder.build());
    }

    /**
     * A year, month and day picker from minYear/minMonth/minDay to the end of maxYear, opened on
     * the date in view's tag (or text); the pick is shown in view as "yyyy-MM-dd" and kept in its
     * tag.
     */
    public static void showDatePicker(Context context, Map<String, Integer> range, TextView view) {
        Calendar today = Calendar.getInstance();
        int minYear = rangeValue(range, "minYear", today.get(Calendar.YEAR));
        int maxYear = Math.max(minYear, rangeValue(range, "maxYear", minYear));
        int minMonth = rangeValue(range, "minMonth", 1);
        int minDay = rangeValue(range, "minDay", 1);
        PickerValue value = new PickerValue();
        value.isRelation = true;
        value.list1 = new ArrayList<>();
        value.map2 = new HashMap<>();
        value.map3 = new HashMap<>();
        Calendar month = Calendar.getInstance();
        for (int year = minYear; year <= maxYear; year++) {
            String yearValue = String.valueOf(year);
            value.list1.add(new NameValue(yearValue, yearValue));
            ArrayList<NameValue> months = new ArrayList<>();
            value.map2.put(yearValue, months);
            for (int m = year == minYear ? minMonth : 1; m <= 12; m++) {
                String monthName = String.format(Locale.US, "%02d", m);
                String monthValue = yearValue + "-" + monthName;
                months.add(new NameValue(monthName, monthValue));
                month.clear();
                month.set(year, m - 1, 1);
                ArrayList<NameValue> days = new ArrayList<>();
                value.map3.put(monthValue, days);
                int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int d = year == minYear && m == minMonth ? minDay : 1; d <= lastDay; d++) {
                    String dayName = String.format(Locale.US, "%02d", d);
                    days.add(new NameValue(dayName, monthValue + "-" + dayName));
                }
            }
        }
        Object tag = view.getTag();
        String current = tag instanceof String && !((String) tag).isEmpty() ? (String) tag : view.getText().toString();
        PickerItem selected = null;
        if (current.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            selected = new PickerItem(new NameValue(current.substring(0, 4), current.substring(0, 4)),
                    new NameValue(current.substring(5, 7), current.substring(0, 7)),
                    new NameValue(current.substring(8, 10), current.substring(0, 10)));
        }
        PickerDialog.Builder builder = new PickerDialog.Builder(context);
        builder.setData(value, "bottom", (year, monthOfYear, day) -> {
            if (TextUtils.isEmpty(day.value)) {
                return true;
            }
            view.setText(day.value);
            view.setTag(day.value);
            return false;
        });
        builder.setSelected(selected);
        showPicker(builder.build());
    }

    private static int rangeValue(Map<String, Integer> range, String key, int def) {
        Integer value = range != null ? range.get(key) : null;
        return value != null ? value : def;
    }

    /**
     * Asks the user to agree to the service agreement and privacy policy. Agreeing calls back
     * with true; declining closes the screen.
     */
    public static void showPrivacyDialog(Context context, DataCallback onAgreed) {
        String message = context.getString(R.string.i_agree) + context.getString(R.string.setting_services_contract)
                + " / " + context.getString(R.string.setting_privacy_policy);
        new AlertDialog.Builder(context)
                .setTitle(R.string.setting_privacy_policy)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onAgreed.dataCallback(true))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }
}
