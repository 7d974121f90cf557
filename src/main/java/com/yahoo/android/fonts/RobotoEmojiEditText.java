package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.AttrRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.emoji.R;
import androidx.emoji.widget.EmojiEditTextHelper;

/**
 * Pseudo replica of {@link RobotoEditText} that adds a layer to provide support for emoji,
 * in addition to the Roboto font styles
 */

public class RobotoEmojiEditText extends RobotoEditText {
    /**
     * Created lazily by getEmojiEditTextHelper, not in a field initializer, because the superclass
     * constructor can call the overrides below before this class's fields are set.
     */
    private EmojiEditTextHelper emojiHelper;
    private boolean initialized;


    public RobotoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!initialized) {
            this.initialized = true;
            EmojiCountAttrs emojiCountAttrs =
                    new EmojiCountAttrs(this, attrs, defStyleAttr, 0);
            // With null attrs the helper class leaves maxEmojiCount at its int default of 0, and
            // that value is passed on here.
            setMaxEmojiCount(emojiCountAttrs.maxEmojiCount);
            // Sets the listener the superclass installed again, so the override below wraps it
            // with the emoji helper.
            setKeyListener(super.getKeyListener());
        }

    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // Every listener, including the one set during superclass construction, is wrapped by the
        // emoji helper before it is installed.
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // The helper wraps the superclass connection, so typed input goes through emoji handling.
        return getEmojiEditTextHelper().onCreateInputConnection(ic, outAttrs);
    }

    /**
     * Sets the maximum number of emoji that will be accepted by this view as input.
     *
     * This will limit the number of emoji that can be input in this input field.
     *
     * @param maxEmojiCount  <code>0+</code> value to set the number of max emoji that can be set
     * @attr R.styleable#EmojiEditText_maxEmojiCount
     */
    public void setMaxEmojiCount(@IntRange(from = 0) int maxEmojiCount) {
        getEmojiEditTextHelper().setMaxEmojiCount(maxEmojiCount);
    }

    /**
     * @return the maximum number of emoji that this view accepts as input.
     * @attr R.styleable#EmojiEditText_maxEmojiCount
     */
    public int getMaxEmojiCount() {
        return getEmojiEditTextHelper().getMaxEmojiCount();
    }

    /**
     * Creates the EmojiEditTextHelper on first use.
     * @return emoji helper set for this EditText
     */
    @NonNull
    private EmojiEditTextHelper getEmojiEditTextHelper() {
        // May first run from inside the superclass constructor, through setKeyListener.
        if (emojiHelper == null) {
            emojiHelper = new EmojiEditTextHelper(this);
        }
        return emojiHelper;
    }

    /**
     * Simple helper class to keep attributes of Emoji.
     */
    final class EmojiCountAttrs {
        int maxEmojiCount;

        EmojiCountAttrs(@NonNull View view, @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr, @StyleRes int defStyleResId) {
            if (attrs != null) {
                final Context context = view.getContext();
                final TypedArray a = context.obtainStyledAttributes(attrs,
                        R.styleable.EmojiEditText, defStyleAttr, 0);
                // A missing attribute gives Integer.MAX_VALUE, so no emoji limit applies.
                maxEmojiCount = a.getInteger(R.styleable.EmojiEditText_maxEmojiCount,
                        Integer.MAX_VALUE);
                // The TypedArray must not be read after it is recycled, so the value is copied out
                // first.
                a.recycle();
            }
        }
    }
}
