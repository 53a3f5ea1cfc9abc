// Stand-in for the share SDK maker's async result callback (vendor SDK, no registry serves it).
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(Throwable t);
}
