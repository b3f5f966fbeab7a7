/*
 * Subclass of BaseCallback that keeps a PendingOperation, passed in once at construction, in a
 * final field.
 */
package games;

import tasks.BaseCallback;

final class DelegatingCallback extends BaseCallback {
    private final PendingOperation delegate;

    DelegatingCallback(PendingOperation delegate) {
        super();
        this.delegate = delegate;
    }
}
