/*
 * Builds a mutable tracking-parameter map that holds only the non-null arguments under fixed keys.
 * Passing all nulls gives an empty map, to which callers then add their own keys.
 */
package c.l.e.tracking;

import java.util.HashMap;

public class ActParams {
	public static HashMap<String, String> buildActParams(String act_module, String to_page, String to_module,
														 String act_item, String act_itemindex) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (act_module != null) {
			params.put("act_module", act_module);
		}
		if (to_page != null) {
			params.put("to_page", to_page);
		}
		if (to_module != null) {
			params.put("to_module", to_module);
		}
		if (act_item != null) {
			params.put("act_item", act_item);
		}
		if (act_itemindex != null) {
			params.put("act_itemindex", act_itemindex);
		}
		return params;
	}
}
