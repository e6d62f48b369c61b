// Stand-in for the picker item interface of com.wt.weiutils (contrarywind): the text a picker row shows.
package com.wt.weiutils.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
