// Stand-in for the picture picker's GetBase64PhotosListener (answer of PhotoPickerGridView.getBase64Photos).
package io.valuesfeng.picker.listener;

public interface GetBase64PhotosListener {
    void getBase64Photos(String photos);
}
