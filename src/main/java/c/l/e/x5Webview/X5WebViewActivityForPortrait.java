package c.l.e.x5Webview;

/** The web page held in portrait (url flag screenDirection=2); the orientation is set in the manifest. */
public class X5WebViewActivityForPortrait extends X5WebViewActivity {
}
