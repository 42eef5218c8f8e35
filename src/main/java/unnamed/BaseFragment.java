package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.frame.R;
import com.frame.activity.base.BaseActivity;
import com.frame.dataclass.bean.Event;
import com.frame.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments, hosted by a BaseActivity.
 * <p>
 * The content view comes from the first of onCreateView(Bundle), createView, createContentView
 * and onCreateContentView that gives one; it sits under a title bar that stays hidden until
 * initTitleBar. Its views are bound (ButterKnife) and then the fragment is set up: bindActivity,
 * readArguments, loadArguments, initArguments, initView, initViews, init, setupViews, initData.
 * <p>
 * When a page is shown (onPageShow, or onShown from a parent) the page's show hook runs, each
 * time: onShown, which hands on to lazyLoad, onLazyLoad, loadData, reloadData, loadContent,
 * onEnterStudy and showScores in turn, so a subclass overrides the one it names. A page shown
 * before it is set up runs the hook right after its setup.
 * <p>
 * Commands (handleCommand, onEvent, onAction) and back presses (handleBackPressed, onBackPressed,
 * onBackPress, handleBack; true when the fragment used the press) are handed on the same way.
 * useEventBus true registers the fragment for onCommonEventBus and onCommonEventBusSticky while
 * its view exists.
 */
public class BaseFragment extends Fragment {
    public BaseActivity activity;
    public BaseActivity mActivity;
    public BaseActivity baseActivity;
    public BaseActivity mBActivity;
    public BaseActivity context;
    public TitleBar titleBar;
    /** A status-bar-high space above the title bar, hidden until a page under a see-through status bar shows it. */
    public View statusView;

    private String title;
    private Unbinder unbinder;
    private boolean setUp;
    private boolean shown;

    /**
     * Takes the host activity into activity, mActivity, baseActivity, mBActivity and context: when
     * the view is made, so that they stay null (as the tabs' onResume checks) until then.
     */
    public void initBase() {
        BaseActivity host = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
        activity = mActivity = baseActivity = mBActivity = context = host;
    }

    public void initActivity() {
        initBase();
    }

    public void initFragment() {
        initBase();
    }

    public void ensureBaseActivity() {
        initBase();
    }

    public void prepare() {
        initBase();
    }

    public void prepareBase() {
        initBase();
    }

    public void prepareViews() {
        initBase();
    }

    public void prepareLazyLoad() {
        initBase();
    }

    public void setupView() {
        initBase();
    }

    public void bindViews() {
        initBase();
    }

    public void initBaseView() {
        initBase();
    }

    public void initBaseData() {
        initBase();
    }

    // ---- view ----

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        initBase();
        View content = onCreateView(savedInstanceState);
        if (content == null) {
            content = createView(savedInstanceState);
        }
        if (content == null) {
            content = createContentView(savedInstanceState);
        }
        if (content == null) {
            content = onCreateContentView(savedInstanceState);
        }
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_base_title, container, false);
        titleBar = root.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.GONE);
        statusView = new View(root.getContext());
        statusView.setVisibility(View.GONE);
        root.addView(statusView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TitleBarUtils.getStatusBarHeight()));
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    public View onCreateView(Bundle savedInstanceState) {
        return null;
    }

    public View createView(Bundle savedInstanceState) {
        return null;
    }

    public View createContentView(Bundle savedInstanceState) {
        return null;
    }

    public View onCreateContentView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setUp();
    }

    private void setUp() {
        setUp = true;
        bindActivity();
        readArguments();
        loadArguments();
        initArguments();
        initView();
        initViews();
        init();
        setupViews();
        initData();
        if (shown) {
            onShown();
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        setUp = false;
        super.onDestroyView();
    }

    // ---- set-up hooks ----

    public void bindActivity() {
        initBase();
    }

    public void readArguments() {
    }

    public void loadArguments() {
    }

    public void initArguments() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void init() {
    }

    public void setupViews() {
    }

    public void initData() {
    }

    // ---- showing ----

    /** The page became the current one. */
    public void onPageShow() {
        shown = true;
        if (setUp) {
            onShown();
        }
    }

    public void onShown() {
        shown = true;
        if (setUp) {
            lazyLoad();
        }
    }

    public void lazyLoad() {
        onLazyLoad();
    }

    public void onLazyLoad() {
        loadData();
    }

    public void loadData() {
        reloadData();
    }

    public void reloadData() {
        loadContent();
    }

    public void loadContent() {
        onEnterStudy();
    }

    public void onEnterStudy() {
        showScores();
    }

    public void showScores() {
    }

    // ---- commands, clicks and back ----

    public void handleCommand(Object command) {
        onEvent(command);
    }

    public void onEvent(Object event) {
        onAction(event);
    }

    public void onAction(Object action) {
    }

    public void onViewClicked(View view) {
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean onBackPressed() {
        return onBackPress();
    }

    public boolean onBackPress() {
        return handleBack();
    }

    public boolean handleBack() {
        return false;
    }

    // ---- event bus ----

    public boolean useEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEventBus(Event event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCommonEventBusSticky(Event event) {
    }

    // ---- title bar ----

    /** The title that initTitleBar shows. */
    public void setTitle(String title) {
        this.title = title;
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setTitleText(title);
        }
    }

    /** Shows the title bar above the content, with the title given to setTitle. */
    public void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        if (title != null) {
            titleBar.setTitleText(title);
        }
    }

    public TitleBar getTitleBarView() {
        return titleBar;
    }

    // ---- messages and values ----

    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showMessageRes(int resId) {
        showToast(resId);
    }

    /** The string resource; context may be null, then this fragment's context is used. */
    public String getResString(Context context, int resId) {
        return (context != null ? context : requireContext()).getString(resId);
    }

    public Object getObjectValue(Object obj, String key) {
        return JsonUtils.getValue(obj, key);
    }

    public long getLongValue(Object obj, String key) {
        return JsonUtils.getLong(obj, key);
    }
}
