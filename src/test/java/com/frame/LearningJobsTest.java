package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.CommonListActivity;
import com.frame.activity.ExerciseActivity;
import com.frame.activity.RecordActivity;
import com.frame.activity.RecordDetailActivity;
import com.frame.activity.TestActivity;
import com.frame.activity.grammar.AllGrammarActivity;
import com.frame.activity.self.CalendarActivity;
import com.frame.activity.grammar.GrammarActivity;
import com.frame.activity.grammar.GrammarDetailActivity;
import com.frame.activity.vocabulary.AllWordsActivity;
import com.frame.activity.vocabulary.VocabularyActivity;
import com.frame.activity.vocabulary.VocabularyDetailActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import unnamed.AppUiHelper;
import unnamed.PrefsUtil;

/** Vocabulary, grammar, reading aloud, exercises and tests, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningJobsTest {
    private static final long USER = 1001;

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        // the program's first screens load AppUiHelper (whose handlers need the main thread) before any request
        AppUiHelper.getLanguage();
    }

    /** Opens a session through the app's own HTTP client, as a login leaves it. */
    private static void signIn() {
        AppDriver.signIn(USER);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @Test
    public void vocabularyCoursesPageIntoTheWordDetailAndAWordIsCollected() throws Exception {
        // the course's word table (CourseReadActivity's "all words"): collecting needs a session
        AllWordsActivity words = start(AllWordsActivity.class, new Intent().putExtra("isTranslate", true).putExtra("id", 201L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(words, "thank you") && AppDriver.shows(words, "xiè"), 5000));
        RecyclerView table = words.findViewById(R.id.rvCommon);
        AppDriver.tap(table.getChildAt(1).findViewById(R.id.ivWordsCollect));
        assertTrue(AppDriver.waitFor(() -> "Please sign in first".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(StandInServer.store().rows("collects").isEmpty());
        signIn();
        AppDriver.tap(table.getChildAt(1).findViewById(R.id.ivWordsCollect));
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("collects", USER + "-WORDS-2012") != null, 5000));
        assertTrue(AppDriver.waitFor(() -> words.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the collected word's next tap removes it
        AppDriver.tap(table.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivWordsCollect));
        assertTrue(AppDriver.waitFor(() -> words.getString(R.string.un_collect_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(StandInServer.store().rows("collects").isEmpty());
        // a material without words shows the empty view
        AllWordsActivity none = start(AllWordsActivity.class, new Intent().putExtra("id", 999L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(none, none.getString(R.string.nodata_words)), 5000));

        // the home tab's Vocabulary entry (typeCode 0002, id 2): types as tabs, courses paged by 10
        VocabularyActivity vocabulary = start(VocabularyActivity.class, new Intent().putExtra("typeId", 2));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(vocabulary, "HSK 2 Words") && AppDriver.shows(vocabulary, "HSK 1 Words: Greetings"), 8000));
        RecyclerView courses = vocabulary.findViewById(R.id.rvCommon);
        assertEquals(10, courses.getAdapter().getItemCount());
        RefreshLayout paging = vocabulary.findViewById(R.id.srlCommon);
        assertTrue(paging.autoLoadMore());
        assertTrue(AppDriver.waitFor(() -> courses.getAdapter().getItemCount() == 11, 8000));
        // page 2 of 2 was the last: no further page is asked for
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the footer's closing animation
        assertEquals(RefreshState.None, paging.getState());
        assertFalse(paging.autoLoadMore());

        // a free course unlocks on the first tap and opens its word pages
        AppDriver.clickRow(courses, 0);
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("unlocks", USER + "-201") != null, 5000));
        Activity detail = AppDriver.followStarted();
        assertTrue(detail instanceof VocabularyDetailActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "hello") && AppDriver.shows(detail, "nǐ") && AppDriver.shows(detail, "1/3"), 8000));
        assertTrue(AppDriver.shows(detail, "Hello, teacher"));
        AppDriver.tap(detail.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "thank you") && AppDriver.shows(detail, "2/3"), 3000));
        // the back arrow leaves the courses
        AppDriver.screenshot(vocabulary.getWindow().getDecorView(), new File("target/screens/learning-vocabulary.png"));
        AppDriver.tap(vocabulary.findViewById(R.id.ivLeft));
        assertTrue(vocabulary.isFinishing());
    }

    @Test
    public void grammarTypesPointsOfAMaterialAndAPointsDetailWithItsExamples() throws Exception {
        signIn();
        // the home tab's Grammar entry (typeCode 0003, id 3)
        GrammarActivity grammar = start(GrammarActivity.class, new Intent().putExtra("typeId", 3));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(grammar, "Basic Grammar") && AppDriver.shows(grammar, "Sentence Patterns")
                && AppDriver.shows(grammar, "Grammar: 是 and 吗") && AppDriver.shows(grammar, "Grammar: Negation with 不"), 8000));
        RecyclerView courses = grammar.findViewById(R.id.rvCommon);
        AppDriver.clickRow(courses, 0);
        Activity detail = waitStarted();
        assertTrue(detail instanceof GrammarDetailActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "是") && AppDriver.shows(detail, "shì") && AppDriver.shows(detail, "to be: links two nouns"), 8000));
        assertTrue(AppDriver.shows(detail, "I am a student") && AppDriver.shows(detail, "He is a teacher"));
        // the point's video in the app's language is on the player; a tap on its cover plays it
        SuperPlayerView player = detail.findViewById(com.bornsoft.haichinese.R.id.superPlayerView);
        assertEquals("vod-3011-en", ((SuperPlayerModel) player.getTag()).videoId.fileId);
        AppDriver.screenshot(detail.getWindow().getDecorView(), new File("target/screens/learning-grammar-detail.png"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/vod-3011-en.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppDriver.tap(detail.findViewById(com.bornsoft.haichinese.R.id.ivPlayVideo));
        assertTrue(AppDriver.waitFor(() -> player.getPlayState() == 1, 10000));
        assertEquals(View.GONE, detail.findViewById(com.bornsoft.haichinese.R.id.llPlayCover).getVisibility());
        AppDriver.screenshot(grammar.getWindow().getDecorView(), new File("target/screens/learning-grammar.png"));
        AppDriver.tap(grammar.findViewById(R.id.ivLeft)); // back from the types
        assertTrue(grammar.isFinishing());

        // the material's grammar points (CourseReadActivity's "all grammar")
        AllGrammarActivity points = start(AllGrammarActivity.class, new Intent().putExtra("isTranslate", true).putExtra("id", 301L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(points, "to be: links two nouns") && AppDriver.shows(points, "A 是 B")
                && AppDriver.shows(points, "I am a student"), 5000));
        assertEquals(2, ((RecyclerView) points.findViewById(R.id.rvCommon)).getAdapter().getItemCount());

        // a material with no grammar point: the screen shows the stand-in's refusal
        start(GrammarDetailActivity.class, new Intent().putExtra("id", 303L).putExtra("title", "Grammar"));
        assertTrue(AppDriver.waitFor(() -> "No grammar for material 303".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Taps the row (the nearest clickable view) that shows the text, as a tap on the text reaches it. */
    private static void tapRow(View root, String text) {
        AppDriver.tap(AppDriver.clickable(root, text));
    }

    /** The activity the app started last, once it has started one. */
    private static Activity waitStarted() {
        Activity[] started = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (started[0] = AppDriver.followStarted()) != null, 5000));
        return started[0];
    }

    /**
     * Records with the record button (a tap starts, a tap stops); Robolectric's MediaRecorder
     * writes nothing, so the microphone's capture is written to the file it was recording to.
     */
    private static byte[] record(ViewGroup recordRow, String sound) throws Exception {
        View button = recordRow.findViewById(R.id.ivRecordOn);
        AppDriver.tap(button); // shown and within reach; the screen acts on the touch's release
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        File file = new File((String) recordRow.findViewById(R.id.ivRecordPlay).getTag());
        byte[] audio = ("captured audio: " + sound).getBytes("UTF-8");
        Files.write(file.toPath(), audio);
        return audio;
    }

    @Test
    public void readingIsRecordedSentenceBySentenceUploadedAndListedInTheRecordDetail() throws Exception {
        AppDriver.signIn(1003); // who has recorded nothing yet
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // CourseReadActivity's "record" entry for the course's text
        RecordActivity reading = start(RecordActivity.class, new Intent().putExtra("teachingMaterialId", 101L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(reading, "Hello") && AppDriver.shows(reading, "My name is Li Na") && AppDriver.shows(reading, "Nice to meet you"), 8000));

        // Finish before anything is recorded is refused
        AppDriver.tap(reading.findViewById(R.id.tvFinish));
        assertTrue(AppDriver.waitFor(() -> reading.getString(R.string.record_add_hint).equals(ShadowToast.getTextOfLatestToast()), 3000));

        ViewGroup sentences = (ViewGroup) ((ViewGroup) reading.findViewById(R.id.svRecord)).getChildAt(0);
        ViewGroup first = (ViewGroup) sentences.getChildAt(0);
        ViewGroup firstRecord = (ViewGroup) first.getChildAt(first.getChildCount() - 1);
        // a recording the microphone left empty is refused by the upload: the message shows, nothing is kept
        record(firstRecord, "");
        Files.write(new File((String) firstRecord.findViewById(R.id.ivRecordPlay).getTag()).toPath(), new byte[0]);
        AppDriver.tap(reading.findViewById(R.id.tvFinish));
        assertTrue(AppDriver.waitFor(() -> "upload refused: no file or no signature".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(StandInServer.store().rows("uploads").isEmpty() && !reading.isFinishing());

        byte[] hello = record(firstRecord, "ni hao");
        ViewGroup third = (ViewGroup) sentences.getChildAt(2);
        AppDriver.tap(third);
        byte[] nice = record((ViewGroup) third.getChildAt(third.getChildCount() - 1), "hen gaoxing renshi ni");

        AppDriver.tap(reading.findViewById(R.id.tvFinish));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), reading.getString(R.string.save_record_success)) != null, 10000));
        assertEquals(2, StandInServer.store().rows("uploads").size());
        assertTrue(Arrays.equals(hello, Base64.getDecoder().decode(StandInServer.store().row("uploads", "file1").get("content").getAsString())));
        assertTrue(Arrays.equals(nice, Base64.getDecoder().decode(StandInServer.store().row("uploads", "file2").get("content").getAsString())));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvDlgOk));
        assertTrue(reading.isFinishing());

        // and one sentence of another material
        RecordActivity other = start(RecordActivity.class, new Intent().putExtra("teachingMaterialId", 102L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(other, "Let's go and eat"), 8000));
        ViewGroup only = (ViewGroup) ((ViewGroup) ((ViewGroup) other.findViewById(R.id.svRecord)).getChildAt(0)).getChildAt(0);
        record((ViewGroup) only.getChildAt(only.getChildCount() - 1), "women qu chi fan ba");
        AppDriver.tap(other.findViewById(R.id.tvFinish));
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().rows("uploads").size() == 3 && AppDriver.latestDialog() != null
                && AppDriver.latestDialog().findViewById(R.id.tvDlgOk) != null, 10000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvDlgOk));

        // My recordings: a row per material, at the time of its latest recording
        CommonListActivity mine = start(CommonListActivity.class, new Intent().putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.my_record)).putExtra("type", "record"));
        RecyclerView rows = mine.findViewById(R.id.rvCommonList);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2
                && AppDriver.shows(mine, "HSK 1 Standard Course") && AppDriver.shows(mine, "Everyday Conversations"), 10000));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd ").format(new java.util.Date());
        for (int i = 0; i < 2; i++) {
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.tvItemLearnPeople)).getText().toString().startsWith(today));
        }
        AppDriver.screenshot(mine.getWindow().getDecorView(), new File("target/screens/learning-my-recordings.png"));

        // its detail shows the two recorded sentences, each trumpet playing the bytes recorded for it
        AppDriver.tap(AppDriver.clickable(mine.getWindow().getDecorView(), "HSK 1 Standard Course"));
        Activity detail = AppDriver.followStarted();
        assertTrue(detail instanceof RecordDetailActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(detail, "Hello") && AppDriver.shows(detail, "Nice to meet you"), 8000));
        assertTrue(!AppDriver.shows(detail, "My name is Li Na"));
        RecyclerView recorded = detail.findViewById(R.id.rvRecordDetail);
        assertEquals(2, recorded.getAdapter().getItemCount());
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        byte[][] sounds = {hello, nice};
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(recorded.getChildAt(i).findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet));
            int count = i + 1;
            assertTrue(AppDriver.waitFor(() -> played.size() == count, 10000));
            assertTrue(Arrays.equals(sounds[i], cloudFile(played.get(i))));
        }
    }

    /** The bytes the video cloud serves at the source, one of its files' URLs. */
    private static byte[] cloudFile(DataSource source) throws Exception {
        for (com.google.gson.JsonObject file : StandInServer.store().rows("cloudFiles")) {
            String url = file.get("url").getAsString().replace("${server}", StandInServer.baseUrl());
            if (DataSource.toDataSource(url).equals(source)) {
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    return in.readAllBytes();
                }
            }
        }
        return null;
    }

    @Test
    public void exercisesShowOneAPageWithTheirAudioAndARecording() throws Exception {
        PrefsUtil.put("key_language_type", "en"); // the language chosen at the first start
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        // a pronunciation screen's "example" button: the exercises of its type
        ExerciseActivity exercise = start(ExerciseActivity.class, new Intent().putExtra("type", "BASIC").putExtra("id", 1L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(exercise, "妈") && AppDriver.shows(exercise, "mā") && AppDriver.shows(exercise, "mother") && AppDriver.shows(exercise, "1/3"), 8000));
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.ivPlayTrumpet).getVisibility());
        AppDriver.tap(exercise.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(exercise, "father") && AppDriver.shows(exercise, "2/3"), 5000));
        assertEquals(View.VISIBLE, exercise.findViewById(R.id.ivPrePage).getVisibility());

        View recordOn = exercise.findViewById(R.id.ivRecordOn);
        AppDriver.tap(recordOn);
        recordOn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        recordOn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(String.valueOf(exercise.findViewById(R.id.ivRecordPlay).getTag()).endsWith("my_record_2.mp3"));
        AppDriver.tap(exercise.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(exercise, "horse") && AppDriver.shows(exercise, "3/3"), 5000));
        assertEquals(View.INVISIBLE, exercise.findViewById(R.id.ivNextPage).getVisibility()); // the last page

        // a type with no exercises: the screen says so and closes
        ExerciseActivity none = start(ExerciseActivity.class, new Intent().putExtra("type", "BASIC").putExtra("id", 99L));
        assertTrue(AppDriver.waitFor(none::isFinishing, 5000));
        assertEquals(none.getString(R.string.no_exercise), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWordTestIsAnsweredAndItsEndGoesToThePunchCard() {
        signIn();
        VocabularyDetailActivity words = start(VocabularyDetailActivity.class, new Intent().putExtra("id", 201L).putExtra("title", "Words"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(words, "1/3"), 8000));
        for (String page : new String[]{"2/3", "3/3"}) {
            AppDriver.tap(words.findViewById(R.id.ivNextPage));
            assertTrue(AppDriver.waitFor(() -> AppDriver.shows(words, page), 3000));
        }
        // the last page offers the material's test
        AppDriver.tap(words.findViewById(R.id.tvTest));
        Activity started = waitStarted();
        assertTrue(started instanceof TestActivity);
        TestActivity test = (TestActivity) started;
        String single = test.getString(R.string.test_single_choice);
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "What does 你好 mean?" + single) && AppDriver.shows(test, "hello") && AppDriver.shows(test, "goodbye"), 8000));
        assertTrue(AppDriver.shows(test, "1/2"));

        // a wrong choice is marked and the question stays; the right one moves on
        tapRow(test.getWindow().getDecorView(), "goodbye");
        assertTrue(AppDriver.shows(test, test.getString(R.string.wrong)));
        tapRow(test.getWindow().getDecorView(), "hello");
        assertTrue(AppDriver.shows(test, test.getString(R.string.correct)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the result shows for half a second
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "2/2") && AppDriver.shows(test, "再见"), 3000));

        // multiple choice: both right options are checked before "Check"
        tapRow(test.getWindow().getDecorView(), "再见");
        tapRow(test.getWindow().getDecorView(), "谢谢");
        AppDriver.tap(test.findViewById(R.id.tvCheckAnswer));
        assertTrue(AppDriver.shows(test, test.getString(R.string.correct)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the last answer asks the stand-in whether today's card is punched: not yet, so the calendar opens
        assertTrue(AppDriver.waitFor(() -> test.isFinishing(), 5000));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.frame.activity.self.CalendarActivity", next.getComponent().getClassName());
        assertEquals("TestActivity", next.getStringExtra("from"));
    }

    @Test
    public void aSecondTapOnARightChoiceOrOnCheckMovesOnByOneQuestionOnly() {
        signIn();
        // the word test twice over, so that a question skipped shows in the progress
        com.google.gson.JsonArray questions = StandInServer.store().row("tests", 1).getAsJsonArray("testingQuestionInfos");
        questions.addAll(questions.deepCopy());
        TestActivity test = start(TestActivity.class, new Intent().putExtra("type", "WORD").putExtra("id", 201L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "1/4") && AppDriver.shows(test, "hello"), 8000));

        // the right choice tapped twice within the half second that its result shows
        View hello = AppDriver.clickable(test.getWindow().getDecorView(), "hello");
        AppDriver.tap(hello);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppDriver.tap(hello);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppDriver.shows(test, "2/4") && AppDriver.shows(test, "再见"));

        // so is "Check" of a right multiple choice (a frame apart, as ButterKnife takes one tap a frame)
        tapRow(test.getWindow().getDecorView(), "再见");
        tapRow(test.getWindow().getDecorView(), "谢谢");
        AppDriver.tap(test.findViewById(R.id.tvCheckAnswer));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppDriver.tap(test.findViewById(R.id.tvCheckAnswer));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppDriver.shows(test, "3/4"));
    }

    @Test
    public void sortFillBlankAndConnectionQuestionsAreCheckedAndTheEndOfAPunchedDayCongratulates() {
        signIn();
        // a material without a test: the screen says so and closes
        TestActivity none = start(TestActivity.class, new Intent().putExtra("type", "WORD").putExtra("id", 202L));
        assertTrue(AppDriver.waitFor(none::isFinishing, 5000));
        assertEquals(none.getString(R.string.have_no_test_topic), ShadowToast.getTextOfLatestToast());

        // today's card is punched on the calendar that a test's end opens
        Activity calendar = start(CalendarActivity.class, new Intent().putExtra("from", "TestActivity").putExtra("isSign", false));
        AppDriver.tap(calendar.findViewById(R.id.tvSignToday));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(calendar, calendar.getString(R.string.signed)), 5000));

        // GrammarDetailActivity's test: the words go into the focused slot, which then moves on
        TestActivity test = start(TestActivity.class, new Intent().putExtra("type", "GRAMMAR").putExtra("id", 301L));
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "Put the words in order: I am a student") && AppDriver.shows(test, "学生"), 8000));
        View chips = test.findViewById(R.id.rvFillBlank);
        ViewGroup slots = (ViewGroup) test.findViewById(R.id.tvFillBlankQuestionFill).getParent().getParent();
        for (String word : new String[]{"是", "我", "学生"}) {
            AppDriver.tap(AppDriver.findText(chips, word));
        }
        AppDriver.tap(test.findViewById(R.id.tvCheckAnswer));
        assertTrue(AppDriver.shows(test, test.getString(R.string.wrong)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppDriver.shows(test, "1/3"));
        // a tap on a filled slot empties it and gives its word back
        AppDriver.tap(slots.getChildAt(0).findViewById(R.id.tvFillBlankQuestionFill));
        AppDriver.tap(slots.getChildAt(1).findViewById(R.id.tvFillBlankQuestionFill));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(chips, "是") != null && AppDriver.findText(chips, "我") != null, 3000));
        AppDriver.tap(slots.getChildAt(0).findViewById(R.id.tvFillBlankQuestionFill));
        AppDriver.tap(AppDriver.findText(chips, "我"));
        AppDriver.tap(AppDriver.findText(chips, "是"));
        AppDriver.tap(test.findViewById(R.id.tvCheckAnswer));
        assertTrue(AppDriver.shows(test, test.getString(R.string.correct)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // fill in the blank: a word the sentence does not hold is marked wrong and the blank stays empty
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "2/3") && AppDriver.shows(test, "不"), 3000));
        View words = test.getWindow().getDecorView();
        TextView blank = ((ViewGroup) AppDriver.findText(words, "他").getParent().getParent()).getChildAt(1).findViewById(R.id.tvFillBlankQuestionFill);
        AppDriver.tap(AppDriver.findText(words, "不"));
        assertTrue(AppDriver.shows(test, test.getString(R.string.wrong)) && blank.getText().length() == 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppDriver.shows(test, "2/3"));
        AppDriver.tap(AppDriver.findText(words, "是"));
        assertEquals("是", blank.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // connect the pairs: the first left word is focused; a wrong right word is marked, a right one links
        assertTrue(AppDriver.waitFor(() -> AppDriver.shows(test, "3/3") && AppDriver.shows(test, "thanks"), 3000));
        tapRow(words, "thanks");
        assertTrue(AppDriver.shows(test, test.getString(R.string.wrong)));
        tapRow(words, "hello");
        tapRow(words, "谢谢");
        tapRow(words, "thanks");
        assertTrue(AppDriver.shows(test, test.getString(R.string.correct)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the day is punched already: the end congratulates, and its button closes the test
        String keepStudying = test.getString(R.string.keep_study);
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), keepStudying) != null, 5000));
        assertTrue(AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), test.getString(R.string.congratulation)) != null);
        AppDriver.tap(AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), keepStudying));
        assertTrue(test.isFinishing());
    }
}
