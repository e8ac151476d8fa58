/*
 * Screen with purchase terms text. Its privacy policy and terms of service phrases are clickable
 * links, and another label opens a Play help page. Each link opens a WebPageFragment added over a
 * container on the back stack. The back button and the system back gesture share one callback: it
 * pops the top fragment while one is shown and otherwise finishes the activity.
 */
package com.ixberix.birthday.videomaker.inapppurchase;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.WebPageFragment;

import app.frames.EdgeToEdgeActivity;
import app.ui.binding.CardWithIncludeBinding;

public class PurchaseInfoActivity extends EdgeToEdgeActivity {
    private CardWithIncludeBinding binding;
    public OnBackPressedCallback backCallback;

    public void openFragment(Fragment fragment) {
        // Uses add rather than replace, and each fragment gets its own back-stack entry. Every
        // link tap therefore stacks a new page, and back removes them one at a time.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(AnimIds.enterAnim, AnimIds.enterAnim, AnimIds.popAnim, AnimIds.popAnim)
                .add(ViewIds.viewId2131362252, fragment).addToBackStack(fragment.getClass().getName()).commit();
    }

    public void closeFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CardWithIncludeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String text1 = getResources().getString(StringIds.purchaseTermsPrefix);
        String text2 = getResources().getString(StringIds.privacyPolicy);
        String text3 = getResources().getString(StringIds.termsOfService);

        // The label reads: prefix, a space, the privacy phrase, " & ", then the terms phrase. The
        // span offsets below rely on this exact layout.
        SpannableString spannableString = new SpannableString(text1 + " " + text2 + " & " + text3);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openFragment(WebPageFragment.newInstance("https://legal.example/privacy", "Privacy Policy"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openFragment(WebPageFragment.newInstance("https://legal.example/terms", "Terms of Service"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }
        };
        // The privacy link starts after the prefix and its space. With prefix length 10 and
        // privacy length 14 it covers 11 to 25.
        spannableString.setSpan(clickableSpan1, text1.length() + 1, text1.length() + 1 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The terms link skips the space and the 3-character " & ". With lengths 10, 14 and 16 it
        // covers 28 to 44, the end of the 44-character text.
        spannableString.setSpan(clickableSpan2, text1.length()+ text2.length()  + 4, text1.length()  + 4 + text2.length() + text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvPrivacyPolicy = binding.labelSecond;
        tvPrivacyPolicy.setText(spannableString);
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);

        // The back button calls the same callback as system back. backCallback is assigned further
        // down in onCreate, before any click can happen.
        binding.includedBinding.backButton.setOnClickListener(v -> backCallback.handleOnBackPressed());
        binding.labelFirst.setOnClickListener(v->{
            openFragment(WebPageFragment.newInstance("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en", getResources().getString(StringIds.playHelpTitle)));

        });

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Checks the container for a shown fragment, so back closes the web pages before
                // it leaves the screen.
                if (getSupportFragmentManager().findFragmentById(ViewIds.viewId2131362252) != null) {
                    closeFragment();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
