// Stand-in for the colorpicker library's observer: hears each colour ColorPickerView takes, and
// whether the user picked it by touch (true) or the code set it (false).
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser);
}
