/*
 * Downloads the update package into one fixed file and, once the file is fully written, opens it
 * with AppUtils.installApp. download() builds an OkHttp call on a client owned by this screen. The
 * body is copied on OkHttp's worker thread, while progress and the outcome reach the main thread
 * through runOnUiThread. The call field holds the latest request so that onDestroy can cancel it.
 */
package com.frame.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.StoragePaths;

/**
 * Downloads a new version of the app and hands it to the system installer. Extras: "url" of the
 * package and "description" of the update, shown above the progress. When the download fails,
 * the retry button starts it again.
 */
public class UpdateActivity extends BaseTitleActivity {
    @BindView(R.id.tvNotifyUpdate)
    TextView mTvNotifyUpdate;
    @BindView(R.id.btnReDownLoad)
    Button mBtnReDownLoad;
    @BindView(R.id.pbDownload)
    ProgressBar mPbDownload;

    private final OkHttpClient client = new OkHttpClient();
    private Call call;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs the ButterKnife binding, so the bound views can be used only after
        // this line.
        setContentView(R.layout.activity_update);
        String description = getIntent().getStringExtra("description");
        if (description != null) {
            mTvNotifyUpdate.setText(description);
        }
        download();
    }

    @OnClick(R.id.btnReDownLoad)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnReDownLoad) {
            download();
        }
    }

    private void download() {
        String url = getIntent().getStringExtra("url");
        // Without a url there is nothing to fetch; the retry button appears, but pressing it only
        // reaches this branch again.
        if (url == null) {
            showFailure();
            return;
        }
        // Hiding retry while a download runs keeps the button from starting a second download
        // alongside it.
        mBtnReDownLoad.setVisibility(View.GONE);
        mPbDownload.setProgress(0);
        // The same name every time, so a retry overwrites the file left by an earlier attempt.
        File apk = new File(StoragePaths.ROOT_DIR, "update.apk");
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                runOnUiThread(UpdateActivity.this::showFailure);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // Runs on OkHttp's thread, so the file write stays off the main thread; a non-2xx
                // answer is never saved and counts as a failure.
                boolean saved = response.isSuccessful() && save(response.body(), apk);
                response.close();
                runOnUiThread(() -> {
                    if (saved) {
                        AppUtils.installApp(apk);
                    } else {
                        showFailure();
                    }
                });
            }
        });
    }

    private boolean save(ResponseBody body, File file) {
        // OkHttp gives -1 when the length is unknown; then the bar stays at 0 while the bytes are
        // still saved.
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Stays in long until the division so that large files cannot overflow;
                    // 5,000,000 of 20,000,000 bytes gives 25.
                    int percent = (int) (done * 100 / total);
                    runOnUiThread(() -> mPbDownload.setProgress(percent));
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showFailure() {
        // Failures can arrive after the screen has closed, including the one a cancel in onDestroy
        // causes; this check leaves the view alone then.
        if (!isFinishing()) {
            mBtnReDownLoad.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (call != null) {
            // A cancelled call ends in onFailure, which reaches showFailure and its isFinishing
            // check.
            call.cancel();
        }
        super.onDestroy();
    }
}
