package com.melneza.baseutils;

/**
 * Resource ids the library's views use.
 */
public class ResIds {

    public static class ViewIds {
        public static final int guide_view = c.l.hz.R.id.guide_view;
    }
}
