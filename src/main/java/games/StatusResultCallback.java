/*
 * A Status-typed ResultOperation that, on success, sets its result to whatever
 * StatusCodes.statusFor returns for code 0.
 */
package games;

import com.google.android.gms.common.api.Status;

import results.ResultCallback;
import status.StatusCodes;

final class StatusResultCallback extends PendingOperation.ResultOperation<Status> {
    StatusResultCallback(ResultCallback primary) {
        super(primary);
    }

    @Override
    public final void onSuccess() {
        this.setResult(StatusCodes.statusFor(0));
    }
}
