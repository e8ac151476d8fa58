package com.ixberix.birthday.videomaker.ultil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixberix.birthday.videomaker.R;

/**
 * Shows one web page (privacy policy, terms, Play help) under its title, over the screen that
 * added it. The hosting screen removes it again on back.
 */
public class WebPageFragment extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    public static WebPageFragment newInstance(String url, String title) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_page_fragment, container, false);
        ((TextView) view.findViewById(R.id.web_page_title)).setText(requireArguments().getString(ARG_TITLE));
        WebView webView = view.findViewById(R.id.web_page_view);
        // Links inside the page open in the same view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return view;
    }
}
