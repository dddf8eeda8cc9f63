/*
 * Static helpers that build a dialog and show it at once. There are three kinds: item lists drawn
 * by a CommonAdapter inside CustomItemDialog or CustomGridItemDialog, AndroidX AlertDialog tips
 * and confirmations, and CustomAlertDialog prompts, some with an input field. Every helper with
 * buttons uses one rule: the positive branch runs only when a positive listener is passed, and the
 * negative branch runs with the given listener, or with a default when isShowDefaultNegBtn is
 * true, or not at all. The two CustomAlertDialog helpers return their builder after showing, so
 * the caller keeps a handle to it, and no state is kept between calls.
 */
package com.sylarex.newthinker.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomGridItemDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.queeclink.home.R;
import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * Every string in list becomes one row whose item_slected view is hidden, and clickListener is
     * handed to the dialog builder together with the adapter. The list is used as given, so an
     * empty list gives an adapter with no rows.
     */
    public static void showItemListDialog(final AppCompatActivity context, List<String> list, final ItemClickListener clickListener) {
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.create(context, new CommonAdapter<String>(context, R.layout.home_edit_list_item, list) {
            @Override
            public void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.item_name, name);
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }
                , clickListener
        ).show();
    }

    /**
     * This builds three or four entries. When hideAttribute is false, text_dev_attribute plus "(" + title
     * + ")" comes first, followed by the air conditioning, fresh air and warm ground strings. When
     * hideAttribute is true, title is passed to setTitleText instead of forming an entry.
     */
    public static void showAirControlDialog(AppCompatActivity context, String title, final boolean hideAttribute, final ItemClickListener clickListener) {
        List<String> list = new ArrayList<>();
        if (!hideAttribute) {
            list.add(context.getString(R.string.text_dev_attribute) + "(" + title + ")");
        }
        list.add(context.getResources().getString(R.string.text_control_aircondition));
        list.add(context.getResources().getString(R.string.text_control_fresh_air));
        list.add(context.getResources().getString(R.string.text_control_warm_ground));
        CustomGridItemDialog.Builder builder = new CustomGridItemDialog.Builder(context);
        builder.initLayout(R.layout.quick_item_dialog_layout, 1).setClickListener(clickListener)
                .setListAdapter(new CommonAdapter<String>(context, R.layout.center_air_ctr_list_item, list) {

                    @Override
                    public void convert(ViewHolder holder, String name, int position) {
                        holder.setText(R.id.item_name, name);
                        // Without the attribute entry the list starts at the air conditioning item
                        if (hideAttribute) {
                            position += 1;
                        }
                        // After the shift, index 0 always means the attribute entry. With hideAttribute
                        // true, the first row (air conditioning) has position 0 and is drawn with
                        // the case 1 icon, fresh air gets case 2, and warm ground falls to
                        // default.
                        switch (position) {
                            case 0:
                                holder.setBackgroundRes(R.id.item_icon, 2131232154);
                                break;

                            case 1:
                                holder.setBackgroundRes(R.id.item_icon, 2131231990);
                                break;

                            case 2:
                                holder.setBackgroundRes(R.id.item_icon, R.drawable.slave_fresh_online);
                                break;

                            default:
                                holder.setBackgroundRes(R.id.item_icon, R.drawable.slave_heating_online);
                                break;
                        }
                    }
                });
        if (hideAttribute) {
            builder.setTitleText(title);
        }
        builder.create(true, true).show();
    }

    /**
     * What the rows show comes entirely from the adapter passed in. This method only picks
     * bulb_mode_item_dialog_layout and attaches clickListener.
     */
    public static void showBulbModeDialog(AppCompatActivity context, String title, int currentMode, ItemClickListener clickListener, CommonAdapter adapter) {
        List<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.text_bulb_dinner_mode));
        list.add(context.getResources().getString(R.string.text_bulb_reading_mode));
        list.add(context.getResources().getString(R.string.text_bulb_movie_mode));
        list.add(context.getResources().getString(R.string.text_bulb_sleep_mode));
        list.add(context.getResources().getString(R.string.text_bulb_3_chang_mode));
        list.add(context.getResources().getString(R.string.text_bulb_3_flash_mode));
        list.add(context.getResources().getString(R.string.text_bulb_7_chang_mode));
        list.add(context.getResources().getString(R.string.text_bulb_7_flash_mode));
        list.add(context.getResources().getString(R.string.text_bulb_7_gradient_mode));

        CustomGridItemDialog.Builder builder = new CustomGridItemDialog.Builder(context);
        builder.initLayout(R.layout.bulb_mode_item_dialog_layout, 3)
                .setClickListener(clickListener)
                .setListAdapter(adapter);
        builder.create(false, false).show();
    }

    /**
     * posBtnText and negBtnText are read only when their branch runs. For example, with
     * posListener null and isShowDefaultNegBtn false, neither text id is used.
     */
    public static void showTipDialog(Context context, String message, DialogInterface.OnClickListener posListener,
                                     DialogInterface.OnClickListener negListener, boolean isShowDefaultNegBtn, int posBtnText, int negBtnText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.text_tip).setMessage(message);
        if (posListener != null) {
            alert.setPositiveButton(posBtnText, posListener);
        }
        if (negListener != null) {
            alert.setNegativeButton(negBtnText, negListener);
        } else if (isShowDefaultNegBtn) {
            alert.setNegativeButton(negBtnText, null);
        }
        alert.create().show();
    }

    /**
     * This follows the same button rule as showTipDialog, but the caller supplies both title and
     * text instead of the fixed text_tip resource.
     */
    public static void showConfirmDialog(Context context, String title, String text, DialogInterface.OnClickListener posListener,
                                         DialogInterface.OnClickListener negListener, boolean isShowDefaultNegBtn, int posBtnText, int negBtnText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title).setMessage(text);
        if (posListener != null) {
            alert.setPositiveButton(posBtnText, posListener);
        }
        if (negListener != null) {
            alert.setNegativeButton(negBtnText, negListener);
        } else if (isShowDefaultNegBtn) {
            alert.setNegativeButton(negBtnText, null);
        }
        alert.create().show();
    }

    /**
     * Here msg is a string resource id, not a String. DialogType.WarningDialog selects
     * text_warning, and every other type, including null, falls to text_tip.
     */
    public static void showWarningOrTipDialog(Context context, int msg, DialogType type, DialogInterface.OnClickListener posListener,
                                              DialogInterface.OnClickListener negListener, boolean isShowDefaultNegBtn,
                                              int posBtnText, int negBtnText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        if (type == DialogType.WarningDialog) {
            alert.setTitle(R.string.text_warning).setMessage(msg);
        } else {
            alert.setTitle(R.string.text_tip).setMessage(msg);
        }
        if (posListener != null) {
            alert.setPositiveButton(posBtnText, posListener);
        }
        if (negListener != null) {
            alert.setNegativeButton(negBtnText, negListener);
        } else if (isShowDefaultNegBtn) {
            alert.setNegativeButton(negBtnText, new OnDialogBtnClickListenerImp());
        }

        alert.create().show();
    }

    public static CustomAlertDialog.Builder createAlertDialog(Context context, int msg, DialogType type, DialogInterface.OnClickListener posListener,
                                                              DialogInterface.OnClickListener negListener, boolean isShowDefaultNegBtn,
                                                              int posBtnText, int negBtnText) {
        Dialog dialog;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        // Input types take msg through setTitle and skip setMessage. Every other type gets
        // text_warning or text_tip as title and msg as message, and the same type is later passed
        // to builder.create, so one value decides both.
        if (type == DialogType.InputDialog || type == DialogType.TowInputDialog) {
            builder.setTitle(msg);
            // The show listener fires only after the dialog is displayed, so this keyboard
            // request, made with SHOW_IMPLICIT, targets the edit field once it is on screen.
            builder.setShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(builder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                }
            });
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(builder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
        } else {
            if (type == DialogType.WarningDialog) {
                builder.setTitle(R.string.text_warning).setMessage(msg);
            } else {
                builder.setTitle(R.string.text_tip).setMessage(msg);
            }
        }
        if (posListener != null) {
            builder.setPositiveButton(posBtnText, posListener);
        }
        if (negListener != null) {
            builder.setNegativeButton(negBtnText, negListener);
        } else if (isShowDefaultNegBtn) {
            builder.setNegativeButton(negBtnText, new OnDialogBtnClickListenerImp());
        }
        // The builder is returned rather than the Dialog, so callers reach the dialog's parts
        // through builder methods such as getEdit.
        dialog = builder.create(type);
        dialog.show();
        return builder;
    }

    /**
     * Unlike createAlertDialog, this always builds an InputDialog and requests the keyboard only
     * from the show listener, with SHOW_IMPLICIT.
     */
    public static CustomAlertDialog.Builder createInputDialog(final Context context, int msg, String editString, DialogInterface.OnClickListener posListener,
                                                              DialogInterface.OnClickListener negListener, boolean isShowDefaultNegBtn,
                                                              int posBtnText, int negBtnText) {
        Dialog dialog;
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(msg);
        builder.setShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(builder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        if (posListener != null) {
            builder.setPositiveButton(posBtnText, posListener);
        }
        if (negListener != null) {
            builder.setNegativeButton(negBtnText, negListener);
        } else if (isShowDefaultNegBtn) {
            builder.setNegativeButton(negBtnText, new OnDialogBtnClickListenerImp());
        }
        dialog = builder.create(DialogType.InputDialog);
        // setEditString runs after create(DialogType.InputDialog) and before show, so the value is
        // in place before the show listener requests the keyboard.
        builder.setEditString(editString);
        dialog.show();
        return builder;
    }
}
