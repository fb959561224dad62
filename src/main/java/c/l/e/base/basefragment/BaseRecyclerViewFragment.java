/*
 * onCreateView inflates the subclass's layout, looks up its views by id, asks the subclass for the
 * empty view, loader, loading view, layout manager and adapter, and then starts the first load.
 * Only a CommonDataLoader is kept and loaded; it drives the ILoadingView calls, which land on this
 * fragment unless the subclass supplies its own loading view. reload starts a load only when none
 * is running and otherwise just stops the pull-down spinner, so the refresh gesture and the error
 * tap share one guarded path.
 */
package c.l.e.base.basefragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.adapter.BaseRecyclerAdapter;
import c.l.e.base.baseloader.CommonDataLoader;
import c.l.e.base.baseloader.DataLoader;
import c.l.e.base.baseloader.ILoadingView;
import c.l.e.fragment.BaseFragment;
import c.l.hz.R;

/**
 * A page that shows a loader's items in a RecyclerView inside a SwipeRefreshLayout, with loading and
 * error views. The subclass gives the layout (holding the ids refresh_layout, recycler_view,
 * loading_view and error_view), the loader, the adapter and the layout manager. The first load
 * starts when the view is made; pulling down or tapping the error view loads again.
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment implements View.OnClickListener, ILoadingView {
    protected View rootView;
    /**
     * Null when the loader is not a CommonDataLoader; reload then does nothing but stop the
     * spinner.
     */
    protected CommonDataLoader commonDataLoader;
    protected SwipeRefreshLayout refreshLayout;
    protected View loadingView;
    protected View errorView;
    /**
     * Comes from createEmptyView rather than the layout; only hideAllViews touches it, and nothing
     * here adds it to the view tree.
     */
    protected View emptyView;
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter adapter;

    public abstract void setupLayoutManager(RecyclerView recyclerView);

    public abstract BaseRecyclerAdapter createAdapter();

    public abstract DataLoader createLoader();

    public abstract View createEmptyView();

    public abstract ILoadingView createLoadingView();

    public abstract int getLayoutId();

    public abstract boolean isLoadMoreEnabled();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        errorView = rootView.findViewById(R.id.error_view);
        emptyView = createEmptyView();

        DataLoader loader = createLoader();
        // Any other kind of DataLoader is neither kept nor loaded here.
        if (loader instanceof CommonDataLoader) {
            commonDataLoader = (CommonDataLoader) loader;
            ILoadingView view = createLoadingView();
            // The subclass's loading view wins; null falls back to this fragment's own show and
            // hide methods.
            commonDataLoader.setLoadingView(view != null ? view : this);
        }
        // The layout manager goes in before the adapter so the list can lay out as soon as items
        // arrive.
        setupLayoutManager(recyclerView);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // error_view may be absent from the layout; without it the tap-to-retry path does not
        // exist.
        if (errorView != null) {
            errorView.setOnClickListener(this);
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // The first load runs inside onCreateView, after every view above is found, so the
        // loader's callbacks can reach them.
        reload();
        return rootView;
    }

    private void reload() {
        // While a load is running, a pull-down only ends the spinner, so requests started from
        // here never overlap.
        if (commonDataLoader != null && commonDataLoader.getLoadingStatus() != CommonDataLoader.STATUS_LOADING) {
            commonDataLoader.loadData(null);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == errorView) {
            reload();
        }
    }

    @Override
    public void showContentView() {
        // Ends the pull-down spinner as well, since a refresh finishes here.
        refreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(errorView, false);
        setViewVisible(recyclerView, true);
    }

    /**
     * The spinner is left alone here; the loader calls this only when it holds no items.
     */
    @Override
    public void showLoadingView() {
        setViewVisible(loadingView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(errorView, false);
    }

    @Override
    public void showErrorView() {
        refreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(errorView, true);
    }

    /**
     * The only method that touches the empty view, and it only hides it.
     */
    @Override
    public void hideAllViews() {
        refreshLayout.setRefreshing(false);
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(errorView, false);
    }

    @Override
    public abstract String getPageName();

    /**
     * Null views are skipped; GONE rather than INVISIBLE means hidden views take no space.
     */
    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
