/*
 * Builds a two-row chat input: a primary row holding the text box, the send button and a "+"
 * button, and below it a hidden row of extend-menu items. Both buttons report to this view's
 * onClick, which either hands the typed text to the ChatInputMenuListener or toggles the extend
 * row. Items are added to the extend row through registerExtendMenuItem, and each one calls back
 * its own listener with its item id. setChatInputMenuListener has to be called before the user can
 * send text.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A text box, a send button, and a button that shows the extend menu's items. */
public class EaseChatInputMenu extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the itemId given when the item was registered, together with the clicked item view.
	 */
	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	/**
	 * Called only with non-empty text, after the box has been cleared.
	 */
	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}

	/**
	 * A horizontal row whose text box takes all width the buttons leave; the outer menu appends
	 * its buttons after the box.
	 */
	public static class EaseChatPrimaryMenu extends LinearLayout {
		private final EditText editText;

		EaseChatPrimaryMenu(Context context) {
			super(context);
			editText = new EditText(context);
			// A width of 0 with weight 1 lets the box stretch over the space the wrap-content
			// buttons do not use.
			addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		public EditText getEditText() {
			return editText;
		}
	}

	private final EaseChatPrimaryMenu primaryMenu;
	private final LinearLayout extendMenu;
	private final Button sendButton;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical, so the primary row sits above the extend row in the order they are added
		// below.
		setOrientation(VERTICAL);
		primaryMenu = new EaseChatPrimaryMenu(context);
		extendMenu = new LinearLayout(context);
		// The extend row starts hidden; only the "+" button or hideExtendMenuContainer changes
		// that.
		extendMenu.setVisibility(GONE);
		sendButton = new Button(context);
		sendButton.setText("发送");
		Button moreButton = new Button(context);
		moreButton.setText("+");
		// Both buttons share this view as their listener, and onClick tells them apart by
		// comparing against sendButton.
		for (Button button : new Button[]{sendButton, moreButton}) {
			button.setOnClickListener(this);
			primaryMenu.addView(button);
		}
		addView(primaryMenu);
		addView(extendMenu);
	}

	/** The send button sends the text; the other shows or hides the extend menu. */
	@Override
	public void onClick(View v) {
		String content = primaryMenu.getEditText().getText().toString();
		// Only the two buttons register this listener, so any view other than sendButton is the
		// "+" button, which flips the extend row between VISIBLE and GONE.
		if (v != sendButton) {
			extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (!TextUtils.isEmpty(content)) {
			// Clearing the box before the callback means the listener gets the text and the box is
			// already empty; with empty text nothing is cleared or sent.
			primaryMenu.getEditText().setText("");
			listener.onSendMessage(content);
		}
	}

	public EaseChatPrimaryMenu getPrimaryMenu() {
		return primaryMenu;
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Both overloads turn their icon into a Drawable and share addExtendMenuItem, so items look
	 * and behave the same whatever their icon source.
	 */
	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener clickListener) {
		addExtendMenuItem(nameRes, getResources().getDrawable(drawableRes), itemId, clickListener);
	}

	public void registerExtendMenuItem(int nameRes, Bitmap icon, int itemId, EaseChatExtendMenuItemClickListener clickListener) {
		addExtendMenuItem(nameRes, new BitmapDrawable(getResources(), icon), itemId, clickListener);
	}

	private void addExtendMenuItem(int nameRes, Drawable icon, final int itemId, final EaseChatExtendMenuItemClickListener clickListener) {
		TextView item = new TextView(getContext());
		item.setText(nameRes);
		item.setGravity(Gravity.CENTER);
		// Puts the icon above the label at its own size.
		item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// itemId and clickListener are captured per item, so each item reports its own id.
				clickListener.onClick(itemId, v);
			}
		});
		// Every item gets width 0 and weight 1, so n items split the row evenly: four items each
		// take a quarter.
		extendMenu.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * Unlike the "+" button, this only hides the row and never shows it.
	 */
	public void hideExtendMenuContainer() {
		extendMenu.setVisibility(GONE);
	}
}
