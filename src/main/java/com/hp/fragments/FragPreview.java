/*
 * Shows the user's public web profile in a WebView and offers a button that shares its address.
 * The address is the web_url string resource followed by the stored mobile number. loadUrl runs on
 * every onResume and every onResumeFragment, and it shows a loader until the page finishes or
 * fails. Links inside the page open in this WebView, except tel: and mailto: links, which go to
 * the device's dialer or mail app. The notconnect flag carries a main-frame error over to
 * onPageFinished, so the disconnected view stays up.
 */
package com.hp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

public class FragPreview extends Fragment implements FragmentLifecycle {
    WebView web_present;
    GlobalData globalData;
    String phone;
    User user;
    LinearLayout disconnected, loader;
    String url;
    /**
     * Fixed at the starting profile address, so sharing sends that address even after url has
     * moved to a link opened inside the page.
     */
    String shareUrl;
    FloatingActionButton share;
    final String TAG = "Preview";
    /**
     * Set when the page itself fails to load and cleared by the next loadUrl, so the page finished
     * after that error shows the disconnected view.
     */
    boolean notconnect=false;

    public static Fragment newInstance() {
        return new FragPreview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_preview, container, false);
        web_present = view.findViewById(R.id.web_present);
        disconnected = view.findViewById(R.id.empty);
        loader = view.findViewById(R.id.loader);
        share= view.findViewById(R.id.share_link);

        globalData = new GlobalData(getContext());
        user = new DataHouse(getContext()).getUserInfo();
        phone = user.getMobile();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //share profile link
        url = getContext().getString(R.string.web_url) + phone;
        shareUrl=url;
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "This Is my Webprofile By GBW.\n" + shareUrl);
                getActivity().startActivity(Intent.createChooser(send, "Choose App"));
            }
        });

    }

    //start Call
    @Override
    public void onResume() {
        super.onResume();
        loadUrl();
    }
    /**
     * Loads whatever url holds at the time of the call; after a followed link, that is the link
     * rather than the profile address. Each call enables JavaScript and installs a fresh
     * WebViewClient.
     */
    private void loadUrl(){
        notconnect=false;
        loader.setVisibility(View.VISIBLE);
        web_present.loadUrl(url);
        Log.d(TAG, "load url");
        web_present.getSettings().setJavaScriptEnabled(true);
        web_present.setWebChromeClient(new WebChromeClient());
        web_present.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Every path returns true, so the WebView never navigates on its own; ordinary
                // links are loaded explicitly below. If no app can handle a tel: or mailto:
                // intent, a toast is shown instead.
                if (url.startsWith("tel:")) {
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        GlobalData.makeToast("App You Choose is Missing from device", getContext(), Toast.LENGTH_SHORT);
                    }
                } else if (url.startsWith("mailto:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        GlobalData.makeToast("App You Choose is Missing from device", getContext(), Toast.LENGTH_SHORT);
                    }
                } else {

                    // Storing the link in url makes the next loadUrl come back to this page. The
                    // page is shown and the loader hidden right away, before the new page
                    // finishes.
                    FragPreview.this.url = url;
                    view.loadUrl(FragPreview.this.url);

                    showWeb(true);
                    Log.d(TAG, "Override " + FragPreview.this.url);
                    loader.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(notconnect){
                    showWeb(false);
                }else {
                    showWeb(true);
                }
                Log.d(TAG, "PageFinished");
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script of a loaded page leaves the page shown.
                if (!request.isForMainFrame()) return;
                Log.d(TAG, "Error");
                showWeb(false);
                notconnect=true;
                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * true shows the page and hides the disconnected view, and false does the reverse, so exactly
     * one of the two is visible.
     */
    private void showWeb(boolean status) {
        if (status) {
            web_present.setVisibility(View.VISIBLE);
            disconnected.setVisibility(View.GONE);
        } else {
            web_present.setVisibility(View.GONE);
            disconnected.setVisibility(View.VISIBLE);
        }
    }

    //Fragment Lifecycle
    @Override
    public void onPauseFragment() {
        Log.i("FragLCycle", "Service onPause");
    }

    @Override
    public void onResumeFragment() {
        Log.i("FragLCycle", "Service onResume");
        loadUrl();
    }

}
