package c.l.e.x5Webview;

/** The web screen fixed in portrait orientation (set on its manifest entry), for pages with screenDirection=2. */
public class X5WebViewActivityForPortrait extends X5WebViewActivity {
}
