// Stand-in for com.bigkoo.pickerview.model.IPickerViewData (Android-PickerView 3.x), written from
// the app's callers: an item that gives the text a picker wheel shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
