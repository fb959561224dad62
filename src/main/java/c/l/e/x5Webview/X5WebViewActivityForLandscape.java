package c.l.e.x5Webview;

/** The web page held in landscape (url flag screenDirection=1); the orientation is set in the manifest. */
public class X5WebViewActivityForLandscape extends X5WebViewActivity {
}
