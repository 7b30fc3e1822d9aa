package pl.valradex.ecgcore.fragments.videocalls;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;

@TargetApi(21)
public class FragVideoWebCall extends AFragmentNoDrawerMain {
    /**
     * This string serves both as the argument key in newInstance and as the address that
     * setupWebView opens when no other address is passed.
     */
    private static String ROOM_URL = "https://video-room.example:5000/join?userName=aplikacja&room=as123asd&isDoctor=true";
    String url;
    WebView webCall;

    public static FragVideoWebCall newInstance(String url) {
        FragVideoWebCall frag = new FragVideoWebCall();
        Bundle b = new Bundle();
        b.putString(ROOM_URL, url);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater and not attached here; the fragment manager adds
        // the returned view to the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.frag_video_web_call, container, false);
        this.webCall = (WebView) view.findViewById(R.id.webCall);
        // WebView settings are applied before setupWebView runs, even though setupWebView hands
        // the room to another app.
        setUpWebViewDefaults(webCall);
        setupWebView();
        setupToolbar(view);
        return view;
    }

    private void setupToolbar(View view) {
            // Expects the layout to contain doctors_toolbar; otherwise findViewById returns null
            // and the next line throws.
            toolbar = (Toolbar) view.findViewById(R.id.doctors_toolbar);
            toolbar.setTitle("[openVidu]");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24px));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment may already be detached when the click arrives, so back is only
                    // pressed while an activity is present.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
    }
    // The room is opened in Chrome rather than in the embedded WebView
    @TargetApi(21)
    private void setupWebView() {
        // Opens the address passed to newInstance, or ROOM_URL when none was passed.
        Bundle args = getArguments();
        url = args != null ? args.getString(ROOM_URL, ROOM_URL) : ROOM_URL;
        Intent BrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Restricting the intent to the Chrome package makes startActivity throw
        // ActivityNotFoundException on devices without Chrome.
        BrowserIntent.setPackage("com.android.chrome");
        startActivity(BrowserIntent);
    }
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Enable pinch to zoom without the zoom buttons
        settings.setBuiltInZoomControls(true);

        settings.setDomStorageEnabled(true);

        // setDisplayZoomControls exists from API 11, so this guard keeps the call off older
        // releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Hide the zoom controls for HONEYCOMB+
            settings.setDisplayZoomControls(false);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted process-wide, because CookieManager is a singleton shared by every
        // WebView in the app.
        cookieManager.setAcceptCookie(true);
    }
}
