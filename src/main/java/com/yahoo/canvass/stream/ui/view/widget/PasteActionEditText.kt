/*
 * Text field that tells a registered listener when the user picks Paste from the text context
 * menu, and then lets the normal menu handling run.
 */
package com.yahoo.canvass.stream.ui.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.yahoo.canvass.stream.ui.view.actions.EditTextActionListener

class PasteActionEditText : AppCompatEditText {
  private var actionListener: EditTextActionListener? = null

  // needed for layout inflater
  @Suppress("unused")
  constructor(
    context: Context,
    attr: AttributeSet
  ) : super(context, attr)

  // needed for layout inflater
  @Suppress("unused")
  constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr)

  /**
   * Only one listener is held; a later call replaces the earlier one.
   */
  fun setOnEditTextActionListener(listener: EditTextActionListener) {
    this.actionListener = listener
  }

  override fun onTextContextMenuItem(id: Int): Boolean {
    // The listener fires before super handles the item, so the pasted text is not yet inserted
    // when onPaste runs.
    if (id == android.R.id.paste) actionListener?.onPaste()
    return super.onTextContextMenuItem(id)
  }
}
