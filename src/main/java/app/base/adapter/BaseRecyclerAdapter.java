/*
 * Adapts the items of a DataLoader to a RecyclerView, with subclasses supplying item types,
 * holders and binding. RecyclerView's create, bind and type callbacks go through createHolder,
 * bindViewHolder and getItemViewType. A loader item equal to the string "footer" gets view type
 * 100000 and an inflated no-more-data row, and every other position goes to the abstract hooks.
 * The item count comes straight from the loader.
 */
package app.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.l.e.base.baseloader.DataLoader;
import c.l.hz.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
  protected Context context;
  protected DataLoader loader;

  public BaseRecyclerAdapter(Context context, DataLoader loader) {
    this.context = context;
    this.loader = loader;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * 创建footer或正常item
   *
   * @see #createItemViewHolder(ViewGroup, int)
   */
  public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
    // 100000: 没有更多数据的footer类型
    if (viewType == 100000) {
      View v =
          LayoutInflater.from(context).inflate(R.layout.recyclerview_footer_no_more_data, parent, false);
      return new FooterViewHolder(v);
    } else {
      return createItemViewHolder(parent, viewType);
    }
  }

  public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((BaseViewHolder) holder, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
  }


  /**
   * 重写此方法来绑定正常item数据
   *
   * @see #bindItemViewHolder(BaseViewHolder, int)
   */
  public void bindViewHolder(BaseViewHolder holder, int position) {
    bindItemViewHolder(holder, position);
  }

  /**
   * 重写此方法来绑定正常item数据
   *
   * @see #bindItemViewHolder(BaseViewHolder, int)
   */
  public void bindViewHolderWithPayloads(BaseViewHolder holder, int position, List<Object> payLoads) {
    // A non-empty payload list means a partial update, so the item is fetched from the loader and
    // handed to the holder's own bind, skipping bindItemViewHolder. A null or empty list falls
    // back to a full bind.
    if (payLoads == null || payLoads.isEmpty()) {
      bindViewHolder(holder, position);
    } else {
      Object object = loader.getItem(position);
      holder.bind(object, position, this);
    }
  }

  public abstract void bindItemViewHolder(BaseViewHolder holder, int position);


  @Override
  public int getItemCount() {
    // A null loader yields an empty list instead of an exception.
    return loader == null ? 0 : loader.getCount();
  }

  @Override
  public int getItemViewType(int position) {
    Object object = loader.getItem(position);
    // Calling equals on the literal keeps a null item from throwing, and such an item goes to
    // getItemType.
    if ("footer".equals(object)) {
      return 100000;
    } else {
      return getItemType(position);
    }
  }

  /**
   * 重写此方法来获取item类型
   */
  public abstract int getItemType(int position);

  /**
   * Row for the no-more-data footer; its layout is fixed, so bind has nothing to set.
   */
  private class FooterViewHolder extends BaseViewHolder {
    FooterViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(Object entity, int position, RecyclerView.Adapter adapter) {

    }
  }
}
