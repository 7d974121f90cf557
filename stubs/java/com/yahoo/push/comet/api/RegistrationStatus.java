// Stand-in for the maker's Comet push client: the outcome of a registration request.
package com.yahoo.push.comet.api;

import com.yahoo.push.comet.ErrorCode;
import com.yahoo.push.comet.NotificationType;
import com.yahoo.push.comet.api.auth.Credential;

public final class RegistrationStatus {
    public ErrorCode errorCode;
    public final Credential credential;
    public final NotificationType notificationType;

    public RegistrationStatus(ErrorCode errorCode, Credential credential, NotificationType notificationType) {
        this.errorCode = errorCode;
        this.credential = credential;
        this.notificationType = notificationType;
    }
}
