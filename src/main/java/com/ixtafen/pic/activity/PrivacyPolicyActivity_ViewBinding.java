/*
 * Wires a PrivacyPolicyActivity to its layout: the web view and title found under the source view
 * fill the target's fields, and back-button clicks go to the target's onBackClick.
 */
package com.ixtafen.pic.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.pic.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
	@UiThread
	public PrivacyPolicyActivity_ViewBinding(final PrivacyPolicyActivity target, View source) {

		target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
		// Debounced, so a rapid double tap on back calls onBackClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onBackClick();
			}
		});
	}

	@Override
	public void unbind() {
	}
}
