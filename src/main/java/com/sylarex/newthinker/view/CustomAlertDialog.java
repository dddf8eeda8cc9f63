/*
 * Builds themed modal dialogs through a fluent Builder: setters store title, message, button texts
 * and DialogInterface listeners, and create(DialogType) inflates a layout chosen by the type,
 * fills it from that stored state and returns a CustomAlertDialog. All setters must run before
 * create, because create reads the fields only once. Afterwards the Builder itself is the click
 * listener for every wired button, and it forwards each click to the stored listener together with
 * the built dialog. For the input types, the Builder keeps the EditText fields so callers can read
 * or preset the text after create.
 */
package com.sylarex.newthinker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds only constructors to Dialog; every layout decision is made by Builder.create, which always
 * uses the theme constructor.
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder implements View.OnClickListener {

		/**
		 * Set only by create for the input types, and edit1 only for TowInputDialog, so the text
		 * getters return null for other types or before create.
		 */
		private EditText edit, edit1;
		private Context context;
		private String title, message, positiveButtonText, negativeButtonText,
				centreButtonText;
		private View contentView;
		/**
		 * Root view inflated by create; getLayoutView and reSetMesg read it afterwards, so it
		 * stays null until create runs.
		 */
		View layout;
		private DialogInterface.OnClickListener positiveButtonClickListener,
				closeButtonClickListener, negativeButtonClickListener,
				centreButtonClickListener;

		ViewGroup.LayoutParams layoutParams;
		private int layoutId;
		/**
		 * Defaults to false, so back-press and outside-touch cancellation are off unless
		 * setCancelable(true) is called before create.
		 */
		private boolean isCancel = false;
		private DialogType dialogType;
		/**
		 * Holds the dialog from the latest create call; onClick passes this instance to every
		 * listener.
		 */
		CustomAlertDialog dialog;
		private DialogInterface.OnShowListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int id) {
			message = context.getResources().getString(id);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Used only by the SecurityAlarm layout, whose two close views route here through onClick
		 * with which set to 3.
		 */
		public Builder setCloseButton(DialogInterface.OnClickListener listener) {
			this.closeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * The unqualified OnClickListener resolves to DialogInterface.OnClickListener, inherited
		 * through Dialog, not View.OnClickListener.
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCentreButton(String text, OnClickListener listener) {
			this.centreButtonText = text;
			this.centreButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog for the given type.
		 */
		public CustomAlertDialog create(DialogType type) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			dialog = new CustomAlertDialog(context, R.style.AlertDialog);

			dialogType = type;
			switch (type) {
			case Common:
				layout = inflater.inflate(R.layout.custom_alert_dialog, null);
				if (message != null) {
					TextView messageTextView = (TextView) layout
							.findViewById(R.id.message);
					messageTextView.setText(message);
				}
				break;
			case InputDialog:
				layout = inflater.inflate(R.layout.custom_dialog_input, null);
				edit = (EditText) layout.findViewById(R.id.edit);
				edit.requestFocus();
				// Returning an empty string discards the whole inserted chunk when any character
				// in it matches the pattern, and a toast is shown; returning null keeps the input
				// unchanged. So pasting text that contains a single matching character inserts
				// nothing.
				edit.setFilters(new InputFilter[] { new InputFilter() {  
		        	//拦截emoji系列的表情输入
		            Pattern emoji = java.util.regex.Pattern.compile(  
		                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u231A-\u23F3]|[\u2600-\u27FF]|[\u25AA-\u2B1C]|([\uFE0F]+)|[\u2B50]|[\u2B55]|[\u23E9-\u23EC]",  
		                    java.util.regex.Pattern.UNICODE_CASE |   
		                    java.util.regex.Pattern.CASE_INSENSITIVE);  
		  
		            @Override  
		            public CharSequence filter(CharSequence source, int start, int end,  
		            		Spanned dest, int dstart, int dend) {  
		                Matcher emojiMatcher = emoji.matcher(source);  
		                if (emojiMatcher.find()) {  
		                	ToastUtils.showToast(Builder.this.context,	R.string.text_illegal_input);
		                    return "";  
		                }  
		                return null;  
		            }  
		        } });
				
				edit.addTextChangedListener(new TextWatcher() {  
					
					// The limit counts UTF-8 bytes, not characters: an ASCII letter takes one byte
					// and a CJK character three, so ten CJK characters (30 bytes) fit but an
					// eleventh (33 bytes) does not.
					private int limit = 32;
					private int selectionStart ;  
			        private int selectionEnd ;  
		            @Override  
		            public void afterTextChanged(Editable s) {  
		            	// Remaining byte budget; for example 33 bytes of text gives 32 - 33 = -1,
		            	// which triggers trimming.
		            	int number = limit - s.toString().getBytes(StandardCharsets.UTF_8).length;
			            selectionStart = Builder.this.edit.getSelectionStart();  
			            selectionEnd = Builder.this.edit.getSelectionEnd(); 
			            // Removes the character just before the cursor together with any
			            // selection, then rewrites the field and moves the cursor to the end. Text
			            // edits re-enter this watcher, so trimming repeats while the text is still
			            // over the limit. With the cursor at position 0, nothing is removed.
			            if (number < 0 && selectionStart > 0) {  
			            	ToastUtils.showToast(Builder.this.context, R.string.text_outof_limit);
			                s.delete(selectionStart - 1, selectionEnd);  
			                Builder.this.edit.setText(s);  
			                Builder.this.edit.setSelection(s.length()); 
			            }  
		            }  
		  
		            @Override  
		            public void beforeTextChanged(CharSequence s, int start, int count,  
		                    int after) {  
		  
		            }  
		  
		            @Override  
		            public void onTextChanged(CharSequence s, int start, int before,  
		                    int count) {  
		            }  
		        });  
				
				// The content container is made visible only when a message was set before create.
				if (message != null) {
					layout.findViewById(R.id.content).setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.message))
							.setText(this.message);
				}
				break;
				
				
			case TowInputDialog:
				layout = inflater.inflate(R.layout.custom_dialog_tow_input, null);
				edit = (EditText) layout.findViewById(R.id.edit);
				edit1 = (EditText) layout.findViewById(R.id.edit_1);
				if (message != null) {
					layout.findViewById(R.id.content).setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.message))
							.setText(this.message);
				}
				break;
			case InputNumber:
				layout = inflater.inflate(R.layout.custom_dialog_input, null);
				edit = (EditText) layout.findViewById(R.id.edit);
				// Reuses the single-input layout with a numeric keyboard, but with no character
				// filter, byte limit or message.
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case WarningDialog:
				layout = inflater.inflate(R.layout.custom_alert_dialog, null);
				if (message != null) {
					// The title turns red only when a message is present; the title text itself is
					// set later, as for the other types.
					TextView titleTextView = (TextView) layout
							.findViewById(R.id.title);
					titleTextView.setTextColor(context.getResources().getColor(
							R.color.red));
					TextView messageTextView = (TextView) layout
							.findViewById(R.id.message);
					messageTextView.setText(message);
				}

				break;
			case SecurityAlarm:
				layout = inflater.inflate(R.layout.custom_security_alarm_dialog,
						null);
				if (message != null) {
					TextView messageTextView = (TextView) layout
							.findViewById(R.id.message);
					messageTextView.setText(message);
				}
				// Both close views use this Builder as their listener, so onClick forwards their
				// clicks to closeButtonClickListener.
				layout.findViewById(R.id.rl_close_dialog).setOnClickListener(
						this);
				layout.findViewById(R.id.close_dialog).setOnClickListener(this);
				break;
			case CustomDialog:
				// layoutId comes from setCustomLayout, which must be called before create with
				// this type.
				layout = inflater.inflate(layoutId, null);
				break;
			default:
				break;
			}

			// Without setLayoutParams, the layout fills the dialog width and wraps its content
			// height.
			if (layoutParams != null) {
				dialog.addContentView(layout, layoutParams);
			} else {
				dialog.addContentView(layout, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// Returns early, so title, buttons, contentView and the show listener are not applied,
			// and the dialog is never cancelable, whatever setCancelable received.
			if (type == DialogType.CustomDialog) {
				dialog.setCancelable(false);
				dialog.setContentView(layout, layout.getLayoutParams());
				return dialog;

			}
			// set the dialog title
			if (layout.findViewById(R.id.title) != null) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				// SecurityAlarm keeps the labels defined in its own layout; for it, the stored
				// text only decides whether the button stays visible.
				if(dialogType != DialogType.SecurityAlarm){
					((Button) layout.findViewById(R.id.positiveButton))
							.setText(positiveButtonText);
				}
				// Without a listener the button is still shown, but this Builder does not handle
				// its clicks.
				if (positiveButtonClickListener != null) {
					(layout.findViewById(R.id.positiveButton))
							.setOnClickListener(this);
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				if (dialogType != DialogType.SecurityAlarm) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setText(negativeButtonText);
				}
				if (negativeButtonClickListener != null) {
					layout.findViewById(R.id.negativeButton).setOnClickListener(
							this);
				}
			} else {
				// Every non-custom layout must contain negativeButton and divideLine1, because
				// they are looked up here without a null check.
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);

				layout.findViewById(R.id.divideLine1).setVisibility(View.GONE);

			}
			
			if (centreButtonText != null) {
				((Button) layout.findViewById(R.id.centrebutton))
						.setText(centreButtonText);
				if (centreButtonClickListener != null) {
					layout.findViewById(R.id.centrebutton).setOnClickListener(
							this);
				}
			} else {

				// divideLine2 and centrebutton are optional in a layout, so both are null-checked;
				// SecurityAlarm keeps its divideLine2 visible.
				if (layout.findViewById(R.id.divideLine2) != null
						&& dialogType != DialogType.SecurityAlarm) {
					layout.findViewById(R.id.divideLine2).setVisibility(
							View.GONE);
				}

				if (layout.findViewById(R.id.centrebutton) != null) {
					layout.findViewById(R.id.centrebutton).setVisibility(
							View.GONE);
				}

			}
			/** 只有确认按钮时 */
			if (centreButtonText == null && negativeButtonText == null) {
				// Clears the existing background first, then applies the drawable used when the
				// confirm button is the only button.
				layout.findViewById(R.id.positiveButton).setBackgroundDrawable(
						null);
				layout.findViewById(R.id.positiveButton).setBackgroundResource(
						R.drawable.alert_right_btn_onlyone_select);
			}

			// The extra view is appended to the layout's R.id.content LinearLayout at full width
			// and wrapped height.
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout
						.findViewById(R.id.content);
				content.addView(contentView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			dialog.setCancelable(isCancel);
			dialog.setContentView(layout, layout.getLayoutParams());

			// Registered only when setShowListener was called before create.
			if (listener != null) {
				dialog.setOnShowListener(listener);
			}
			return dialog;
		}

		/**
		 * Returns the trimmed text, or null when create built no first input field.
		 */
		public String getEditString() {
			if (edit != null) {
				return edit.getText().toString().trim();
			}
			return null;
		}

		public String getEdit1String() {
			if (edit1 != null) {
				return edit1.getText().toString().trim();
			}
			return null;
		}

		/**
		 * Puts the cursor after the new text; does nothing when the dialog type has no first input
		 * field.
		 */
		public void setEditString(String text) {
			if (edit != null) {
				edit.setText(text);
				edit.setSelection(text.length());
			}
		}

		public void setEdit1String(String text) {
			if (edit1 != null) {
				edit1.setText(text);
				edit1.setSelection(text.length());
			}
		}
		
		public EditText getEdit(){
			if(edit != null){
				return edit;
			}
			return null;
		}

		public View getLayoutView() {
			return layout;
		}

		public Builder setCancelable(boolean isCancel) {
			this.isCancel = isCancel;
			return this;
		}

		public void setCustomLayout(int layoutId) {
			this.layoutId = layoutId;
		}

		public void setLayoutParams(ViewGroup.LayoutParams params) {
			this.layoutParams = params;

		}

		/**
		 * Updates the visible message only for Common dialogs that have already been created; for
		 * other types the call is ignored.
		 */
		public void reSetMesg(String msg) {
			switch (dialogType) {
			case Common:
				if (layout != null) {
					message = msg;
					if (message != null) {
						((TextView) layout.findViewById(R.id.message))
								.setText(message);
					}
				}
				break;

			default:
				break;
			}

		}

		public void setShowListener(OnShowListener listener) {
			this.listener = listener;
		}

		/**
		 * None of the branches dismisses the dialog, so each listener has to do that itself.
		 * Positive and negative clicks pass the standard BUTTON_POSITIVE and BUTTON_NEGATIVE
		 * values.
		 */
		@Override
		public void onClick(View v) {
			InputMethodManager imm;
			switch (v.getId()) {
			case R.id.positiveButton:
				// For the text-input types, the soft keyboard is hidden using the first field's
				// window token before the listener runs; InputNumber is not included.
				if (dialogType == DialogType.InputDialog
						||dialogType == DialogType.TowInputDialog) {
					imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				positiveButtonClickListener.onClick(dialog,
						DialogInterface.BUTTON_POSITIVE);
				break;
			case R.id.negativeButton:
				if (dialogType == DialogType.InputDialog
						|| dialogType == DialogType.TowInputDialog) {
					imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				negativeButtonClickListener.onClick(dialog,
						DialogInterface.BUTTON_NEGATIVE);
				break;
			case R.id.centrebutton:
				// Centre and close clicks both pass 3, so a listener shared by them cannot tell
				// the two apart by the which value.
				centreButtonClickListener.onClick(dialog, 3);

				break;
			case R.id.rl_close_dialog:
			case R.id.close_dialog:
				if (closeButtonClickListener != null) {
					closeButtonClickListener.onClick(dialog, 3);
				}
				break;
			default:
				break;
			}
		}

	}

}
