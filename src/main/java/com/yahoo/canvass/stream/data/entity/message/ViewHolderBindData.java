/*
 * Collects everything a list row needs to bind one message: the message itself, a listener for its
 * action icons, its position, stream parameters, a background colour, sentiment options, a message
 * count, smart top responses and presence data. Callers chain the Builder's setters and then call
 * build, which copies each Builder field into the matching field here. The class has only getters.
 * Nothing is validated, so a field that was never set stays null, or 0 for ints.
 */
package com.yahoo.canvass.stream.data.entity.message;

import com.yahoo.canvass.stream.params.CanvassParams;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.data.entity.sentiment.CanvassSentiments;
import com.yahoo.canvass.stream.ui.view.actions.MessageActions;

import java.util.List;

/**
 * The class which is used to ferry data
 * to view holders for
 * binding the data.
 *
 */
public class ViewHolderBindData {

    private Message mMessage;
    private MessageActions mActionIconsClickedListener;
    private int mPosition;
    private CanvassParams mCanvassParams;
    private int mColor;
    private List<CanvassSentiments> mCanvassSentimentsList;
    private int mMessageCount;
    private List<Message> mSmartTopResponse;
    private MessagePresence mMessagePresence;

    /**
     * Copies each value from the Builder, so changing the Builder afterwards does not affect this
     * object. Lists and objects are copied only as references, so later changes made to them do
     * show through the getters.
     */
    public ViewHolderBindData(Builder builder) {
        mMessage = builder.mMessage;
        mActionIconsClickedListener = builder.mActionIconsClickedListener;
        mPosition = builder.mPosition;
        mCanvassParams = builder.mCanvassParams;
        mColor = builder.mColor;
        mCanvassSentimentsList = builder.mCanvassSentimentsList;
        mMessageCount = builder.mMessageCount;
        mSmartTopResponse = builder.mSmartTopResponse;
        mMessagePresence = builder.mMessagePresence;
    }

    public Message getMessage() {
        return mMessage;
    }

    public MessageActions getActionIconsClickedListener() {
        return mActionIconsClickedListener;
    }

    public int getPosition() {
        return mPosition;
    }

    public CanvassParams getCanvassParams() {
        return mCanvassParams;
    }

    public int getColor() {
        return mColor;
    }

    public List<CanvassSentiments> getCanvassSentimentsList() {
        return mCanvassSentimentsList;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public List<Message> getSmartTopResponse() {
        return mSmartTopResponse;
    }

    public MessagePresence getMessagePresence() {
        return mMessagePresence;
    }

    /**
     * The Builder's fields mirror the outer class's fields one for one. A new field must be added
     * in both places and copied in the constructor, or build silently drops it.
     */
    public static class Builder {

        private Message mMessage;
        private MessageActions mActionIconsClickedListener;
        private int mPosition;
        private CanvassParams mCanvassParams;
        private int mColor;
        private List<CanvassSentiments> mCanvassSentimentsList;
        private int mMessageCount;
        private List<Message> mSmartTopResponse;
        private MessagePresence mMessagePresence;

        public Builder message(Message messages) {
            mMessage = messages;
            return this;
        }

        public Builder actionIconsClickedListener(MessageActions actionIconsClickedListener) {
            mActionIconsClickedListener = actionIconsClickedListener;
            return this;
        }

        public Builder position(int position) {
            mPosition = position;
            return this;
        }

        public Builder canvassParams(CanvassParams canvassParams) {
            mCanvassParams = canvassParams;
            return this;
        }

        /**
         * The colour is stored as mColor and returned by getColor. Nothing in this class applies
         * it.
         */
        public Builder backgroundColor(int color) {
            mColor = color;
            return this;
        }

        public Builder canvassSentimentsList(List<CanvassSentiments> canvassSentiments) {
            mCanvassSentimentsList = canvassSentiments;
            return this;
        }

        public Builder messageCount(int messageCount) {
            mMessageCount = messageCount;
            return this;
        }

        public Builder smartTopResponse(List<Message> smartTopResponse) {
            mSmartTopResponse = smartTopResponse;
            return this;
        }

        public Builder messagePresence(MessagePresence messagePresence) {
            mMessagePresence = messagePresence;
            return this;
        }

        /**
         * Each call returns a new object, so one Builder can produce several results, for example
         * by changing the position between calls.
         */
        public ViewHolderBindData build() {
            return new ViewHolderBindData(this);
        }
    }
}
