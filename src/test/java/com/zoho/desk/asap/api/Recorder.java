/*
 * Builds a dynamic proxy for a portal callback interface and records the first argument of the
 * first callback method called on it. Any later call is ignored. A test passes callback to an SDK
 * call and then blocks in await or awaitError, which poll through PortalTestSupport.await until
 * the proxy has been called and then check whether a result or a ZDPortalException arrived.
 */
package com.zoho.desk.asap.api;

import java.lang.reflect.Proxy;

import portalstub.PortalTestSupport;

/** A portal callback that records its first call: the result, or the ZDPortalException. */
final class Recorder<T> {
    final T callback;
    /**
     * Both fields are volatile because the SDK writes them on its own thread while the test thread
     * polls; value is written before called, so a reader that sees called true also sees the
     * value.
     */
    private volatile boolean called;
    private volatile Object value;

    @SuppressWarnings("unchecked")
    Recorder(Class<T> type) {
        callback = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods such as toString, equals and hashCode are answered by the Recorder
            // itself rather than recorded as a callback.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (!called) {
                // A callback method without arguments, such as a success notice, records null;
                // otherwise the first argument, either the result or the exception, is kept.
                value = args == null ? null : args[0];
                called = true;
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    <R> R await() throws InterruptedException {
        PortalTestSupport.await(() -> called);
        // An exception delivered where success was expected fails the test with the SDK's error
        // message.
        if (value instanceof ZDPortalException) {
            throw new AssertionError("failed: " + ((ZDPortalException) value).getErrorMsg());
        }
        return (R) value;
    }

    ZDPortalException awaitError() throws InterruptedException {
        PortalTestSupport.await(() -> called);
        // A success fails awaitError, including a no-argument success that recorded null.
        if (!(value instanceof ZDPortalException)) {
            throw new AssertionError("succeeded with " + value);
        }
        return (ZDPortalException) value;
    }
}
