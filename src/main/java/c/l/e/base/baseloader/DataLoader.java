package c.l.e.base.baseloader;

import java.util.List;

/**
 * The items a list shows, as the adapters read them.
 */
public interface DataLoader {
    List getData();

    Object getItem(int position);

    int getCount();
}
