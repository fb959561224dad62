package c.l.e.base.baseloader;

/**
 * What a loader tells the page while it loads: loading, content, error, nothing.
 */
public interface ILoadingView {
    void showLoadingView();

    void showContentView();

    void showErrorView();

    void hideAllViews();
}
