// Stand-in for ExoPlayer's ParserException (ExoPlayer is not served): media data that could not be parsed.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
