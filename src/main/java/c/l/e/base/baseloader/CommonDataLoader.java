/*
 * loadData asks the subclass for a request at offset 0 with a page of 20, marks the loader as
 * loading and posts the request. On a reply, parseResponse turns the JSON into items, which
 * replace the held list whole; a transport error, a reply that is not JSON, or a null parse result
 * goes through failed instead. The loading view is shown only while the loader holds no items, so
 * a refresh keeps the old list on screen, and a failure with items held keeps the content. getItem
 * and getCount shift positions by one when a header row is present.
 */
package c.l.e.base.baseloader;

import com.melneza.retrofithttp.callback.SimpleCallBack;
import com.melneza.retrofithttp.exception.ApiException;
import com.melneza.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A loader that posts the request the subclass builds, parses the JSON reply into items and tells
 * its loading view how it went. Status 3 means a load is running.
 */
public abstract class CommonDataLoader<T> implements DataLoader {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_LOADING = 3;
    /**
     * Every load asks for offset 0 and this limit; no later pages are requested here.
     */
    private static final int PAGE_SIZE = 20;

    private final boolean hasHeader;
    /**
     * Replaced whole on success and kept unchanged on failure.
     */
    private final List<T> data = new ArrayList<>();
    private int loadingStatus = STATUS_IDLE;
    private ILoadingView loadingView;

    public CommonDataLoader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    protected abstract List<T> parseResponse(JSONObject jsonObject);

    protected abstract PostRequest buildRequest(int offset, int limit);

    protected abstract void onLoadFailed(int code, String message);

    public void onLoadSuccess(int offset, int limit, int total) {
    }

    public void setLoadingView(ILoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * Loads the first page again; the argument is not read.
     */
    public void loadData(Object arg) {
        PostRequest request = buildRequest(0, PAGE_SIZE);
        // No request means an immediate failure with code -1, without any network call.
        if (request == null) {
            failed(-1, "no request");
            return;
        }
        loadingStatus = STATUS_LOADING;
        // With items already held, the current list stays visible during the reload.
        if (data.isEmpty() && loadingView != null) {
            loadingView.showLoadingView();
        }
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                failed(-1, e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                List<T> items = null;
                try {
                    items = parseResponse(new JSONObject(response));
                } catch (Exception e) {
                    // not JSON: a failed load
                }
                // Both a parse exception and a null result end here, with code 0 and the raw reply
                // as the message, unlike the -1 used for a missing request or a transport error.
                if (items == null) {
                    failed(0, response);
                    return;
                }
                data.clear();
                data.addAll(items);
                loadingStatus = STATUS_SUCCESS;
                if (loadingView != null) {
                    loadingView.showContentView();
                }
                // The total is the number of items kept, e.g. 20 when a full page came back.
                onLoadSuccess(0, PAGE_SIZE, data.size());
            }
        });
    }

    private void failed(int code, String message) {
        loadingStatus = STATUS_FAILED;
        // With no items, the page shows the error view; with old items, it keeps the content so a
        // failed refresh does not wipe the list.
        if (loadingView != null && data.isEmpty()) {
            loadingView.showErrorView();
        } else if (loadingView != null) {
            loadingView.showContentView();
        }
        // Runs on every failure path, after the view has been updated.
        onLoadFailed(code, message);
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        if (hasHeader) {
            // position 0 is the header row, which has no item
            return position == 0 ? null : data.get(position - 1);
        }
        return data.get(position);
    }

    @Override
    public int getCount() {
        return hasHeader ? data.size() + 1 : data.size();
    }
}
