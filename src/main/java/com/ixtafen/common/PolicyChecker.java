package com.ixtafen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtafen.pic.activity.PrivacyPolicyActivity;
import com.ixtafen.pic.activity.TermActivity;

/**
 * The consent dialog of the first start. Its text links to the Terms and Privacy pages; Accept and
 * Decline each report to the listener and close it. Back and outside taps do not close it.
 */
public class PolicyChecker {

    public interface PolicyListener {
        void onAccept();

        void onDecline();
    }

    public static void show(final Activity activity, final PolicyListener listener) {
        SpannableString message = new SpannableString("Welcome! Please read our Terms of Use and "
                + "Privacy Policy. Tap Accept if you agree to them.");
        link(message, "Terms of Use", activity, TermActivity.class);
        link(message, "Privacy Policy", activity, PrivacyPolicyActivity.class);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Terms and Privacy")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAccept();
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDecline();
                    }
                })
                .show();
        // The links only react to taps once the shown message has a movement method.
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Makes word in text a link that opens page; the dialog stays for the return. */
    private static void link(SpannableString text, String word, final Activity activity, final Class<?> page) {
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                activity.startActivity(new Intent(activity, page));
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
