/*
 * Turns results delivered to a ResultCallback into a completion call on a ResultListener held from
 * construction.
 */
package games;

import com.google.android.gms.common.api.Status;

import results.ResultCallback;
import util.Listeners.ResultListener;

// Notifies the listener once either a result or a status arrives.
final class ResultForwarder implements ResultCallback {
    private final ResultListener listener;

    ResultForwarder(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object object) {
        // Any non-null object that is not a Status throws ClassCastException here, so onComplete
        // is not reached for it.
        Status status = (Status) object;
        this.listener.onComplete();
    }

    @Override
    public final void onStatusResult(Status status) {
        this.listener.onComplete();
    }
}
