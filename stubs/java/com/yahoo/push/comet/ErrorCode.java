// Stand-in for the maker's Comet push client: result codes of a registration.
package com.yahoo.push.comet;

public enum ErrorCode {
    ERR_OK, ERR_NOT_IMPLEMENTED, ERR_SUBSCRIBE_FAILED
}
