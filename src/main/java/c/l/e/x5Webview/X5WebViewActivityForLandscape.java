package c.l.e.x5Webview;

/** The web screen fixed in landscape orientation (set on its manifest entry), for pages with screenDirection=1. */
public class X5WebViewActivityForLandscape extends X5WebViewActivity {
}
