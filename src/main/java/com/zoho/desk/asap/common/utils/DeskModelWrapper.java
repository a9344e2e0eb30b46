package com.zoho.desk.asap.common.utils;

import com.zoho.desk.asap.api.ZDPortalException;

/**
 * What a view model publishes: the data, or the exception the API call ended with, and whether a
 * background refresh of the data is still running.
 */
public class DeskModelWrapper<T> {

    private T data;
    private ZDPortalException exception;
    private boolean bgRefreshing;
    private boolean loadMoreData;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ZDPortalException getException() {
        return exception;
    }

    public void setException(ZDPortalException exception) {
        this.exception = exception;
    }

    public boolean isBgRefreshing() {
        return bgRefreshing;
    }

    public void setBgRefreshing(boolean bgRefreshing) {
        this.bgRefreshing = bgRefreshing;
    }

    public boolean hasLoadMoreData() {
        return loadMoreData;
    }

    public void hasLoadMoreData(boolean loadMoreData) {
        this.loadMoreData = loadMoreData;
    }
}
