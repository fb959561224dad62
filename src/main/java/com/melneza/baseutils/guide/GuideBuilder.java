/*
 * Collects highlight definitions into guide pages and shows the first page as a full-window
 * GuideView attached to the activity's window decor view. The constructor creates one page, and
 * addHighlight always appends to that page, so show() must come after all highlights are added.
 * When the shown view is dismissed, its callback drops the shown page and calls show() again if
 * more than one page existed when show() ran.
 */
package com.melneza.baseutils.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melneza.baseutils.ResIds;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    private GuideView guideView;
    private boolean hasMorePages;
    private Context context;
    private ViewGroup decorView;
    private List<GuidePage> pages;
    private GuidePage currentPage;


    public GuideBuilder(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Requires the context to be an Activity; any other Context fails this cast with a
        // ClassCastException.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        pages = new ArrayList<>();
        currentPage = new GuidePage();
        pages.add(currentPage);


    }

    public GuideBuilder addHighlight(View view, int[] extendsMarget, int shape, GuidePage.TipInfo tip) {
        currentPage.addHighlight(view, extendsMarget, shape, tip);
        return this;
    }


    public void show() {
        // Captured before the view is attached so the dismiss callback knows whether to advance;
        // each call displays only the page at index 0.
        hasMorePages = pages.size() > 1;
        GuidePage page = pages.get(0);

        guideView = new GuideView(context, page);
        guideView.setId(ResIds.ViewIds.guide_view);

        if (decorView instanceof FrameLayout) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Adding at index getChildCount() places the guide last, so it draws above the
            // existing window content.
            decorView.addView(guideView, decorView.getChildCount(), params);
        } else {
            FrameLayout frameLayout = new FrameLayout(context);

            ViewGroup decorParent = (ViewGroup) decorView.getParent();
            decorParent.removeView(decorView);
            decorParent.addView(frameLayout, decorView.getLayoutParams());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(decorView, params);
        }

        guideView.layoutTips();
        guideView.setRemoveCallback(new GuideView.DismissListener() {
            @Override
            public void onDismiss() {


                guideView = null;

                if (hasMorePages) {
                    pages.remove(0);
                    show();
                }
            }
        });
    }


    public GuideView getGuideView() {
        return (guideView != null) ?
                guideView :
                (context instanceof Activity) ?
                        ((GuideView) ((Activity) context).findViewById(ResIds.ViewIds.guide_view)) :
                        null;
    }
}
