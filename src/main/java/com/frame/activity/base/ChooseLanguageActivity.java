/*
 * Shows five languages, highlights the one saved in preferences, and passes a tap to
 * AppUiHelper.changeLanguage with a language name, an index from 0 to 4 and a new PopupDialog. The
 * saved value under key_language_type is compared with the Locale strings for English, Japan and
 * Korea and with "th_TH". Any other value, including the empty default, highlights Chinese.
 */
package com.frame.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.frame.R;

import java.util.Locale;

import unnamed.AppUiHelper;
import unnamed.PopupDialog;
import unnamed.PrefsUtil;
import unnamed.ViewUtils;

public class ChooseLanguageActivity extends BaseTitleActivity {

	@BindView(R.id.tvLanguageCN)
	TextView tvLanguageCN;
	@BindView(R.id.tvLanguageEn)
	TextView tvLanguageEn;
	@BindView(R.id.tvLanguageKo)
	TextView tvLanguageKo;
	@BindView(R.id.tvLanguageJa)
	TextView tvLanguageJa;
	@BindView(R.id.tvLanguageThai)
	TextView tvLanguageThai;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_language);

		initView();
	}

	private void initView() {
		setTitleResource(R.string.language_change);

		// The default is "" when nothing is saved, which falls through to the Chinese branch.
		Object language = PrefsUtil.get("key_language_type", "");
		// Locale.ENGLISH gives "en", JAPAN gives "ja_JP" and KOREA gives "ko_KR", so the saved
		// value has to match these exact forms to be recognized.
		if (Locale.ENGLISH.toString().equals(language)) {
			updateItemState(tvLanguageEn, true);
		} else if(Locale.JAPAN.toString().equals(language)) {
			updateItemState(tvLanguageJa, true);
		} else if(Locale.KOREA.toString().equals(language)) {
			updateItemState(tvLanguageKo, true);
		} else if("th_TH".equals(language)) {
			updateItemState(tvLanguageThai, true);
		} else {
			updateItemState(tvLanguageCN, true);
		}

	}

	@OnClick
	public void onClick(View v) {
		// The indices follow the order Chinese, English, Korean, Japanese, Thai. The highlight is
		// not updated here.
		switch (v.getId()) {
			case R.id.tvLanguageCN:
				AppUiHelper.changeLanguage("SIMPLIFIED_CHINESE", 0, new PopupDialog(context));
				break;
			case R.id.tvLanguageEn:
				AppUiHelper.changeLanguage("ENGLISH", 1, new PopupDialog(context));
				break;
			case R.id.tvLanguageKo:
				AppUiHelper.changeLanguage("KOREAN", 2, new PopupDialog(context));
				break;
			case R.id.tvLanguageJa:
				AppUiHelper.changeLanguage("JAPANESE", 3, new PopupDialog(context));
				break;
			case R.id.tvLanguageThai:
				AppUiHelper.changeLanguage("THAI", 4, new PopupDialog(context));
				break;
		}
	}

	/**
	 * When isOn is true the row gets the green color and an 18x18 check icon on the right. When it
	 * is false the row gets color_3 and -1 is passed as the drawable id.
	 */
	private void updateItemState(TextView view, boolean isOn){
		view.setTextColor(ViewUtils.getColor(isOn ? R.color.common_light_green : R.color.color_3));
		ViewUtils.setRightDrawable(view,
				isOn ? R.drawable.ic_right : -1,
				18, 18, 0);
	}
}
