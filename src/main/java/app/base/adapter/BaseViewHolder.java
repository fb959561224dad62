/*
 * Base ViewHolder whose subclasses bind one entity of type T. It keeps the item view in view and
 * creates an empty SparseArray for child views. The one-argument constructor also sets a ripple
 * background, and the two-argument one leaves the background alone.
 */
package app.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import app.utils.ViewUtils;
import c.l.hz.R;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
  /**
   * ViewHolder绑定数据。
   *
   * @param position：当前item在adapter中的位置
   */
  public abstract void bind(T entity, int position, RecyclerView.Adapter mAdapter);

  protected View view;
  private SparseArray<View> views;

  public BaseViewHolder(View itemView) {
    super(itemView);
    this.view = itemView;
    views = new SparseArray<>();
    ViewUtils.setBackgroundRes(itemView, R.drawable.ripple_bg);
  }

  /**
   * 不设置ripple背景的构造
   */
  public BaseViewHolder(View itemView, int viewType) {
    super(itemView);
    this.view = itemView;
    views = new SparseArray<>();
  }
}
