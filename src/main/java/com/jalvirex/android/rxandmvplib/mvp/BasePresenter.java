package com.jalvirex.android.rxandmvplib.mvp;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<T extends IMvpView> implements IPresenter<T> {

    private T mMvpView;
    /**
     * Null before attachView and after detachView.
     */
    public CompositeDisposable mCompositeDisposable;


    /**
     * Each attach creates a new container, so the presenter can be attached again after
     * detachView.
     */
    @Override
    public void attachView(T mvpView) {
        this.mMvpView = mvpView;
        mCompositeDisposable = new CompositeDisposable();
    }


    /**
     * Releases the attached view and its disposables.
     */
    @Override
    public void detachView() {
        // Must follow attachView. Before that, or on a second detach, mCompositeDisposable is null
        // and the next line throws NullPointerException.
        this.mMvpView = null;
        mCompositeDisposable.a();
        mCompositeDisposable = null;
    }

    /**
     * Checks if a view is attached to this presenter and throws
     * {@link MvpViewNotAttachedException} if not.
     */
    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }


    /**
     * @return {@link IMvpView} that was previously attached otherwise <code>null</code>
     */
    public T getMvpView() {
        return mMvpView;
    }

    /**
     * @return whether the {@link IMvpView} has been attached with success
     */
    public boolean isViewAttached() {
        return mMvpView != null;
    }

    /**
     * Thrown by <code>checkViewAttached()</code> when no view is attached.
     */
    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before requesting data to the Presenter");
        }
    }

}
