/*
 * Holds a Result given at construction and returns that same reference from getResult.
 */
package games;

import tasks.Result;

final class TaskResultHolder extends BaseResultHolder {
    private final Result result;

    TaskResultHolder(Result result) {
        super();
        this.result = result;
    }

    @Override
    public final Result getResult() {
        return this.result;
    }
}
